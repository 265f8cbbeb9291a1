/*
 * Stand-in for the social sign-in module (Facebook Login, Google Sign-In and LINE Login, sign-in
 * services whose SDKs are not served; not rebuilt). Each start would open the provider's sign-in
 * page for a result; here no provider can be reached, so no page opens and the screen stays as
 * it is, waiting for the user to sign in with an account instead.
 */
package sociallogin;

import android.app.Activity;
import android.util.Log;

public final class SocialLogin {
    private static final String TAG = "SocialLogin";

    private SocialLogin() {
    }

    public static void startFacebookLogin(Activity activity, int requestCode) {
        Log.i(TAG, "Facebook sign-in is not available (request " + requestCode + ")");
    }

    public static void startGoogleLogin(Activity activity, int requestCode) {
        Log.i(TAG, "Google sign-in is not available (request " + requestCode + ")");
    }

    public static void startLineLogin(Activity activity, int requestCode) {
        Log.i(TAG, "LINE sign-in is not available (request " + requestCode + ")");
    }
}
