/*
 * Converts between a device's IP-config payload and Java fields. build parses a reply into byte
 * arrays that stop at the first NUL, parseContentEx writes a fixed-size payload from strings, and
 * the Parcelable methods carry the parsed arrays between components. The address fields stay raw
 * ASCII bytes rather than strings.
 */
package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A device's wired network settings as its IP-config command carries them: DHCP on/off as a
 * little-endian int, then ip, netmask, gateway, dns1 and dns2 as NUL-padded ASCII fields of
 * 16 bytes each (84 bytes in all).
 */
public class SMsgAVIoctrlIPCONFIGRespBean implements Parcelable {
    private static final int FIELD = 16;
    /**
     * Serves both as the minimum reply length in build and as the size of every payload that
     * parseContentEx builds.
     */
    private static final int LENGTH = 4 + 5 * FIELD;

    public int bDhcpEnabled;
    public byte[] ip = new byte[0];
    public byte[] netmask = new byte[0];
    public byte[] gateway = new byte[0];
    public byte[] dns1 = new byte[0];
    public byte[] dns2 = new byte[0];

    public SMsgAVIoctrlIPCONFIGRespBean() {
    }

    /** Reads a device answer; null when it is too short. */
    public static SMsgAVIoctrlIPCONFIGRespBean build(byte[] data) {
        // Longer replies are accepted, and any bytes past the layout are ignored.
        if (data == null || data.length < LENGTH) {
            return null;
        }
        SMsgAVIoctrlIPCONFIGRespBean bean = new SMsgAVIoctrlIPCONFIGRespBean();
        // Reads a little-endian int, so bytes 01 00 00 00 give 1.
        bean.bDhcpEnabled = (data[0] & 0xff) | (data[1] & 0xff) << 8 | (data[2] & 0xff) << 16 | (data[3] & 0xff) << 24;
        bean.ip = field(data, 0);
        bean.netmask = field(data, 1);
        bean.gateway = field(data, 2);
        bean.dns1 = field(data, 3);
        bean.dns2 = field(data, 4);
        return bean;
    }

    private static byte[] field(byte[] data, int index) {
        // Field index 0 starts at byte 4 and index 4 at byte 68.
        int start = 4 + index * FIELD;
        int end = start;
        while (end < start + FIELD && data[end] != 0) {
            end++;
        }
        return Arrays.copyOfRange(data, start, end);
    }

    /** The set command's payload for these values. */
    public static byte[] parseContentEx(int dhcpEnabled, String ip, String netmask, String gateway, String dns1, String dns2) {
        byte[] out = new byte[LENGTH];
        for (int i = 0; i < 4; i++) {
            // Writes the int low byte first, the same order build reads it in.
            out[i] = (byte) (dhcpEnabled >> (8 * i));
        }
        String[] values = {ip, netmask, gateway, dns1, dns2};
        for (int i = 0; i < values.length; i++) {
            // A null value leaves its field all zero.
            byte[] text = values[i] == null ? new byte[0] : values[i].getBytes(StandardCharsets.US_ASCII);
            // At most 15 bytes are copied, so each field keeps at least one trailing NUL; longer
            // text is cut, and a 20-character value keeps only its first 15 characters.
            System.arraycopy(text, 0, out, 4 + i * FIELD, Math.min(text.length, FIELD - 1));
        }
        return out;
    }

    /**
     * Instance form of parseContentEx; it ignores this bean's own fields.
     */
    public byte[] parseContent(int dhcpEnabled, String ip, String netmask, String gateway, String dns1, String dns2) {
        return parseContentEx(dhcpEnabled, ip, netmask, gateway, dns1, dns2);
    }

    public void setIp(String ip) {
        // Throws NullPointerException on a null argument, unlike parseContentEx, which accepts
        // null.
        this.ip = ip.getBytes(StandardCharsets.US_ASCII);
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask.getBytes(StandardCharsets.US_ASCII);
    }

    public void setGateway(String gateway) {
        this.gateway = gateway.getBytes(StandardCharsets.US_ASCII);
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1.getBytes(StandardCharsets.US_ASCII);
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a change to one needs the same change in
     * the other.
     */
    protected SMsgAVIoctrlIPCONFIGRespBean(Parcel in) {
        bDhcpEnabled = in.readInt();
        ip = in.createByteArray();
        netmask = in.createByteArray();
        gateway = in.createByteArray();
        dns1 = in.createByteArray();
        dns2 = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bDhcpEnabled);
        dest.writeByteArray(ip);
        dest.writeByteArray(netmask);
        dest.writeByteArray(gateway);
        dest.writeByteArray(dns1);
        dest.writeByteArray(dns2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SMsgAVIoctrlIPCONFIGRespBean> CREATOR = new Creator<SMsgAVIoctrlIPCONFIGRespBean>() {
        @Override
        public SMsgAVIoctrlIPCONFIGRespBean createFromParcel(Parcel in) {
            return new SMsgAVIoctrlIPCONFIGRespBean(in);
        }

        @Override
        public SMsgAVIoctrlIPCONFIGRespBean[] newArray(int size) {
            return new SMsgAVIoctrlIPCONFIGRespBean[size];
        }
    };
}
