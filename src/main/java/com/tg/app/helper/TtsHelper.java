/*
 * Turns text into speech with the iFlytek SpeechSynthesizer, either playing it aloud (speak) or
 * saving it as a wav file that a SoundHelper can use. Both paths call prepareSynthesis, which
 * deletes the shared temp audio file and reapplies every parameter, creating the synthesizer first
 * if it is missing. The synthesizer writes 8 kHz PCM to that temp file. When buffering reaches
 * 100% and fileName is non-empty, the listener waits 500 ms on the main thread, then copies the
 * PCM into the wav (A-law encoded when the codec is 2), writes the header and registers the file.
 * setDataDirectory must have set soundHelper before that step runs.
 */
package com.tg.app.helper;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.helper.SoundHelper;
import com.tg.data.media.G711A;
import com.tg.app.LampModuleHelper;

import java.io.File;

public class TtsHelper {
    private final static String TAG = "TtsHelper";
    public static final String VOICE_XIAOYAN = "xiaoyan";
    public static final String VOICE_XIAOYU = "xiaoyu";
    /**
     * Stays null until initSynthesizer runs, and release sets it back to null; synthesizeToFile
     * returns false while it is null.
     */
    private SpeechSynthesizer synthesizer;
    /**
     * 录音文件名称：时间戳_序号_文字
     */
    private String fileName;
    /**
     * Each prepareSynthesis call overwrites this, so the last voice passed stays in effect.
     */
    private String voiceName = VOICE_XIAOYU;
    private SoundHelper soundHelper;
    private String dataDirectory;

