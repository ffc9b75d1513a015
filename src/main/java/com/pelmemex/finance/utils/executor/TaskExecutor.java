/*
 * Runs tasks on a pool of worker threads that each loop over one shared blocking queue. execute
 * wraps a plain Runnable in WrappedTask and starts a new worker for it while fewer than
 * maxPoolSize workers are alive and state is STATE_0; otherwise it queues the task. A worker runs
 * its first task, then blocks in takeTask; interrupting an idle worker ends that wait, and the
 * worker leaves its loop and is dropped in onWorkerExit. After each task, afterExecute may
 * schedule a TrimTask on the timer, which after keepAliveMillis interrupts idle workers beyond
 * corePoolSize. The workers set, completedCount and threadCounter are changed under lock, and a
 * worker's runLock is held while it runs a task.
 */
package com.pelmemex.finance.utils.executor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class TaskExecutor {

    final static int STATE_0 = 0;
    final static int STATE_1 = 1;
    final static int STATE_2 = 2;
    final static int STATE_3 = 3;
    private static final String TAG = TaskExecutor.class.getSimpleName();

    /**
     * Holds finished-task counts from workers that have exited; live workers keep their own count
     * in Worker.completedCount.
     */
    private long completedCount;
    /**
     * 工作任务线程包装类集合
     */
    private final HashSet<Worker> workers = new HashSet<Worker>();
    /**
     * 线程执行器当前状态
     */
    volatile int state = STATE_0;
    /**
     * 锁操作辅助类，不使用synchronized
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition idleCondition = lock.newCondition();
    /**
     * 基本线程数
     */
    private int corePoolSize = 3;
    /**
     * 线程池最大线程数
     */
    private int maxPoolSize = 10;
    /**
     * 空闲时清理基本线程数以外的工作线程前等待的时间（毫秒）
     */
    private long keepAliveMillis = 10000;
    /**
     * 工作线程计数器，用于线程命名
     */
    private int threadCounter;

    /**
     * <p>阻塞式线程安全队列。<br>
     * 实现可以选择采用{@link java.util.concurrent.LinkedBlockingQueue LinkedBlockingQueue}
     * 或者{@link java.util.concurrent.PriorityBlockingQueue PriorityBlockingQueue}，
     * 后者实现了优先级的概念。
     */
    private BlockingQueue<Runnable> queue;
    /**
     * 线程空闲时发出，用于清除空闲工作线程
     */
    private TrimTask trimTask;

    /**
     * Daemon timer (argument true), so its thread does not keep the process alive; it runs
     * TrimTask.
     */
    private Timer timer = new Timer(true);

    /**
     * Counts live workers, not busy ones. It rises when a thread is created and falls when
     * purge or trimWorkers removes a worker, or when a worker still in the set exits.
     */
    private volatile int activeCount;

    /**
     * 构造一个TaskExecutor
     *
     * @param queue    阻塞式线程安全队列
     */
    public TaskExecutor(final BlockingQueue queue) {
        this.queue = queue;
    }

    /**
     * 构造一个TaskExecutor，使用{@link PriorityBlockingQueue}
     */
    public TaskExecutor() {
        // With this queue, order comes from Task.compareTo, so the smallest priority value runs
        // first.
        this(new PriorityBlockingQueue());
    }

    /**
     * <p>如果Runnable的子类是Task则保留原来的业务关系，<br>
     * 不是则采用WrappedTask包装一层处理。</p>
     *
     * @param runnable 工作任务
     */
    public void execute(Runnable runnable) {
        // In any state other than STATE_0 the submission is dropped without being queued or run.
        if (state == STATE_0) {
            if (!(runnable instanceof Task)) {
                runnable = new WrappedTask(runnable);
            }
            // activeCount is read here without the lock as a quick check, and tryStartWorker
            // repeats the check under the lock. A new thread starts whenever fewer than
            // maxPoolSize workers are alive, even if some are idle, so with maxPoolSize 10, ten
            // submissions in a row start ten threads if none has exited.
            if (activeCount >= maxPoolSize || !tryStartWorker(runnable)) {
                final ReentrantLock mainLock = this.lock;
                mainLock.lock();
                try {
                    //这里没有对队列是否已满进行处理，默认的PriorityBlockingQueue是无界队列
                    queue.offer(runnable);
                    // Once more tasks are busy or queued than corePoolSize, any scheduled trim is
                    // cancelled so that workers are not removed while the backlog needs them.
                    if (getTotalCount() > corePoolSize) {
                        cancelTrimTask();
                    }
                } finally {
                    mainLock.unlock();
                }
            }
        }
    }

    public void setPoolConfig(final int coreSize, final int maxSize, final long keepAliveTime) {
        corePoolSize = coreSize;
        maxPoolSize = maxSize;
        keepAliveMillis = keepAliveTime;
    }

    /**
     * A null tag is ignored, and tasks whose own tag is null never match.
     */
    public void cancelByTag(final String tag) {
        if (tag != null) {
            cancelTasks(false, tag);
        }
    }

    public void cancelAll() {
        cancelTasks(true, null);
    }

    /**
     * Running tasks are handled first, under lock; the queue walk that follows runs outside lock.
     * Matching queued Tasks are cancelled and removed, so no worker takes them.
     */
    private void cancelTasks(boolean all, final String tag) {
        cancelWorkers(all, tag);
        Iterator<Runnable> iterator = queue.iterator();
        while (iterator.hasNext()) {
            final Runnable runnable = iterator.next();
            if (runnable instanceof Task) {
                final Task task = (Task) runnable;
                if (all) {
                    task.cancel();
                    iterator.remove();
                } else if (task.getTag() != null) {
                    if (tag.equals(task.getTag())) {
                        task.cancel();
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Cancelling a running task only sets its flag, calls onCancel and clears the worker's task
     * field. The thread is not interrupted, so the task keeps running until its own code checks
     * isCancelled.
     */
    private void cancelWorkers(boolean all, final String tag) {
        Runnable runnable;
        final ReentrantLock mainLock = this.lock;
        mainLock.lock();
        try {
        for (Worker worker : workers) {
            runnable = worker.getTask();
            if (runnable != null && runnable instanceof Task) {
                final Task task = (Task) runnable;
                if (all) {
                    task.cancel();
                    worker.clearTask();
                } else if (task.getTag() != null) {
                    if (tag.equals(task.getTag())) {
                        task.cancel();
                        worker.clearTask();
                    }
                }
            }
        }
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * Clears every queued task without calling cancel on it, then stops idle workers.
     */
    public void purge() {
        final ReentrantLock mainLock = this.lock;
        mainLock.lock();
        try {
            this.queue.clear();
            //清除空闲线程
            Worker worker;
            Iterator<Worker> iterator = workers.iterator();
            while (iterator.hasNext()) {
                worker = iterator.next();
                // Only idle workers are stopped, and busy ones keep running. activeCount is
                // decreased here because onWorkerExit does not change it for removed workers.
                if (worker.tryInterruptIdle()) {
                    iterator.remove();
                    activeCount--;
                }
            }
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * Returns false without starting anything when the pool is full or state is not STATE_0;
     * execute then queues the task instead.
     */
    private boolean tryStartWorker(final Runnable runnable) {
        final ReentrantLock mainLock = this.lock;
        mainLock.lock();
        Thread worker = null;
        try {
            if (activeCount < maxPoolSize && state == STATE_0) {
                worker = createWorkerThread(runnable);
            }
        } finally {
            mainLock.unlock();
        }
        return worker != null;
    }

    /**
     * 创建工作线程
     *
     * @param runnable 实际任务
     */
    private Thread createWorkerThread(final Runnable runnable) {
        // Called with lock held. Threads are named Thread-0, Thread-1 and so on from
        // threadCounter. If start throws, the worker is taken out of the set and the error is
        // rethrown to execute's caller.
        Worker worker = new Worker(runnable);
        Thread t = new Thread(worker);
        //每次创建线程时为线程命名
        t.setName("Thread-" + threadCounter++);
        worker.thread = t;
        workers.add(worker);
        activeCount++;
        try {
            //启动线程
            t.start();
        } catch (Throwable t2) {
            workers.remove(worker);
            throw t2;
        }
        return t;
    }

    private Runnable takeTask() {
        Runnable runnable;
        try {
            // Blocks while the queue is empty, so idle workers wait here, and this is where the
            // interrupt from tryInterruptIdle lands.
            runnable = queue.take();
            if (runnable != null) {
                return runnable;
            }
        } catch (InterruptedException ex) {
            // 被中断时返回null，工作线程随之退出
        }
        return null;
    }

    public BlockingQueue<Runnable> getQueue() {
        return queue;
    }

    public long getTaskCount() {
        final ReentrantLock mainLock = this.lock;
        mainLock.lock();
        try {
            // Sums finished tasks from exited and live workers, adds one for each busy worker,
            // then adds the queue size. For example 5 finished, 2 busy and 3 queued give 10.
            long n = completedCount;
            for (Worker worker : workers) {
                n += worker.completedCount;
                if (worker.isBusy()) {
                    ++n;
                }
            }
            return n + queue.size();
        } finally {
            mainLock.unlock();
        }
    }

    public long getCompletedTaskCount() {
        final ReentrantLock mainLock = this.lock;
        mainLock.lock();
        try {
            long n = completedCount;
            for (Worker worker : workers) {
                n += worker.completedCount;
            }
            return n;
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * 获取正在执行任务的线程（并不是工作线程包装类数量）
     *
     * @return 正在执行任务的线程数
     */
    public int getActiveCount() {
        final ReentrantLock mainLock = this.lock;
        mainLock.lock();
        try {
            int n = 0;
            for (Worker worker : workers) {
                if (worker.isBusy()) {
                    ++n;
                }
            }
            return n;
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * 获取正在执行任务的线程和队列中等待执行的任务数之和
     *
     * @return 所有工作线程中正在执行和等待执行任务的数量之和
     */
    public int getTotalCount() {
        return getActiveCount() + queue.size();
    }

    /**
     * 在线程{@code t}执行任务{@code r}之前调用，默认不做任何处理，子类可重写。
     *
     * @param t 将要执行任务的线程
     * @param r 将要执行的任务
     */
    protected void beforeExecute(Thread t, Runnable r) {
    }

    /**
     * 任务执行完成后在执行它的线程中调用。任务抛出{@code RuntimeException}时
     * {@code t}为该异常，否则为null。<br>
     * 当前没有足够的任务时，安排一个延时清理多余空闲工作线程的定时任务。
     *
     * @param r 已执行的任务
     * @param t 导致任务终止的异常，正常完成时为null
     */
    protected void afterExecute(Runnable r, Throwable t) {
        final ReentrantLock mainLock = this.lock;
        mainLock.lock();
        try {
            // A backlog larger than corePoolSize means workers are still needed, so no trim is
            // scheduled.
            if (queue.size() > corePoolSize) {
                return;
            }
            //这里需要过滤掉正在执行的当前任务
            if (getTotalCount() - 1 > corePoolSize) {
                return;
            }
            // Example with corePoolSize 3: a queue of 1 and 3 busy workers including this one give
            // 4 - 1 = 3, which is not above 3, so a TrimTask is scheduled unless one is already
            // pending. A pending one is not rescheduled, so its delay still counts from when it
            // was first scheduled.
            if (trimTask == null) {
                trimTask = new TrimTask();
                timer.schedule(trimTask, keepAliveMillis);
            }
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * Called from execute with lock held; clearing the field lets afterExecute schedule a fresh
     * TrimTask later.
     */
    private void cancelTrimTask() {
        if (trimTask != null) {
            trimTask.cancel();
            trimTask = null;
        }
    }

    private void trimWorkers() {
        final ReentrantLock mainLock = this.lock;
        mainLock.lock();
        try {
            // Returns early while at least corePoolSize tasks are busy or queued, except when
            // corePoolSize is 0, where idle workers are always eligible.
            if (getTotalCount() >= corePoolSize) {
                if (corePoolSize != 0) {
                    return;
                }
            }
            // Removes at most x idle workers, where x is the surplus over corePoolSize; 7 workers
            // with corePoolSize 3 give x = 4. Busy workers fail tryInterruptIdle and are skipped,
            // so fewer may be removed.
            int x = workers.size() - corePoolSize;
            if (x <= 0) {
                return;
            }
            Worker worker;
            Iterator<Worker> iterator = workers.iterator();
            for (int i = 0; iterator.hasNext(); ) {
                worker = iterator.next();
                if (worker.tryInterruptIdle()) {
                    iterator.remove();
                    activeCount--;
                    if (++i == x) {
                        return;
                    }
                }
            }
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * 工作线程退出时调用，累计其已完成的任务数并将其从workers中移除。
     *
     * @param w 退出的工作线程包装类
     */
    void onWorkerExit(Worker w) {
        final ReentrantLock mainLock = this.lock;
        mainLock.lock();
        try {
            // Every exiting worker adds its count here, even one that purge or trimWorkers already
            // took out of the set, so its finished tasks stay in getCompletedTaskCount.
            completedCount += w.completedCount;
            if (workers.remove(w)) {
                activeCount--;
            }
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * 工作任务包装类
     */
    private final class Worker implements Runnable {
        /**
         * 当前工作线程
         */
        Thread thread;
        /**
         * 执行任务期间持有，用于判断工作线程是否空闲
         */
        private final ReentrantLock runLock = new ReentrantLock();
        /**
         * 已完成的任务数
         */
        volatile long completedCount;
        /**
         * 当前正在处理或将要处理的任务
         */
        private Runnable task;
        /**
         * 控制interrupt()方法的执行
         */
        volatile boolean interruptible = false;

        private Runnable firstTask;

        Worker(Runnable firstTask) {
            this.firstTask = firstTask;
        }

        /**
         * True while this worker is running a task together with its beforeExecute and
         * afterExecute hooks.
         */
        boolean isBusy() {
            return runLock.isLocked();
        }

        /**
         * <p>尝试中断空闲线程。<br>
         * 因为是空闲线程，所以runLock不会被线程占有，{@link ReentrantLock#tryLock()}
         * 不会被阻塞，而是会返回是否获得锁的布尔值</p>
         *
         * @return 是否中断了空闲线程
         */
        boolean tryInterruptIdle() {
            boolean interrupted = false;
            final ReentrantLock runLock = this.runLock;
            // tryLock also succeeds reentrantly when the caller is this worker's own thread, for
            // example purge called from inside a task. The currentThread check then skips the
            // interrupt, but true is still returned.
            if (runLock.tryLock()) {
                try {
                    if (interruptible && thread != Thread.currentThread()) {
                        thread.interrupt();
                    }
                    interrupted = true;
                } finally {
                    runLock.unlock();
                }
            }
            return interrupted;
        }

        void interruptIfNeeded() {
            if (interruptible) {
                thread.interrupt();
            }
        }

        Runnable getTask() {
            return task;
        }

        void clearTask() {
            task = null;
        }

        private void runTask(Runnable task) {
            final ReentrantLock runLock = this.runLock;
            // Holding runLock for the whole task is what makes isBusy true and makes
            // tryInterruptIdle fail while a task runs.
            runLock.lock();
            try {
                this.task = task;
                if (state >= STATE_2 || (Thread.interrupted() && state >= STATE_2)) {
                    //尝试中断任务来实现取消任务
                    if (interruptible) {
                        thread.interrupt();
                    }
                }
                boolean ran = false;
                // beforeExecute runs outside the inner try, so an exception from it skips both
                // afterExecute and the count.
                beforeExecute(thread, task);
                try {
                    if (task instanceof Task) {
                        Task task1 = (Task) task;
                    }
                    task.run();
                    ran = true;
                    //回调后续处理
                    afterExecute(task, null);
                    // completedCount rises only after afterExecute returns, so a task whose
                    // afterExecute throws is not counted.
                    ++completedCount;
                } catch (RuntimeException ex) {
                    // ran is false only when task.run itself threw. The exception is then
                    // rethrown, ending this worker's loop, and the thread exits through
                    // onWorkerExit; no replacement is started here.
                    if (!ran) {
                        afterExecute(task, ex);
                    }
                    throw ex;
                }
            } finally {
                runLock.unlock();
            }
        }

        @Override
        public void run() {
            try {
                // Set at the start of run, so tryInterruptIdle and interruptIfNeeded interrupt
                // this thread only once it is running.
                interruptible = true;
                Runnable task = firstTask;
                firstTask = null;
                while (true) {
                    if (task == null) {
                        task = takeTask();
                        //取任务时被中断则退出
                        if (task == null) {
                            break;
                        }
                    }
                    runTask(task);
                    task = null;
                }
            } finally {
                //退出时无论是否完成任务，在这个线程消亡的时候负责将其移除Workers
                onWorkerExit(this);
            }
        }
    }

    class TrimTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread and re-checks the queue, since tasks may have arrived
            // during keepAliveMillis. trimTask is cleared only after a trim, so while the queue is
            // still large it stays set, and afterExecute schedules nothing new until execute's
            // cancelTrimTask clears it.
            if (queue.size() <= corePoolSize) {
                trimWorkers();
                trimTask = null;
            }
        }
    }
}
