/*
 * Runs the real API calls against a BackendServer started for each test, routing each call through
 * call, which subscribes a ClientObserver on the io scheduler and waits until onFinish.
 * registerAndLogin chains captcha, register and login the way a new user would, reading the mailed
 * code straight from the server state. The tests then check the error code for a wrong password,
 * and that a token expired on the server both fails the request and reaches the Logger listener.
 */
package com.brirolin.core.backend.service.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.robolectric.RuntimeEnvironment;

import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.LoginBean;
import com.tg.data.http.entity.VerifyCodeBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import api.BizApiProvider;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import logging.Logger;
import server.AppLink;
import server.BackendServer;

/** The app's HTTP client layer (BizApiProvider, interceptors, ClientObserver) against the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackendClientTest {

    private BackendServer server;

    /** What a ClientObserver saw: the data, or the server's error code. */
    private static class Outcome<T> {
        final AtomicReference<T> data = new AtomicReference<>();
        final AtomicInteger errorCode = new AtomicInteger();
        /**
         * volatile, so the waiting loop sees the write made from the observer's callback.
         */
        volatile boolean done;
    }

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        AppLink.connect(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() {
        // Logger's listener is static; clearing it keeps one test's counter out of the next.
        Logger.setListener(null);
        server.stop();
    }

    private <T> Outcome<T> call(Observable<com.brirolin.core.data.structure.Response<T>> request) {
        Outcome<T> outcome = new Outcome<>();
        // The work runs on the io scheduler and the callbacks on the main thread; only onFinish
        // ends the wait below.
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<T>() {
                    @Override
                    protected void onSuccess(T content) {
                        outcome.data.set(content);
                    }

                    @Override
                    protected void onServerError(int errorCode, String errorInfo) {
                        outcome.errorCode.set(errorCode);
                    }

                    @Override
                    protected void onFinish() {
                        outcome.done = true;
                    }
                });
        // After 10 s the outcome is returned as it stands.
        AppLink.waitFor(() -> outcome.done, 10000);
        return outcome;
    }

    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        // Pairs go key, then value; an odd count throws ArrayIndexOutOfBoundsException on the last
        // key.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private LoginBean registerAndLogin(String user, String pwd) {
        Outcome<VerifyCodeBean> sent = call(BizApiProvider.getBizApi().sendCaptcha(params("username", user, "scene", "REGISTER")));
        // isExist false means the name was not registered before.
        assertFalse(sent.data.get().isExist());
        String code = server.state.lastCaptcha(user);
        call(BizApiProvider.getBizApi().register(params("username", user, "pwd", pwd, "captcha", code)));
        return call(BizApiProvider.getBizApi().login(params("username", user, "pwd", pwd))).data.get();
    }

    @Test
    public void registerWithMailedCodeThenLogInAndRejectWrongPassword() {
        LoginBean bean = registerAndLogin("ann@example.com", "secret1");
        assertFalse(bean.getToken().isEmpty());
        assertEquals("ann@example.com", bean.getEmail());

        Outcome<LoginBean> wrong = call(BizApiProvider.getBizApi().login(params("username", "ann@example.com", "pwd", "nope")));
        assertNull(wrong.data.get());
        // errorCode stays 0 unless onServerError ran, so 1002 here is the server's own code for
        // the rejected login.
        assertEquals(1002, wrong.errorCode.get());
    }

    @Test
    public void expiredTokenAnswersUnauthorizedAndReachesTheGlobalListener() {
        LoginBean bean = registerAndLogin("13800000000", "secret1");
        HttpConfigurations.getInstance().setUserToken(bean.getToken());
        Outcome<EmptyBean> ok = call(BizApiProvider.getBizApi().verifyPassword(params("pwd", "secret1")));
        // 0 here means onServerError never ran.
        assertEquals(0, ok.errorCode.get());

        AtomicInteger unauthorized = new AtomicInteger();
        Logger.setListener((level, message) -> unauthorized.incrementAndGet());
        // The user id comes back as a string in LoginBean and is parsed to expire that account's
        // tokens on the server.
        server.state.expireTokens(Long.parseLong(bean.getId()));
        Outcome<EmptyBean> expired = call(BizApiProvider.getBizApi().verifyPassword(params("pwd", "secret1")));
        assertNull(expired.data.get());
        // Any log message counts, so this checks that the unauthorized answer produced at least
        // one.
        assertTrue(unauthorized.get() > 0);
    }
}
