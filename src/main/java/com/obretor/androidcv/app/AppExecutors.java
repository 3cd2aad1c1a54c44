/*
 * Creates three executors once per instance and hands them out unchanged. Database work goes to
 * one thread, network calls to a three-thread pool, and view work to the main looper, so callers
 * pick a thread by picking a getter.
 */
package com.obretor.androidcv.app;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executors of the application: one thread for the database, a pool for the network and the main
 * thread for the views.
 */
public class AppExecutors {
    private static final int NETWORK_THREAD_COUNT = 3;

    private final Executor m_diskIO;
    private final Executor m_networkIO;
    private final Executor m_mainThread;

    public AppExecutors() {
        // A single thread runs tasks one at a time in submission order, so two database tasks
        // never overlap.
        m_diskIO = Executors.newSingleThreadExecutor();
        m_networkIO = Executors.newFixedThreadPool(NETWORK_THREAD_COUNT);
        m_mainThread = new MainThreadExecutor();
    }

    public Executor diskIO() {
        return m_diskIO;
    }

    public Executor networkIO() {
        return m_networkIO;
    }

    public Executor mainThread() {
        return m_mainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler m_mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // post queues the command on the main looper, so it runs later and never inline, even
            // when execute is called from the main thread.
            m_mainThreadHandler.post(command);
        }
    }
}
