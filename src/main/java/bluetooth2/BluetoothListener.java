/*
 * Base for listeners handled only on the looper thread; main-thread delivery throws, and
 * subclasses supply a name.
 */
package bluetooth2;

public abstract class BluetoothListener extends EventDispatcher {

    @Override
    public final void onMainEvent(Object... args) {
        throw new UnsupportedOperationException();
    }

    public abstract String getListenerName();
}
