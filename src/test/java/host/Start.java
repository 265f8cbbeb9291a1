package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start: runs the app the way its users meet it, with Robolectric as the host. Starts the
 * replacement server and the device stand-in on loopback, saves the setting that points the app's
 * server hub at them, then runs {@link Session}, which reads typed commands from standard input.
 */
public final class Start {
    /** The device's screen: a phone of 360 x 760 dp at xhdpi. */
    public static final String SCREEN = "w360dp-h760dp-xhdpi";

    private Start() {
    }

    /**
     * The settings the device holds before the app starts. They go through system properties,
     * since the run itself is in Robolectric's own class loader.
     */
    static Map<String, Object> savedSettings() {
        Map<String, Object> settings = new LinkedHashMap<>();
        return settings;
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
