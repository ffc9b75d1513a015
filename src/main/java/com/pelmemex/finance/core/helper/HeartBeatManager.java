/*
 * Keeps a keyed set of retried tasks and runs them on the main thread. start creates a main-looper
 * Handler and posts the beat. Each beat runs a copy of the pending tasks and posts itself again
 * one minute later while any task remains. register adds or replaces a task and, once started,
 * triggers a beat at once. A task leaves the set only through onTaskFinished, because the result
 * of execute is only logged. The instance lock guards the map; the beat holds it only while
 * copying and while deciding to reschedule.
 */
package com.pelmemex.finance.core.helper;

import android.os.Handler;
import android.os.Looper;

import com.pelmemex.finance.utils.base.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 心跳：启动后在主线程上立即执行一次已注册的任务，之后每隔BEAT_INTERVAL重试还没有完成的任务，
 * 直到任务方调用onTaskFinished(key)。没有未完成的任务时心跳停止，再注册时重新开始。
 */
public class HeartBeatManager {

    public static final String TAG = "HeartBeatManager";

    /**
     * 60 * 1000 milliseconds, i.e. one minute between retries.
     */
    private static final long BEAT_INTERVAL = 60 * 1000;

    private static HeartBeatManager instance;

    public interface HeartBeatTask {
        /**
         * @return 任务是否已发出
         */
        boolean execute();
    }

    // 未完成的任务
    private final Map<String, HeartBeatTask> tasks = new LinkedHashMap<String, HeartBeatTask>();
    private Handler handler;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            List<Map.Entry<String, HeartBeatTask>> pending;
            synchronized (HeartBeatManager.this) {
                // Tasks run on a copy outside the lock, so execute may call register or
                // onTaskFinished without changing the map being iterated.
                pending = new ArrayList<Map.Entry<String, HeartBeatTask>>(tasks.entrySet());
            }
            for (Map.Entry<String, HeartBeatTask> entry : pending) {
                boolean sent = entry.getValue().execute();
                LogUtils.debug(TAG, "execute " + entry.getKey() + " : " + sent);
            }
            synchronized (HeartBeatManager.this) {
                // An empty map ends the cycle; no further beat is posted until register or start
                // posts one.
                if (!tasks.isEmpty()) {
                    handler.postDelayed(this, BEAT_INTERVAL);
                }
            }
        }
    };

    private HeartBeatManager() {
    }

    public static synchronized HeartBeatManager getInstance() {
        if (instance == null) {
            instance = new HeartBeatManager();
        }
        return instance;
    }

    /**
     * 同一key再次注册时替换原任务，并重新算作未完成。
     */
    public synchronized void register(String key, HeartBeatTask task) {
        tasks.put(key, task);
        // Before start there is no handler, so a task registered early waits for the first beat
        // posted by start.
        if (handler != null) {
            // Removing the queued beat first keeps only one beat pending, and the new task runs
            // right away instead of after the interval.
            handler.removeCallbacks(beat);
            handler.post(beat);
        }
    }

    public synchronized void onTaskFinished(String key) {
        tasks.remove(key);
        LogUtils.debug(TAG, "onTaskFinished " + key);
    }

    /**
     * 开始心跳（StartupHelper调用），立即执行一次。
     */
    synchronized void start() {
        if (handler != null) {
            handler.removeCallbacks(beat);
        }
        // Any earlier handler's beat is already removed, so only the new handler drives beats,
        // always on the main thread.
        handler = new Handler(Looper.getMainLooper());
        handler.post(beat);
    }
}
