/*
 * Runs 16-bit PCM audio through the native BrirolinAi library in fixed 256-byte blocks. initAi
 * extracts the bundled "models" asset folder, passes its path to native init and marks the class
 * ready; until then chunkAudio returns its input unchanged. Each chunkAudio call converts the
 * samples to bytes, runs them through PcmConverter.duplicateSamples, and puts the bytes left over
 * from the previous call in front. It sends each full block to native chunk and keeps the
 * remainder in the static bufferData. The output is returned as shorts after
 * PcmConverter.decimateByTwo.
 */
package com.brirolin.core.ai;

import com.brirolin.base.toolkit.AppHolder;
import com.brirolin.base.toolkit.NotProguard;

import java.io.IOException;
import java.nio.ByteBuffer;

import app.media.AssetExtractor;
import app.media.PcmConverter;

@NotProguard
public class AudioAI {
    private static final String TAG = "AudioAI";
    private static boolean isInitOk = false;
    /**
     * Holds the 0 to 255 trailing bytes that did not fill a block. It is shared by every caller
     * and emptied by initAi.
     */
    private static byte[] bufferData = new byte[0];

    static {
        System.loadLibrary("BrirolinAi");
    }

    private native static int init(String dir);

    private native static int chunk(byte[] data, byte[] chunkData, int size, int rate);

    public static void initAi() {
        try {
            String dirPath = AssetExtractor.extractAssetDir(AppHolder.getApplication(), "models");
            init(dirPath);
            isInitOk = true;
            bufferData = new byte[0];
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static short[] chunkAudio(short[] inputData) {
        if (!isInitOk) {
            return inputData;
        }
        byte[] duplicatedSamples = PcmConverter.shortsToBytes(inputData);
        duplicatedSamples = PcmConverter.duplicateSamples(duplicatedSamples);

        int duplicateSize = duplicatedSamples.length;
        // Bytes left over from the previous call are processed first
        int totalSize = bufferData.length + duplicateSize;
        ByteBuffer inputBuffedr = ByteBuffer.allocate(totalSize);
        if (bufferData.length != 0) {
            inputBuffedr.put(bufferData);
        }
        inputBuffedr.put(duplicatedSamples);
        // Example: 100 leftover bytes plus 600 new ones give 700, so num is 2 and sci is 188. Then
        // 512 bytes are processed and 188 are carried over to the next call.
        int num = totalSize / 256;
        int sci = totalSize % 256;
        ByteBuffer outPutBuffer = ByteBuffer.allocate(num * 256);
        byte[] inputBytes = inputBuffedr.array();

        for (int i = 0; i < num; i++) {
            byte[] data = new byte[256];
            byte[] outData = new byte[256];
            System.arraycopy(inputBytes, 256 * i, data, 0, 256);
            chunk(data, outData, 256, 2);
            outPutBuffer.put(outData);
        }

        // Keep the incomplete tail for the next call
        int index = num * 256;
        // Always replaced, so it becomes zero-length when the total divides evenly by 256.
        bufferData = new byte[sci];
        if (sci > 0) {
            System.arraycopy(inputBytes, index, bufferData, 0, sci);
        }
        short[] result = PcmConverter.bytesToShorts(outPutBuffer.array());
        return PcmConverter.decimateByTwo(result);
    }
}
