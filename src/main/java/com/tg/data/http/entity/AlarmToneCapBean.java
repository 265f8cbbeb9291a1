package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.tg.appcommon.android.AudioFileUtils;
import com.tg.appcommon.android.ByteConverter;

/**
 * What a device can play as an alarm tone, from its reply 1053 to the capability request 1052.
 * The reply, little-endian: int count of file formats, that many int formats, int count of audio
 * codecs, that many int codecs. The first of each is the one tones are sent in; strFormats and
 * strCodecs name them all, comma-separated, for the server's bell list.
 */
public class AlarmToneCapBean implements Parcelable {
    public String uuid;
    public boolean lamp;
    public int fileFormats;
    public int audioCodecs;
    public int nSupportedAudioCodecs;
    public StringBuilder strFormats = new StringBuilder();
    public StringBuilder strCodecs = new StringBuilder();
    /** Set once a reply was read in full. */
    public boolean getDataSuccess;

    public AlarmToneCapBean() {
    }

    public AlarmToneCapBean(String uuid, boolean lamp) {
        this.uuid = uuid;
        this.lamp = lamp;
    }

    public void receiveIOCtrlData(byte[] data) {
        strFormats.setLength(0);
        strCodecs.setLength(0);
        getDataSuccess = false;
        if (data == null || data.length < 4) {
            return;
        }
        int pos = 0;
        int formatCount = ByteConverter.readIntLE(data, pos);
        pos += 4;
        for (int i = 0; i < formatCount && pos + 4 <= data.length; i++, pos += 4) {
            int format = ByteConverter.readIntLE(data, pos);
            if (i == 0) {
                fileFormats = format;
            }
            append(strFormats, AudioFileUtils.getFileExtension(format));
        }
        if (pos + 4 > data.length) {
            return;
        }
        nSupportedAudioCodecs = ByteConverter.readIntLE(data, pos);
        pos += 4;
        for (int i = 0; i < nSupportedAudioCodecs && pos + 4 <= data.length; i++, pos += 4) {
            int codec = ByteConverter.readIntLE(data, pos);
            if (i == 0) {
                audioCodecs = codec;
            }
            append(strCodecs, AudioFileUtils.getCodecName(codec));
        }
        getDataSuccess = true;
    }

    private static void append(StringBuilder builder, String name) {
        if (name.isEmpty()) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(',');
        }
        builder.append(name);
    }

    protected AlarmToneCapBean(Parcel in) {
        uuid = in.readString();
        lamp = in.readByte() != 0;
        fileFormats = in.readInt();
        audioCodecs = in.readInt();
        nSupportedAudioCodecs = in.readInt();
        strFormats = new StringBuilder(in.readString());
        strCodecs = new StringBuilder(in.readString());
        getDataSuccess = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeByte((byte) (lamp ? 1 : 0));
        dest.writeInt(fileFormats);
        dest.writeInt(audioCodecs);
        dest.writeInt(nSupportedAudioCodecs);
        dest.writeString(strFormats.toString());
        dest.writeString(strCodecs.toString());
        dest.writeByte((byte) (getDataSuccess ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlarmToneCapBean> CREATOR = new Creator<AlarmToneCapBean>() {
        @Override
        public AlarmToneCapBean createFromParcel(Parcel in) {
            return new AlarmToneCapBean(in);
        }

        @Override
        public AlarmToneCapBean[] newArray(int size) {
            return new AlarmToneCapBean[size];
        }
    };
}
