/*
 * Provides an RxJava Scheduler whose Workers each borrow a single-thread NewThreadWorker from a
 * WorkerPool, run tasks on it, and hand it back when unsubscribed. createWorker captures the
 * current pool, and PooledWorker borrows in its constructor and releases once on unsubscribe. A
 * periodic evictor in the pool shuts down workers left idle past the keep-alive time. The static
 * sharedWorker and emptyPool are shut down when the class loads and act as sentinels.
 */
package com.prirara.mouse.util;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.internal.schedulers.NewThreadWorker;
import rx.internal.schedulers.ScheduledAction;
import rx.internal.util.RxThreadFactory;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

// 线程池调度器，空闲 worker 超时后回收
public final class CachedScheduler extends Scheduler {

    /**
     * Once its pool is shut down, borrowWorker returns this already-unsubscribed worker instead of
     * creating one.
     */
    private static final ExpiringWorker sharedWorker = new ExpiringWorker(RxThreadFactory.NONE);

    private static final WorkerPool emptyPool;

    static {
        sharedWorker.unsubscribe();

        emptyPool = new WorkerPool(null, 0, 0, 0L, null);
        emptyPool.shutdown();
    }

    private final ThreadFactory threadFactory;
    private final AtomicReference<WorkerPool> currentPool;

    CachedScheduler(final ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
        // Starting at emptyPool lets the compareAndSet in replacePool install a real pool only
        // once; a later call shuts down the pool it just built.
        currentPool = new AtomicReference<>(emptyPool);
        replacePool();
    }

    public void replacePool() {
        // 1 and 12 size the evictor's executor, not the number of workers; idle workers expire
        // after 600 seconds.
        final WorkerPool newPool = new WorkerPool(threadFactory, 1, 12, 600L, TimeUnit.SECONDS);
        if (!currentPool.compareAndSet(emptyPool, newPool)) {

            newPool.shutdown();
        }
    }

    @Override
    public Worker createWorker() {
        return new PooledWorker(currentPool.get());
    }

    static final class PooledWorker extends Scheduler.Worker {
        private final CompositeSubscription subscriptions = new CompositeSubscription();
        private final WorkerPool pool;

        private final ExpiringWorker worker;

        final AtomicBoolean unsubscribed;

        PooledWorker(WorkerPool pool) {
            this.pool = pool;
            this.unsubscribed = new AtomicBoolean();
            this.worker = pool.borrowWorker();
        }

        @Override
        public void unsubscribe() {
            // The compareAndSet returns the thread to the idle queue only once, however often
            // unsubscribe is called; unsubscribing the composite then cancels this worker's
            // pending actions.
            if (unsubscribed.compareAndSet(false, true)) {
                pool.releaseWorker(worker);
            }
            subscriptions.unsubscribe();
        }

        @Override
        public boolean isUnsubscribed() {
            return subscriptions.isUnsubscribed();
        }

        @Override
        public Subscription schedule(final Action0 action) {
            return schedule(action, 0, null);
        }

        @Override
        public Subscription schedule(final Action0 action, long delayTime, TimeUnit unit) {
            if (subscriptions.isUnsubscribed()) {
                return Subscriptions.unsubscribed();
            }

            ScheduledAction s = worker.scheduleActual(new Action0() {
                @Override
                public void call() {
                    // Checked again at run time because the worker may be unsubscribed, and its
                    // thread lent to someone else, after the action was queued.
                    if (isUnsubscribed()) {
                        return;
                    }
                    action.call();
                }
            }, delayTime, unit);

            subscriptions.add(s);
            // addParent lets the action drop itself from this composite when it completes, so
            // finished tasks do not accumulate.
            s.addParent(subscriptions);

            return s;
        }
    }

    static final class ExpiringWorker extends NewThreadWorker {
        private long expireTime = 0;

        ExpiringWorker(ThreadFactory threadFactory) {
            super(threadFactory);
        }

        long getExpireTime() {
            return expireTime;
        }

        void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }
    }

    static final class WorkerPool {

        private final ThreadFactory threadFactory;

        private final long keepAliveNanos;
        private final ConcurrentLinkedQueue<ExpiringWorker> idleWorkers;

        private final CompositeSubscription subscriptions;

        private final ScheduledExecutorService evictor;
        private final Future<?> evictorTask;

        WorkerPool(ThreadFactory threadFactory, int minPoolSize, int maxPoolSize, long keepAliveNanos, TimeUnit unit) {
            this.threadFactory = threadFactory;
            this.keepAliveNanos = unit != null ? unit.toNanos(keepAliveNanos) : 0L;
            this.idleWorkers = new ConcurrentLinkedQueue<>();
            this.subscriptions = new CompositeSubscription();

            ScheduledExecutorService evictor;
            Future<?> task = null;
            if (unit != null) {
                evictor = Executors.newScheduledThreadPool(minPoolSize, new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        Thread thread = threadFactory.newThread(r);
                        thread.setName(thread.getName() + " (Evictor)");
                        return thread;
                    }
                });
                ((ScheduledThreadPoolExecutor) evictor).setMaximumPoolSize(maxPoolSize);
                NewThreadWorker.tryEnableCancelPolicy(evictor);
                // The first sweep runs one keep-alive after creation, and each later one that long
                // after the previous sweep ends, so an idle worker may survive up to about 1200
                // seconds.
                task = evictor.scheduleWithFixedDelay(
                        new Runnable() {
                            @Override
                            public void run() {
                                evictExpired();
                            }
                        },
                        this.keepAliveNanos,
                        this.keepAliveNanos,
                        TimeUnit.NANOSECONDS
                );
            } else {
                evictor = null;
            }
            this.evictor = evictor;
            this.evictorTask = task;
        }

        ExpiringWorker borrowWorker() {
            // Adding to an unsubscribed composite would unsubscribe the new worker at once, so the
            // shut-down sharedWorker is handed out instead.
            if (subscriptions.isUnsubscribed()) {
                return sharedWorker;
            }

            // poll can still return null when another thread takes the last idle worker after
            // isEmpty, hence the loop.
            while (!idleWorkers.isEmpty()) {
                ExpiringWorker poll = idleWorkers.poll();
                if (poll != null) {
                    return poll;
                }
            }

            ExpiringWorker w = new ExpiringWorker(threadFactory);
            subscriptions.add(w);
            return w;
        }

        void releaseWorker(ExpiringWorker expiringWorker) {
            // Workers enter the queue in release order, so deadlines rise from head to tail and
            // evictExpired can stop at the first unexpired one.
            expiringWorker.setExpireTime(now() + keepAliveNanos);
            idleWorkers.offer(expiringWorker);
        }

        void evictExpired() {
            if (idleWorkers.isEmpty()) {
                return;
            }

            long currentTimestamp = now();

            for (ExpiringWorker expiringWorker : idleWorkers) {
                if (expiringWorker.getExpireTime() <= currentTimestamp) {
                    // Only the thread whose remove succeeds evicts, so a worker borrowed meanwhile
                    // is left alone; CompositeSubscription.remove also unsubscribes the worker,
                    // stopping its thread.
                    if (idleWorkers.remove(expiringWorker)) {
                        subscriptions.remove(expiringWorker);
                    }
                } else {
                    break;
                }
            }
        }

        long now() {
            return System.nanoTime();
        }

        void shutdown() {
            try {
                if (evictorTask != null) {
                    evictorTask.cancel(true);
                }
                if (evictor != null) {
                    evictor.shutdownNow();
                }
            } finally {
                // Placed in finally so every worker this pool created is shut down even if
                // stopping the evictor throws.
                subscriptions.unsubscribe();
            }
        }
    }
}
