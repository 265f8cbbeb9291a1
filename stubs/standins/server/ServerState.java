package server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Everything the replacement server knows: accounts (passwords kept as salted PBKDF2 hashes),
 * the captcha codes it issued, sign-in tokens, devices and who they are bound or shared to,
 * alarm messages, notify settings, cloud recordings and storage credentials. Callers hold the
 * lock of this object while they use it.
 */
public class ServerState {

    public static class Account {
        public long id;
        public String username;
        public String nickname;
        public String salt;
        public String hash;
        public String channelId = "";
        public long createdAt;
    }

    public static class Device {
        public long id;
        public String uuid;
        public String name;
        public String deviceType;
        public String attrs = "{}";
        /** The device's features as the list hands them to the app (JSON), or none. */
        public String abilities;
        public String password = "";
        /** A lock bell's unlock password, as the app sets it (hashed with the account and device). */
        public String lockPassword = "";
        public int online = 1;
        public long ownerId;
        public String bindToken = "";
        public String firmwareId = "fw-standin";
        public String currentVersion = "1.0.0";
        /** The firmware the server offers the device; the same as currentVersion when none is newer. */
        public String latestVersion = "1.0.0";
        /** The device's own side (its stand-in), handed a firmware version to upgrade to; null while none answers. */
        public java.util.function.Consumer<String> upgrade;
        public final Set<Long> sharedWith = new LinkedHashSet<>();
        /** More keys of the device's JSON in the list (a car's gps_model). */
        public final Map<String, Object> extra = new LinkedHashMap<>();
        /** A car device's drive records, each as the server sends it (id, times, addresses, ...). */
        public final List<Map<String, Object>> carRoutes = new ArrayList<>();
        /** A car's electric fence as the app last saved it (id, center, radius, switch); null while none is. */
        public Map<String, Object> fence;
        /** The cloud recording plan bought for the device (type, save_days, expiration_time); null while none is. */
        public Map<String, Object> cloudPlan;
        /** The AI service bought for the device (level, save_days, ...), as the list hands it on; null while none is. */
        public Map<String, Object> aiService;
        /** The AI guard plan as the app last saved it: switch (1 on), start, end, interval in hours up to maxInterval. */
        public final Map<String, Object> guard = new LinkedHashMap<>(Map.of("switch", 0, "start", "08:00", "end", "20:00", "interval", 1, "maxInterval", 12));
        /** A lock bell's users (userId, username), as the lock reported them. */
        public final List<Map<String, Object>> lockBellUsers = new ArrayList<>();
        /** Third-party push pages by platform ("wechat"): title, content, img_url. */
        public final Map<String, Map<String, String>> thirdPartyPush = new HashMap<>();
    }

    public static class Message {
        public long id;
        public String uuid;
        public String tag;
        public long startTs;
        public String imagePath = "";
        /** 1 for an event of a device with a cloud plan: its clip is in the device's cloud storage (ossid). */
        public int isPay;
        public String ossid = "";
    }

    /** A span of cloud recording of a device; tag is empty for continuous recording. */
    public static class Record {
        public long id;
        public String uuid;
        public long startTs;
        public long endTs;
        public String tag = "";
    }

    public static class StorageCredential {
        public String accessKeyId;
        public String accessKeySecret;
        public String securityToken;
        public long expiresAt;
        /** The folder (key prefix) these credentials may read and write. */
        public String folder;
    }

    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;
    /** How long a sign-in token lasts. */
    /** Whether the ad server serves its splash advert (false: every advert request finds no fill). */
    public boolean adFill = true;
    /** The ad statistics records the app reported, as JSON objects. */
    public final List<JsonObject> adStatistics = new ArrayList<>();
    /** The questions users sent as feedback. */
    public final List<String> feedback = new ArrayList<>();

