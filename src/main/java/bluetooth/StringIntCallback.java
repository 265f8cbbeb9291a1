/*
 * Casts event arguments 0 and 1 to String and Integer for onResult; a null second argument throws
 * when unboxed.
 */
package bluetooth;

import bluetooth2.MainOnlyDispatcher;

public abstract class StringIntCallback extends MainOnlyDispatcher {

    @Override
    public void onMainEvent(Object... args) {
        onResult((String) args[0], (Integer) args[1]);
    }

    public abstract void onResult(String mac, int status);
}
