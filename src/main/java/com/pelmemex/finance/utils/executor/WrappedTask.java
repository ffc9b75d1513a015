/*
 * Adapts a plain Runnable into a Task with default priority 0 and no tag or group; a null Runnable
 * makes run do nothing.
 */
package com.pelmemex.finance.utils.executor;

/**
 * 对{@link Runnable}的包装类。<br>
 * 非{@link Task}的任务提交给{@link TaskExecutor}时会被包装成这个类的实例。
 */
public class WrappedTask extends Task {

    private Runnable runnable;

    public WrappedTask(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (runnable != null) {
            runnable.run();
        }
    }
}
