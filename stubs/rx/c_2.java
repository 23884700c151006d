// Stand-in for a shrunk build's name of RxJava's Observable: every call is handed on to RxJava 1.3.8.
package rx;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Func1;

public final class c_2<T> {

    private final Observable<T> observable;

    private c_2(Observable<T> observable) {
        this.observable = observable;
    }

    /** just(value) */
    public static <V> c_2<V> a(V value) {
        return new c_2<>(Observable.just(value));
    }

    /** timer(delay, unit, scheduler) */
    public static c_2<Long> a(long delay, TimeUnit unit, Scheduler scheduler) {
        return new c_2<>(Observable.timer(delay, unit, scheduler));
    }

    /** map(func) */
    public <R> c_2<R> a(Func1<? super T, ? extends R> func) {
        return new c_2<>(observable.map(func));
    }

    /** subscribeOn(scheduler) */
    public c_2<T> b(Scheduler scheduler) {
        return new c_2<>(observable.subscribeOn(scheduler));
    }

    /** observeOn(scheduler) */
    public c_2<T> a(Scheduler scheduler) {
        return new c_2<>(observable.observeOn(scheduler));
    }

    /** subscribe(onNext); raw, as callers hand in callbacks typed to a raw element type. */
    @SuppressWarnings("unchecked")
    public Subscription a(Action1 onNext) {
        return observable.subscribe(onNext);
    }
}
