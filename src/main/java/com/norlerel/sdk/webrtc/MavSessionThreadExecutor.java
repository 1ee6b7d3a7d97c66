/*
 * Runs tasks on one named thread and, in debug builds, records where each task was queued so that
 * the start log can show that stack. ScheduledThreadPoolExecutor wraps every submission in a
 * Future, so exceptions thrown by tasks never reach afterExecute's Throwable. The override
 * therefore unwraps them from the finished Future and logs them.
 */
package com.norlerel.sdk.webrtc;

import android.util.Log;

import com.norlerel.sdk.BuildConfig;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public class MavSessionThreadExecutor extends ScheduledThreadPoolExecutor {
    private String tag;
    private ConcurrentHashMap<Runnable, Exception> stackTrackMap;

    public MavSessionThreadExecutor(String tag, String threadName) {
        // A core size of 1 means tasks run serially on this single thread.
        super(1, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                return new Thread(r, threadName);
            }
        });
        this.tag = tag;
        this.stackTrackMap = new ConcurrentHashMap<Runnable, Exception>();
    }

    @Override
    protected <V> RunnableScheduledFuture<V> decorateTask(Callable<V> callable, RunnableScheduledFuture<V> task) {
        // The map key is the decorated task, which is the same object later passed to
        // beforeExecute, so the remove there matches this put.
        if (BuildConfig.DEBUG) {
            Exception e = new Exception("Task was queued here:");
            Log.v(tag, "Queueing task", e);
            stackTrackMap.put(task, e);
        }
        return super.decorateTask(callable, task);
    }

    @Override
    protected <V> RunnableScheduledFuture<V> decorateTask(Runnable runnable, RunnableScheduledFuture<V> task) {
        if (BuildConfig.DEBUG) {
            Exception e = new Exception("Task was queued here:");
            Log.v(tag, "Queueing task", e);
            stackTrackMap.put(task, e);
        }
        return super.decorateTask(runnable, task);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        if (BuildConfig.DEBUG) {
            // Removing the entry means each queue-site trace is logged once, at the moment its
            // task starts.
            Exception e = stackTrackMap.remove(r);
            Log.v(tag, "Starting task", e);
        }
    }

    @Override
    protected void afterExecute(Runnable runnable, Throwable t) {
        super.afterExecute(runnable, t);
        // The isDone check keeps get() from blocking; repeating tasks that are not yet done are
        // skipped.
        if (t == null && runnable instanceof Future && ((Future) runnable).isDone()) {
            try {
                ((Future) runnable).get();
            } catch (CancellationException ce) {
                Log.e(tag, "Task was cancelled", ce);
            } catch (ExecutionException ee) {
                t = ee.getCause();
            } catch (InterruptedException ie) {
                Log.w(tag, "Task was interrupted", ie);
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again here.
                Thread.currentThread().interrupt();
            }
        }
        if (t != null) {
            Log.e(tag, "Task threw exception", t);
        }
    }

    @Override
    protected void terminated() {
        super.terminated();
        stackTrackMap.clear();
    }
}
