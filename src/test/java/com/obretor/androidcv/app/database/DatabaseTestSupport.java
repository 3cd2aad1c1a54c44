/*
 * Holds shared steps for the database and screen tests: reaching the running CVApplication,
 * clearing static singletons between tests, running calls on the app's disk executor, and opening
 * the database and then waiting for its creation flag. createdDatabase chains the rest: it uses
 * onDisk to force the open and waitFor to pump the main looper until the flag is true.
 */
package com.obretor.androidcv.app.database;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.DataRepository;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the database tests, which run from the app's own CVApplication.
 */
public final class DatabaseTestSupport {

    private DatabaseTestSupport() {
    }

    public static CVApplication application() {
        return (CVApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * The database and the repository are process-wide singletons, and Robolectric keeps static
     * fields from one test to the next: each test starts from none, with a fresh data directory.
     */
    public static void resetSingletons() throws Exception {
        // The field is private, so it is reached by reflection. The old instance is closed before
        // it is dropped, so its file is released.
        Field database = AppDatabase.class.getDeclaredField("g_instance");
        database.setAccessible(true);
        AppDatabase previous = (AppDatabase) database.get(null);
        if (previous != null) {
            previous.close();
        }
        // The field is static, so the object argument is null.
        database.set(null, null);
        Field repository = DataRepository.class.getDeclaredField("g_instance");
        repository.setAccessible(true);
        // The repository's static instance is cleared as well, so no test reuses one built in an
        // earlier test.
        repository.set(null, null);
    }

    /** Runs a database call on the app's disk thread, as the app does, and returns its result. */
    public static <T> T onDisk(Callable<T> call) throws Exception {
        // FutureTask keeps the call's result or exception. get rethrows a failure as
        // ExecutionException and gives up after 15 seconds with a TimeoutException instead of
        // hanging.
        FutureTask<T> task = new FutureTask<>(call);
        application().getAppExecutors().diskIO().execute(task);
        return task.get(15, TimeUnit.SECONDS);
    }

    public static void onDisk(Runnable run) throws Exception {
        // A Runnable is wrapped as a Callable that returns null, so both forms share the executor
        // path and the timeout.
        onDisk(() -> {
            run.run();
            return null;
        });
    }

    /** Opens the database (its first query creates it) and waits for getDatabaseCreated(). */
    public static AppDatabase createdDatabase() throws Exception {
        AppDatabase database = application().getDatabase();
        // getWritableDatabase forces the open, and with it creation or migration, on the disk
        // thread.
        onDisk(() -> database.getOpenHelper().getWritableDatabase());
        waitFor(() -> Boolean.TRUE.equals(database.getDatabaseCreated().getValue()));
        return database;
    }

    /** Runs the main looper while the app's threads work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop has a 15-second limit. Between checks it idles the main looper so work posted
        // there can run, then sleeps 10 ms so background threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