    /**
     * 合成监听器。
     */
    private final SynthesizerListener synthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            AppLogger.info("onSpeakBegin");
        }

        @Override
        public void onSpeakPaused() {
            AppLogger.info("onSpeakPaused");
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            AppLogger.info("percent:" + percent);
        }

        @Override
        public void onSpeakResumed() {
            AppLogger.info("onSpeakResumed");
        }

        @Override
        public void onCompleted(SpeechError speechError) {
            AppLogger.info("onCompleted:" + (speechError == null ? null : speechError.getErrorDescription()));
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            AppLogger.info("eventType id =" + i);
            // The bundle is read for a session id only for event type 20001; other events are just
            // logged.
            if (20001 == i) {
                AppLogger.info("session id =" + bundle.getString("session_id"));
            }
        }

        private void writeAudioFile() {
            // This is the PCM the synthesizer wrote through the tts_audio_path parameter set in
            // applyParameters.
            byte[] bytes = FileUtil.readFileBytes(getTempAudioFile());
            File wavFile = new File(getWavFilePath());
            int codecs = getAudioCodec();
            AppLogger.info("AlertSoundHelper.getInstance().getAudioCodecs()  = " + codecs);
            // 2 表示 G711A 编码
            if (codecs == 2) {
                G711A g711a = new G711A();
                if (bytes != null) {
                    // A-law packs each 16-bit sample into one byte, so the output is half the
                    // input, e.g. 16000 PCM bytes become 8000.
                    byte[] wav = new byte[bytes.length / 2];
                    g711a.encode(bytes, 0, bytes.length, wav);
                    FileUtil.appendBytes(wavFile, wav);
                }
            } else {
                // For any codec other than 2, the raw PCM bytes are appended unchanged.
                FileUtil.appendBytes(wavFile, bytes);
            }
        }

        @Override
        public void onBufferProgress(int progress, int i1, int i2, String s) {
            AppLogger.info("onBufferProgress percent:" + progress);
            // speak clears fileName, so playback alone never produces a saved file.
            if (progress == 100 && !StringUtil.isEmpty(fileName)) {
                // The write runs later on the main thread, and fileName is read at that moment,
                // not when buffering finished.
                ThreadPool.postMainDelayed(this::onBufferReady, 500L);
            }
        }

        private void onBufferReady() {
            writeAudioFile();
            File wavFile = new File(getWavFilePath());
            if (wavFile.exists()) {
                // The header is set only if the wav exists after the append, but addFile is called
                // in either case.
                soundHelper.setWaveFileHeader(wavFile);
            }
            soundHelper.addFile(getFileName());
        }
    };

    private void prepareSynthesis(Context context, String voice, String srcFileName) {
        voiceName = voice;
        // 每次合成前删除原来的文件,然后合成
        FileUtil.deleteFileIfExists(srcFileName);
        applyParameters(context, srcFileName);
    }

    private void applyParameters(Context context, String srcFileName) {
        // Tries one lazy creation. If the SDK still returns null, no parameters are set and the
        // caller proceeds anyway.
        if (null == synthesizer) {
            AppLogger.debug(TAG, "[setParam] mTts == null ! try to init again !");
            initSynthesizer(context);
        }
        // 合成已经初始化失败
        if (null == synthesizer) {
            AppLogger.debug(TAG, "[setParam] mTts still null ! ");
            return;
        }
        AppLogger.debug(TAG, "[setParam] normal, path = " + srcFileName);

        // 清空参数
        synthesizer.setParameter("params", null);
        // 根据合成引擎设置相应参数
        synthesizer.setParameter("engine_type", "cloud");
        synthesizer.setParameter("tts_data_notify", "1");
        // 设置在线合成发音人
        synthesizer.setParameter("voice_name", voiceName);
        // 设置合成语速
        synthesizer.setParameter("speed", SharedPrefsUtils.getString(AppGlobals.getApplication(), "speed_preference", "50"));
        // 设置合成音调
        synthesizer.setParameter("pitch", SharedPrefsUtils.getString(AppGlobals.getApplication(), "pitch_preference", "50"));
        // 设置合成音量
        synthesizer.setParameter("volume", SharedPrefsUtils.getString(AppGlobals.getApplication(), "volume_preference", "50"));
        // 设置采样率
        synthesizer.setParameter("sample_rate", "8000");
        // 设置播放器音频流类型
        synthesizer.setParameter("stream_type", SharedPrefsUtils.getString(AppGlobals.getApplication(), "stream_preference", "3"));
        // 设置播放合成音频时不请求音频焦点
        synthesizer.setParameter("request_audio_focus", "false");

        // 设置音频保存格式和路径
        synthesizer.setParameter("audio_format", "pcm");
        // This must be the same temp file that getTempAudioFile returns, because writeAudioFile
        // reads from there.
        synthesizer.setParameter("tts_audio_path", srcFileName);
    }

    /**
     * @param context context
     * @param text    文字
     * @param voice   语音人
     */
    public boolean synthesizeToFile(Context context, String text, String voice) {
        // Unlike speak, this path does not create the synthesizer, so initSynthesizer must have
        // been called first.
        if(null == synthesizer){
            return false;
        }
        // The text, with path separators, colons and question marks replaced, becomes part of
        // the wav file name, e.g. "<millis>_0_hello".
        fileName = System.currentTimeMillis() + "_0_" + text.replaceAll("[/\\\\:?]", "_");
        boolean result = false;
        String srcFileName = getTempAudioFile().getPath();
        prepareSynthesis(context, voice, srcFileName);
        int i;
        i = this.synthesizer.synthesizeToUri(text, srcFileName, synthesizerListener);
        // Only a return code of 0 counts as success; any other code makes the method return false.
        if (i == 0) {
            result = true;
        }
        return result;
    }

    public void setDataDirectory(String dataDirectory) {
        this.dataDirectory = dataDirectory;
        // The SoundHelper for this directory supplies the wav folder and codec, and it registers
        // finished files.
        soundHelper = LampModuleHelper.soundHelperFor(dataDirectory);
    }

    public void release() {
        if (null != synthesizer) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
            // Setting the field to null lets a later initSynthesizer or applyParameters create a
            // new synthesizer.
            synthesizer = null;
        }
    }

    // 科大讯飞SDK初始化监听器
    private final InitListener initListener = TtsHelper::onInitResult;

    public void initSynthesizer(Context context) {
        if (synthesizer == null) {
            synthesizer = SpeechSynthesizer.createSynthesizer(context, initListener);
        }
    }

    public void speak(Context context, String desc, String voice) {
        // An empty name tells onBufferProgress to skip saving.
        fileName = "";
        String srcFileName = getTempAudioFile().getPath();
        prepareSynthesis(context, voice, srcFileName);
        if (synthesizer != null) {
            int code = synthesizer.startSpeaking(desc, synthesizerListener);
            AppLogger.info("code = " + code);
        }
    }

    private int getAudioCodec() {
        return soundHelper.getAudioCodecs();
    }

    private static void onInitResult(int code) {
        AppLogger.info("InitListener init() code = " + code);
    }

    private File getTempAudioFile() {
        return AlarmToneHelper.getInstance().getTempFile(AppGlobals.getGlobalContext());
    }

    public String getWavFilePath() {
        // Builds "<directory>/<millis>_0_<text>.wav" from the name set by the latest
        // synthesizeToFile call.
        return soundHelper.getDirectory() + File.separator + fileName + ".wav";
    }

    public String getFileName() {
        return fileName;
    }
}
