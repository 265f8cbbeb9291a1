package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Checkable;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part of a run under Robolectric: creates the app's own Application from the manifest,
 * launches the manifest's launcher activity, follows every activity and service the app starts or
 * finishes, runs the loopers, and lets a user (or a test) read the screen and click, type and go back.
 * Must be called from a test class marked {@code @LazyApplication(LazyLoad.ON)}, so the saved
 * settings are on the device before the Application starts.
 */
public final class AppHost {
    /** The app's settings file (SharedPreferences "iCam365"). */
    public static final String SETTINGS_FILE = "iCam365";

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Entry caller;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Entry caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private static final class Prompt {
        final Entry caller;
        final Intent intent;
        final int requestCode;
        final String[] names;

        Prompt(Entry caller, Intent intent, int requestCode, String[] names) {
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.names = names;
        }
    }

    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private final Application app;
    private final List<Entry> stack = new ArrayList<>();
    private final List<String> outside = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int toastsSeen;
    /** The system's permission prompts, or settings pages opened for a permission, waiting for allow or deny; the first is shown. */
    private final java.util.Deque<Prompt> prompts = new java.util.ArrayDeque<>();
    /** Whether the home key sent the app to the background. */
    private boolean background;
    /** The TextureViews given a surface by the host, with that surface. */
    private final Map<TextureView, SurfaceTexture> surfaces = new java.util.WeakHashMap<>();

    private AppHost(Application app) {
        this.app = app;
    }

