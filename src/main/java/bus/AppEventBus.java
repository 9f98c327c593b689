/*
 * Events go into one serialized PublishSubject, so post may be called from any thread, and a
 * subscriber sees only events posted after it subscribed. ofType also passes instances of
 * subclasses of the requested class.
 */
package bus;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: post() delivers an event to every subscriber of its class. A subscription
 * whose owner has a lifecycle ends when the owner is destroyed.
 */
public class AppEventBus {
    private static final AppEventBus DEFAULT = new AppEventBus();
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    public static AppEventBus getDefault() {
        return DEFAULT;
    }

    public <T> Disposable subscribe(Object owner, Class<T> eventClass, Consumer<? super T> consumer) {
        // The subscription has only a Consumer, so if the Consumer throws, RxJava ends that
        // subscription and reports the error to its global handler.
        Disposable disposable = subject.ofType(eventClass).subscribe(consumer);
        if (owner instanceof LifecycleOwner) {
            ((LifecycleOwner) owner).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    disposable.dispose();
                }
            });
        }
        // Owners without a lifecycle must dispose the returned Disposable themselves.
        return disposable;
    }

    public void post(Object event) {
        subject.onNext(event);
    }
}
