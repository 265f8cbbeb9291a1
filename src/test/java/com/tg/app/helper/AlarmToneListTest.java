package com.tg.app.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirolin.base.toolkit.FileUtil;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.ByteConverter;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.http.entity.DeviceBellBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** The alarm tone list the sound screens show and the recordings they send to the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlarmToneListTest {
    private final AlarmToneHelper helper = AlarmToneHelper.getInstance();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void ownTonesComeFromTheVoiceFolderAndAnUnknownDeviceToneGetsAStandIn() {
        File dir = new File(helper.getDirectory());
        FileUtil.appendBytes(new File(dir, "1000_1_Recording 1.wav"), new byte[8]);
        FileUtil.appendBytes(new File(dir, "2000_0_Hello.wav"), new byte[8]);
        FileUtil.appendBytes(new File(dir, "now_can_rest.wav"), new byte[8]);
        helper.findVoiceFile(context, "uuid");
        helper.setCloudList(Arrays.asList(new DeviceBellBean("0", "Default"), new DeviceBellBean("3", "Bird")));
        helper.setIdAlarmTone("-7", "Current voice");
        helper.setSelectAlarmTone("-7");

        assertArrayEquals(new String[]{"0", "3", "-7", "-1", "-2"}, ids(helper.getAllList()));
        assertEquals("Current voice", helper.getShowText());
        // "Recording 1" already exists, so the next free description with this prefix is
        // "Recording 2".
        assertEquals("Recording 2", helper.getNextPersonalFileDescription("Recording "));

        // Picking one's own recording drops the stand-in, and the recording is what gets sent.
        helper.setSelectAlarmTone("-1");
        // Once an own recording is selected, deleting the absent -7 tone succeeds and removes it
        // from the list.
        assertTrue(helper.deleteNoExistFile("-7"));
        assertArrayEquals(new String[]{"0", "3", "-1", "-2"}, ids(helper.getAllList()));
        DeviceBellBean own = helper.getCustomDeviceBellBean();
        assertEquals("1000_1_Recording 1", own.getName());

        assertTrue(helper.delete(own));
        assertFalse(new File(dir, "1000_1_Recording 1.wav").exists());
        // A cloud tone such as "0" has no file in the voice folder, so delete reports false.
        assertFalse(helper.delete(new DeviceBellBean("0", "Default")));
    }

    @Test
    public void aRecordingGetsTheWaveHeaderOfTheCodecTheDeviceAnnounced() {
        // Reply 1053: one file format (0, wav) and two codecs (2, G.711 A-law first; 52, PCM).
        byte[] reply = new byte[20];
        System.arraycopy(ByteConverter.intToBytesLE(1), 0, reply, 0, 4);
        System.arraycopy(ByteConverter.intToBytesLE(0), 0, reply, 4, 4);
        System.arraycopy(ByteConverter.intToBytesLE(2), 0, reply, 8, 4);
        System.arraycopy(ByteConverter.intToBytesLE(2), 0, reply, 12, 4);
        System.arraycopy(ByteConverter.intToBytesLE(52), 0, reply, 16, 4);
        AlarmToneCapBean cap = new AlarmToneCapBean("uuid", false);
        cap.receiveIOCtrlData(reply);
        assertTrue(cap.getDataSuccess);
        assertEquals("wav", cap.strFormats.toString());
        assertEquals("g711,pcm", cap.strCodecs.toString());
        helper.setAlarmToneCapBean(cap);

        File recording = helper.getTempFile(context);
        // The old file is removed first so that the 800 bytes written are the whole recording the
        // length check counts.
        FileUtil.deletePath(recording.getPath());
        FileUtil.appendBytes(recording, new byte[800]);
        helper.setWaveFileHeader(recording);

        byte[] wav = FileUtil.readFileBytes(recording);
        // The data chunk's 8-byte header starts at offset 50, so 58 header bytes come before the
        // 800 sample bytes.
        assertEquals(58 + 800, wav.length);
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WAVE", new String(wav, 8, 4, StandardCharsets.US_ASCII));
        // Byte 20 is the WAVE format code, and 6 is A-law, the first codec the reply announced.
        // Byte 24 holds the 8000 Hz sample rate.
        assertEquals(6, wav[20]);
        assertEquals(8000, ByteConverter.readIntLE(wav, 24));
        assertEquals("data", new String(wav, 50, 4, StandardCharsets.US_ASCII));
        assertEquals(800, ByteConverter.readIntLE(wav, 54));
    }

    /**
     * The ids are kept in list order so that order matters in the array comparisons.
     */
    private static String[] ids(List<DeviceBellBean> beans) {
        String[] ids = new String[beans.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = beans.get(i).getId();
        }
        return ids;
    }
}
