/*
 * Abstract base for work given to TaskExecutor. It carries an integer priority used for queue
 * ordering, optional tag and group labels, and a cancellation flag that the executor sets through
 * cancel.
 */
package com.pelmemex.finance.utils.executor;

/**
 * 实现了<code>Runnable</code>接口，并且为<code>TaskExecutor</code>提供优先级调度策略以及任务取消策略。<br>
 * 开发者应该实现这个类而非<code>Runnable</code>接口
 */
public abstract class Task implements Comparable, Runnable {

    private int priority;
    private String tag;
    private String group;
    /**
     * Volatile because cancel runs on the caller's thread while run reads the flag on a worker
     * thread; a running task stops only if its own code checks isCancelled.
     */
    private volatile boolean cancelled;

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException for a non-Task; TaskExecutor.execute wraps plain Runnables in
        // WrappedTask before queueing them.
        return comparePriority((Task) another);
    }

    public int comparePriority(Task another) {
        // Ascending order, so a PriorityBlockingQueue hands out the smallest priority first; equal
        // priorities, such as the default 0, come out in no defined order.
        return priority > another.priority ? 1
                : (priority < another.priority ? -1 : 0);
    }

    public int getPriority() {
        return priority;
    }

    /**
     * 设置优先级，在优先级队列中值越小越先被执行
     *
     * @param priority 任务优先级
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    void cancel() {
        cancelled = true;
        // Runs on the cancelling thread, after the flag is already set.
        onCancel();
    }

    public void onCancel() {

    }

    public boolean isCancelled() {
        return cancelled;
    }
}
