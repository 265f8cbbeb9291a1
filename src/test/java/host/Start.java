package host;

import com.inuker.bluetooth.library.BlePeripheralStandIn;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.network.socket.UdpSocket;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import server.BackendServer;
import server.ServerState;

/**
 * The start: runs the app the way its users meet it, with Robolectric as the host. Starts the
 * replacement server with the start's account and its devices, each answered by its own device
 * stand-in on loopback, saves the settings that point the app's hosts at them, then runs
 * {@link Session}, which reads typed commands from standard input.
 */
public final class Start {
    /** The device's screen: a phone of 360 x 760 dp at xhdpi. */
    public static final String SCREEN = "w360dp-h760dp-xhdpi";
    /** The app's setting that names its server hub (EnvironmentConfig.PRE_HUB_URL_KEY). */
    public static final String HUB_SETTING = "pre_hub_url";
    /** The Wi-Fi camera's P2P id: a typed device event that names no device goes to it. */
    public static final String DEVICE_ID = "TGCAM-000001";
    /** The password of every device stand-in of the start. */
    public static final String DEVICE_PASSWORD = "123456";
    /** The account the start creates on the server, owner of its devices. */
    public static final String ACCOUNT = "user@example.com";
    public static final String ACCOUNT_PASSWORD = "secret123";
    /** The home Wi-Fi that the device to add joins, with its password. */
    public static final String HOME_WIFI = "HomeNet";
    public static final String HOME_WIFI_PASSWORD = "homepass";
    private static final String P2P = "{\"ppcs\":true}";
    private static final java.util.List<String> EVENTS = Arrays.asList("doorbell", "motion", "offline", "online");

    private static BackendServer server;
    private static final Map<String, DeviceStandIn> standIns = new LinkedHashMap<>();
    private static int moreDevices;

    private Start() {
    }

    /**
     * The settings the device holds before the app starts. They go through system properties,
     * since the run itself is in Robolectric's own class loader.
     */
    static Map<String, Object> savedSettings() {
        String hub = System.getProperty("host.hub");
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put(HUB_SETTING, hub);
        // Network detection traces this machine in place of its outside host.
        settings.put("pre_network_detection_url", hub);
        // The advert host, the device log upload and the device's access point are this machine.
        settings.put("pre_sever_open_api_url", hub);
        settings.put("pre_device_log_upload_url", hub + "/device_log_upload.php");
        settings.put("pre_device_ap_host", "127.0.0.1");
        // The in-house ad SDK's server: the domain it keeps in its own settings file.
        settings.put("ad_sdk_module", Map.of("api_domain", hub));
        return settings;
    }

    /** The Bluetooth side of the device to add, in the phone's range; its home Wi-Fi takes only its password. */
    static BlePeripheralStandIn bluetoothDevice() {
        DeviceStandIn device = new DeviceStandIn(DeviceStandIn.SERIAL, DEVICE_PASSWORD);
        device.networks.put(HOME_WIFI, HOME_WIFI_PASSWORD);
        device.echo = "[device " + DeviceStandIn.SERIAL + "] ";
        return device.bluetooth();
    }

    /**
     * Hands a typed device command ("[name or id] doorbell|motion|offline|online", "[name or id] password new",
     * "[name or id] reset new") on.
     */
    static void deviceCommand(String line) {
        command("device " + line);
    }

    /** Hands a typed server command ("expire", "fill on|off", "firmware version", "devices n") on. */
    static void serverCommand(String line) {
        command("server " + line);
    }

    @SuppressWarnings("unchecked")
    private static void command(String line) {
        Object standIns = System.getProperties().get("host.standins");
        if (standIns == null) {
            throw new IllegalStateException("no device stand-in runs");
        }
        ((Consumer<String>) standIns).accept(line);
    }

