/*
 * Builds and writes WAV headers, and maps numeric format and codec ids to short names.
 * writeWavHeader derives the data and chunk sizes from the current file length. It passes them to
 * buildWavHeader and overwrites the start of the file with the result. When the codec is
 * CODEC_ID_2, the header grows from 44 to 58 bytes, with a longer fmt chunk and an added fact
 * chunk. getFileExtension and getCodecName are separate lookups that fall back to an empty string.
 */
package com.tg.appcommon.android;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioFileUtils {

    /**
     * Format ids switched on by getFileExtension. FORMAT_ID_2 shares the value 2 with FORMAT_MP3,
     * so both map to "mp3".
     */
    public static final int FORMAT_ID_2 = 2;
    public static final int FORMAT_M4A = 3;

    public static final int FORMAT_MP3 = 2;
    public static final int FORMAT_AMR = 1;
    public static final int FORMAT_WAV = 0;

    /**
     * Codec ids read by getCodecName and buildWavHeader; in the header, only CODEC_ID_2 changes
     * the layout. The _B variants hold the same values as CODEC_ID_51 and CODEC_ID_53.
     */
    public static final int CODEC_ID_0 = 0;
    public static final int CODEC_ID_1 = 1;
    public static final int CODEC_ID_2 = 2;
    public static final int CODEC_ID_11 = 11;
    public static final int CODEC_ID_12 = 12;
    public static final int CODEC_ID_13 = 13;
    public static final int CODEC_ID_51 = 51;
    public static final int CODEC_ID_51_B = 51;
    public static final int CODEC_ID_53 = 53;
    public static final int CODEC_ID_53_B = 53;
    public static final int CODEC_ID_54 = 54;
    public static final int CODEC_ID_55 = 55;
    public static final int CODEC_ID_56 = 56;
    public static final int CODEC_ID_57 = 57;
    public static final int CODEC_ID_58 = 58;
    public static final int CODEC_AAC = 59;

    public static final int CODEC_PCM = 52;
    public static final int CODEC_MP3 = 60;
    public static final int CODEC_AMR = 61;

    /**
     * 将一段音频数据封装为 wav 格式
     *
     * @param dataLength 音频数据长度
     * @param totalRawDataLength RIFF 块长度
     * @param sampleRate 采样率
     * @param channels 声道
     * @param byteRate 每秒字节数
     * @param byteSample 位深度
     * @param codec 编码
     * @return wav 头部字节
     */
    public static byte[] buildWavHeader(long dataLength, //
                                        long totalRawDataLength,
                                        long sampleRate, //
                                        int channels, //
                                        long byteRate, //
                                        int byteSample,
                                        int codec) {
        // Fields are written little-endian. Each multi-byte size keeps only its low 32 bits, so
        // lengths of 4 GiB or more wrap.
        byte[] header = new byte[44];
        boolean isG711aOrG711Mu = codec == AudioFileUtils.CODEC_ID_2;
        if (isG711aOrG711Mu) {
            // The 14 extra bytes are 2 that lengthen the fmt body to 18 bytes and 12 for a fact
            // chunk: id, size and value.
            header = new byte[44 + 14];
        }
        // RIFF
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // ChunkSize
        header[4] = (byte) (totalRawDataLength & 0xff);
        header[5] = (byte) ((totalRawDataLength >> 8) & 0xff);
        header[6] = (byte) ((totalRawDataLength >> 16) & 0xff);
        header[7] = (byte) ((totalRawDataLength >> 24) & 0xff);
        // WAVE（格式）
        header[8] = 'W'; // WAVE（格式）
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        // fmt
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        // Subchunk1Size
        header[16] = 16;
        if (isG711aOrG711Mu) {
            // A fmt body of 18 bytes: the usual 16 plus the two zero bytes written at offsets 36
            // and 37.
            header[16] = 32 - 14;
        }
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        // AudioFormat
        header[20] = 1;
        if (isG711aOrG711Mu) {
            header[20] = 6;
        }
        header[21] = 0;
        // NumChannels
        header[22] = (byte) channels;
        header[23] = 0;
        // SampleRate
        header[24] = (byte) (sampleRate & 0xff);
        header[25] = (byte) ((sampleRate >> 8) & 0xff);
        header[26] = (byte) ((sampleRate >> 16) & 0xff);
        header[27] = (byte) ((sampleRate >> 24) & 0xff);
        // ByteRate
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // BlockAlign
        header[32] = (byte) (byteSample / 8 * channels);
        header[33] = 0;
        // BitsPerSample
        header[34] = (byte) byteSample; // 位深度
        header[35] = 0;
        // index is the last filled byte before the data chunk. With 35, 'data' lands at 36-39 and
        // its size at 40-43, filling the 44-byte array exactly. The extended path moves it to 49,
        // ending at 57 in the 58-byte array.
        int index = 35;
        if (isG711aOrG711Mu) {
            header[36] = 0;
            header[37] = 0;
            header[38] = 'f';
            header[39] = 'a';
            header[40] = 'c';
            header[41] = 't';
            header[42] = 4;
            header[43] = 0;
            header[44] = 0;
            header[45] = 0;
            // Data bytes per channel: 1000 bytes over 2 channels gives 500. A channel count of 0
            // throws ArithmeticException.
            int fact = (int) (dataLength / channels);
            header[46] = (byte) (fact & 0xff);
            header[47] = (byte) ((fact >> 8) & 0xff);
            header[48] = (byte) ((fact >> 16) & 0xff);
            header[49] = (byte) ((fact >> 24) & 0xff);
            index = 49;
        }
        header[index + 1] = 'd';
        header[index + 2] = 'a';
        header[index + 3] = 't';
        header[index + 4] = 'a';
        // Subchunk2ChunkSize
        header[index + 5] = (byte) (dataLength & 0xff);
        header[index + 6] = (byte) ((dataLength >> 8) & 0xff);
        header[index + 7] = (byte) ((dataLength >> 16) & 0xff);
        header[index + 8] = (byte) ((dataLength >> 24) & 0xff);
        return header;
    }

    /**
     * 为 wav 音频文件的头部写入字节信息
     *
     * @param file 音频文件
     * @param byteSample 位深度
     * @param codec 编码
     * @param sampleRate 采样率
     * @param channels 声道
     */
    public static void writeWavHeader(File file, //
                                      int byteSample,
                                      int codec,
                                      int sampleRate,
                                      int channels) {
        // Overwrites the file's first header-length bytes in place, so space for them must already
        // be reserved. For example, a 1044-byte file gives dataLength 1000 and chunk size 1036, or
        // dataLength 986 and chunk size 1036 with CODEC_ID_2.
        long dataLength = file.length() - 44;
        long totalRawDataLength = dataLength + 36;
        int bitsPerSample = byteSample;
        // For CODEC_ID_2 the data size excludes the 14 extra header bytes, while the chunk size
        // stays at dataLength + 36 from before the subtraction. The bit depth is also halved, so
        // 16 in gives 8 in the header.
        if (codec == AudioFileUtils.CODEC_ID_2) {
            dataLength -= 14;
            bitsPerSample = byteSample / 2;
        }
        // Multiplied in int before widening to long: 8000 Hz, 1 channel and 8 bits give 8000 bytes
        // per second.
        long byteRate = sampleRate * channels * (bitsPerSample / 8);
        AppLogger.log("mBitsPerSample = " + byteSample + ", audioCodecs = " + codec + ", mSamplePerSecs = " + sampleRate + ", mChannels = " + channels);
        // Any IOException is logged.
        try (RandomAccessFile rf = new RandomAccessFile(file, "rw")) {// 读写文件
            byte[] header = buildWavHeader(dataLength, totalRawDataLength, sampleRate, channels, byteRate, bitsPerSample, codec);
            rf.seek(0);// 从文件开始写入
            rf.write(header, 0, header.length);
            rf.close();
        } catch (IOException e) {
            AppLogger.log("writeWavHeader failed: " + e);
        }
    }

    /**
     * Unknown ids return an empty string, not null.
     */
    public static String getFileExtension(int format) {
        String result = "";
        switch (format) {
            case FORMAT_WAV:
                result = "wav";
                break;
            case FORMAT_AMR:
                result = "amr";
                break;
            case FORMAT_MP3:
                result = "mp3";
                break;
            case FORMAT_M4A:
                result = "m4a";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * Only five ids map to a name. The explicitly listed ids fall through to the same empty result
     * as any unknown value.
     */
    public static String getCodecName(int codec) {
        String result = "";
        switch (codec) {
            case CODEC_PCM:
                result = "pcm";
                break;
            case CODEC_MP3:
                result = "mp3";
                break;
            case CODEC_AMR:
                result = "amr";
                break;
            case CODEC_ID_2:
                result = "g711";
                break;
            case CODEC_AAC:
                result = "aac";
                break;
            case CODEC_ID_0:
            case CODEC_ID_1:
            case CODEC_ID_12:
            case CODEC_ID_13:
            case CODEC_ID_51:
            case CODEC_ID_53:
            case CODEC_ID_54:
            case CODEC_ID_55:
            case CODEC_ID_56:
            case CODEC_ID_57:
            case CODEC_ID_11:
                break;
            default:
                result = "";
                break;
        }
        return result;
    }
}
