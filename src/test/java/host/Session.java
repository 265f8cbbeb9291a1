package host;

import com.inuker.bluetooth.library.BlePeripheralStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The interactive run behind {@link Start}: the app under Robolectric, driven by typed commands
 * (the README lists them), printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = Start.SCREEN, shadows = {AppHost.HostSurface.class, AppHost.HostTextureView.class})
public class Session {
    @Test
    public void run() throws Exception {
        // a view's animation runs as the host draws its window each frame, as on the phone, where
        // its end reaches the view (the refresh spinner's end starts the list's reload)
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        // The settings carry the hub address that Start.main put in the "host.hub" system property
        // before this test ran.
        AppHost host = AppHost.start(Start.savedSettings());
        // Pushes sent through the "phone.push" property are posted to the main looper from now on,
        // so they reach the app on its own thread.
        PushService.install(org.robolectric.RuntimeEnvironment.getApplication());
        // The device stand-in's Bluetooth side is in the phone's range, for the add over BLE.
        BlePeripheralStandIn.comeIntoRange(Start.bluetoothDevice());
        System.out.print(host.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.print("> ");
        System.out.flush();
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                System.out.print("> ");
                System.out.flush();
                continue;
            }
            // The limit of 3 keeps a typed text whole with its spaces: "type name hello world"
            // gives words [type, name, "hello world"].
            String[] words = line.split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "click":
                        // The whole rest of the line is the view, so names with spaces survive:
                        // "click Living room" clicks "Living room".
                        host.click(line.substring(words[0].length()).trim());
                        break;
                    case "type":
                        // "type name" with no text types the empty string.
                        host.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        host.back();
                        break;
                    case "wait":
                        host.settle(Long.parseLong(words[1]));
                        break;
                    case "shot":
                        host.shot(new File(words[1]));
                        System.out.println("wrote " + words[1]);
                        break;
                    case "device":
                        Start.deviceCommand(line.substring(words[0].length()).trim());
                        host.settle(500);
                        break;
                    case "press":
                        String[] at = line.split("\\s+");
                        // The last two words count as coordinates only when there are at least
                        // four words and both look like numbers. "press Save 10 20" gives view
                        // "Save", x 10, y 20. "press Living room" gives no coordinates, and
                        // substring(6) drops "press ".
                        boolean given = at.length >= 4 && at[at.length - 1].matches("-?[0-9.]+") && at[at.length - 2].matches("-?[0-9.]+");
                        host.press(given ? String.join(" ", java.util.Arrays.copyOfRange(at, 1, at.length - 2)) : line.substring(6).trim(),
                                given ? Float.valueOf(at[at.length - 2]) : null, given ? Float.valueOf(at[at.length - 1]) : null);
                        break;
                    case "release":
                        host.release();
                        break;
                    case "hold":
                        host.hold(words[1], Long.parseLong(words[2]));
                        break;
                    case "longclick":
                        host.longClick(line.substring(words[0].length()).trim());
                        break;
                    case "drag":
                        String[] by = line.split("\\s+");
                        // The last two words are always dx and dy, and the words between them are
                        // the view: "drag Garden lamp 0 300" drags "Garden lamp" by 0, 300.
                        host.drag(String.join(" ", java.util.Arrays.copyOfRange(by, 1, by.length - 2)), Float.parseFloat(by[by.length - 2]), Float.parseFloat(by[by.length - 1]));
                        break;
                    case "pull":
                        host.pull(line.substring(words[0].length()).trim());
                        break;
                    case "wifi":
                        // "wifi off" passes a null SSID. Any other word joins Wi-Fi under the rest
                        // of the line as its SSID. "mobile" passes null with true.
                        host.network(words[1].equals("off") ? null : line.substring(words[0].length()).trim(), false);
                        break;
                    case "mobile":
                        host.network(null, true);
                        break;
                    case "home":
                        host.home();
                        break;
                    case "endtask":
                        host.endTask();
                        break;
                    case "launch":
                        host.launchIcon();
                        break;
                    case "submit":
                        host.submit(line.substring(words[0].length()).trim());
                        break;
                    case "notification":
                        host.notification(Integer.parseInt(words[1]));
                        break;
                    case "scan":
                        host.scan(line.substring(words[0].length()).trim());
                        break;
                    case "allow":
                    case "deny":
                        // Both answers share one call, which is true only for "allow".
                        host.answer(words[0].equals("allow"));
                        break;
                    case "server":
                        Start.serverCommand(line.substring(words[0].length()).trim());
                        host.settle(500);
                        break;
                    case "quit":
                        host.quit();
                        // Returning here skips the host.quit after the loop, since quit has just
                        // run.
                        return;
                    default:
                        System.out.println("commands: click <view> | type <view> <text> | submit <view> | press <view> [x y] | release | hold <view> <ms>"
                                + " | longclick <view> | drag <view> <dx> <dy> | pull <view> | allow | deny | wifi <ssid>|off | mobile | home | endtask | launch"
                                + " | notification <n> | scan <text> | back | wait <ms> | shot <file.png>"
                                + " | device [name or id] <doorbell|motion|offline|online> | device [name or id] password|reset <new>"
                                + " | server expire|fill on|off|firmware <version>|devices <n> | quit");
                }
            } catch (Exception e) {
                // Any command's exception lands here, such as a NumberFormatException for "wait
                // abc" or an index error for a bare "wait". The session still prints the screen
                // and prompts again.
                System.out.println("! " + e);
            }
            System.out.print(host.screen());
            System.out.print("> ");
            System.out.flush();
        }
        // Reached when standard input closes without a "quit".
        host.quit();
    }
}
