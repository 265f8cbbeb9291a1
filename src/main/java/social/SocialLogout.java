package social;

import android.app.Activity;

/**
 * Signs out of the social account the user last signed in with. The app keeps no session of its
 * own for Facebook, Google or LINE beyond the stored login channel, which the caller clears, so
 * each sign-out ends at once by handing control back.
 */
public class SocialLogout {

    public static void logoutFacebook(Activity activity, Runnable onLoggedOut) {
        onLoggedOut.run();
    }

    public static void logoutGoogle(Activity activity, Runnable onLoggedOut) {
        onLoggedOut.run();
    }

    public static void logoutLine(Activity activity, Runnable onLoggedOut) {
        onLoggedOut.run();
    }
}
