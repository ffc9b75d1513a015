/*
 * Lazily builds and caches one TaskExecutor per type from 0 to 3, configured from the matching
 * configs row. getExecutor is synchronized, so concurrent callers share a single instance per
 * type.
 */
package com.pelmemex.finance.utils.executor;

import java.util.HashMap;

/**
 * 提供多种不同配置的TaskExecutor实例，每种TaskExecutor执行一类特定的任务
 */
public class TaskExecutorFactory {

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;


    private static final int PARAM_CORE = 0;
    private static final int PARAM_MAX = 1;
    private static final int PARAM_KEEP_ALIVE = 2;
    //缓存TaskExecutor实例
    private static HashMap<Integer, TaskExecutor> executors = new HashMap<>();
    private static final int[][] configs = new int[4][];
    static {
        // Each row is {core threads, max threads, keep-alive milliseconds}, read by PARAM_CORE,
        // PARAM_MAX and PARAM_KEEP_ALIVE. TYPE_3 gives a single thread with corePoolSize 0, which
        // trimWorkers can remove if it is idle when the 5000 ms timer fires.
        configs[TYPE_0] = new int[] {3, 10, 10000};
        configs[TYPE_1] = new int[] {2, 7, 20000};
        configs[TYPE_2] = new int[] {1, 10, 30000};
        configs[TYPE_3] = new int[] {0, 1, 5000};
    }

    /**
     * 获取TaskExecutor实例
     *
     * @param type 请求任务类型
     * @return 与该类型请求相匹配的TaskExecutor实例
     */
    public synchronized static TaskExecutor getExecutor(final int type) {
        // Types outside 0 to 3 throw before the cache is touched.
        if (type < TYPE_0 || type > TYPE_3) {
            throw new RuntimeException("不支持该类型的TaskExecutorManager type:" + type);
        }
        TaskExecutor executor = executors.get(type);
        if (executor == null) {
            int core = configs[type][PARAM_CORE];
            int max = configs[type][PARAM_MAX];
            int keepAlive = configs[type][PARAM_KEEP_ALIVE];
            executor = new TaskExecutor();
            executor.setPoolConfig(core, max, keepAlive);
            executors.put(type, executor);
        }
        return executor;
    }
}