    /** Runs a typed stand-in command in the start's own class loader. */
    private static void run(String line) {
        String[] words = line.trim().split("\\s+");
        synchronized (server.state) {
            if (words[0].equals("server")) {
                server(words);
                return;
            }
            int last = words.length - 1;
            // reset: the device's password changed on the device alone (as a reset does); the server keeps its copy
            boolean reset = last >= 2 && words[last - 1].equals("reset");
            boolean password = reset || last >= 2 && words[last - 1].equals("password");
            if (last < 1 || !password && !EVENTS.contains(words[last])) {
                throw new IllegalArgumentException("device [name or id] doorbell|motion|offline|online | device [name or id] password|reset <new>");
            }
            String name = String.join(" ", Arrays.copyOfRange(words, 1, password ? last - 1 : last));
            ServerState.Device device = null;
            for (ServerState.Device d : server.state.devices.values()) {
                if (d.uuid.equals(name.isEmpty() ? DEVICE_ID : name) || d.name.equalsIgnoreCase(name)) {
                    device = d;
                }
            }
            if (device == null) {
                throw new IllegalArgumentException("no device " + name);
            }
            DeviceStandIn standIn = standIns.get(device.uuid);
            if (password) {
                if (!reset) {
                    device.password = words[last];
                }
                if (standIn != null) {
                    standIn.password = words[last];
                }
            } else if (standIn != null) {
                standIn.command(words[last]);
            } else {
                server.deviceEvent(device.uuid, words[last]);
            }
        }
    }

    private static void server(String[] words) {
        ServerState state = server.state;
        switch (words.length > 1 ? words[1] : "") {
            case "expire":
                for (ServerState.Account account : state.accounts.values()) {
                    state.expireTokens(account.id);
                }
                state.log("every sign-in token expired");
                break;
            case "fill":
                state.adFill = words.length > 2 && words[2].equals("on");
                // the ad networks' banners (the mediation stand-in) fill with it
                System.setProperty("ad.network.fill", String.valueOf(state.adFill));
                state.log("advert fill " + (state.adFill ? "on" : "off"));
                break;
            case "firmware":
                for (ServerState.Device device : state.devices.values()) {
                    device.latestVersion = words[2];
                }
                state.log("firmware " + words[2] + " offered to every device");
                break;
            case "devices":
                long owner = state.accounts.get(ACCOUNT).id;
                for (int i = 0; i < Integer.parseInt(words[2]); i++) {
                    moreDevices++;
                    // no stand-in answers these, so they are offline
                    bind(String.format("TGCAM-1%05d", moreDevices), "Camera " + moreDevices, "wifi", P2P, owner).online = 0;
                }
                state.log(words[2] + " more devices bound to " + ACCOUNT);
                break;
            default:
                throw new IllegalArgumentException("server expire | fill on|off | firmware <version> | devices <n>");
        }
    }

    private static ServerState.Device bind(String uuid, String name, String type, String attrs, long owner) {
        ServerState.Device device = server.state.addDevice(uuid, name, type, attrs);
        device.ownerId = owner;
        device.password = DEVICE_PASSWORD;
        // where the device stands (its time zone as "offset,zone id") and its customer-service page
        device.extra.putAll(Map.of("timezone", "GMT+01:00,Europe/Berlin", "city", "Berlin", "country", "Germany",
                "orderUrl", server.baseUrl() + "/h5/work-order?uuid=" + uuid));
        return device;
    }

    /** A device of the account, answered by its own stand-in on the one P2P server. */
    private static DeviceStandIn device(String uuid, String name, String type, String attrs, long owner) throws IOException {
        bind(uuid, name, type, attrs, owner);
        DeviceStandIn device = standIn(uuid).kind(type, attrs.contains("power"));
        // a bound device is on the home Wi-Fi (its Wi-Fi page marks it)
        device.wifiSsid = HOME_WIFI;
        return device;
    }

    private static DeviceStandIn standIn(String uuid) throws IOException {
        DeviceStandIn device = new DeviceStandIn(uuid, DEVICE_PASSWORD);
        device.setEventSink(server::deviceEvent);
        device.echo = "[device " + uuid + "] ";
        device.start();
        standIns.put(uuid, device);
        // the server hands the device its firmware upgrades
        server.state.devices.get(uuid).upgrade = device::upgrade;
        // the device to add, started first, holds the LAN and access point ports; the others take free ones
        System.setProperty("device.lan.port", "0");
        System.setProperty("device.http.port", "0");
        return device;
    }

