package host;

import com.tg.app.camera.standin.DeviceStandIn;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import server.BackendServer;
import server.ServerState;

/**
 * The start: runs the app the way its users meet it, with Robolectric as the host. Starts the
 * replacement server and the device stand-in on loopback, saves the setting that points the app's
 * server hub at them, then runs {@link Session}, which reads typed commands from standard input.
 */
public final class Start {
    /** The device's screen: a phone of 360 x 760 dp at xhdpi. */
    public static final String SCREEN = "w360dp-h760dp-xhdpi";
    /** The app's setting that names its server hub (EnvironmentConfig.PRE_HUB_URL_KEY). */
    public static final String HUB_SETTING = "pre_hub_url";
    /** The device stand-in's P2P id and password. */
    public static final String DEVICE_ID = "TGSTANDIN-000001";
    public static final String DEVICE_PASSWORD = "123456";
    /** The account the start creates on the server, owner of the device stand-in. */
    public static final String ACCOUNT = "user@example.com";
    public static final String ACCOUNT_PASSWORD = "secret123";

    private Start() {
    }

    /**
     * The settings the device holds before the app starts. They go through system properties,
     * since the run itself is in Robolectric's own class loader.
     */
    static Map<String, Object> savedSettings() {
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put(HUB_SETTING, System.getProperty("host.hub"));
        // Network detection traces this machine in place of its outside host.
        settings.put("pre_network_detection_url", System.getProperty("host.hub"));
        return settings;
    }

    /** Hands a typed device command ("doorbell", "motion", "offline", "online") to the stand-in. */
    @SuppressWarnings("unchecked")
    static void deviceCommand(String line) {
        Object device = System.getProperties().get("host.device");
        if (device == null) {
            throw new IllegalStateException("no device stand-in runs");
        }
        ((Consumer<String>) device).accept(line);
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = BackendServer.start(0);
        DeviceStandIn device = new DeviceStandIn(DEVICE_ID, DEVICE_PASSWORD);
        device.start();
        device.setEventSink(server::deviceEvent);
        synchronized (server.state) {
            ServerState.Device bound = server.state.addDevice(DEVICE_ID, "Living room", "wifi", "{\"ppcs\":true}");
            bound.password = DEVICE_PASSWORD;
            bound.ownerId = server.state.createAccount(ACCOUNT, ACCOUNT_PASSWORD).id;
        }
        System.out.println("replacement server at " + server.baseUrl() + ", device stand-in " + DEVICE_ID
                + " bound to account " + ACCOUNT + " (password " + ACCOUNT_PASSWORD + ")");
        System.setProperty("host.hub", server.baseUrl());
        System.getProperties().put("host.device", (Consumer<String>) device::command);
        // The device's own access point, which the phone's Wi-Fi scan finds while the device is in AP mode.
        System.getProperties().put("host.device.ap", (java.util.function.Supplier<String>) () -> device.wifiSsid.isEmpty() ? "AICAM_" + DeviceStandIn.SERIAL : null);
        Result result = JUnitCore.runClasses(Session.class);
        device.stop();
        server.stop();
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