    public long tokenLifetimeMs = 7L * 24 * 3600 * 1000;

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** "username|scene" to the code last sent for it. */
    public final Map<String, String> captchas = new HashMap<>();
    /** "username|scene" of codes that passed captcha/verify. */
    public final Set<String> verified = new LinkedHashSet<>();
    public final Map<String, Long> tokenUser = new HashMap<>();
    public final Map<String, Long> tokenExpiry = new HashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<Long, List<String>> bindHistory = new HashMap<>();
    public final Map<String, String> shareCodes = new HashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Record> records = new ArrayList<>();
    /** Device uuid to the push kinds enabled for it. */
    public final Map<String, List<String>> notifySettings = new HashMap<>();
    /** Device uuid to its push interval and do-not-disturb period, as last saved. */
    public final Map<String, Integer> notifyIntervals = new HashMap<>();
    public final Map<String, Object> notifyUndisturbed = new HashMap<>();
    /** Laboratory features each device (by uuid) has joined. */
    public final Map<String, Set<String>> laboratory = new HashMap<>();
    /** Stored objects of cloud recordings: "bucket/key" to content. */
    public final Map<String, byte[]> objects = new HashMap<>();
    public final Map<String, StorageCredential> credentials = new HashMap<>();
    /** What the server tells the operator: issued captcha codes and the like. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    public long newId() {
        return ++nextId;
    }

    public String randomToken() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    public void log(String line) {
        log.add(line);
        System.out.println("[server] " + line);
    }

    // ---- accounts ----

    public Account createAccount(String username, String password) {
        Account account = new Account();
        account.id = newId();
        account.username = username;
        account.nickname = username;
        account.createdAt = System.currentTimeMillis() / 1000;
        setPassword(account, password);
        accounts.put(username, account);
        return account;
    }

    public void setPassword(Account account, String password) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        account.salt = Base64.getEncoder().encodeToString(salt);
        account.hash = hash(password, salt);
    }

    public boolean checkPassword(Account account, String password) {
        return account.hash.equals(hash(password, Base64.getDecoder().decode(account.salt)));
    }

    private static String hash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return Base64.getEncoder().encodeToString(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Account accountById(long id) {
        for (Account account : accounts.values()) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }

    public String signIn(Account account) {
        String token = randomToken();
        tokenUser.put(token, account.id);
        tokenExpiry.put(token, System.currentTimeMillis() + tokenLifetimeMs);
        return token;
    }

    /** The token's account, or null when the token is unknown or has expired. */
    public synchronized Account accountForToken(String token) {
        Long userId = tokenUser.get(token);
        if (userId == null || tokenExpiry.get(token) < System.currentTimeMillis()) {
            return null;
        }
        return accountById(userId);
    }

    /** Ends every token of the account, as when it times out. */
    public synchronized void expireTokens(long userId) {
        for (Map.Entry<String, Long> entry : tokenUser.entrySet()) {
            if (entry.getValue() == userId) {
                tokenExpiry.put(entry.getKey(), 0L);
            }
        }
    }

    public String issueCaptcha(String username, String scene) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(username + "|" + scene, code);
        log("captcha for " + username + " (" + scene + "): " + code);
        return code;
    }

    /** The latest code sent to username for any scene, as the user reads it from the log. */
    public String lastCaptcha(String username) {
        for (int i = log.size() - 1; i >= 0; i--) {
            String line = log.get(i);
            if (line.startsWith("captcha for " + username + " (")) {
                return line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return null;
    }

    // ---- devices ----

    /** A device that exists (made and online) and can be bound; the device stand-in adds them. */
    public synchronized Device addDevice(String uuid, String name, String deviceType, String attrs) {
        Device device = new Device();
        device.id = newId();
        device.uuid = uuid;
        device.name = name;
        device.deviceType = deviceType;
        device.attrs = attrs;
        devices.put(uuid, device);
        return device;
    }

    public boolean canSee(Account account, Device device) {
        return device.ownerId == account.id || device.sharedWith.contains(account.id);
    }

    public List<Device> devicesOf(Account account) {
        List<Device> list = new ArrayList<>();
        for (Device device : devices.values()) {
            if (canSee(account, device)) {
                list.add(device);
            }
        }
        return list;
    }

    public Device deviceById(long id) {
        for (Device device : devices.values()) {
            if (device.id == id) {
                return device;
            }
        }
        return null;
    }
}