    /** The account with every kind of device the app treats differently. */
    private static void devices() throws IOException {
        ServerState state = server.state;
        long owner = state.createAccount(ACCOUNT, ACCOUNT_PASSWORD).id;
        // the device to add: made and on the server, bound to nobody
        state.addDevice(DeviceStandIn.SERIAL, "Camera", "wifi", P2P).password = DEVICE_PASSWORD;
        standIn(DeviceStandIn.SERIAL);

        DeviceStandIn camera = device(DEVICE_ID, "Living room", "wifi", P2P, owner);
        for (String feature : new String[]{"RecordConf", "DayNight", "PIR", "AutoTracking", "SpeakerTune", "TimeLapse", "IpConfig", "MultiChannels"}) {
            camera.features.put(feature, "Yes");
        }
        camera.features.put("Cap-Zoom", "2Lenses");
        // the server keeps the abilities the camera reports (the list's DeviceItem.abilities)
        state.devices.get(DEVICE_ID).abilities = new com.alibaba.fastjson.JSONObject(new LinkedHashMap<>(camera.features)).toJSONString();
        device("TGCAM-000002", "Garden", "wifi", P2P, owner);
        device("TGCAM-000003", "Front door lock", "lockbell-wifi", P2P, owner);
        state.devices.get("TGCAM-000003").lockPassword = "123456";
        // the lock's users, as the lock reported them
        state.devices.get("TGCAM-000003").lockBellUsers.add(new java.util.HashMap<>(Map.of("userId", 1, "username", "Dad")));
        state.devices.get("TGCAM-000003").lockBellUsers.add(new java.util.HashMap<>(Map.of("userId", 2, "username", "Mum")));
        device("TGCAM-000004", "Garden lamp", "lamp-wifi", P2P, owner).features.put("DoubleLight", "Yes,Dim,Timer");
        device("TGCAM-000005", "Back door bell", "doorbell-passive-wifi", P2P, owner);
        for (long ago : new long[]{3600, 600}) {
            ServerState.Message ring = new ServerState.Message();
            ring.id = state.newId();
            ring.uuid = "TGCAM-000005";
            ring.tag = "doorbell";
            ring.startTs = System.currentTimeMillis() / 1000 - ago;
            // its picture, kept in the server's storage as an event's picture is
            String picture = "events/TGCAM-000005/" + ring.id + ".jpg";
            state.objects.put(picture, DeviceStandIn.picture((int) (ago / 300)));
            ring.imagePath = server.baseUrl() + "/oss/" + picture;
            state.messages.add(ring);
        }
        DeviceStandIn car = device("TGCAM-000006", "Family car", "car-4g", P2P, owner);
        car.features.put("G-Sensor", "Yes");
        car.features.put("SupportSettingCarParkingMonitor", "Yes");
        // the parking watch (871 reply): sensitivity and watch time both offered (flag 3), middle sensitivity, 12 hours
        car.settings.put(870, ints(0, 3, 2, 12));
        car(state.devices.get("TGCAM-000006"));
        device("TGCAM-000007", "Porch battery camera", "battery-wifi", "{\"ppcs\":true,\"power\":\"battery\"}", owner).features.put("BatteryCam", "Yes");
        device("TGCAM-000008", "Barn solar camera", "wifi", "{\"ppcs\":true,\"power\":\"solar\"}", owner).features.put("BatteryCam", "Yes");
        DeviceStandIn nursery = device("TGCAM-000009", "Nursery", "wifi", P2P, owner);
        nursery.features.put("Temper", "Yes");
        nursery.features.put("Humidity", "Yes");
        // the readings: sensor, the device's lower and upper limits, low and high on, low and high thresholds (°C x 1000, % x 10)
        nursery.settings.put(1126, ints(0, 0, 50000, 1, 1, 10000, 30000));
        nursery.settings.put(1130, ints(1, 0, 1000, 1, 1, 300, 700));
        // a battery camera on 4G: the settings home shows it the 4G sleep row in the battery sleep row's place
        device("TGCAM-000010", "Field 4G camera", "battery-4g", "{\"ppcs\":true,\"power\":\"battery\"}", owner).features.put("BatteryCam", "Yes");
        // a bird feeder: no pan and tilt; at most 8 portions a feed and 4 timing tasks (1202's answer)
        DeviceStandIn feeder = device("TGCAM-000011", "Bird feeder", "bird-feeder-wifi", P2P, owner);
        feeder.features.keySet().removeAll(List.of("SupportPTZ", "WatchPos", "ExtInstructions"));
        feeder.settings.put(1202, ints(8, 4));
    }

