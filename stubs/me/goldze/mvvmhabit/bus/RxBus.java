// Stands in for MVVMHabit's RxBus (me.goldze.mvvmhabit, not served): an app-wide event bus over an
// RxJava subject; post() reaches the current subscribers of the event's type.
package me.goldze.mvvmhabit.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    private static final RxBus sDefault = new RxBus();

    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        return sDefault;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }

    /** The app posts no sticky events (post() keeps nothing for later subscribers): nothing to clear. */
    public void removeAllStickyEvents() {
    }
}
