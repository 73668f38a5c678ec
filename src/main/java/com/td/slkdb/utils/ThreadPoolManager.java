/*
 * A single process-wide worker that runs background tasks such as printing one at a time, in
 * submission order; a task that throws does not stop later ones.
 */
package com.td.slkdb.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务（打印）按提交顺序执行
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager instance = new ThreadPoolManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void executeTask(Runnable task) {
        executor.execute(task);
    }
}
