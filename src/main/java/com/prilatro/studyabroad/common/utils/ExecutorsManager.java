/*
 * Holds one process-wide pool of five fixed threads and runs submitted commands on it; getInstance
 * is synchronized, so concurrent first calls still create only one pool.
 */
package com.prilatro.studyabroad.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorsManager {
    private static final int MAS_THREAD_POOL_SIZE = 5;
    private static ExecutorsManager mInstance;
    private ExecutorService mExecutorService;

    private ExecutorsManager() {
        mExecutorService = Executors.newFixedThreadPool(MAS_THREAD_POOL_SIZE);
    }

    public static synchronized ExecutorsManager getInstance() {
        if (null == mInstance) {
            mInstance = new ExecutorsManager();
        }

        return mInstance;
    }

    public void excute(Runnable command) {
        mExecutorService.execute(command);
    }
}
