/*
 * Stand-in for the iFlytek MSC speech synthesizer (a cloud speech engine, not served and not
 * rebuilt). It hands the text to the platform's TextToSpeech: startSpeaking speaks it, and
 * synthesizeToUri writes it to the given file as raw PCM (the WAV header the platform writes is
 * dropped), reporting the buffer at 100 % and completion to the listener. setParameter keeps the
 * parameters; the platform voice is used whatever voice_name says.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private static final int WAV_HEADER_SIZE = 44;
    private static final int ERROR_ENGINE = 20999;

    private final Map<String, String> parameters = new HashMap<>();
    private final TextToSpeech textToSpeech;

    private SpeechSynthesizer(Context context, InitListener listener) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), status -> {
            if (listener != null) {
                listener.onInit(status == TextToSpeech.SUCCESS ? 0 : ERROR_ENGINE);
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    public boolean setParameter(String key, String value) {
        if (key == null) {
            return false;
        }
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        textToSpeech.setOnUtteranceProgressListener(new Progress(listener, null));
        return textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speak") == TextToSpeech.SUCCESS ? 0 : ERROR_ENGINE;
    }

    public int synthesizeToUri(String text, String path, SynthesizerListener listener) {
        File wav = new File(path + ".wav");
        textToSpeech.setOnUtteranceProgressListener(new Progress(listener, () -> copyPcm(wav, new File(path))));
        return textToSpeech.synthesizeToFile(text, new Bundle(), wav, "synthesize") == TextToSpeech.SUCCESS ? 0 : ERROR_ENGINE;
    }

    public void stopSpeaking() {
        textToSpeech.stop();
    }

    public boolean destroy() {
        textToSpeech.shutdown();
        return true;
    }

    private static void copyPcm(File wav, File pcm) {
        try (FileInputStream in = new FileInputStream(wav); FileOutputStream out = new FileOutputStream(pcm)) {
            long skipped = in.skip(WAV_HEADER_SIZE);
            byte[] buffer = new byte[4096];
            int read;
            while (skipped == WAV_HEADER_SIZE && (read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ignored) {
            // A failed copy leaves an empty or missing file, which the caller reads as no audio.
        }
        wav.delete();
    }

    private static final class Progress extends UtteranceProgressListener {
        private final SynthesizerListener listener;
        private final Runnable onFileDone;

        Progress(SynthesizerListener listener, Runnable onFileDone) {
            this.listener = listener;
            this.onFileDone = onFileDone;
        }

        @Override
        public void onStart(String utteranceId) {
            if (listener != null) {
                listener.onSpeakBegin();
            }
        }

        @Override
        public void onDone(String utteranceId) {
            if (onFileDone != null) {
                onFileDone.run();
            }
            if (listener != null) {
                listener.onBufferProgress(100, 0, 0, null);
                listener.onCompleted(null);
            }
        }

        @Override
        public void onError(String utteranceId) {
            if (listener != null) {
                listener.onCompleted(new SpeechError(ERROR_ENGINE, "speech synthesis failed"));
            }
        }
    }
}
