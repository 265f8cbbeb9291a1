package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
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

    private final Application app;
    private final List<Entry> stack = new ArrayList<>();
    private final List<String> outside = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int toastsSeen;

    private AppHost(Application app) {
        this.app = app;
    }

    /**
     * Writes the saved settings (String, Integer, Long or Boolean values) into the app's settings
     * file, creates the Application from the manifest and launches its launcher activity.
     */
    public static AppHost start(Map<String, Object> savedSettings) throws IOException {
        writeSettings(savedSettings);
        Application app = RuntimeEnvironment.getApplication();
        installProviders(app);
        AppHost host = new AppHost(app);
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
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
        for (Map.Entry<String, Object> e : settings.entrySet()) {
            Object v = e.getValue();
            String name = escape(e.getKey());
            if (v instanceof Boolean) {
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
        Files.write(dir.resolve(SETTINGS_FILE + ".xml"), xml.toString().getBytes(StandardCharsets.UTF_8));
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
        }
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowActivity.IntentForResult started = nextStarted();
            if (started != null) {
                launch(started.intent, started.requestCode, stack.isEmpty() ? null : stack.get(stack.size() - 1));
                changed = true;
            }
            changed |= followServices();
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
        Class<? extends Activity> cls = resolve(intent);
        if (cls == null) {
            outside.add(describe(intent));
            return;
        }
        int flags = intent.getFlags();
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
                for (int i = stack.size() - 1; i > at; i--) {
                    stack.get(i).activity().finish();
                }
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    for (int i = stack.size() - 1; i > at; i--) {
                        destroy(stack.remove(i));
                    }
                    Entry target = stack.get(at);
                    target.controller.newIntent(intent);
                    target.controller.start().resume().topActivityResumed(true);
                    return;
                }
                stack.get(at).activity().finish();
            }
        }
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && !top.activity().isFinishing()) {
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

    private void close(Entry e) {
        boolean wasTop = stack.get(stack.size() - 1) == e;
        stack.remove(e);
        destroy(e);
        if (e.requestCode >= 0 && e.caller != null && stack.contains(e.caller)) {
            ShadowActivity finished = shadowOf(e.activity());
            shadowOf(e.caller.activity()).receiveResult(e.intent, finished.getResultCode(), finished.getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            if (!top.activity().isFinishing()) {
                top.controller.restart().resume().topActivityResumed(true);
            }
        }
    }

    private static void destroy(Entry e) {
        Activity a = e.activity();
        if (a.isDestroyed()) {
            return;
        }
        try {
            e.controller.pause().stop().destroy();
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
        out.append("== ").append(top == null ? "(no activity: the app has closed)" : top.getClass().getName()).append('\n');
        List<View> windows = windows();
        for (int w = 0; w < windows.size(); w++) {
            if (w > 0) {
                out.append("-- ").append(windowKind(windows.get(w))).append('\n');
            }
            describe(windows.get(w), 1, out);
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
        boolean shown = v.isClickable() || v instanceof Checkable || v instanceof EditText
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

    /** Finds a shown view by id name, else by exact text (an empty field's hint), else by text containing the words; top window first. */
    public View find(String what) {
        List<View> windows = windows();
        for (int pass = 0; pass < 3; pass++) {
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
        if (pass > 0 && v instanceof TextView) {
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

    /** Clicks the view (or the nearest clickable view around it), as a tap would. */
    public void click(String what) {
        View v = require(what);
        View target = v;
        while (target != null && !target.isClickable() && !(target.getParent() instanceof AdapterView)) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) {
            target = v;
        }
        if (!target.isEnabled()) {
            throw new IllegalStateException("\"" + what + "\" is disabled");
        }
        if (target.getParent() instanceof AdapterView && !target.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            target.performClick();
        }
        settle(500);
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

    /** The back key: closes the top dialog or popup, else goes to the activity. */
    public void back() {
        List<View> windows = windows();
        View topWindow = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        boolean handled = false;
        if (topWindow != null && windows.size() > 1) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getWindow() != null && d.getWindow().getDecorView() == topWindow) {
                    d.onBackPressed();
                    handled = true;
                }
            }
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            if (!handled && popup != null && popup.isShowing() && popup.getContentView() != null && popup.getContentView().getRootView() == topWindow) {
                popup.dismiss();
                handled = true;
            }
        }
        if (!handled && current() != null) {
            current().onBackPressed();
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
