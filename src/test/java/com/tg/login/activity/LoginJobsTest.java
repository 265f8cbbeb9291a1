/*
 * Drives the sign-in, sign-up, forgotten-password and change-password screens under Robolectric
 * against a new BackendServer that each test starts in setUp and stops in tearDown, so no server
 * state is shared between tests. Screens are chained by reading the intent an activity started and
 * building that activity from it (follow). AppLink.waitFor polls, with a 10000 limit, for work
 * that ends on the server's side or in a later toast, dialog or start. signIn, enterCode and
 * typeNewPassword fill the field ids these screens share (editText, editText2, protocol_checkbox,
 * login) and tap through, and the server's state is then queried to check what the app sent.
 */
package com.tg.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirolin.base.toolkit.ClipboardUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.login.R;
import com.tg.login.view.TGEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * The sign-in screens under the app's own Application, against the replacement server: signing
 * in, signing in again with the stored account, a share code found on the clipboard, an empty
 * field and a wrong password, WeChat sign-in on a phone without WeChat, signing up with the code
 * the server sent, setting a new password after forgetting it, and changing it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * The one account every test signs in, signs up or resets with; the server's accounts map is
     * keyed by it.
     */
    private static final String ACCOUNT = "ann@example.com";

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // AppLink.connect below must come before any activity is built, since a LoginActivity with
        // a stored login signs in as soon as it is set up.
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        AppLink.connect(app, server);
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next setUp runs against a server of its own.
        server.stop();
    }

    @Test
    public void signInStoresTheLoginAndOpensTheHome() {
        // Kept to compare the stored user id and the token's owner after sign-in.
        ServerState.Account account = server.state.createAccount(ACCOUNT, "secret123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        signIn(login, "secret123");
        // The DeviceListActivity start is the sign-in's success; nothing after it is checked
        // before it happens.
        awaitHome();

        // The app keeps the user id as an int under pre_user_id, hence the cast of the server's
        // id.
        assertEquals((int) account.id, SharedPrefsUtils.getIntOrZero(app, "pre_user_id"));
        // The token saved under pre_token has to resolve on the server to this very account, not
        // merely be present.
        assertEquals(account, server.state.accountForToken(SharedPrefsUtils.getString(app, "pre_token", "")));
        assertTrue(login.isFinishing());
    }

    @Test
    public void theStoredAccountSignsInAgainOnTheNextStart() {
        server.state.createAccount(ACCOUNT, "secret123");
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "secret123");
        // awaitHome removes started intents from the application's queue, so this first home start
        // is used up and the wait at the next awaitHome only passes on a new one.
        awaitHome();

        // Built with nothing typed: only the login stored by the first sign-in can bring it to the
        // home screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        awaitHome();

        assertTrue(again.isFinishing());
    }

    @Test
    public void aShareCodeOnTheClipboardIsKeptForAfterSignIn() {
        // Set before the screen is built, the state in which this test expects the share-code
        // dialog to be the latest one.
        SharedPrefsUtils.putBooleanSync(app, "pre_protocol", true);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("share", "SC://uuid-porch:7f3a9c21"));

        Robolectric.buildActivity(LoginActivity.class).setup();
        // Advances the main looper's clock by 500 ms, so tasks posted with a delay up to then run
        // before the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.txt_msg);
        assertEquals(app.getString(R.string.share_code_received_in_login), message.getText().toString());
        // After confirming, the clipboard is expected to be cleared, which the check accepts as
        // either null or empty text.
        dialog.findViewById(R.id.btn_pos).performClick();

        assertTrue(ClipboardUtils.getClipboardText(app) == null || ClipboardUtils.getClipboardText(app).isEmpty());
    }

    @Test
    public void anEmptyFieldKeepsSignInOffAndAWrongPasswordShowsTheServersError() {
        server.state.createAccount(ACCOUNT, "secret123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TGEditText) login.findViewById(R.id.editText)).setText(ACCOUNT);
        // With only the account typed and the password empty, the login button stays disabled.
        assertFalse(login.findViewById(R.id.login).isEnabled());

        signIn(login, "secret999");
        // Any toast ends the wait; the next line checks that it is the server's message.
        AppLink.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);

        // The server's error text is shown as it came back.
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        // 0 is what getIntOrZero returns when nothing was stored, so no user id was saved.
        assertEquals(0, SharedPrefsUtils.getIntOrZero(app, "pre_user_id"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void weChatSignInOnAPhoneWithoutWeChatSaysSo() {
        // Runs under the zh-rCN qualifiers, where the WeChat entry is expected to be visible.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View weChat = login.findViewById(R.id.tg_select_wechat);
        assertEquals(View.VISIBLE, weChat.getVisibility());

        ((CheckBox) login.findViewById(R.id.protocol_checkbox)).setChecked(true);
        // The protocol box is ticked first so the tap goes on to the WeChat check; Robolectric's
        // package manager has no WeChat installed.
        weChat.performClick();
        // Runs the work the tap posted to the main thread before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(login.getString(R.string.text_wechat_noinstall), ShadowToast.getTextOfLatestToast());
        // The screen stays open after the toast.
        assertFalse(login.isFinishing());
    }

    @Test
    public void signUpWithTheCodeTheServerSent() {
        Activity register = startFromLogin(R.id.register_user);

        Activity setPassword = enterCode(register);
        typeNewPassword(setPassword, "secret123");
        // The account exists on the server only once the set-password screen's request has gone
        // through.
        AppLink.waitFor(() -> server.state.accounts.containsKey(ACCOUNT), 10000);

        assertTrue(server.state.checkPassword(server.state.accounts.get(ACCOUNT), "secret123"));

        // signed up again: the server's refusal shows in a notice that OK closes
        Activity again = startFromLogin(R.id.register_user);
        ((TGEditText) again.findViewById(R.id.editText)).setText(ACCOUNT);
        ((TGEditText) again.findViewById(R.id.editText)).getCodeText().performClick();
        // Tapping Get code for an account that now exists brings the server's refusal text into
        // the latest dialog.
        AppLink.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null
                && "account already exists".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString()), 10000);
        assertEquals("OK", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos)).getText().toString());
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        ServerState.Account account = server.state.createAccount(ACCOUNT, "secret123");
        Activity forget = startFromLogin(R.id.forgetpw);

        Activity setPassword = enterCode(forget);
        typeNewPassword(setPassword, "newpass456");

        AppLink.waitFor(() -> server.state.checkPassword(account, "newpass456"), 10000);
    }

    @Test
    public void aSignedInUserChangesThePasswordAfterGivingTheOldOne() {
        ServerState.Account account = server.state.createAccount(ACCOUNT, "secret123");
        // Signs in on the server directly and gives the token to the HTTP layer, so the
        // change-password screen starts as a signed-in user without going through login.
        HttpConfigurations.getInstance().setUserToken(server.state.signIn(account));
        OldPasswordActivity old = Robolectric.buildActivity(OldPasswordActivity.class).setup().get();

        ((TGEditText) old.findViewById(R.id.edt_password)).setText("secret123");
        old.findViewById(R.id.btn_old_next).performClick();
        // peek leaves the intent queued so that follow can take it next.
        AppLink.waitFor(() -> shadowOf(old).peekNextStartedActivity() != null, 10000);
        typeNewPassword(follow(old), "newpass456");

        AppLink.waitFor(() -> server.state.checkPassword(account, "newpass456"), 10000);
    }

    /** Waits until the signed-in app opens its home, the device list. */
    private void awaitHome() {
        // getNextStartedActivity removes each intent it returns, so starts of other screens are
        // dropped while polling and only a DeviceListActivity start ends the wait.
        AppLink.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && DeviceListActivity.class.getName().equals(next.getComponent().getClassName());
        }, 10000);
    }

    /**
     * Fills account and password, ticks the protocol box and taps login; the outcome arrives
     * later, so callers wait on a toast or the home start.
     */
    private void signIn(LoginActivity login, String password) {
        ((TGEditText) login.findViewById(R.id.editText)).setText(ACCOUNT);
        ((TGEditText) login.findViewById(R.id.editText2)).setText(password);
        ((CheckBox) login.findViewById(R.id.protocol_checkbox)).setChecked(true);
        login.findViewById(R.id.login).performClick();
    }

    /** Taps the link on the login screen and starts the screen it opens. */
    private Activity startFromLogin(int link) {
        // Built fresh on each call, so follow reads the intent this very screen started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TGEditText) login.findViewById(R.id.editText)).setText(ACCOUNT);
        login.findViewById(link).performClick();
        return follow(login);
    }

    /** Taps the shown "Get code", types the one the server logged and goes on to the password screen. */
    private Activity enterCode(Activity register) {
        TGEditText account = register.findViewById(R.id.editText);
        account.setText(ACCOUNT);
        TextView getCode = account.getCodeText();
        // A hidden Get code fails here with its own message rather than through a later wait.
        assertTrue("no Get code is shown beside the account", getCode.isShown());
        getCode.performClick();
        // The success toast means the server has issued a code, which lastCaptcha then reads for
        // this account.
        AppLink.waitFor(() -> register.getString(R.string.tips_send_code_success).equals(ShadowToast.getTextOfLatestToast()), 10000);
        ((TGEditText) register.findViewById(R.id.editText2)).setText(server.state.lastCaptcha(ACCOUNT));
        ((CheckBox) register.findViewById(R.id.protocol_checkbox)).setChecked(true);
        // The code screens reuse the login id for their next button.
        register.findViewById(R.id.login).performClick();
        AppLink.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null, 10000);
        return follow(register);
    }

    /**
     * Types the same password into both fields and submits; the change on the server happens
     * later, so callers wait on the server state.
     */
    private void typeNewPassword(Activity setPassword, String password) {
        ((TGEditText) setPassword.findViewById(R.id.editText)).setText(password);
        ((TGEditText) setPassword.findViewById(R.id.editText2)).setText(password);
        setPassword.findViewById(R.id.login).performClick();
    }

    private static Activity follow(Activity from) {
        // Takes, and removes, the next intent started by that activity; if nothing was started the
        // test fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            // Rethrown so that a class that cannot be loaded fails the test as an assertion.
            throw new AssertionError(e);
        }
    }
}
