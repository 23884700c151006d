// Stand-in for a shrunk build's name of RxJava's Func1.
package rx.b;

import rx.functions.Func1;

public interface g<T, R> extends Func1<T, R> {
}
