/*
 * Seeds the test backend with an account, a camera it owns and one stored slice keyed by its time,
 * then signs the app in as the owner. It then drives OssManager: it waits for onInitSuccess,
 * requests a time two seconds into the slice and waits for either onData or onError. The test
 * passes only if no error came and the bytes match the stored slice.
 */
package app.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.core.backend.service.http.HttpConfigurations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import server.AppLink;
import server.BackendServer;
import server.ServerState;
import stream.DataCallback;

/** Downloading a cloud recording slice: storage token from the server, then the object itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OssDownloadTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        AppLink.connect(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsTheSliceOfTheRequestedTimeWithFreshCredentials() {
        ServerState.Device device;
        String token;
        // One minute back, floored to a five-second boundary, which is the time the slice's object
        // key carries.
        long time = DateUtils.floorToFiveSecondsMillis(System.currentTimeMillis() - 60_000);
        byte[] slice = "recorded-slice".getBytes(StandardCharsets.UTF_8);
        // The seeding runs under the monitor of server.state, the object the test server keeps its
        // data in.
        synchronized (server.state) {
            ServerState.Account owner = server.state.createAccount("owner@example.com", "pw123456");
            token = server.state.signIn(owner);
            device = server.state.addDevice("CAM000000001", "Porch", "wifi", "{}");
            device.ownerId = owner.id;
            // The key is the uuid, then the date and time as yyyy/MM/dd/HH/mm-ss, then .data; a
            // slice at 10:05:35 ends in /10/05-35.data.
            String key = device.uuid + "/" + new SimpleDateFormat("yyyy/MM/dd/HH/mm-ss").format(time) + ".data";
            server.state.objects.put(key, slice);
        }
        HttpConfigurations.getInstance().setUserToken(token);

        AtomicReference<byte[]> data = new AtomicReference<>();
        AtomicInteger started = new AtomicInteger();
        AtomicReference<String> error = new AtomicReference<>();
        OssManager manager = new OssManager(RuntimeEnvironment.getApplication(), String.valueOf(device.id), "1",
                new DataCallback() {
                    @Override
                    public void onData(byte[] bytes, long type) {
                        data.set(bytes);
                    }

                    @Override
                    public void onError(String msg, int statusCode) {
                        error.set(statusCode + " " + msg);
                    }

                    @Override
                    public void onInitSuccess() {
                        started.incrementAndGet();
                    }

                    @Override
                    public void onMessage(String msg) {
                    }
                });
        // getFile is only called after onInitSuccess has fired, waiting up to 10 s.
        AppLink.waitFor(() -> started.get() > 0, 10000);
        // Asking 2 s past the slice's start expects the same slice back, not an exact-time match.
        manager.getFile(time + 2000);
        AppLink.waitFor(() -> data.get() != null || error.get() != null, 15000);
        // Checked before the bytes, so a failure shows the status code and message.
        assertEquals(null, error.get());
        assertArrayEquals(slice, data.get());
    }
}
