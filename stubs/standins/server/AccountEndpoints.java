package server;

import server.BackendServer.ApiError;
import server.BackendServer.Call;
import server.ServerState.Account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Sign-up, sign-in, captcha codes, passwords, the WeChat binding of accounts and users' feedback. */
class AccountEndpoints {

    static final int ERR_ACCOUNT = 1001;
    static final int ERR_PASSWORD = 1002;
    static final int ERR_CAPTCHA = 1003;
    static final int ERR_EXISTS = 1004;

    static void install(BackendServer server) {
        ServerState state = server.state;

        // The app sends feedback as a form, which carries no token (only JSON bodies get one).
        server.open("/personal/feedback", call -> {
            state.feedback.add(call.need("question"));
            return Map.of();
        });

        server.open("/app/user/login", call -> {
            Account account = state.accounts.get(call.need("username"));
            if (account == null) {
                throw new ApiError(ERR_ACCOUNT, "account does not exist");
            }
            if (!state.checkPassword(account, call.need("pwd"))) {
                throw new ApiError(ERR_PASSWORD, "wrong password");
            }
            return loginBean(state, account, state.signIn(account));
        });

        server.open("/app/user/captcha/send", call -> {
            String username = call.need("username");
            String scene = call.need("scene");
            boolean exists = state.accounts.containsKey(username);
            if ("FORGET".equals(scene) && !exists) {
                throw new ApiError(ERR_ACCOUNT, "account does not exist");
            }
            if ("REGISTER".equals(scene) && exists) {
                throw new ApiError(ERR_EXISTS, "account already exists");
            }
            state.issueCaptcha(username, scene);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("captcha", false);
            // only a bind asks whether the account is there to bind to: on that, the sign-up
            // screen binds instead of registering or resetting
            data.put("exist", "BIND".equals(scene) && exists);
            return data;
        });

        server.open("/app/user/captcha/verify", call -> {
            String key = checkCaptcha(state, call);
            state.verified.add(key);
            return "verified";
        });

        server.open("/app/user/register", call -> {
            String username = call.need("username");
            if (state.accounts.containsKey(username)) {
                throw new ApiError(ERR_EXISTS, "account already exists");
            }
            useCaptcha(state, call, "REGISTER");
            state.createAccount(username, call.need("pwd"));
            return new LinkedHashMap<>();
        });

        server.open("/app/user/forget", call -> {
            Account account = state.accounts.get(call.need("username"));
            if (account == null) {
                throw new ApiError(ERR_ACCOUNT, "account does not exist");
            }
            useCaptcha(state, call, "FORGET");
            state.setPassword(account, call.need("pwd"));
            return "";
        });

        server.post("/app/user/password/verify", call -> {
            if (!state.checkPassword(call.account, call.need("pwd"))) {
                throw new ApiError(ERR_PASSWORD, "wrong password");
            }
            return new LinkedHashMap<>();
        });

        server.post("/app/user/change_pwd", call -> {
            if (!state.checkPassword(call.account, call.need("old"))) {
                throw new ApiError(ERR_PASSWORD, "wrong password");
            }
            state.setPassword(call.account, call.need("new"));
            return new LinkedHashMap<>();
        });

        server.post("/app/user/logout", call -> {
            state.tokenUser.remove(call.str("token"));
            return new LinkedHashMap<>();
        });

        // WeChat: the code names the WeChat user; an account bound to it signs in, otherwise the
        // answer carries no token and the channel id to bind with.
        server.open("/app/user/openid/wechat", call -> {
            String channelId = "wx-" + call.need("code");
            for (Account account : state.accounts.values()) {
                if (channelId.equals(account.channelId)) {
                    return loginBean(state, account, state.signIn(account));
                }
            }
            Map<String, String> bean = new LinkedHashMap<>();
            bean.put("token", "");
            bean.put("channel", "wechat");
            bean.put("channel_id", channelId);
            return bean;
        });

        server.open("/app/user/bind/old", call -> {
            Account account = state.accounts.get(call.need("username"));
            if (account == null) {
                throw new ApiError(ERR_ACCOUNT, "account does not exist");
            }
            useCaptcha(state, call, "BIND");
            account.channelId = call.need("channel_id");
            return loginBean(state, account, state.signIn(account));
        });

        server.open("/app/user/bind/new", call -> {
            String username = call.need("username");
            if (state.accounts.containsKey(username)) {
                throw new ApiError(ERR_EXISTS, "account already exists");
            }
            useCaptcha(state, call, "BIND");
            Account account = state.createAccount(username, call.need("pwd"));
            account.channelId = call.need("channel_id");
            return loginBean(state, account, state.signIn(account));
        });

        server.open("/app/country-code-phone-code", call -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (String[] country : Arrays.asList(new String[]{"China", "86"}, new String[]{"United States", "1"},
                    new String[]{"United Kingdom", "44"}, new String[]{"Germany", "49"})) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("name", country[0]);
                item.put("pc", country[1]);
                list.add(item);
            }
            return list;
        });

        server.post("/app/third_party/check_token", call -> {
            Map<String, Long> info = new LinkedHashMap<>();
            info.put("user_id", call.account.id);
            return info;
        });
    }

    /** Checks the code the user typed against the last one sent; returns its "username|scene". */
    private static String checkCaptcha(ServerState state, Call call) throws ApiError {
        String key = call.need("username") + "|" + call.need("scene");
        String code = state.captchas.get(key);
        if (code == null || !code.equals(call.need("captcha"))) {
            throw new ApiError(ERR_CAPTCHA, "wrong verification code");
        }
        return key;
    }

    /** A captcha code is used up by the call it authorises. */
    private static void useCaptcha(ServerState state, Call call, String scene) throws ApiError {
        String key = call.need("username") + "|" + scene;
        String code = state.captchas.get(key);
        if (code == null || !code.equals(call.need("captcha"))) {
            throw new ApiError(ERR_CAPTCHA, "wrong verification code");
        }
        state.captchas.remove(key);
        state.verified.remove(key);
    }

    static Map<String, String> loginBean(ServerState state, Account account, String token) {
        Map<String, String> bean = new LinkedHashMap<>();
        bean.put("id", String.valueOf(account.id));
        bean.put("nickname", account.nickname);
        boolean email = account.username.contains("@");
        bean.put("phone", email ? "" : account.username);
        bean.put("email", email ? account.username : "");
        bean.put("created_at", String.valueOf(account.createdAt));
        bean.put("device_num", String.valueOf(state.devicesOf(account).size()));
        bean.put("token", token);
        bean.put("channel", account.channelId.isEmpty() ? "" : "wechat");
        bean.put("channel_id", account.channelId);
        bean.put("area_code", email ? "" : "86");
        return bean;
    }
}