    /** A car that reports its position: today's two drives, the last one ending where it stands. */
    private static void car(ServerState.Device car) {
        car.extra.put("gps_model", 1);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        String[][] drives = {{"Home", "Office", "30.2741", "120.1551"}, {"Office", "Supermarket", "30.2592", "120.1660"}};
        for (int i = 0; i < drives.length; i++) {
            long start = now - (5 - 2 * i) * 3600_000L;
            Map<String, Object> drive = new LinkedHashMap<>();
            drive.put("id", server.state.newId());
            drive.put("uuid", car.uuid);
            drive.put("start_time_unix", time.format(start));
            drive.put("end_time_unix", time.format(start + 1950_000L));
            drive.put("distance", 12345 - 4000 * i);
            drive.put("total_time", 1950);
            drive.put("start_addr", drives[i][0]);
            drive.put("end_addr", drives[i][1]);
            drive.put("end_lat", Double.parseDouble(drives[i][2]));
            drive.put("end_lng", Double.parseDouble(drives[i][3]));
            car.carRoutes.add(drive);
        }
    }

    private static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) {
            b.putInt(v);
        }
        return b.array();
    }

    /**
     * Carries the LAN search to the stand-ins and their replies to the app's search port, as the
     * home network would (only loopback is here).
     */
    private static void carrySearch() {
        byte[] search = "SEARCH * CTP/1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
        try (DatagramSocket lan = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            lan.setSoTimeout(500);
            while (true) {
                for (DeviceStandIn device : standIns.values()) {
                    lan.send(new DatagramPacket(search, search.length, InetAddress.getLoopbackAddress(), device.lanPort()));
                    DatagramPacket reply = new DatagramPacket(new byte[1024], 1024);
                    try {
                        lan.receive(reply);
                        lan.send(new DatagramPacket(reply.getData(), reply.getLength(), InetAddress.getLoopbackAddress(), UdpSocket.CLIENT_PORT));
                    } catch (java.net.SocketTimeoutException offline) {
                        // an offline device does not answer
                    }
                }
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("LAN search stopped: " + e);
        }
    }

    public static void main(String[] args) throws Exception {
        server = BackendServer.start(0);
        synchronized (server.state) {
            devices();
        }
        System.out.println("replacement server at " + server.baseUrl() + ", account " + ACCOUNT + " (password "
                + ACCOUNT_PASSWORD + ") with " + (standIns.size() - 1) + " devices, each a device stand-in");
        System.setProperty("host.hub", server.baseUrl());
        // The phone's photo album (its media store's files) is this folder.
        System.setProperty("host.album", new java.io.File("build/app/target/album").getAbsolutePath());
        System.getProperties().put("host.standins", (Consumer<String>) Start::run);
        // The device to add's own access point, which the phone's Wi-Fi scan finds while it is in AP mode (on no Wi-Fi).
        System.getProperties().put("host.device.ap", (java.util.function.Supplier<String>) () ->
                standIns.get(DeviceStandIn.SERIAL).wifiSsid.isEmpty() ? "AICAM_" + DeviceStandIn.SERIAL : null);
        Thread search = new Thread(Start::carrySearch, "start-lan-search");
        search.setDaemon(true);
        search.start();
        Result result = JUnitCore.runClasses(Session.class);
        for (DeviceStandIn device : standIns.values()) {
            device.stop();
        }
        server.stop();
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
