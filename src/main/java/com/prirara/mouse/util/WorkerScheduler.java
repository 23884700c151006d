/*
 * Creates RxJava schedulers on demand through holder interfaces, each of which builds its
 * scheduler the first time it is touched. Every creation takes the next index from a shared
 * counter and records the scheduler in the array at that slot. Worker-backed schedulers get their
 * threads from WorkerThreadFactory, which makes daemon WorkerThreads named prefix plus a
 * per-factory number. Each thread wraps its task in a Trace section and can lower its Linux nice
 * value before running.
 */
package com.prirara.mouse.util;

import android.os.Looper;
import android.os.Process;
import android.os.Trace;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WorkerScheduler {

    /**
     * incrementAndGet makes the first index 1, so slot 0 of the array is never filled and at most
     * nine schedulers fit.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger(0);
    private static final Scheduler[] schedulers = new Scheduler[10];

    private static Scheduler newSingleThreadScheduler(String prefix, int priority) {
        int threadIndex = threadCounter.incrementAndGet();
        // One core thread, one maximum thread and an unbounded queue: tasks run one at a time in
        // submission order, and extra tasks wait in the queue instead of being rejected.
        Scheduler scheduler = Schedulers.from(
                new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<>(),
                        new WorkerThreadFactory(prefix, threadIndex, priority)));
        schedulers[threadIndex] = scheduler;
        return scheduler;
    }

    private static Scheduler newThreadScheduler(String prefix, final int priority) {
        int threadIndex = threadCounter.incrementAndGet();
        Scheduler scheduler = new CachedScheduler(new WorkerThreadFactory(prefix, threadIndex, priority));
        schedulers[threadIndex] = scheduler;
        return scheduler;
    }

    private static Scheduler mainThreadScheduler() {
        int threadIndex = threadCounter.incrementAndGet();
        // Takes no thread factory, but still consumes an index and a slot like the others.
        Scheduler scheduler = AndroidSchedulers.from(Looper.getMainLooper());
        schedulers[threadIndex] = scheduler;
        return scheduler;
    }

    private static class WorkerThreadFactory implements ThreadFactory {
        /**
         * Starts at 1, so threads are named prefix-1, prefix-2 and so on.
         */
        private final AtomicInteger threadCount = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;
        private final int poolIndex;
        private final int priority;

        WorkerThreadFactory(String prefix, int poolIndex, int priority) {
            SecurityManager security = System.getSecurityManager();
            group = security != null ? security.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = prefix + "-";
            this.poolIndex = poolIndex;
            this.priority = priority;
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Log.i("SM_WorkerScheduler","newThread: " + namePrefix + "-" + threadCount.get());
            // A stack size of 0 leaves the VM default in place.
            Thread thread = new WorkerThread(group, runnable,
                    namePrefix + threadCount.getAndIncrement(),
                    0, poolIndex, priority);
            // A normal priority is left as inherited.
            if (priority != Thread.NORM_PRIORITY) {
                thread.setPriority(priority);
            }
            // Daemon threads do not keep the process's VM alive once the non-daemon threads have
            // finished.
            thread.setDaemon(true);
            return thread;
        }
    }

    private static class WorkerThread extends Thread {
        /**
         * Plain field read only by this thread inside run, so it needs no synchronization.
         */
        private boolean started;
        private final int threadIndex;
        private final int priority;

        WorkerThread(ThreadGroup group, Runnable task, String name, long stackSize,
                     int poolIndex, int priority) {
            super(group, task, name, stackSize);
            this.threadIndex = poolIndex;
            this.priority = priority;
        }

        @Override
        public void run() {
            Trace.beginSection(this.getName());
            if (!started) {
                started = true;
                int threadPriority = priority;
                // For example, priority 10 gives -20 and priority 1 gives 16; priority 5 would
                // give 0, the default, so it is skipped.
                if (threadPriority != Thread.NORM_PRIORITY) {
                    // Maps the Java priority (1..10) onto a Linux nice value (16..-20)
                    Process.setThreadPriority(20 - threadPriority * 4);
                }
            }
            super.run();
            Trace.endSection();
        }
    }

    public interface MainSchedulerHolder {
        /**
         * Interface fields are initialized when the interface is first used, so the JVM creates
         * this scheduler once, even if several threads touch it at the same time.
         */
        Scheduler mainScheduler = WorkerScheduler.mainThreadScheduler();
    }

    public interface IoSingleSchedulerHolder {
        Scheduler ioSingleScheduler = WorkerScheduler.newSingleThreadScheduler("va_io_single", Thread.NORM_PRIORITY);
    }

    public interface IoSchedulerHolder {
        /**
         * All four holders pass NORM_PRIORITY, so neither setPriority nor setThreadPriority runs
         * for the threads they create.
         */
        Scheduler ioScheduler = WorkerScheduler.newThreadScheduler("va_io", Thread.NORM_PRIORITY);
    }

    public interface SingleSchedulerHolder {
        Scheduler singleScheduler = WorkerScheduler.newSingleThreadScheduler("va_single", Thread.NORM_PRIORITY);
    }
}
