/*
 * Replaces the WorkManager singleton for tests. init builds a WorkManagerImpl whose main-thread
 * and background tasks both run on the calling thread, and sets it as the delegate that
 * getInstance returns. reset closes its database and clears the delegate, so each init needs a
 * matching reset before the next test.
 */
package com.selrivia.hisn_almuslim;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.concurrent.Executor;

/** Does the host's part for WorkManager in tests: an in-memory instance that runs tasks inline. */
public final class TestWork {
    private TestWork() {
    }

    public static void init(Context context) {
        final Executor inline = new SynchronousExecutor();
        // Wrapping the inline executor keeps background tasks in order while still running them on
        // the caller's thread.
        final SerialExecutor serial = new SerialExecutor(inline);
        TaskExecutor taskExecutor = new TaskExecutor() {
            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public Executor getMainThreadExecutor() {
                return inline;
            }

            @Override
            public void executeOnBackgroundThread(Runnable runnable) {
                serial.execute(runnable);
            }

            @Override
            public SerialExecutor getBackgroundExecutor() {
                return serial;
            }
        };
        // Workers also run on the inline executor, so enqueued work finishes before the enqueuing
        // call returns.
        Configuration configuration = new Configuration.Builder().setExecutor(inline).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context.getApplicationContext(),
                configuration, taskExecutor, true));
    }

    public static void reset() {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance();
        // Null when init was not called in this test.
        if (workManager != null) {
            workManager.getWorkDatabase().close();
        }
        WorkManagerImpl.setDelegate(null);
    }
}
