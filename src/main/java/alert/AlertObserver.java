package alert;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

/**
 * The alert line shown at the top of a screen: a screen observes it while it lives, and each
 * posted alert text reaches the screens observing then, on the main thread.
 */
public final class AlertObserver {
    private static final Map<Activity, Consumer<String>> observers = new WeakHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AlertObserver() {
    }

    /** Observes alerts for the activity until it is destroyed; a later call replaces the consumer. */
    public static synchronized void observe(@NonNull Activity activity, @NonNull Consumer<String> consumer) {
        boolean known = observers.containsKey(activity);
        observers.put(activity, consumer);
        if (!known && activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    synchronized (AlertObserver.class) {
                        observers.remove(activity);
                    }
                }
            });
        }
    }

    /** Shows the alert text on every observing screen. */
    public static void post(String message) {
        mainHandler.post(() -> {
            synchronized (AlertObserver.class) {
                for (Consumer<String> consumer : observers.values()) {
                    consumer.accept(message);
                }
            }
        });
    }
}