    /**
     * Writes the saved settings (String, Integer, Long or Boolean values; a Map is another settings file) into the app's settings
     * file, creates the Application from the manifest and launches its launcher activity.
     */
    public static AppHost start(Map<String, Object> savedSettings) throws IOException {
        writeSettings(savedSettings);
        Application app = RuntimeEnvironment.getApplication();
        installProviders(app);
        Robolectric.setupContentProvider(PhotoAlbum.class, android.provider.MediaStore.AUTHORITY);
        AppHost host = new AppHost(app);
        registerSounds(app);
        Microphone.install();
        // a start is a new process: the long connection, kept once per process with the Application it was first
        // made with (and that one's settings, such as the socket's address), is made again with this one
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(app.getClassLoader(), "com.brirolin.module.socket.PersistentSocketConnection"), "instance", null);
        host.network(NETWORKS[0], false);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        host.launch(launch, -1, null);
        host.settle(500);
        return host;
    }

    /**
     * Creates the manifest's content providers, as the system does when the app's process starts
     * (Robolectric leaves them out; here they come just after Application.onCreate, not before).
     */
    public static void installProviders(Application app) {
        try {
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS);
            if (info.providers == null) {
                return;
            }
            for (android.content.pm.ProviderInfo provider : info.providers) {
                org.robolectric.Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class), provider.authority);
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeSettings(Map<String, Object> settings) throws IOException {
        if (settings.isEmpty()) {
            return;
        }
        // The data folder Robolectric gives the app package (see ApplicationInfo.dataDir).
        String pkg = readManifestPackage();
        Path dir = RuntimeEnvironment.getTempDirectory().createIfNotExists(pkg + "-dataDir").resolve("shared_prefs");
        Files.createDirectories(dir);
        writeSettings(dir, SETTINGS_FILE, settings);
    }

    /** One settings file; a Map value is a settings file of its own, named by its key. */
    @SuppressWarnings("unchecked")
    private static void writeSettings(Path dir, String file, Map<String, Object> settings) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
        for (Map.Entry<String, Object> e : settings.entrySet()) {
            Object v = e.getValue();
            String name = escape(e.getKey());
            if (v instanceof Map) {
                writeSettings(dir, e.getKey(), (Map<String, Object>) v);
            } else if (v instanceof Boolean) {
                xml.append("    <boolean name=\"").append(name).append("\" value=\"").append(v).append("\" />\n");
            } else if (v instanceof Integer) {
                xml.append("    <int name=\"").append(name).append("\" value=\"").append(v).append("\" />\n");
            } else if (v instanceof Long) {
                xml.append("    <long name=\"").append(name).append("\" value=\"").append(v).append("\" />\n");
            } else {
                xml.append("    <string name=\"").append(name).append("\">").append(escape(String.valueOf(v))).append("</string>\n");
            }
        }
        xml.append("</map>\n");
        Files.write(dir.resolve(file + ".xml"), xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String readManifestPackage() throws IOException {
        java.util.Properties p = new java.util.Properties();
        try (java.io.InputStream in = AppHost.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            p.load(in);
        }
        return p.getProperty("android_custom_package");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public Application application() {
        return app;
    }

    /** The activity on top, or null when the app has no activity left. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** Runs the loopers for about ms milliseconds of real and app time, following activities. */
    public void settle(long ms) {
        scanResults();
        long step = 20;
        for (long done = 0; done < ms; done += step) {
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            follow();
            frame();
        }
    }

    /**
     * One frame of the phone's display: each shown TextureView with a listener gets its surface,
     * those that have one hear that a frame was drawn, and each window is drawn (so views that
     * animate while drawn, such as a drawer sliding open, go on).
     */
    private void frame() {
        for (View root : windows()) {
            for (TextureView t : textureViews(root, new ArrayList<>())) {
                TextureView.SurfaceTextureListener listener = t.getSurfaceTextureListener();
                if (listener == null) {
                    continue;
                }
                // a TextureView taken off its window and put back loses its surface, and gets a new one
                if (t.getSurfaceTexture() == null && t.getWidth() > 0 && t.getHeight() > 0) {
                    SurfaceTexture surface = new SurfaceTexture(0);
                    t.setSurfaceTexture(surface);
                    surfaces.put(t, surface);
                    FRAMES.put(surface, Bitmap.createBitmap(t.getWidth(), t.getHeight(), Bitmap.Config.ARGB_8888));
                    listener.onSurfaceTextureAvailable(surface, t.getWidth(), t.getHeight());
                } else if (t.getSurfaceTexture() != null && t.getSurfaceTexture() == surfaces.get(t) && DRAWN.remove(t.getSurfaceTexture())) {
                    listener.onSurfaceTextureUpdated(t.getSurfaceTexture());
                }
            }
            Object attached = ReflectionHelpers.getField(root, "mAttachInfo");
            if (attached != null && root.getWidth() > 0 && root.getHeight() > 0) {
                // the frame's time, by which view animations go on
                ReflectionHelpers.setField(attached, "mDrawingTime", android.os.SystemClock.uptimeMillis());
                android.graphics.Picture picture = new android.graphics.Picture();
                root.draw(picture.beginRecording(root.getWidth(), root.getHeight()));
                picture.endRecording();
            }
        }
    }

    private static List<TextureView> textureViews(View v, List<TextureView> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (v instanceof TextureView) {
            found.add((TextureView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                textureViews(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowActivity.IntentForResult started = nextStarted();
            if (started != null) {
                launch(started.intent, started.requestCode, stack.isEmpty() ? null : stack.get(stack.size() - 1));
                // as the phone does, what the app started goes on top before a finished activity goes: one that
                // starts another and finishes in the same step (even while the host set the start up) resumes
                // the new one, never the one below it
                changed = true;
                continue;
            }
            changed |= followServices();
            Activity top = current();
            if (top != null && shadowOf(top).isTaskMovedToBack()) {
                // the app sent its task to the background (moveTaskToBack), as the home key does
                ReflectionHelpers.setField(shadowOf(top), "isTaskMovedToBack", false);
                stack.get(stack.size() - 1).controller.pause().stop();
                background = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (e.activity().isFinishing() || e.activity().isDestroyed()) {
                    close(e);
                    changed = true;
                    break;
                }
            }
        }
    }

    /** Creates and starts the app's services that it asked to start, and destroys those it stopped, as the system does. */
    @SuppressWarnings("unchecked")
    private boolean followServices() {
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null && started.getComponent() != null) {
            String name = started.getComponent().getClassName();
            ServiceController<? extends Service> running = services.get(name);
            if (running != null) {
                running.get().onStartCommand(started, 0, services.size() + 1);
                return true;
            }
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name, false, app.getClassLoader());
                services.put(name, Robolectric.buildService(cls, started).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                outside.add(name);
            }
            return true;
        }
        Intent stopped = shadowOf(app).getNextStoppedService();
        if (stopped != null && stopped.getComponent() != null) {
            ServiceController<? extends Service> running = services.remove(stopped.getComponent().getClassName());
            if (running != null) {
                running.destroy();
            }
            return true;
        }
        return false;
    }

    private ShadowActivity.IntentForResult nextStarted() {
        Activity any = current();
        if (any != null) {
            ShadowActivity.IntentForResult r = shadowOf(any).getNextStartedActivityForResult();
            if (r != null) {
                shadowOf(app).getNextStartedActivity();
            }
            return r;
        }
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : new ShadowActivity.IntentForResult(i, -1, null);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode, Entry caller) {
        if (caller != null && (REQUEST_PERMISSIONS.equals(intent.getAction()) || permissionPage(intent) != null)) {
            // an activity's permission request is its REQUEST_PERMISSIONS start: one request, one prompt
            ask(new Prompt(caller, intent, requestCode, intent.getStringArrayExtra(PERMISSION_NAMES)));
            return;
        }
        if (caller != null && "android.net.wifi.PICK_WIFI_NETWORK".equals(intent.getAction())) {
            picker = caller;
            caller.controller.pause().stop();
            return;
        }
        Class<? extends Activity> cls = resolve(intent);
        if (cls == null) {
            outside.add(describe(intent));
            return;
        }
        int flags = intent.getFlags();
        // a singleTask activity already in the task comes back to its top with the intent, as its manifest asks
        if (launchMode(cls) == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (Entry e : new ArrayList<>(stack)) {
                e.activity().finish();
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int at = -1;
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).activity().getClass() == cls) {
                    at = i;
                }
            }
            if (at >= 0) {
                Entry target = stack.get(at);
                Entry top = stack.get(stack.size() - 1);
                for (int i = stack.size() - 1; i > at; i--) {
                    stack.get(i).activity().finish();
                }
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    background = false;
                    if (target.activity().isResumed()) {
                        target.controller.pause().newIntent(intent).resume();
                        return;
                    }
                    // as the phone does: the top pauses, the target takes the intent and resumes, and only then
                    // those above it stop and go (the close path, lowest first, so the last one resumes the target)
                    if (top.activity().isResumed()) {
                        top.controller.pause();
                    }
                    target.controller.newIntent(intent);
                    if (top == target) {
                        target.controller.restart().resume().topActivityResumed(true);
                    }
                    while (stack.size() > at + 1) {
                        close(stack.get(at + 1));
                    }
                    return;
                }
                target.activity().finish();
            }
        }
        // an activity started while the app is in the background (a tapped notification) brings it to the front
        Entry top = stack.isEmpty() || background ? null : stack.get(stack.size() - 1);
        background = false;
        // the top pauses before the new activity resumes, even when it is finishing (it stops and goes after)
        if (top != null && top.activity().isResumed()) {
            top.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Entry entry = new Entry(controller, intent, requestCode, caller);
        stack.add(entry);
        controller.setup();
        if (top != null && !top.activity().isFinishing() && !top.activity().isDestroyed()) {
            top.controller.stop();
        }
    }

    // ---- the phone: its network, home key and launcher, notifications, sounds, camera ----

    /** The networks in the phone's range besides the device's own access point. */
    private static final String[] NETWORKS = {"HomeNet", "Neighbour"};

    /** The phone's Wi-Fi network (null: Wi-Fi off), on mobile data or not. */
    private String ssid;
    private boolean mobile;
    /** The activity that opened the system Wi-Fi picker, while it is shown. */
    private Entry picker;

    /** The device's own access point, while a device stand-in is in AP mode (the start names it). */
    @SuppressWarnings("unchecked")
    private static String deviceAp() {
        Object ap = System.getProperties().get("host.device.ap");
        return ap == null ? null : ((java.util.function.Supplier<String>) ap).get();
    }

    /** Joins the Wi-Fi network ssid (null: Wi-Fi off, on mobile data when mobile), as the phone's settings would. */
    public void network(String ssid, boolean mobile) {
        this.ssid = ssid;
        this.mobile = mobile;
        android.net.wifi.WifiManager wifi = app.getSystemService(android.net.wifi.WifiManager.class);
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        wifi.setWifiEnabled(ssid != null);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setBSSID("02:00:00:00:00:01");
            shadowOf(info).setRssi(-45);
            shadowOf(info).setFrequency(2437);
            shadowOf(info).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
            android.net.DhcpInfo dhcp = new android.net.DhcpInfo();
            dhcp.ipAddress = 0x0200007F;     // 127.0.0.2, little-endian as WifiManager gives it
            dhcp.gateway = 0x0100007F;       // the network's router (a device's own address on its AP): this machine
            dhcp.serverAddress = 0x0100007F;
            dhcp.netmask = 0x00FFFFFF;
            shadowOf(wifi).setDhcpInfo(dhcp);
        }
        shadowOf(wifi).setConnectionInfo(info);
        int type = ssid != null ? android.net.ConnectivityManager.TYPE_WIFI : android.net.ConnectivityManager.TYPE_MOBILE;
        shadowOf(connectivity).setActiveNetworkInfo(ssid == null && !mobile ? null
                : org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED));
        scanResults();
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION));
        if (picker != null && ssid != null) {
            Entry caller = picker;
            picker = null;
            if (stack.contains(caller)) {
                caller.controller.restart().resume().topActivityResumed(true);
            }
        }
        settle(500);
    }

    /** What the phone's Wi-Fi scan finds: the networks in range, and a device's access point while it is in AP mode. */
    private void scanResults() {
        List<android.net.wifi.ScanResult> found = new ArrayList<>();
        String ap = deviceAp();
        if (ssid != null || mobile || ap != null) {
            if (ap != null) {
                found.add(org.robolectric.shadows.ShadowScanResult.newInstance(ap, "02:00:00:00:00:10", "[ESS]", -40, 2437));
            }
            for (int i = 0; i < NETWORKS.length; i++) {
                found.add(org.robolectric.shadows.ShadowScanResult.newInstance(NETWORKS[i], "02:00:00:00:00:0" + (i + 2), "[WPA2-PSK-CCMP][ESS]", -50 - 10 * i, 2412));
            }
        }
        shadowOf(app.getSystemService(android.net.wifi.WifiManager.class)).setScanResults(found);
    }

    /** The home key: the app goes to the background, its activity on top stopped. */
    public void home() {
        Activity top = current();
        if (top != null && !top.isFinishing()) {
            stack.get(stack.size() - 1).controller.pause().stop();
            background = true;
        }
        settle(500);
    }

    /** A tap on the app's launcher icon: its task comes back to the front, or the launcher activity starts a new one. */
    public void launchIcon() {
        if (background && current() != null) {
            stack.get(stack.size() - 1).controller.restart().resume().topActivityResumed(true);
        } else if (current() == null) {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            launch(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1, null);
        }
        background = false;
        settle(500);
    }

    /**
     * The app's task swiped away from the recent apps: every activity of it is destroyed (top
     * first), with the system prompt or picker it had open, so that a following launch is a cold
     * start of the launcher activity.
     */
    public void endTask() {
        prompts.clear();
        picker = null;
        touched = null;
        for (int i = stack.size() - 1; i >= 0; i--) {
            destroy(stack.remove(i));
        }
        background = false;
        settle(500);
    }

    /** Taps the n-th (from 1) of the notifications the app shows: sends its content intent. */
    public void notification(int n) throws android.app.PendingIntent.CanceledException {
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        android.service.notification.StatusBarNotification[] shown = manager.getActiveNotifications();
        if (n < 1 || n > shown.length) {
            throw new IllegalArgumentException("no notification " + n + " (" + shown.length + " shown)");
        }
        android.app.Notification tapped = shown[n - 1].getNotification();
        if ((tapped.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(shown[n - 1].getTag(), shown[n - 1].getId());
        }
        if (tapped.contentIntent != null) {
            tapped.contentIntent.send();
        }
        settle(500);
    }

    /**
     * Registers the app's own raw sounds with the media player, as the phone's media framework knows
     * them: each plays for as long as its file holds (a WAV file's length from its header, else a second).
     */
    private static void registerSounds(Application app) {
        try {
            for (java.lang.reflect.Field field : Class.forName(app.getPackageName() + ".R$raw").getFields()) {
                int id = field.getInt(null);
                int duration = 1000;
                try (java.io.InputStream in = app.getResources().openRawResource(id)) {
                    byte[] header = new byte[44];
                    int total = in.read(header);
                    if (total == 44 && new String(header, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
                        int byteRate = java.nio.ByteBuffer.wrap(header, 28, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
                        int dataSize = java.nio.ByteBuffer.wrap(header, 40, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
                        duration = byteRate > 0 ? (int) (dataSize * 1000L / byteRate) : duration;
                    }
                }
                org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                        org.robolectric.shadows.util.DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                        new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(duration, 0));
            }
        } catch (ClassNotFoundException | IllegalAccessException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The phone's microphone in a quiet room: each AudioRecord reads silence at its own rate (sample
     * rate x channels x bytes per sample a second) from when it starts recording, a blocking read
     * waiting for its samples; what a late reader leaves is kept up to the recording's buffer size.
     */
    static final class Microphone implements org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource {
        private static final Map<android.media.AudioRecord, Microphone> OPEN = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
        private final android.media.AudioRecord record;
        private final double bytesPerNano;
        private final long buffer;
        /** When the recording started (-1 while stopped), and the bytes read since. */
        private long start = -1;
        private long taken;

        private Microphone(android.media.AudioRecord record) {
            this.record = record;
            bytesPerNano = record.getSampleRate() * record.getChannelCount() * android.media.AudioFormat.getBytesPerSample(record.getAudioFormat()) / 1e9;
            buffer = ReflectionHelpers.<Integer>getField(record, "mNativeBufferSizeInBytes");
        }

        static void install() {
            org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(record -> OPEN.computeIfAbsent(record, Microphone::new));
        }

        /** Reads count samples of unit bytes, waiting for them when blocking; returns how many were read. */
        private int read(int count, int unit, boolean blocking) {
            long bytes;
            long due;
            synchronized (this) {
                long now = System.nanoTime();
                if (record.getRecordingState() != android.media.AudioRecord.RECORDSTATE_RECORDING) {
                    start = -1;
                    return 0;
                }
                if (start < 0) {
                    start = now;
                    taken = 0;
                }
                long recorded = (long) ((now - start) * bytesPerNano);
                taken = Math.max(taken, recorded - buffer);
                bytes = blocking ? (long) count * unit : Math.min((long) count * unit, (recorded - taken) / unit * unit);
                taken += bytes;
                due = start + (long) (taken / bytesPerNano);
            }
            try {
                java.util.concurrent.TimeUnit.NANOSECONDS.sleep(due - System.nanoTime());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            synchronized (this) {
                if (record.getRecordingState() != android.media.AudioRecord.RECORDSTATE_RECORDING) {
                    start = -1;
                }
            }
            return (int) (bytes / unit);
        }

        @Override
        public int readInByteArray(byte[] audioData, int offset, int size, boolean blocking) {
            int n = read(size, 1, blocking);
            java.util.Arrays.fill(audioData, offset, offset + n, (byte) 0);
            return n;
        }

        @Override
        public int readInShortArray(short[] audioData, int offset, int size, boolean blocking) {
            int n = read(size, 2, blocking);
            java.util.Arrays.fill(audioData, offset, offset + n, (short) 0);
            return n;
        }

        @Override
        public int readInFloatArray(float[] audioData, int offset, int size, boolean blocking) {
            int n = read(size, 4, blocking);
            java.util.Arrays.fill(audioData, offset, offset + n, 0f);
            return n;
        }

        @Override
        public int readInDirectBuffer(java.nio.ByteBuffer buffer, int size, boolean blocking) {
            int n = read(Math.min(size, buffer.remaining()), 1, blocking);
            buffer.put(new byte[n]);
            return n;
        }
    }

    /**
     * The phone's media store (the {@code media} authority): keeps the rows the app inserts into
     * MediaStore's tables and writes each one's file under the album folder, in its relative path
     * (Pictures/, Movies/, ... by table, as the phone does), as its display name. The folder is the
     * start's ({@code host.album}), else the phone's external storage.
     */
    public static class PhotoAlbum extends android.content.ContentProvider {
        private static final String[] FOLDERS = {"images", "Pictures/", "video", "Movies/", "audio", "Music/", "downloads", "Download/"};
        private android.database.sqlite.SQLiteDatabase rows;

        @Override
        public boolean onCreate() {
            rows = android.database.sqlite.SQLiteDatabase.create(null);
            rows.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume_name TEXT, media TEXT, _display_name TEXT,"
                    + " title TEXT, mime_type TEXT, relative_path TEXT, _data TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
                    + " datetaken INTEGER, is_pending INTEGER DEFAULT 0, width INTEGER, height INTEGER, duration INTEGER, description TEXT)");
            return true;
        }

        /** The volume, the table (images, video, audio, file, downloads) and the row id (-1 for none) that the uri names. */
        private static String[] parse(android.net.Uri uri) {
            List<String> path = uri.getPathSegments();
            if (path.size() < 2) {
                throw new IllegalArgumentException("not a media table: " + uri);
            }
            String last = path.get(path.size() - 1);
            return new String[] {path.get(0), path.get(1), last.matches("[0-9]+") ? last : "-1"};
        }

        private static String where(String[] at, String selection) {
            String own = "media = ?" + (at[2].equals("-1") ? "" : " AND _id = ?");
            return selection == null || selection.isEmpty() ? own : own + " AND (" + selection + ")";
        }

        /** The table's (and row's) values first, then the selection's. */
        private static String[] args(String[] at, String[] selectionArgs) {
            List<String> all = new ArrayList<>(java.util.Arrays.asList(at[2].equals("-1") ? new String[] {at[1]} : new String[] {at[1], at[2]}));
            all.addAll(java.util.Arrays.asList(selectionArgs == null ? new String[0] : selectionArgs));
            return all.toArray(new String[0]);
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            String[] at = parse(uri);
            android.content.ContentValues row = new android.content.ContentValues(values);
            long now = System.currentTimeMillis();
            row.put("volume_name", at[0]);
            row.put("media", at[1]);
            if (row.getAsString("relative_path") == null) {
                String folder = "Documents/";
                for (int i = 0; i < FOLDERS.length; i += 2) {
                    folder = FOLDERS[i].equals(at[1]) ? FOLDERS[i + 1] : folder;
                }
                row.put("relative_path", folder);
            }
            String name = row.getAsString("_display_name") != null ? row.getAsString("_display_name") : String.valueOf(now);
            File file = new File(folder(), row.getAsString("relative_path") + "/" + name);
            for (int n = 1; file.exists(); n++) {
                int dot = name.lastIndexOf('.');
                file = new File(file.getParentFile(), dot > 0 ? name.substring(0, dot) + " (" + n + ")" + name.substring(dot) : name + " (" + n + ")");
            }
            row.put("_display_name", file.getName());
            row.put("_data", file.getAbsolutePath());
            row.put("date_added", now / 1000);
            row.put("date_modified", now / 1000);
            long id = rows.insert("files", null, row);
            if (id < 0) {
                return null;
            }
            file.getParentFile().mkdirs();
            android.net.Uri added = android.net.Uri.parse("content://" + android.provider.MediaStore.AUTHORITY + "/" + at[0] + "/" + at[1]
                    + (at[1].equals("file") || at[1].equals("downloads") ? "" : "/media") + "/" + id);
            getContext().getContentResolver().notifyChange(added, null);
            return added;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return rows.query("files", projection, where(parse(uri), selection), args(parse(uri), selectionArgs), null, null, sortOrder);
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return rows.update("files", values, where(parse(uri), selection), args(parse(uri), selectionArgs));
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            String where = where(parse(uri), selection);
            String[] args = args(parse(uri), selectionArgs);
            try (android.database.Cursor c = rows.query("files", new String[] {"_data"}, where, args, null, null, null)) {
                while (c.moveToNext()) {
                    new File(c.getString(0)).delete();
                }
            }
            return rows.delete("files", where, args);
        }

        @Override
        public String getType(android.net.Uri uri) {
            try (android.database.Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            try (android.database.Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
                if (!c.moveToFirst()) {
                    throw new java.io.FileNotFoundException("no media row " + uri);
                }
                return android.os.ParcelFileDescriptor.open(new File(c.getString(0)), android.os.ParcelFileDescriptor.parseMode(mode));
            }
        }

        private File folder() {
            String start = System.getProperty("host.album");
            return start != null ? new File(start) : android.os.Environment.getExternalStorageDirectory();
        }
    }

    /** The phone's camera sees a QR code of the text: it is drawn and handed to the shown scanner as a preview frame. */
    public void scan(String text) throws com.google.zxing.WriterException {
        com.huawei.hms.hmsscankit.RemoteView scanner = null;
        for (View root : windows()) {
            scanner = scanner != null ? scanner : findScanner(root);
        }
        if (scanner == null) {
            throw new IllegalStateException("no scanner is shown");
        }
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 480, 480);
        Bitmap frame = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                frame.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        System.out.println(scanner.onPreviewFrame(frame) ? "(the scanner read the code)" : "(the scanner read nothing)");
        settle(500);
    }

    private static com.huawei.hms.hmsscankit.RemoteView findScanner(View v) {
        if (v instanceof com.huawei.hms.hmsscankit.RemoteView) {
            return v.getVisibility() == View.VISIBLE ? (com.huawei.hms.hmsscankit.RemoteView) v : null;
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                com.huawei.hms.hmsscankit.RemoteView found = findScanner(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The permission a settings page that the app opened for one is about, or null. */
    private static String permissionPage(Intent intent) {
        String action = String.valueOf(intent.getAction());
        if (action.equals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)) {
            return "notifications";
        }
        if (action.equals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                || action.equals(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)) {
            return "all files";
        }
        return null;
    }

    /** Answers the shown permission prompt (or permission settings page) as the user would, and hands the answer to the app. */
    public void answer(boolean allow) {
        Prompt p = prompts.poll();
        if (p == null) {
            throw new IllegalStateException("no permission prompt is shown");
        }
        deliver(p, allow);
        if (prompts.isEmpty() && stack.contains(p.caller) && !p.caller.activity().isFinishing()) {
            p.caller.controller.resume();
        }
        settle(500);
    }

    /** A request for permissions the app holds already is answered at once; others wait for the user, the activity paused under the prompt. */
    private void ask(Prompt p) {
        if (p.names != null && holdsAll(p.names)) {
            deliver(p, true);
            return;
        }
        if (prompts.isEmpty()) {
            p.caller.controller.pause();
        }
        prompts.add(p);
    }

    /** Hands the app the answer to the prompt. */
    private void deliver(Prompt p, boolean allow) {
        if (p.names != null) {
            int[] results = new int[p.names.length];
            java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
            if (allow) {
                shadowOf(app).grantPermissions(p.names);
            } else {
                shadowOf(app).denyPermissions(p.names);
            }
            shadowOf(p.caller.activity()).receiveResult(p.intent, Activity.RESULT_OK,
                    new Intent(REQUEST_PERMISSIONS).putExtra(PERMISSION_NAMES, p.names).putExtra(PERMISSION_RESULTS, results));
        } else {
            if ("notifications".equals(permissionPage(p.intent))) {
                shadowOf(app.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(allow);
            } else {
                shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                        android.os.Process.myUid(), app.getPackageName(), allow ? android.app.AppOpsManager.MODE_ALLOWED : android.app.AppOpsManager.MODE_ERRORED);
            }
            if (p.requestCode >= 0) {
                shadowOf(p.caller.activity()).receiveResult(p.intent, Activity.RESULT_CANCELED, null);
            }
        }
    }

    private boolean holdsAll(String[] names) {
        for (String name : names) {
            if (app.checkSelfPermission(name) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> resolve(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<?> cls = Class.forName(component.getClassName(), false, app.getClassLoader());
            return Activity.class.isAssignableFrom(cls) ? (Class<? extends Activity>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private int launchMode(Class<? extends Activity> cls) {
        try {
            return app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private void close(Entry e) {
        boolean wasTop = stack.get(stack.size() - 1) == e;
        stack.remove(e);
        Entry below = wasTop && !stack.isEmpty() && !stack.get(stack.size() - 1).activity().isFinishing() ? stack.get(stack.size() - 1) : null;
        // as the system does: the finished activity pauses, the one below it resumes, then the finished one stops
        if (e.activity().isResumed()) {
            e.controller.pause();
        }
        if (e.requestCode >= 0 && e.caller != null && stack.contains(e.caller)) {
            ShadowActivity finished = shadowOf(e.activity());
            shadowOf(e.caller.activity()).receiveResult(e.intent, finished.getResultCode(), finished.getResultIntent());
        }
        if (below != null) {
            below.controller.restart().resume().topActivityResumed(true);
        }
        destroy(e);
    }

    private static void destroy(Entry e) {
        Activity a = e.activity();
        if (a.isDestroyed()) {
            return;
        }
        try {
            // an activity under another, or in the background, is stopped already
            if (a.isResumed()) {
                e.controller.pause();
            }
            if (!(boolean) ReflectionHelpers.getField(a, "mStopped")) {
                e.controller.stop();
            }
            e.controller.destroy();
        } catch (RuntimeException ex) {
            System.out.println("(while closing " + a.getClass().getName() + ": " + ex + ")");
        }
    }

    private static String describe(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName() : String.valueOf(intent.getAction()) + (intent.getData() != null ? " " + intent.getData() : "");
    }

    // ---- windows and views ----

    /** The windows that belong to the top activity (its own first, then dialogs and popups), in z-order. */
    private List<View> windows() {
        List<View> result = new ArrayList<>();
        Activity top = current();
        if (top == null) {
            return result;
        }
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE && activityOf(root.getContext()) == top) {
                result.add(root);
            }
        }
        View decor = top.getWindow().getDecorView();
        result.remove(decor);
        result.add(0, decor);
        return result;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The current screen: activity, then the visible views of each window, then new toasts. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        for (String o : outside) {
            out.append("(the app opened outside itself: ").append(o).append(")\n");
        }
        outside.clear();
        Activity top = current();
        if (background && top != null) {
            out.append("== (the app is in the background, ").append(top.getClass().getName()).append(" on top of its task)\n");
        } else {
            out.append("== ").append(top == null ? "(no activity: the app has closed)" : top.getClass().getName()).append('\n');
        }
        List<View> windows = background ? new ArrayList<>() : windows();
        for (int w = 0; w < windows.size(); w++) {
            if (w > 0) {
                out.append("-- ").append(windowKind(windows.get(w))).append('\n');
            }
            describe(windows.get(w), 1, out);
        }
        Prompt prompt = prompts.peek();
        if (prompt != null) {
            out.append("-- system: ").append(prompt.names != null ? "allow the app to use " + String.join(", ", prompt.names) + "?"
                    : "settings page: " + permissionPage(prompt.intent) + " permission for the app").append(" (allow | deny)\n");
        }
        if (picker != null) {
            String ap = deviceAp();
            out.append("-- system Wi-Fi picker: ").append(ap == null ? "" : ap + ", ").append(String.join(", ", NETWORKS)).append(" (wifi <ssid> | back)\n");
        }
        android.service.notification.StatusBarNotification[] notes = app.getSystemService(android.app.NotificationManager.class).getActiveNotifications();
        for (int i = 0; i < notes.length; i++) {
            android.os.Bundle extras = notes[i].getNotification().extras;
            out.append("-- notification ").append(i + 1).append(": \"").append(extras.getCharSequence(android.app.Notification.EXTRA_TITLE))
                    .append("\" \"").append(extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).append("\"\n");
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            out.append("-- toast: \"").append(toastText(toasts.get(i))).append("\"\n");
        }
        toastsSeen = toasts.size();
        return out.toString();
    }

    private static String windowKind(View root) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        if (root.getClass().getName().contains("PopupDecorView")) {
            return "popup";
        }
        return lp instanceof WindowManager.LayoutParams && ((WindowManager.LayoutParams) lp).type == WindowManager.LayoutParams.TYPE_APPLICATION ? "dialog" : "window";
    }

    private static String toastText(Toast t) {
        Object text = ReflectionHelpers.getField(shadowOf(t), "text");
        if (text != null) {
            return String.valueOf(text);
        }
        View v = t.getView();
        StringBuilder sb = new StringBuilder();
        collectText(v, sb);
        return sb.toString().trim();
    }

    private static void collectText(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectText(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private void describe(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        // Containers show only when they can be tapped; leaves show when they have an id or text.
        boolean shown = v.isClickable() || v instanceof Checkable || v instanceof EditText || v instanceof WebView
                || (!(v instanceof ViewGroup) && (id != null || (text != null && text.length() > 0)));
        if (shown) {
            out.append("  ".repeat(depth)).append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
            } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                out.append(" hint:\"").append(((EditText) v).getHint()).append('"');
            } else if (v.getContentDescription() != null) {
                out.append(" desc:\"").append(v.getContentDescription()).append('"');
            }
            // the host's WebView has no engine and draws a blank page: the screen names the page it loaded
            if (v instanceof WebView && ((WebView) v).getUrl() != null) {
                out.append(" url:\"").append(((WebView) v).getUrl()).append('"');
            }
            // the playback time rule draws its time: the screen prints it
            if (v instanceof com.zaldefen.view.TimeRuleView) {
                int time = ((com.zaldefen.view.TimeRuleView) v).getCurrentTime();
                out.append(String.format(" time:%02d:%02d:%02d", time / 3600, time / 60 % 60, time % 60));
            }
            if (!v.isEnabled()) {
                out.append(" [disabled]");
            }
            if (v instanceof Checkable) {
                out.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
            }
            out.append('\n');
            depth++;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), depth, out);
            }
        }
    }

    /** Finds a shown view by id name, else by exact text (an empty field's hint), else by class name, else by text containing the words; top window first. */
    public View find(String what) {
        List<View> windows = windows();
        for (int pass = 0; pass < 4; pass++) {
            for (int w = windows.size() - 1; w >= 0; w--) {
                View found = find(windows.get(w), what, pass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View find(View v, String what, int pass) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (pass == 0 && what.equals(idName(v))) {
            return v;
        }
        if (pass == 2 && (what.equals(v.getClass().getSimpleName()) || what.equals(v.getClass().getName()))) {
            return v;
        }
        if ((pass == 1 || pass == 3) && v instanceof TextView) {
            String text = ((TextView) v).getText().toString().trim();
            if (text.isEmpty() && v instanceof EditText && ((EditText) v).getHint() != null) {
                text = ((EditText) v).getHint().toString().trim();
            }
            if (pass == 1 ? text.equals(what) : !text.isEmpty() && text.toLowerCase().contains(what.toLowerCase())) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), what, pass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View require(String what) {
        View v = find(what);
        if (v == null) {
            throw new IllegalArgumentException("no view \"" + what + "\" on this screen");
        }
        return v;
    }

    /**
     * Taps the view at its centre, brought into view first as the user would scroll to it: a finger's press and
     * lift through its window, so the tap reaches what a finger there would (the clickable view under it, nothing
     * for a disabled one). A window above the view's that takes touches (a dialog, a focusable popup) or the
     * system's prompt lies over it: the tap does not reach it.
     */
    public void click(String what) {
        View v = require(what);
        if (!prompts.isEmpty()) {
            throw new IllegalStateException("the system's prompt is over the app (allow | deny)");
        }
        List<View> windows = windows();
        for (int w = windows.indexOf(v.getRootView()) + 1; w < windows.size(); w++) {
            ViewGroup.LayoutParams lp = windows.get(w).getLayoutParams();
            int passing = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            if (!(lp instanceof WindowManager.LayoutParams) || (((WindowManager.LayoutParams) lp).flags & passing) == 0) {
                throw new IllegalStateException("\"" + what + "\" is under a window above it");
            }
        }
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (touched != null) {
            release();
        }
        touched = v.getRootView();
        touchX = at[0] + v.getWidth() / 2f;
        touchY = at[1] + v.getHeight() / 2f;
        touchDown = android.os.SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        touched = null;
        settle(500);
    }

    /** The finger that is down: the window it touches, where, and since when. */
    private View touched;
    private float touchX;
    private float touchY;
    private long touchDown;

    /** Puts a finger down on the view, at x y within it (its centre when not given), as a real touch through its window. */
    public void press(String what, Float x, Float y) {
        View v = require(what);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (touched != null) {
            release();
        }
        touched = v.getRootView();
        touchX = at[0] + (x != null ? x : v.getWidth() / 2f);
        touchY = at[1] + (y != null ? y : v.getHeight() / 2f);
        touchDown = android.os.SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN);
        settle(100);
    }

    /** Lifts the finger where it is. */
    public void release() {
        if (touched == null) {
            throw new IllegalStateException("no finger is down");
        }
        touch(MotionEvent.ACTION_UP);
        touched = null;
        settle(300);
    }

    /** Moves the finger down by dx dy in steps, a frame each. */
    public void move(float dx, float dy) {
        int steps = 10;
        for (int i = 0; i < steps; i++) {
            touchX += dx / steps;
            touchY += dy / steps;
            touch(MotionEvent.ACTION_MOVE);
            settle(20);
        }
    }

    private void touch(int action) {
        MotionEvent event = MotionEvent.obtain(touchDown, android.os.SystemClock.uptimeMillis(), action, touchX, touchY, 0);
        touched.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses the view, holds it for ms milliseconds and lifts. */
    public void hold(String what, long ms) {
        press(what, null, null);
        settle(Math.max(0, ms - 100));
        release();
    }

    /** A long press: held past the system's long-press time. */
    public void longClick(String what) {
        hold(what, android.view.ViewConfiguration.getLongPressTimeout() + 200);
    }

    /** Presses the view at its centre, drags by dx dy and lifts. */
    public void drag(String what, float dx, float dy) {
        press(what, null, null);
        move(dx, dy);
        release();
    }

    /** Pull to refresh: a drag down from near the top of the view, by half the screen. */
    public void pull(String what) {
        View v = require(what);
        press(what, v.getWidth() / 2f, Math.min(v.getHeight() / 2f, 20f));
        move(0, v.getResources().getDisplayMetrics().heightPixels / 2f);
        release();
    }

    /** Types text into the field (or the first text field inside the view), replacing what it held. */
    public void type(String what, String text) {
        View v = require(what);
        EditText field = v instanceof EditText ? (EditText) v : firstEditText(v);
        if (field == null) {
            throw new IllegalArgumentException("\"" + what + "\" holds no text field");
        }
        field.requestFocus();
        field.setText(text);
        field.setSelection(field.getText().length());
        settle(200);
    }

    /** The keyboard's action key on the field: sends its IME action (done when it names none). */
    public void submit(String what) {
        View v = require(what);
        EditText field = firstEditText(v);
        if (field == null) {
            throw new IllegalArgumentException("\"" + what + "\" holds no text field");
        }
        int action = field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
        field.onEditorAction(action == android.view.inputmethod.EditorInfo.IME_ACTION_UNSPECIFIED ? android.view.inputmethod.EditorInfo.IME_ACTION_DONE : action);
        settle(500);
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The back key: pressed and released on the window that has the focus (the top one that takes keys), as the phone's input sends it. */
    public void back() {
        if (!prompts.isEmpty()) {
            answer(false);
            return;
        }
        if (picker != null) {
            Entry caller = picker;
            picker = null;
            caller.controller.restart().resume().topActivityResumed(true);
            settle(500);
            return;
        }
        View focused = null;
        for (View root : windows()) {
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            if (!(lp instanceof WindowManager.LayoutParams) || (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                focused = root;
            }
        }
        if (focused != null) {
            long now = android.os.SystemClock.uptimeMillis();
            focused.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK, 0));
            focused.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK, 0));
        }
        settle(500);
    }

    /** Draws the top activity's window, with its dialogs and popups over it, into a PNG file. */
    public void shot(File file) throws IOException {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            throw new IllegalStateException("no window to draw");
        }
        View decor = windows.get(0);
        int width = Math.max(1, decor.getWidth());
        int height = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (int w = 1; w < windows.size(); w++) {
            View root = windows.get(w);
            int x = (width - root.getWidth()) / 2;
            int y = (height - root.getHeight()) / 2;
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            if (lp instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) lp;
                if ((wlp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (255 * wlp.dimAmount), 0, 0, 0));
                }
                int vertical = wlp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                if (vertical == Gravity.BOTTOM) {
                    y = height - root.getHeight() - wlp.y;
                } else if (vertical == Gravity.TOP) {
                    y = wlp.y;
                }
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** What was last drawn on each surface the host gave a TextureView, and the surfaces drawn on since the last frame. */
    static final Map<SurfaceTexture, Bitmap> FRAMES = new java.util.concurrent.ConcurrentHashMap<>();
    static final java.util.Set<SurfaceTexture> DRAWN = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** The surfaces made from the host's SurfaceTextures, by the native id the host gave them. */
    static final Map<Long, SurfaceTexture> SURFACES = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The phone's compositor for a Surface made from a SurfaceTexture that the host gave a
     * TextureView (Robolectric's native graphics make none): what the app draws on it is kept, and
     * the host reports it drawn. Other surfaces, such as the windows', stay Robolectric's.
     */
    @Implements(Surface.class)
    public static class HostSurface extends ShadowNativeSurface {
        @RealObject
        private Surface real;

        @Implementation
        protected static long nativeCreateFromSurfaceTexture(SurfaceTexture texture) {
            if (!FRAMES.containsKey(texture)) {
                return 0;
            }
            long id = SURFACES.size() + 1;
            SURFACES.put(id, texture);
            return id;
        }

        @Implementation
        protected static long nativeLockCanvas(long id, Canvas canvas, Rect dirty) {
            SurfaceTexture texture = SURFACES.get(id);
            if (texture == null) {
                return ShadowNativeSurface.nativeLockCanvas(id, canvas, dirty);
            }
            canvas.setBitmap(FRAMES.get(texture));
            return id;
        }

        @Implementation
        protected static boolean nativeIsValid(long id) {
            return SURFACES.containsKey(id) || ShadowNativeSurface.nativeIsValid(id);
        }

        @Implementation
        protected static void nativeRelease(long id) {
            if (!SURFACES.containsKey(id)) {
                ShadowNativeSurface.nativeRelease(id);
            }
        }

        @Override
        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
            long locked = ReflectionHelpers.getField(real, "mLockedObject");
            SurfaceTexture texture = SURFACES.get(locked);
            if (texture == null) {
                super.unlockCanvasAndPost(canvas);
                return;
            }
            ReflectionHelpers.setField(real, "mLockedObject", 0L);
            DRAWN.add(texture);
        }
    }

    /** A TextureView's picture, as the phone's compositor holds it: what was last drawn on its surface. */
    @Implements(TextureView.class)
    public static class HostTextureView extends ShadowTextureView {
        @RealObject
        private TextureView real;

        @Implementation
        protected Bitmap getBitmap(Bitmap bitmap) {
            Bitmap frame = real.getSurfaceTexture() == null ? null : FRAMES.get(real.getSurfaceTexture());
            if (frame != null && bitmap != null) {
                new Canvas(bitmap).drawBitmap(frame, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            }
            return bitmap;
        }

        /**
         * Draws the picture on its surface where the view lies, under its transform, in the
         * window's drawing order (so views drawn after it, such as a player's toolbar, lie over it).
         */
        @Implementation
        public void draw(Canvas canvas) {
            org.robolectric.util.reflector.Reflector.reflector(TextureViewReflector.class, real).draw(canvas);
            Bitmap frame = real.getSurfaceTexture() == null ? null : FRAMES.get(real.getSurfaceTexture());
            if (frame != null) {
                canvas.save();
                canvas.concat(real.getTransform(null));
                canvas.drawBitmap(frame, null, new Rect(0, 0, real.getWidth(), real.getHeight()), null);
                canvas.restore();
            }
        }
    }

    @org.robolectric.util.reflector.ForType(TextureView.class)
    interface TextureViewReflector {
        @org.robolectric.util.reflector.Direct
        void draw(Canvas canvas);
    }

    /** Closes every activity and service, as when the user leaves the app. */
    public void quit() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            destroy(stack.remove(i));
        }
        for (ServiceController<? extends Service> running : services.values()) {
            running.destroy();
        }
        services.clear();
    }
}
