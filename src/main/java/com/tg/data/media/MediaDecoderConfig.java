package com.tg.data.media;

/**
 * Process-wide decoder options set at start-up: whether device audio goes through the noise
 * reducing ("AI") path and whether recordings use the native recorder.
 */
public class MediaDecoderConfig {
    private static final MediaDecoderConfig INSTANCE = new MediaDecoderConfig();
    private volatile boolean useAudioAIDecoder;
    private volatile boolean useFFmpegRecorder;

    public static MediaDecoderConfig getInstance() {
        return INSTANCE;
    }

    public boolean isUseAudioAIDecoder() {
        return useAudioAIDecoder;
    }

    public void setUseAudioAIDecoder(boolean useAudioAIDecoder) {
        this.useAudioAIDecoder = useAudioAIDecoder;
    }

    public boolean isUseFFmpegRecorder() {
        return useFFmpegRecorder;
    }

    public void setUseFFmpegRecorder(boolean useFFmpegRecorder) {
        this.useFFmpegRecorder = useFFmpegRecorder;
    }
}
