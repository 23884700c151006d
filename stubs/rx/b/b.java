// Stand-in for a shrunk build's name of RxJava's Action1.
package rx.b;

import rx.functions.Action1;

public interface b<T> extends Action1<T> {
}
