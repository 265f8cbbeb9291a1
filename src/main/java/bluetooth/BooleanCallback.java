/*
 * Casts the first event argument to Boolean and passes it to onResult.
 */
package bluetooth;

import bluetooth2.MainOnlyDispatcher;

public abstract class BooleanCallback extends MainOnlyDispatcher {

    @Override
    public void onMainEvent(Object... args) {
        onResult((Boolean) args[0]);
    }

    public abstract void onResult(boolean param);
}
