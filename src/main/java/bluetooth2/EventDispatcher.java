/*
 * Delivers argument arrays to this same object on one of two threads: postToLooper queues them on
 * the looper of the constructing thread, postToMain on the main looper. Both handlers use this
 * object as their callback, and the message code chooses which hook runs.
 */
package bluetooth2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class EventDispatcher implements Handler.Callback {

    public static final int WHAT_LOOPER = 1;
    public static final int WHAT_MAIN = 2;

    public Handler looperHandler;
    public Handler mainHandler;

    public EventDispatcher() {
        // Must be constructed on a thread with a prepared looper, or it throws.
        if (Looper.myLooper() == null) throw new IllegalStateException();
        looperHandler = new Handler(Looper.myLooper(), this);
        mainHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Object[] args = (Object[]) msg.obj;
        switch (msg.what) {
            case WHAT_LOOPER:
                onLooperEvent(args);
                break;
            case WHAT_MAIN:
                onMainEvent(args);
                break;
        }
        // Returns true for every code, so messages with an unknown code are consumed without any
        // hook running.
        return true;
    }

    public final void postToLooper(Object... args) {
        looperHandler.obtainMessage(WHAT_LOOPER, args).sendToTarget();
    }

    public final void postToMain(Object... args) {
        mainHandler.obtainMessage(WHAT_MAIN, args).sendToTarget();
    }

    public abstract void onLooperEvent(Object... args);

    public abstract void onMainEvent(Object... args);
}
