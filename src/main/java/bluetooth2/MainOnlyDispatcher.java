/*
 * Restricts a dispatcher to main-thread events; looper delivery throws.
 */
package bluetooth2;

public abstract class MainOnlyDispatcher extends EventDispatcher {

    @Override
    public final void onLooperEvent(Object... objs) {
        throw new UnsupportedOperationException();
    }
}
