/*
 * Builds and reads the fixed-layout byte messages used for camera IO control, and names the
 * numeric codes that go with them. Most nested classes have one static pack method that allocates
 * a zero-filled array of a set size and writes ints, shorts and bytes at fixed offsets through
 * ByteConverter, so any byte not written stays zero. ErrorResp, SWifiAp, DateTime and STimeDay go
 * the other way and read fields back from received bytes at the same offsets. Time fields in
 * several layouts use the 8-byte form made by DateTime.packDateTime from a Calendar. Many classes
 * only declare fields, and several layouts are reachable under more than one class name through
 * subclassing or delegation.
 */
package com.tg.app.camera;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteConverter;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Only a namespace of static constants and nested types; it holds no instance state of its own,
 * though the nested classes declared without static still need an AVIOCTRLDEFs instance to be
 * created.
 */
public class AVIOCTRLDEFs {
    // Control type and value codes; each name carries its numeric value.
    public static final short SHORT_141 = 141;
    public static final int CODE_1142 = 1142;
    public static final int CODE_0 = 0;
    public static final short SHORT_79 = 79;
    public static final int CODE_865 = 865;
    public static final int CODE_801 = 801;
    public static final int CODE_818 = 818;
    public static final int CODE_811 = 811;
    public static final int CODE_809 = 809;
    public static final int CODE_1078 = 1078;
    public static final int CODE_1107 = 1107;
    public static final int CODE_1155 = 1155;
    /**
     * A letter suffix marks a second name for a value that an earlier constant already has:
     * CODE_0, CODE_0_B and CODE_0_C all equal 0, and CODE_4098 and CODE_4098_B both equal 4098.
     * Java rejects two equal case labels, so one switch cannot list two of these names as cases.
     */
    public static final int CODE_0_B = 0;
    public static final int CODE_866 = 866;
    public static final int CODE_795 = 795;
    public static final int CODE_32807 = 32807;
    public static final int CODE_5 = 5;
    public static final int CODE_822 = 822;
    public static final int CODE_32806 = 32806;
    public static final int CODE_2 = 2;
    public static final int CODE_1035 = 1035;
    /**
     * The SHORT_ constants are typed short, so they fit the short parameters of packers such as
     * packMixedParam and packListParam without a cast.
     */
    public static final short SHORT_2 = 2;
    public static final int CODE_1 = 1;
    public static final int CODE_854 = 854;
    public static final int CODE_0_C = 0;
    public static final int CODE_837 = 837;
    public static final int CODE_1046 = 1046;
    public static final int CODE_1_B = 1;
    public static final int CODE_842 = 842;
    public static final int CODE_3 = 3;
    public static final int CODE_32800 = 32800;
    public static final int CODE_32790 = 32790;
    public static final int CODE_1043 = 1043;
    public static final int CODE_32791 = 32791;
    public static final int CODE_1097 = 1097;
    public static final int CODE_929 = 929;
    public static final int CODE_807 = 807;
    public static final short SHORT_10 = 10;
    public static final int CODE_0_D = 0;
    public static final int CODE_32774 = 32774;
    public static final int CODE_827 = 827;
    public static final int CODE_32821 = 32821;
    public static final int CODE_833 = 833;
    public static final int CODE_4098 = 4098;
    public static final int CODE_32822 = 32822;
    public static final int CODE_32770 = 32770;
    public static final int CODE_1123 = 1123;
    public static final int CODE_817 = 817;
    public static final int CODE_843 = 843;
    public static final int CODE_1062 = 1062;
    public static final int CODE_904 = 904;
    public static final int CODE_1093 = 1093;
    public static final int CODE_928 = 928;
    public static final int CODE_905 = 905;
    public static final int CODE_788 = 788;
    public static final int CODE_1032 = 1032;
    public static final int CODE_1131 = 1131;
    public static final int CODE_2_B = 2;
    public static final short SHORT_143 = 143;
    public static final int CODE_3_B = 3;
    public static final int CODE_864 = 864;
    public static final short SHORT_139 = 139;
    public static final int CODE_913 = 913;
    public static final int CODE_797 = 797;
    public static final int CODE_1026 = 1026;
    public static final int CODE_944 = 944;
    public static final int CODE_1147 = 1147;
    public static final int CODE_1027 = 1027;
    public static final short SHORT_0 = 0;
    public static final short SHORT_76 = 76;
    public static final int CODE_32788 = 32788;
    public static final int CODE_1154 = 1154;
    public static final int CODE_880 = 880;
    public static final int CODE_4097 = 4097;
    public static final int CODE_867 = 867;
    public static final int CODE_796 = 796;
    public static final int CODE_1113 = 1113;
    public static final int CODE_848 = 848;
    public static final int CODE_513 = 513;
    public static final int CODE_1127 = 1127;
    public static final int CODE_824 = 824;
    public static final int CODE_3_C = 3;
    public static final int CODE_3_D = 3;
    public static final int CODE_1146 = 1146;
    public static final short SHORT_1 = 1;
    public static final int CODE_32786 = 32786;
    public static final int CODE_1081 = 1081;
    public static final int CODE_1280 = 1280;
    public static final int CODE_802 = 802;
    public static final int CODE_850 = 850;
    public static final int CODE_1281 = 1281;
    public static final short SHORT_142 = 142;
    public static final int CODE_1064 = 1064;
    public static final int CODE_7 = 7;
    public static final int CODE_4098_B = 4098;
    public static final int CODE_32787 = 32787;
    public static final int CODE_1034 = 1034;
    public static final short SHORT_140 = 140;
    public static final int CODE_1079 = 1079;
    public static final int CODE_816 = 816;
    public static final int CODE_8191 = 8191;
    public static final int CODE_32793 = 32793;
    public static final int CODE_1106 = 1106;
    public static final int CODE_912 = 912;
    public static final int CODE_531 = 531;
    public static final int CODE_1_C = 1;
    public static final int CODE_32809 = 32809;
    public static final int CODE_1_D = 1;
    public static final int CODE_800 = 800;
    public static final int CODE_805 = 805;
    public static final int CODE_52993 = 52993;
    public static final int CODE_1_E = 1;
    public static final int CODE_32802 = 32802;
    public static final int CODE_849 = 849;
    public static final int CODE_767 = 767;
    public static final int CODE_788_B = 788;
    public static final int CODE_32820 = 32820;
    public static final int CODE_1054 = 1054;
    public static final short SHORT_78 = 78;
    public static final int CODE_830 = 830;
    public static final int CODE_1087 = 1087;
    public static final int CODE_881 = 881;
    public static final int CODE_1124 = 1124;
    public static final int CODE_844 = 844;
    public static final int CODE_0_E = 0;
    public static final int CODE_1065 = 1065;
    public static final int CODE_1108 = 1108;
    public static final short SHORT_136 = 136;
    public static final int CODE_1061 = 1061;
    public static final int CODE_1144 = 1144;
    public static final int CODE_803 = 803;
    public static final int CODE_836 = 836;
    public static final int CODE_1063 = 1063;
    public static final int CODE_859 = 859;
    public static final int CODE_32789 = 32789;
    public static final int CODE_1_F = 1;
    public static final int CODE_829 = 829;
    public static final int CODE_818_B = 818;
    public static final int CODE_35 = 35;
    public static final int CODE_8 = 8;
    public static final int CODE_819 = 819;
    public static final int CODE_840 = 840;
    public static final int CODE_794 = 794;
    public static final int CODE_1086 = 1086;
    public static final int CODE_7_B = 7;
    public static final int CODE_2_C = 2;
    public static final int CODE_16 = 16;
    public static final int CODE_1040 = 1040;
    public static final short SHORT_134 = 134;
    public static final int CODE_1_G = 1;
    public static final short SHORT_77 = 77;
    public static final int CODE_887 = 887;
    public static final int CODE_1117 = 1117;
    public static final int CODE_1067 = 1067;
    public static final int CODE_1069 = 1069;
    public static final int CODE_853 = 853;
    public static final int CODE_1089 = 1089;
    public static final int CODE_828 = 828;
    public static final int CODE_1_H = 1;
    public static final int CODE_32768 = 32768;
    public static final int CODE_858 = 858;
    public static final int CODE_32775 = 32775;
    public static final int CODE_839 = 839;
    public static final int CODE_786 = 786;
    public static final int CODE_2_D = 2;
    public static final int CODE_882 = 882;
    public static final int CODE_1115 = 1115;
    public static final short SHORT_1_B = 1;
    public static final int CODE_896 = 896;
    public static final int CODE_32792 = 32792;
    public static final int CODE_808 = 808;
    public static final int CODE_814 = 814;
    public static final int CODE_945 = 945;
    public static final int CODE_784 = 784;
    public static final int CODE_769 = 769;
    public static final int CODE_1041 = 1041;
    public static final int CODE_529 = 529;
    public static final int CODE_810 = 810;
    public static final int CODE_1045 = 1045;
    public static final int CODE_1152 = 1152;
    public static final int CODE_528 = 528;
    public static final int CODE_0_F = 0;
    public static final int CODE_52992 = 52992;
    public static final int CODE_798 = 798;
    public static final int CODE_785 = 785;
    public static final int CODE_1090 = 1090;
    public static final int CODE_897 = 897;
    public static final int CODE_1126 = 1126;
    public static final int CODE_6 = 6;
    public static final int CODE_32801 = 32801;
    public static final int CODE_792 = 792;
    public static final int CODE_815 = 815;
    public static final int CODE_884 = 884;
    public static final int CODE_1_I = 1;
    public static final int CODE_811_B = 811;
    public static final int CODE_831 = 831;
    public static final int CODE_790 = 790;
    public static final int CODE_1283 = 1283;
    public static final short SHORT_2_B = 2;
    public static final int CODE_845 = 845;
    public static final int CODE_812 = 812;
    public static final short SHORT_138 = 138;
    public static final int CODE_1128 = 1128;
    public static final int CODE_1120 = 1120;
    public static final int CODE_791 = 791;
    public static final int CODE_2_E = 2;
    public static final int CODE_32784 = 32784;
    public static final int CODE_4 = 4;
    public static final int CODE_768 = 768;
    public static final int CODE_1060 = 1060;
    public static final int CODE_530 = 530;
    public static final int CODE_1088 = 1088;
    public static final int CODE_0_G = 0;
    public static final int CODE_1052 = 1052;
    public static final int CODE_1024 = 1024;
    public static final short SHORT_136_B = 136;
    public static final int CODE_1282 = 1282;
    public static final int CODE_32818 = 32818;
    public static final int CODE_1140 = 1140;
    public static final short SHORT_4 = 4;
    public static final int CODE_1_J = 1;
    public static final int CODE_886 = 886;
    public static final int CODE_4_B = 4;
    public static final int CODE_1058 = 1058;
    public static final int CODE_3_E = 3;
    public static final int CODE_2_F = 2;
    public static final int CODE_1094 = 1094;
    public static final int CODE_32769 = 32769;
    public static final int CODE_834 = 834;
    public static final short SHORT_135 = 135;
    public static final int CODE_2_G = 2;
    public static final int CODE_855 = 855;
    public static final int CODE_32803 = 32803;
    public static final int CODE_4096 = 4096;
    public static final int CODE_0_H = 0;
    public static final int CODE_808_B = 808;
    public static final int CODE_6_B = 6;
    public static final short SHORT_137 = 137;
    public static final int CODE_32785 = 32785;
    public static final int CODE_32823 = 32823;
    public static final int CODE_32805 = 32805;
    public static final int CODE_4_C = 4;
    public static final int CODE_512 = 512;
    public static final int CODE_1042 = 1042;
    public static final int CODE_1080 = 1080;
    public static final int CODE_1096 = 1096;
    public static final int CODE_1056 = 1056;
    public static final int CODE_1114 = 1114;
    public static final int CODE_0_I = 0;
    public static final int CODE_3_F = 3;
    public static final int CODE_1_K = 1;
    public static final int CODE_1_L = 1;
    public static final int CODE_819_B = 819;
    public static final int CODE_1143 = 1143;
    public static final int CODE_799 = 799;
    public static final short SHORT_80 = 80;
    public static final int CODE_793 = 793;
    public static final int CODE_804 = 804;
    public static final int CODE_1130 = 1130;
    public static final int CODE_1122 = 1122;
    public static final int CODE_32824 = 32824;
    public static final int CODE_1104 = 1104;
    public static final int CODE_511 = 511;
    public static final int CODE_1047 = 1047;
    public static final int CODE_826 = 826;
    public static final int CODE_3_G = 3;
    public static final int CODE_914 = 914;
    public static final int CODE_1053 = 1053;
    public static final int CODE_852 = 852;
    public static final int CODE_32819 = 32819;
    public static final int CODE_1110 = 1110;
    public static final int CODE_1117_B = 1117;
    public static final int CODE_0_J = 0;
    public static final int CODE_838 = 838;
    public static final int CODE_810_B = 810;
    public static final int CODE_883 = 883;
    public static final int CODE_832 = 832;
    public static final int CODE_4_D = 4;
    public static final int CODE_1025 = 1025;
    public static final int CODE_1044 = 1044;
    public static final int CODE_32804 = 32804;
    public static final int CODE_1_M = 1;
    public static final int CODE_5_B = 5;
    public static final int CODE_1092 = 1092;
    public static final int CODE_1116 = 1116;
    public static final int CODE_1066 = 1066;
    public static final int CODE_835 = 835;
    public static final int CODE_32808 = 32808;
    public static final int CODE_532 = 532;
    public static final int CODE_32825 = 32825;
    public static final int CODE_1068 = 1068;
    public static final int CODE_32771 = 32771;
    public static final int CODE_806 = 806;
    public static final int CODE_2_H = 2;
    public static final int CODE_787 = 787;
    public static final short SHORT_3 = 3;
    public static final int CODE_856 = 856;
    public static final int CODE_1055 = 1055;
    public static final int CODE_1112 = 1112;

    /**
     * The two int fields are never read by the packer; the packer only takes its values from its
     * arguments.
     */
    public static class IntPairParam {
        int first;
        int second;

        /**
         * Produces 8 bytes: first at 0-3 and second at 4-7, each as the four bytes of
         * ByteConverter.intToBytesLE. For example, packIntPair(2, 5) puts the encoding of 2 in the
         * first half and of 5 in the second.
         */
        public static byte[] packIntPair(int first, int second) {
            byte[] result = new byte[8];
            byte[] firstBytes = ByteConverter.intToBytesLE(first);
            byte[] secondBytes = ByteConverter.intToBytesLE(second);
            // The copy length is the length of the converted array, while the other packers copy
            // exactly 4; both place the second value at offset 4.
            System.arraycopy(firstBytes, 0, result, 0, firstBytes.length);
            System.arraycopy(secondBytes, 0, result, 4, secondBytes.length);
            return result;
        }
    }

    public static class IntPairParamV2 {
        int first;
        int second;

        /**
         * Same 8-byte result as packIntPair, with the copy length fixed at 4.
         */
        public static byte[] packIntPairV2(int first, int second) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(first), 0, result, 0, 4);
            System.arraycopy(ByteConverter.intToBytesLE(second), 0, result, 4, 4);
            return result;
        }
    }

    public static class IntPairV3Param {
        byte[] data = new byte[4];

        /**
         * Allocates 12 bytes but writes only 8, so bytes 8-11 always go out as zero.
         */
        public static byte[] packIntPairV3(int first, int second) {
            byte[] result = new byte[12];
            System.arraycopy(ByteConverter.intToBytesLE(first), 0, result, 0, 4);
            System.arraycopy(ByteConverter.intToBytesLE(second), 0, result, 4, 4);
            return result;
        }
    }

    public static class IntZeroPairParam {
        int first;
        int second;

        /**
         * Produces 8 bytes with value at 0-3 and an explicit zero at 4-7; the array already starts
         * zeroed, so the second copy leaves the bytes as they were.
         */
        public static byte[] packIntWithZero(int value) {
            byte[] result = new byte[8];
            byte[] valueBytes = ByteConverter.intToBytesLE(value);
            byte[] zeroBytes = ByteConverter.intToBytesLE(0);
            System.arraycopy(valueBytes, 0, result, 0, 4);
            System.arraycopy(zeroBytes, 0, result, 4, 4);
            return result;
        }
    }

    public static class IntAt0Param {
        /**
         * 8 bytes with value at 0-3 and bytes 4-7 left zero; CallStateRequest and the IntParam
         * alias reach the same layout.
         */
        public static byte[] packIntAt0(int value) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 0, 4);
            return result;
        }
    }

    public static class IntAt0V2Param {
        int first;
        int second;

        /**
         * Same 8-byte layout as packIntAt0.
         */
        public static byte[] packIntAt0V2(int value) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 0, 4);
            return result;
        }
    }

    public static class IntAt0V3Param {
        int id;
        byte[] data = new byte[4];

        /**
         * Same 8-byte layout as packIntAt0; the id and data fields play no part in it.
         */
        public static byte[] packIntAt0V3(int value) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 0, 4);
            return result;
        }
    }

    public static class IntAt0V4Param {
        /**
         * Same 8-byte layout as packIntAt0.
         */
        public static byte[] packIntAt0V4(int value) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 0, 4);
            return result;
        }
    }

    public static class IntWithOneParam {
        int first;
        int second;

        /**
         * The constant 1 comes first, at 0-3, and value follows at 4-7, the reverse of
         * packIntWithZero's order.
         */
        public static byte[] packIntWithOne(int value) {
            byte[] result = new byte[8];
            byte[] oneBytes = ByteConverter.intToBytesLE(1);
            byte[] valueBytes = ByteConverter.intToBytesLE(value);
            System.arraycopy(oneBytes, 0, result, 0, 4);
            System.arraycopy(valueBytes, 0, result, 4, 4);
            return result;
        }
    }

    public static class IntWithOneV2Param {
        int first;
        int second;

        /**
         * Same layout as packIntWithOne: 1 at 0-3, value at 4-7.
         */
        public static byte[] packIntWithOneV2(int value) {
            byte[] result = new byte[8];
            byte[] oneBytes = ByteConverter.intToBytesLE(1);
            byte[] valueBytes = ByteConverter.intToBytesLE(value);
            System.arraycopy(oneBytes, 0, result, 0, 4);
            System.arraycopy(valueBytes, 0, result, 4, 4);
            return result;
        }
    }

    public static class ZeroPairParam {
        /**
         * Despite the class name, the result is not all zero: bytes 0-3 hold 0 and bytes 4-7 hold
         * the encoding of 1.
         */
        public static byte[] packZeroPair() {
            byte[] result = new byte[8];
            byte[] zeroBytes = ByteConverter.intToBytesLE(0);
            byte[] oneBytes = ByteConverter.intToBytesLE(1);
            System.arraycopy(zeroBytes, 0, result, 0, 4);
            System.arraycopy(oneBytes, 0, result, 4, 4);
            return result;
        }
    }

    public static class IntByteUtil {
        int id;
        byte[] data = new byte[4];

        /**
         * 8 bytes with value at 0-3; SMsgAVIoctrlGetMaxAwakeTimeReq packs through this method.
         */
        public static byte[] packInt(int value) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 0, 4);
            return result;
        }
    }

    public static class DefaultParam {
        public int id = 0;
        public byte[] data = new byte[3];

        /**
         * Packs a fresh instance, whose id is 0 and whose data is three zero bytes, so the 7-byte
         * result is always all zero.
         */
        public static byte[] packDefault() {
            byte[] result = new byte[7];
            DefaultParam param = new DefaultParam();
            System.arraycopy(ByteConverter.intToBytesLE(param.id), 0, result, 0, 4);
            System.arraycopy(param.data, 0, result, 4, 3);
            return result;
        }
    }

    public static class MixedParam {
        int idx;
        short code;
        byte flagA;
        int value;
        byte flagB;
        byte flagC;
        byte[] data = new byte[3];

        /**
         * 16 bytes: code at 0-1, the three flags at 2, 3 and 4, bytes 5-7 zero, first at 8-11 and
         * second at 12-15. The field order in the class differs from this byte order, so only this
         * method defines the layout.
         */
        public static byte[] packMixedParam(short code, byte flagA, byte flagB, byte flagC, int first, int second) {
            byte[] result = new byte[16];
            System.arraycopy(ByteConverter.shortToBytesLE(code), 0, result, 0, 2);
            // Each flag takes one byte; the gap at 5-7 aligns first onto offset 8.
            result[2] = flagA;
            result[3] = flagB;
            result[4] = flagC;
            byte[] firstBytes = ByteConverter.intToBytesLE(first);
            byte[] secondBytes = ByteConverter.intToBytesLE(second);
            System.arraycopy(firstBytes, 0, result, 8, 4);
            System.arraycopy(secondBytes, 0, result, 12, 4);
            return result;
        }
    }

    public static class RecordParam {
        int id;
        List<ItemEntry> items = new ArrayList<>();

        /**
         * 24 bytes: a constant 1 at 0-3, eight bytes of data at 4-11, count at 12-15, zero at
         * 16-19 and id at 20-23. The argument order (data, id, count) differs from the byte order.
         */
        public static byte[] packRecord(byte[] data, int id, int count) {
            byte[] result = new byte[24];
            System.arraycopy(ByteConverter.intToBytesLE(1), 0, result, 0, 4);
            // Exactly 8 bytes are copied, so data must hold at least 8; extra bytes are ignored,
            // and a shorter array makes arraycopy throw.
            System.arraycopy(data, 0, result, 4, 8);
            System.arraycopy(ByteConverter.intToBytesLE(count), 0, result, 12, 4);
            System.arraycopy(ByteConverter.intToBytesLE(0), 0, result, 16, 4);
            System.arraycopy(ByteConverter.intToBytesLE(id), 0, result, 20, 4);
            return result;
        }
    }

    /**
     * Declared without static, so it can only be created through an AVIOCTRLDEFs instance;
     * ItemEntry holds one in its slot field.
     */
    public class TimeSlot {
        TimeValue start;
        TimeValue end;
    }

    /**
     * Four single-byte fields with no packer or parser; only TimeSlot refers to it.
     */
    public static class TimeValue {
        byte first;
        byte second;
        byte third;
        byte fourth;
    }

    public class ByteBlockHolder {
        byte kind;
        byte flag;
        byte[] dataA = new byte[4];
        byte[] dataB = new byte[4];
    }

    /**
     * Static, so it can be created alone, but its slot field can only be filled with a TimeSlot
     * made through an outer instance.
     */
    public static class ItemEntry {
        public TimeSlot slot;
        public int startTime;
        public int endTime;
        public int duration;
    }

    public class IntFlagHolder {
        int id;
        byte flag;
        byte[] data = new byte[3];
    }

    public class Bytes4Holder {
        byte[] data = new byte[4];
    }

    public class IntFlagHolder2 {
        int id;
        byte flag;
        byte[] data = new byte[3];
    }

    public class Bytes3Holder {
        byte[] data = new byte[3];
    }

    public static class StringParam {
        /**
         * Writes id at 0-3 followed by the string's bytes with no terminator or length field, so
         * the result is raw.length + 4 bytes: "abc" gives 7 bytes. A null value throws a
         * NullPointerException at getBytes.
         */
        public static byte[] packString(int id, String value) {
            // getBytes() with no argument uses the platform default charset, so non-ASCII text can
            // change length with that charset.
            byte[] raw = value.getBytes();
            byte[] result = new byte[raw.length + 4];
            System.arraycopy(ByteConverter.intToBytesLE(id), 0, result, 0, 4);
            System.arraycopy(raw, 0, result, 4, raw.length);
            return result;
        }
    }

    public static class IntPrefixedParam {
        int id;
        byte[] data = new byte[4];

        /**
         * Same 8-byte layout as packIntAt0: value at 0-3, zero at 4-7.
         */
        public static byte[] packIntPrefixed(int value) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 0, 4);
            return result;
        }
    }

    public class IntPrefixedHolder {
        int id;
        byte flag;
        byte[] data = new byte[3];
    }

    public static class TrackingModeRequest {
        int id;
        byte[] data = new byte[4];

        /**
         * Same 8-byte layout as packIntAt0, despite the class name; the id and data fields are not
         * used.
         */
        public static byte[] packIntPrefixedV2(int value) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 0, 4);
            return result;
        }
    }

    public static class IntPrefixedV3Param {
        int id;
        byte[] data = new byte[4];

        /**
         * Same 8-byte layout as packIntAt0.
         */
        public static byte[] packIntPrefixedV3(int value) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 0, 4);
            return result;
        }
    }

    public class IntPrefixedHolder2 {
        int id;
        byte flag;
        byte[] data = new byte[3];
    }

    public static class IntPrefixedV4Param {
        int id;
        byte[] data = new byte[4];

        /**
         * Same 8-byte layout as packIntAt0; the PrefixedPacker alias calls it too.
         */
        public static byte[] packIntPrefixedV4(int value) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 0, 4);
            return result;
        }
    }

    public static class PirSettingRequest {
        int first;
        int second;

        /**
         * The value goes into the second half: bytes 0-3 stay zero and 4-7 hold value, in an
         * 8-byte array.
         */
        public static byte[] packIntAt4(int value) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 4, 4);
            return result;
        }
    }

    public static class TripleIntParam {
        int first;
        int second;
        int third;

        /**
         * Writes the three ints at 0, 4 and 8 into a 24-byte array, so bytes 12-23 are always
         * zero.
         */
        public static byte[] packTriple(int first, int second, int third) {
            byte[] result = new byte[24];
            byte[] firstBytes = ByteConverter.intToBytesLE(first);
            byte[] secondBytes = ByteConverter.intToBytesLE(second);
            byte[] thirdBytes = ByteConverter.intToBytesLE(third);
            System.arraycopy(firstBytes, 0, result, 0, 4);
            System.arraycopy(secondBytes, 0, result, 4, 4);
            System.arraycopy(thirdBytes, 0, result, 8, 4);
            return result;
        }
    }

    public static class IntAt4V2Param {
        int id;
        int value;
        byte[] data = new byte[4];

        /**
         * 12 bytes with value at 4-7 and zero at 0-3 and 8-11; VolumeConfigPacker and
         * IOCtrlPacker.packIntAt4V2 return this layout.
         */
        public static byte[] packIntAt4V2(int value) {
            byte[] result = new byte[12];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 4, 4);
            return result;
        }
    }

    public static class IntAt4V3Param {
        int id;
        int value;
        byte[] data = new byte[4];

        /**
         * Same 12-byte layout as packIntAt4V2.
         */
        public static byte[] packIntAt4V3(int value) {
            byte[] result = new byte[12];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 4, 4);
            return result;
        }
    }

    public static class IntAt4V4Param {
        int id;
        int value;
        byte[] data = new byte[4];

        /**
         * Same 12-byte layout as packIntAt4V2; IntPacker, DoubleLightReq and DoubleLightRequest
         * inherit this method.
         */
        public static byte[] packIntAt4V4(int value) {
            byte[] result = new byte[12];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 4, 4);
            return result;
        }
    }

    public static class AutoTrackingRequest {
        int id;
        int value;
        byte[] data = new byte[4];

        /**
         * Same 12-byte layout as packIntAt4V2, under a different method name.
         */
        public static byte[] packIntAt4V5(int value) {
            byte[] result = new byte[12];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 4, 4);
            return result;
        }
    }

    public static class IntAt4V6Param {
        int first;
        int second;

        /**
         * 8 bytes with value at 4-7, the same as PirSettingRequest.packIntAt4, not the 12-byte
         * form above.
         */
        public static byte[] packIntAt4V6(int value) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 4, 4);
            return result;
        }
    }

    public static class IntAt4V7Param {
        int first;
        int second;

        /**
         * Same 8-byte layout as packIntAt4V6.
         */
        public static byte[] packIntAt4V7(int value) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 4, 4);
            return result;
        }
    }

    public static class IntAt4V8Param {
        int first;
        int second;

        /**
         * Same 8-byte layout as packIntAt4V6.
         */
        public static byte[] packIntAt4V8(int value) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 4, 4);
            return result;
        }
    }

    public static class IntPrefixedV5Param {
        int id;
        byte[] data = new byte[4];

        /**
         * Same 8-byte layout as packIntAt0.
         */
        public static byte[] packIntPrefixedV5(int value) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 0, 4);
            return result;
        }
    }

    public static class IntPrefixedV6Param {
        int id;
        byte[] data = new byte[4];

        /**
         * Same 8-byte layout as packIntAt0.
         */
        public static byte[] packIntPrefixedV6(int value) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 0, 4);
            return result;
        }
    }

    public static class IntPrefixedV7Param {
        int id;
        byte[] data = new byte[4];

        /**
         * Same 8-byte layout as packIntAt0.
         */
        public static byte[] packIntPrefixedV7(int value) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 0, 4);
            return result;
        }
    }

    /**
     * Java char is two bytes wide, so this array is not a 4-byte block; no code here packs it.
     */
    public class CharHolder {
        public char[] data = new char[4];
    }

    public class CharNameHolder {
        public int id;
        public char[] name = new char[7];
    }

    public static class AiSettingRequest {
        int first;
        int second;
        byte[] data = new byte[8];

        /**
         * 16 bytes with first at 0-3 and second at 4-7; the trailing 8 bytes, matching the data
         * field's size, stay zero.
         */
        public static byte[] packIntPairV4(int first, int second) {
            byte[] result = new byte[16];
            byte[] firstBytes = ByteConverter.intToBytesLE(first);
            byte[] secondBytes = ByteConverter.intToBytesLE(second);
            System.arraycopy(firstBytes, 0, result, 0, 4);
            System.arraycopy(secondBytes, 0, result, 4, 4);
            return result;
        }
    }

    public static class CloseupTrackRequest {
        /**
         * 8 bytes: first at 0-3, second at 4-7, the same as packIntPair.
         */
        public static byte[] packIntPairV5(int first, int second) {
            byte[] result = new byte[8];
            byte[] firstBytes = ByteConverter.intToBytesLE(first);
            byte[] secondBytes = ByteConverter.intToBytesLE(second);
            System.arraycopy(firstBytes, 0, result, 0, 4);
            System.arraycopy(secondBytes, 0, result, 4, 4);
            return result;
        }
    }

    public static class ShortPairParam {
        int first;
        int second;

        /**
         * 8 bytes: shortA at 0-1, shortB at 2-3, then the four single bytes at 4-7 in argument
         * order, with no padding.
         */
        public static byte[] packShortPair(short shortA, short shortB, byte byteA, byte byteB, byte byteC, byte byteD) {
            byte[] result = new byte[8];
            byte[] firstBytes = ByteConverter.shortToBytesLE(shortA);
            byte[] secondBytes = ByteConverter.shortToBytesLE(shortB);
            System.arraycopy(firstBytes, 0, result, 0, 2);
            System.arraycopy(secondBytes, 0, result, 2, 2);
            result[4] = byteA;
            result[5] = byteB;
            result[6] = byteC;
            result[7] = byteD;
            return result;
        }
    }

    /**
     * No packer or parser uses this 36-byte shape of two shorts and 32 bytes.
     */
    public static class ShortPairBlock {
        short first;
        short second;
        byte[] data = new byte[32];
    }

    public static class PresetPointsParam {
        int type;
        short param1;
        short param2;

        /**
         * Header of 8 bytes (zero at 0-3, kind at 4-5, value at 6-7) followed by the payload, so a
         * 10-byte payload yields 18 bytes. The kind argument comes second but is written first.
         */
        public static byte[] packShortHeader(int value, int kind, byte[] payload) {
            // A null payload is allowed and gives just the 8-byte header.
            byte[] result = new byte[(payload != null ? payload.length : 0) + 8];
            byte[] zeroBytes = ByteConverter.intToBytesLE(0);
            // The casts keep only the low 16 bits of each int: 70000 becomes 4464 (70000 - 65536),
            // and 40000 turns negative as a short but keeps its two bytes.
            byte[] kindBytes = ByteConverter.shortToBytesLE((short) kind);
            byte[] valueBytes = ByteConverter.shortToBytesLE((short) value);
            System.arraycopy(zeroBytes, 0, result, 0, zeroBytes.length);
            System.arraycopy(kindBytes, 0, result, 4, kindBytes.length);
            System.arraycopy(valueBytes, 0, result, 6, valueBytes.length);
            if (payload != null) {
                System.arraycopy(payload, 0, result, 8, payload.length);
            }
            return result;
        }
    }

    public static class QuadIntParam {
        /**
         * 16 bytes: the constant 0 at 0-3, the constant 1 at 4-7, first at 8-11 and second at
         * 12-15.
         */
        public static byte[] packQuad(int first, int second) {
            byte[] result = new byte[16];
            byte[] zeroBytes = ByteConverter.intToBytesLE(0);
            byte[] oneBytes = ByteConverter.intToBytesLE(1);
            byte[] firstBytes = ByteConverter.intToBytesLE(first);
            byte[] secondBytes = ByteConverter.intToBytesLE(second);
            System.arraycopy(zeroBytes, 0, result, 0, 4);
            System.arraycopy(oneBytes, 0, result, 4, 4);
            System.arraycopy(firstBytes, 0, result, 8, 4);
            System.arraycopy(secondBytes, 0, result, 12, 4);
            return result;
        }
    }

    public static class TimeRangeParam {
        DateTime start;
        byte flag;
        int id;
        DateTime end;
        byte[] data = new byte[3];

        /**
         * 24 bytes: start as an 8-byte DateTime at 0-7, end at 8-15, id at 16-19, flag at 20, and
         * bytes 21-23 zero. Both times come from Calendar.getInstance(), so they are written in
         * the device's default time zone.
         */
        public static byte[] packTimeRange(long startMillis, long endMillis, int id, byte flag) {
            byte[] result = new byte[24];
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startMillis);
            // Calendar field 1 is YEAR, 2 is MONTH (zero-based, hence +1), 5 DAY_OF_MONTH, 7
            // DAY_OF_WEEK (Sunday = 1 through Saturday = 7), 11 HOUR_OF_DAY, 12 MINUTE and 13
            // SECOND. For example, 14:05:09 on a Tuesday in March gives month 3, weekday 3, hour
            // 14, minute 5 and second 9.
            System.arraycopy(DateTime.packDateTime(calendar.get(1), calendar.get(2) + 1, calendar.get(5), calendar.get(7), calendar.get(11), calendar.get(12), calendar.get(13)), 0, result, 0, 8);
            // Reuses the same Calendar; setTimeInMillis replaces the whole instant, so nothing
            // from the start time carries over.
            calendar.setTimeInMillis(endMillis);
            System.arraycopy(DateTime.packDateTime(calendar.get(1), calendar.get(2) + 1, calendar.get(5), calendar.get(7), calendar.get(11), calendar.get(12), calendar.get(13)), 0, result, 8, 8);
            System.arraycopy(ByteConverter.intToBytesLE(id), 0, result, 16, 4);
            result[20] = flag;
            return result;
        }
    }

    public static class TimedParam {
        int id;
        int flags;
        int size;
        byte[] time = new byte[8];
        byte[] reserved = new byte[4];

        /**
         * 24 bytes: id, flags and size at 0, 4 and 8, the local-zone DateTime of millis at 12-19,
         * and bytes 20-23 zero.
         */
        public static byte[] packTimedParam(int id, int flags, int size, long millis) {
            byte[] result = new byte[24];
            System.arraycopy(ByteConverter.intToBytesLE(id), 0, result, 0, 4);
            System.arraycopy(ByteConverter.intToBytesLE(flags), 0, result, 4, 4);
            System.arraycopy(ByteConverter.intToBytesLE(size), 0, result, 8, 4);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            System.arraycopy(DateTime.packDateTime(calendar.get(1), calendar.get(2) + 1, calendar.get(5), calendar.get(7), calendar.get(11), calendar.get(12), calendar.get(13)), 0, result, 12, 8);
            return result;
        }

        /**
         * Same layout as packTimedParam, but the 8 time bytes are copied from data as they are;
         * data needs at least 8 bytes or arraycopy throws.
         */
        public static byte[] packTimedRaw(int id, int flags, int size, byte[] data) {
            byte[] result = new byte[24];
            System.arraycopy(ByteConverter.intToBytesLE(id), 0, result, 0, 4);
            System.arraycopy(ByteConverter.intToBytesLE(flags), 0, result, 4, 4);
            System.arraycopy(ByteConverter.intToBytesLE(size), 0, result, 8, 4);
            System.arraycopy(data, 0, result, 12, 8);
            return result;
        }
    }

    /**
     * Read-side shape of one file entry (a DateTime, a flag, an id); MediaItemParam holds an array
     * of them, but nothing here fills it.
     */
    public static class FileEntryParam {
        public DateTime time;
        public byte flag;
        public int id;
        public byte[] data = new byte[3];
    }

    public class TimeInfo {
        int id;
        int start;
        int end;
    }

    public static class QuadTimeParam {
        TimeInfo header;
        byte[] data = new byte[3];

        /**
         * 20 bytes: a, b, c and d at 0, 4, 8 and 12, then an explicit zero at 16-19. That last
         * copy leaves the already-zeroed bytes as they were.
         */
        public static byte[] packFourInts(int a, int b, int c, int d) {
            byte[] result = new byte[20];
            System.arraycopy(ByteConverter.intToBytesLE(a), 0, result, 0, 4);
            System.arraycopy(ByteConverter.intToBytesLE(b), 0, result, 4, 4);
            System.arraycopy(ByteConverter.intToBytesLE(c), 0, result, 8, 4);
            System.arraycopy(ByteConverter.intToBytesLE(d), 0, result, 12, 4);
            System.arraycopy(ByteConverter.intToBytesLE(0), 0, result, 16, 4);
            return result;
        }
    }

    public static class IntPairHolder {
        int first;
        int second;
    }

    public static class TimestampedParam {
        DateTime time;
        byte[] payload = new byte[48];
        byte[] reserved = new byte[4];

        /**
         * Layout is 60 bytes: a DateTime at 0-7, up to 48 bytes of data at 8-55, and bytes 56-59
         * zero. Only mode 1 fills the time and may append the GMT offset text; any other mode
         * leaves bytes 0-7 zero and returns exactly 60 bytes.
         */
        public static byte[] packTimestamped(byte[] data, int mode) {
            byte[] result = new byte[60];
            if (mode == 1) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                System.arraycopy(DateTime.packDateTime(calendar.get(1), calendar.get(2) + 1, calendar.get(5), calendar.get(7), calendar.get(11), calendar.get(12), calendar.get(13)), 0, result, 0, 8);
            }
            // Data longer than 48 bytes is cut to its first 48, so it never reaches the trailing 4
            // bytes; a null data throws a NullPointerException.
            System.arraycopy(data, 0, result, 8, data.length <= 48 ? data.length : 48);
            if (mode == 1) {
                // The offset text is added only in mode 1 and only when non-empty, so other modes
                // keep the fixed 60-byte length.
                String offset = getGmtOffsetString();
                if (!TextUtils.isEmpty(offset)) {
                    byte[] offsetBytes = offset.getBytes();
                    // One byte more than needed is allocated and never written, so the text ends
                    // with a zero byte. For "GMT+05:30", that is 60 + 9 + 1 = 70 bytes, with the
                    // text at 60-68 and a zero at 69.
                    ByteBuffer buffer = ByteBuffer.allocate(offsetBytes.length + 60 + 1);
                    buffer.put(result);
                    buffer.put(offsetBytes);
                    return buffer.array();
                }
            }
            return result;
        }
    }

    /**
     * Returns the default zone's current UTC offset as "GMT", a sign and zero-padded hours and
     * minutes, taking daylight saving into account at the current instant.
     */
    public static String getGmtOffsetString() {
        TimeZone zone = TimeZone.getDefault();
        // getOffset gives milliseconds ahead of UTC for the given instant, negative for zones west
        // of UTC.
        int offset = zone.getOffset(Calendar.getInstance(zone).getTimeInMillis());
        // Integer division keeps the sign, so abs is applied after each part. For 19800000 ms, the
        // hours are 19800000/3600000 = 5 and the minutes are 330 % 60 = 30, giving "05:30". For
        // -12600000, the hours are -3 and the minutes -210 % 60 = -30, giving "03:30", with the
        // sign added after.
        String formatted = String.format("%02d:%02d", Integer.valueOf(Math.abs(offset / 3600000)), Integer.valueOf(Math.abs((offset / 60000) % 60)));
        return "GMT" + (offset >= 0 ? "+" : "-") + formatted;
    }

    /**
     * The numbered constants are only named values inside this class; the parser below does not
     * compare err against them.
     */
    public static class ErrorResp {
        public static final int CODE_7 = 7;
        public static final int CODE_5 = 5;
        public static final int CODE_6 = 6;
        public static final int CODE_2 = 2;
        public static final int CODE_4 = 4;
        public static final int CODE_3 = 3;
        public static final int CODE_1 = 1;
        public int cmd;
        public int err;

        /**
         * Reads cmd from the int at offset 0 and err from the int at offset 4 of the received
         * bytes; any later bytes are ignored.
         */
        public ErrorResp(byte[] bs) {
            cmd = ByteConverter.readIntLE(bs, 0);
            err = ByteConverter.readIntLE(bs, 4);
        }

        @Override
        public String toString() {
            return "Tcis_ErrorResp{cmd=" + cmd + ", err=" + err + "}";
        }
    }

    public static class ByteTuple {
        byte a;
        byte b;
        byte c;
        byte d;
        byte e;
        byte f;
        byte[] pad = new byte[2];

        /**
         * 8 bytes with the six arguments in order at 0-5 and bytes 6-7 zero, matching the size of
         * the class's pad field.
         */
        public static byte[] packBytes(byte a, byte b, byte c, byte d, byte e, byte f) {
            byte[] result = new byte[8];
            result[0] = a;
            result[1] = b;
            result[2] = c;
            result[3] = d;
            result[4] = e;
            result[5] = f;
            return result;
        }
    }

    public static class PaddedParam {
        int id;
        byte flag;
        int value;
        byte[] padding = new byte[3];
    }

    public static class IntWithByteParam {
        int id;
        byte flag;
        byte[] data = new byte[3];

        /**
         * 8 bytes: value at 0-3, flag at 4, bytes 5-7 zero.
         */
        public static byte[] packIntWithByte(int value, byte flag) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 0, 4);
            result[4] = flag;
            return result;
        }
    }

    public static class IntWithByteV2Param {
        int id;
        byte flag;
        byte[] data = new byte[3];

        /**
         * Same layout as packIntWithByte; IntByteParam and IOCtrlPacker.packIntWithByteV2 both
         * reach it.
         */
        public static byte[] packIntWithByteV2(int value, byte flag) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.intToBytesLE(value), 0, result, 0, 4);
            result[4] = flag;
            return result;
        }
    }

    public static class IntPairWithByteParam {
        int id;
        byte flag;
        int value;
        byte[] data = new byte[3];

        /**
         * 12 bytes: first at 0-3, second at 4-7, flag at 8 and bytes 9-11 zero; the video-mode
         * request and three alias classes use this layout.
         */
        public static byte[] packIntPairWithByte(int first, int second, byte flag) {
            byte[] result = new byte[12];
            byte[] firstBytes = ByteConverter.intToBytesLE(first);
            byte[] secondBytes = ByteConverter.intToBytesLE(second);
            System.arraycopy(firstBytes, 0, result, 0, 4);
            System.arraycopy(secondBytes, 0, result, 4, 4);
            result[8] = flag;
            return result;
        }
    }

    public static class PaddedParamV2 {
        int id;
        byte flag;
        int value;
        byte[] padding = new byte[3];
    }

    public static class PaddedParamV3 {
        int id;
        byte flag;
        int value;
        byte[] padding = new byte[3];
    }

    public static class PtzPositionParam {
        int index;
        Vector3f position;

        /**
         * 16 bytes: id at 0-3 and the 12-byte float vector from Vector3f.packVector at 4-15.
         */
        public static byte[] packPosition(int id, float x, float y, float z) {
            byte[] result = new byte[16];
            byte[] idBytes = ByteConverter.intToBytesLE(id);
            System.arraycopy(idBytes, 0, result, 0, idBytes.length);
            byte[] vecBytes = Vector3f.packVector(x, y, z);
            System.arraycopy(vecBytes, 0, result, 4, vecBytes.length);
            return result;
        }
    }

    public static class BlockParam {
        int id;
        FloatTriple vector;
        byte[] data = new byte[32];
    }

    public static class Rect4Param {
        int left;
        int top;
        int right;
        int bottom;

        /**
         * 16 bytes with the four ints in argument order; the entries passed to
         * DetectZoneRequest.packListParam must be 16 bytes each, which matches this size.
         */
        public static byte[] packRect4(int left, int top, int right, int bottom) {
            byte[] result = new byte[16];
            byte[] leftBytes = ByteConverter.intToBytesLE(left);
            byte[] topBytes = ByteConverter.intToBytesLE(top);
            byte[] rightBytes = ByteConverter.intToBytesLE(right);
            byte[] bottomBytes = ByteConverter.intToBytesLE(bottom);
            System.arraycopy(leftBytes, 0, result, 0, 4);
            System.arraycopy(topBytes, 0, result, 4, 4);
            System.arraycopy(rightBytes, 0, result, 8, 4);
            System.arraycopy(bottomBytes, 0, result, 12, 4);
            return result;
        }
    }

    public static class FrameHeaderParam {
        short kind;
        int size;
        byte flagA;
        byte flagB;
        byte[] extra = new byte[1];

        /**
         * A 12-byte header (id 0-3, kind 4-5, flagA 6, flagB 7, payload length 8-11) followed by
         * the payload. A null payload gives 12 bytes with length 0; a 5-byte payload gives 17
         * bytes with 5 at 8-11.
         */
        public static byte[] packFrameHeader(int id, short kind, int flagA, int flagB, byte[] payload) {
            int length;
            if (payload != null) {
                length = payload.length;
            } else {
                length = 0;
            }
            byte[] result = new byte[length + 12];
            System.arraycopy(ByteConverter.intToBytesLE(id), 0, result, 0, 4);
            byte[] kindBytes = ByteConverter.shortToBytesLE(kind);
            result[4] = kindBytes[0];
            result[5] = kindBytes[1];
            // The casts keep only the low byte of each flag int, so 257 is written as 1.
            result[6] = (byte) flagA;
            result[7] = (byte) flagB;
            // The length field is written from the same count that sized the array, so it always
            // matches the bytes that follow.
            System.arraycopy(ByteConverter.intToBytesLE(length), 0, result, 8, 4);
            if (payload != null) {
                System.arraycopy(payload, 0, result, 12, length);
            }
            return result;
        }

        /**
         * 4 bytes: the constant 1 at 0, flag at 1 and value at 2-3.
         */
        public static byte[] packByteShort(byte flag, short value) {
            byte[] result = new byte[4];
            result[0] = 1;
            result[1] = flag;
            System.arraycopy(ByteConverter.shortToBytesLE(value), 0, result, 2, 2);
            return result;
        }

        /**
         * The same header as packFrameHeader moved right by 4 bytes behind a 4-byte prefix (byte
         * 2, byte 0, short 2), so it is 16 bytes plus the payload, with id at 4, kind at 8, the
         * flags at 10-11 and the length at 12-15.
         */
        public static byte[] packFrameHeaderV2(int id, short kind, int flagA, int flagB, byte[] payload) {
            int length;
            if (payload != null) {
                length = payload.length;
            } else {
                length = 0;
            }
            byte[] result = new byte[length + 16];
            // The prefix is constant and not taken from any argument, so each V2 frame starts with
            // the same four bytes.
            result[0] = 2;
            result[1] = 0;
            System.arraycopy(ByteConverter.shortToBytesLE((short) 2), 0, result, 2, 2);
            System.arraycopy(ByteConverter.intToBytesLE(id), 0, result, 4, 4);
            byte[] kindBytes = ByteConverter.shortToBytesLE(kind);
            result[8] = kindBytes[0];
            result[9] = kindBytes[1];
            result[10] = (byte) flagA;
            result[11] = (byte) flagB;
            System.arraycopy(ByteConverter.intToBytesLE(length), 0, result, 12, 4);
            if (payload != null) {
                System.arraycopy(payload, 0, result, 16, length);
            }
            return result;
        }
    }

    public static class RecordHeader {
        short kind;
        int size;
        int count;
        byte flagA;
        byte flagB;
        byte[] dataA = new byte[8];
        byte[] dataB = new byte[8];
    }

    public static class MediaItemParam {
        public int channel;
        public byte flagA;
        public byte flagB;
        public byte flagC;
        public int size;
        public byte[] payload = new byte[1];
        public FileEntryParam[] entries = new FileEntryParam[1];
    }

    public static class ItemListParam {
        public int id;
        public List<ItemEntry> items = new ArrayList<>();
    }

    public class RectListHolder {
        int id;
        int flags;
        short shortA;
        short shortB;
        short shortC;
        short shortD;
        List<Rect4Param> rects = new ArrayList<>();
    }

    /**
     * Only its static packers are used; the fields describe the shape but are not read by them.
     */
    public static class DetectZoneRequest {
        int id;
        int flags;
        short shortA;
        short shortB;
        short shortC;
        short shortD;
        List<Rect4Param> rects = new ArrayList<>();

        /**
         * Layout: zero at 0-3, the short 1 at 4-5, the short 0 at 6-7, id at 8-11, type at 12-13,
         * then, when entries is not null, the entry count at 14-15 and each entry's first 16 bytes
         * from offset 16. Two entries give 2*16 + 2 + 14 = 48 bytes; null gives 14.
         */
        public static byte[] packListParam(int id, short type, List<byte[]> entries) {
            int size;
            if (entries != null) {
                // The extra 2 bytes hold the count, so a non-null but empty list still gives 16
                // bytes with a count of 0.
                size = (entries.size() * 16) + 2;
            } else {
                size = 0;
            }
            byte[] result = new byte[size + 14];
            byte[] zeroInt = ByteConverter.intToBytesLE(0);
            byte[] one = ByteConverter.shortToBytesLE((short) 1);
            byte[] zeroShort = ByteConverter.shortToBytesLE((short) 0);
            byte[] idBytes = ByteConverter.intToBytesLE(id);
            byte[] typeBytes = ByteConverter.shortToBytesLE(type);
            System.arraycopy(zeroInt, 0, result, 0, 4);
            System.arraycopy(one, 0, result, 4, 2);
            System.arraycopy(zeroShort, 0, result, 6, 2);
            System.arraycopy(idBytes, 0, result, 8, 4);
            System.arraycopy(typeBytes, 0, result, 12, 2);
            // size is 0 only for a null list, so this also runs for an empty one and writes the
            // zero count.
            if (size > 0) {
                System.arraycopy(ByteConverter.shortToBytesLE((short) entries.size()), 0, result, 14, 2);
                int index = 0;
                for (byte[] entry : entries) {
                    // Each entry must have at least 16 bytes; extra bytes are ignored, and a
                    // shorter entry makes arraycopy throw.
                    System.arraycopy(entry, 0, result, (index * 16) + 16, 16);
                    index++;
                }
            }
            return result;
        }

        /**
         * Builds packListParam's result and appends extra after it, then changes the short at 6-7
         * to 2 when entries is given and to 1 when it is null. Example: one entry and a 10-byte
         * extra give 16 + 10 + 16 = 42 bytes, with the header and entry in 0-31 and the extra at
         * 32-41.
         */
        public static byte[] packListParamWithData(int id, short type, List<byte[]> entries, byte[] extra) {
            int total;
            int count;
            if (entries != null) {
                total = entries.size() * 16;
                count = 2;
            } else {
                total = 0;
                count = 1;
            }
            if (extra != null) {
                total += extra.length;
            }
            // The 16 covers the fixed header plus count when entries is present. With null
            // entries, the header from packListParam is only 14 bytes, so extra starts at 14 and
            // the last 2 bytes of the array stay zero.
            total += 16;
            byte[] result = new byte[total];
            byte[] head = packListParam(id, type, entries);
            if (head != null && head.length > 0) {
                System.arraycopy(head, 0, result, 0, head.length);
                // Must run after the header copy, which wrote 0 at 6-7; done first, this value
                // would be overwritten.
                System.arraycopy(ByteConverter.shortToBytesLE((short) count), 0, result, 6, 2);
                if (extra != null) {
                    // extra starts right after the header, at head.length, not at a fixed offset,
                    // so its position moves with the number of entries.
                    System.arraycopy(extra, 0, result, head.length, extra.length);
                }
            }
            return result;
        }
    }

    public static class ProfileParam {
        int port;
        public byte[] name = new byte[64];
        public byte[] host = new byte[64];
        public byte[] user = new byte[48];
        public byte[] password = new byte[48];

        /**
         * 228 bytes: name in a 64-byte zero-padded field at 0-63, host at 64-127, port at 128-131,
         * and password in a 48-byte field at 132-179; bytes 180-227 are left zero. Strings use the
         * default charset and are not terminated when they fill their field exactly.
         */
        public static byte[] packProfile(String name, String host, int port, String password) {
            byte[] result = new byte[228];
            try {
                byte[] nameBytes = new byte[64];
                byte[] nameRaw = name.getBytes();
                // A name longer than 64 bytes makes arraycopy throw; the catch below then returns
                // the array with only the fields written before the failure. The same holds for a
                // host over 64 bytes or a password over 48.
                System.arraycopy(nameRaw, 0, nameBytes, 0, nameRaw.length);
                Arrays.fill(nameBytes, nameRaw.length, 64, (byte) 0);
                System.arraycopy(nameBytes, 0, result, 0, 64);
                byte[] hostRaw = host.getBytes();
                byte[] hostBytes = new byte[64];
                System.arraycopy(hostRaw, 0, hostBytes, 0, hostRaw.length);
                Arrays.fill(hostBytes, hostRaw.length, 64, (byte) 0);
                System.arraycopy(hostBytes, 0, result, 64, 64);
                System.arraycopy(ByteConverter.intToBytesLE(port), 0, result, 128, 4);
                byte[] passwordRaw = password.getBytes();
                byte[] passwordBytes = new byte[48];
                System.arraycopy(passwordRaw, 0, passwordBytes, 0, passwordRaw.length);
                Arrays.fill(passwordBytes, passwordRaw.length, 48, (byte) 0);
                System.arraycopy(passwordBytes, 0, result, 132, 48);
            } catch (Throwable e) {
                AppLogger.error("AVIOCTRL", "error while EcpQrcodeContent parseContent = " + e);
            }
            return result;
        }
    }

    public static class ZeroParam {
        int id;
        int value = 0;

        /**
         * 12 bytes, all zero: the only copy writes the encoding of 0 into bytes that are already
         * zero.
         */
        public static byte[] packZeroParam() {
            byte[] result = new byte[12];
            System.arraycopy(ByteConverter.intToBytesLE(0), 0, result, 4, 4);
            return result;
        }
    }

    public static class FloatTriple {
        float x;
        float y;
        float z;
    }

    public static class MdAreaStateParam {
        int id;
        int value;
        byte[] data = new byte[4];

        /**
         * 12 bytes with 1 for true or 0 for false at 4-7, and zero at 0-3 and 8-11.
         */
        public static byte[] packBoolParam(boolean enabled) {
            byte[] result = new byte[12];
            System.arraycopy(ByteConverter.intToBytesLE(enabled ? 1 : 0), 0, result, 4, 4);
            return result;
        }
    }

    public static class ProfileBlock {
        byte[] name = new byte[32];
        byte[] host = new byte[32];
        byte[] reserved = new byte[10];

        /**
         * 76 bytes: name copied whole at 0 and host copied whole at 32, typeA at 64 and typeB at
         * 65, with 66-75 zero. Each array should be at most 32 bytes, since a longer name runs
         * into the host field and a longer host runs into the type bytes.
         */
        public static byte[] packProfileBlock(byte[] name, byte[] host, byte typeA, byte typeB) {
            byte[] result = new byte[76];
            System.arraycopy(name, 0, result, 0, name.length);
            System.arraycopy(host, 0, result, 32, host.length);
            result[64] = typeA;
            result[65] = typeB;
            return result;
        }
    }

    public class Buffer1024Holder {
        byte[] buffer = new byte[1024];
    }

    public static class Buffer1024Param {
        byte[] buffer = new byte[1024];
    }

    /**
     * A plain value type for three floats; its static packers do not use an instance, so callers
     * pass the components directly.
     */
    public static class Vector3f {
        public float x;
        public float y;
        public float z;

        public Vector3f(float vx, float vy, float vz) {
            x = vx;
            y = vy;
            z = vz;
        }

        /**
         * 12 bytes holding x, y and z as their IEEE 754 bit patterns from Float.floatToIntBits, 4
         * bytes each in order; 1.0f, for example, is written as the int 0x3F800000.
         */
        public static byte[] packVector(float x, float y, float z) {
            byte[] result = new byte[12];
            // floatToIntBits turns every NaN into one canonical pattern, so a NaN payload is not
            // kept bit for bit.
            byte[] xBytes = ByteConverter.intToBytesLE(Float.floatToIntBits(x));
            byte[] yBytes = ByteConverter.intToBytesLE(Float.floatToIntBits(y));
            byte[] zBytes = ByteConverter.intToBytesLE(Float.floatToIntBits(z));
            System.arraycopy(xBytes, 0, result, 0, 4);
            System.arraycopy(yBytes, 0, result, 4, 4);
            System.arraycopy(zBytes, 0, result, 8, 4);
            return result;
        }

        /**
         * 20 bytes: the 12 float bytes as in packVector, then first at 12-15 and second at 16-19.
         */
        public static byte[] packVectorWithIds(float x, float y, float z, int first, int second) {
            byte[] result = new byte[20];
            byte[] xBytes = ByteConverter.intToBytesLE(Float.floatToIntBits(x));
            byte[] yBytes = ByteConverter.intToBytesLE(Float.floatToIntBits(y));
            byte[] zBytes = ByteConverter.intToBytesLE(Float.floatToIntBits(z));
            byte[] firstBytes = ByteConverter.intToBytesLE(first);
            byte[] secondBytes = ByteConverter.intToBytesLE(second);
            System.arraycopy(xBytes, 0, result, 0, 4);
            System.arraycopy(yBytes, 0, result, 4, 4);
            System.arraycopy(zBytes, 0, result, 8, 4);
            System.arraycopy(firstBytes, 0, result, 12, 4);
            System.arraycopy(secondBytes, 0, result, 16, 4);
            return result;
        }
    }

    public class ResultBuffers {
        int intA;
        int intB;
        int intC;
        int intD;
        byte[] bufA = new byte[16];
        byte[] bufB = new byte[16];
        byte[] bufC = new byte[8];
    }

    public class DataHolder {
        byte[] data = new byte[4];

        /**
         * Returns the instance's own array, so changes the caller makes show up in this holder.
         */
        public byte[] getData() {
            return data;
        }
    }

    public static class SharedBuffer {
        /**
         * Static, so one 4-byte array is shared by every caller of this class and of its subclass
         * BufferHolder.
         */
        static byte[] buffer = new byte[4];

        /**
         * Each call returns the same array, so writes made through one caller's result are seen by
         * all the others.
         */
        public static byte[] getSharedBuffer() {
            return buffer;
        }
    }

    public static class IntPairHolder2 {
        int first;
        int second;
    }

    public class DataHolder2 {
        byte[] data = new byte[4];
    }

    public class ArrayHolder {
        int count;
        SWifiAp[] aps = new SWifiAp[1];
    }

    public class IntPairHolder3 {
        public int first;
        public int second;
    }

    public class IntPairData {
        public int first;
        public int second;
        public byte[] data = new byte[4];
    }

    public static class IntPairBytesHolder {
        int first;
        int second;
        byte[] data = new byte[4];
    }

    public class IntPairBytesRecord {
        int first;
        int second;
        byte[] data = new byte[4];
    }

    public static class IntBytesHolder {
        int id;
        byte[] data = new byte[4];
    }

    public static class IntBytesHolderV2 {
        int id;
        byte[] data = new byte[4];
    }

    public static class IntBytesHolderV3 {
        int id;
        byte[] data = new byte[4];
    }

    public static class IntBytesHolderV4 {
        int id;
        byte[] data = new byte[4];
    }

    public static class IntBytesHolderV5 {
        int id;
        byte[] data = new byte[4];
    }

    public static class IntBytesHolderV6 {
        int id;
        byte[] data = new byte[4];
    }

    public static class IntBytesHolderV7 {
        int id;
        byte[] data = new byte[4];
    }

    public static class IntBytesHolderV8 {
        int id;
        byte[] data = new byte[4];
    }

    public static class IntBytesHolderV9 {
        int id;
        byte[] data = new byte[4];
    }

    public static class IntBytesHolderV10 {
        int id;
        byte[] data = new byte[4];
    }

    public class IntBytesRecord {
        int id;
        byte[] data = new byte[4];
    }

    public class IntBytesRecordV2 {
        int id;
        byte[] data = new byte[4];
    }

    public class ControlHolder {
        byte flag;
        byte[] data = new byte[4];
    }

    public class ControlFlagParam {
        int id;
        byte flag;
        byte[] data = new byte[3];
    }

    /**
     * One Wi-Fi access point entry: a 32-byte SSID and four flag bytes, read from 36 raw bytes or
     * passed through a Parcel.
     */
    public static class SWifiAp implements Parcelable {
        /**
         * Parcelable needs a static CREATOR field; it rebuilds an instance with the Parcel
         * constructor, which must read the values in the same order writeToParcel writes them.
         */
        public static final Parcelable.Creator<SWifiAp> CREATOR = new Parcelable.Creator<SWifiAp>() {
            @Override
            public SWifiAp createFromParcel(Parcel parcel) {
                return new SWifiAp(parcel);
            }

            @Override
            public SWifiAp[] newArray(int i) {
                return new SWifiAp[i];
            }
        };
        public byte[] ssid;
        public byte flag1;
        public byte flag2;
        public byte flag3;
        public byte flag4;

        /**
         * Reads in the order writeToParcel writes: the SSID array, then flag1 to flag4.
         */
        protected SWifiAp(Parcel parcel) {
            // Parcel.readByteArray fails unless the parcelled array has exactly the length of the
            // target, so this only works when the written ssid was 32 bytes. Both byte-array
            // constructors always make it 32.
            parcel.readByteArray(ssid = new byte[32]);
            flag1 = parcel.readByte();
            flag2 = parcel.readByte();
            flag3 = parcel.readByte();
            flag4 = parcel.readByte();
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeByteArray(ssid);
            parcel.writeByte(flag1);
            parcel.writeByte(flag2);
            parcel.writeByte(flag3);
            parcel.writeByte(flag4);
        }

        // Layout: 32 bytes SSID followed by four flag bytes.
        public SWifiAp(byte[] data) {
            // data must have at least 36 bytes: 32 for the SSID and one for each flag at 32-35,
            // which matches getSize.
            System.arraycopy(data, 0, ssid = new byte[32], 0, 32);
            flag1 = data[32];
            flag2 = data[33];
            flag3 = data[34];
            flag4 = data[35];
        }

        /**
         * Copies all of data into a new 32-byte SSID, so data must be 32 bytes or fewer; a shorter
         * one leaves the rest zero, and a longer one makes arraycopy throw.
         */
        public SWifiAp(byte[] data, byte flagA, byte flagB, byte flagC, byte flagD) {
            System.arraycopy(data, 0, ssid = new byte[32], 0, data.length);
            flag1 = flagA;
            flag2 = flagB;
            flag3 = flagC;
            flag4 = flagD;
        }

        /**
         * The 36 bytes of the raw layout read by SWifiAp(byte[]): 32 SSID bytes plus four flags.
         */
        public static int getSize() {
            return 36;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * The 8-byte date and time layout: a year short at 0-1, then month, day, weekday, hour, minute
     * and second as one byte each.
     */
    public static class DateTime {
        /**
         * Set only by the byte-array constructor; after the no-argument constructor it stays null
         * and getRawBytes returns null.
         */
        private byte[] rawBytes;
        public short year;
        public byte month;
        public byte day;
        public byte weekday;
        public byte hour;
        public byte minute;
        public byte second;

        public DateTime() {
        }

        /**
         * The casts keep the low 16 bits of year and the low 8 bits of the other fields. All
         * normal calendar values fit, though a byte above 127 reads back as negative through the
         * signed parser below.
         */
        public static byte[] packDateTime(int year, int month, int day, int weekday, int hour, int minute, int second) {
            byte[] result = new byte[8];
            System.arraycopy(ByteConverter.shortToBytesLE((short) year), 0, result, 0, 2);
            result[2] = (byte) month;
            result[3] = (byte) day;
            result[4] = (byte) weekday;
            result[5] = (byte) hour;
            result[6] = (byte) minute;
            result[7] = (byte) second;
            return result;
        }

        /**
         * Turns the fields into an instant as if they were GMT, then formats that instant in the
         * device's default zone with SimpleDateFormat's default pattern. Fields of 12:00 shown on
         * a device at GMT+2 therefore print as 14:00.
         */
        public String formatDateTime() {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
            calendar.setTimeInMillis(toMillis());
            DateFormat formatter = new SimpleDateFormat();
            // Only the formatter's zone decides the printed wall time; the GMT calendar above only
            // holds the instant.
            formatter.setTimeZone(TimeZone.getDefault());
            return formatter.format(calendar.getTime());
        }

        /**
         * Reads the fields as a GMT wall time; month is stored 1-12 and Calendar months start at
         * 0, hence the - 1. The weekday field is not used.
         */
        public long toMillis() {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
            calendar.set(year, month - 1, day, hour, minute, second);
            return calendar.getTimeInMillis();
        }

        /**
         * Copies the first 8 bytes into rawBytes and parses the same offsets that packDateTime
         * writes; data needs at least 8 bytes.
         */
        public DateTime(byte[] data) {
            rawBytes = new byte[8];
            System.arraycopy(data, 0, rawBytes, 0, 8);
            year = ByteConverter.readShortLE(data, 0);
            month = data[2];
            day = data[3];
            weekday = data[4];
            hour = data[5];
            minute = data[6];
            second = data[7];
        }

        /**
         * Returns the stored array itself, not a copy, so changes to the result change this
         * object's raw bytes.
         */
        public byte[] getRawBytes() {
            return rawBytes;
        }
    }

    // The names callers use for the packers above: each is the same layout under another name.

    public static class IntParam extends IntAt0Param {
    }

    public static class IntByteParam extends IntWithByteV2Param {
    }

    public static class IntOneV2Packer extends IntWithOneV2Param {
    }

    /**
     * Static methods are inherited, so IntPacker.packIntAt4V4 returns IntAt4V4Param's 12-byte
     * layout with the value at 4-7.
     */
    public static class IntPacker extends IntAt4V4Param {
    }

    /**
     * Same 12-byte layout through packIntAt4V4 as IntPacker and DoubleLightRequest.
     */
    public static class DoubleLightReq extends IntAt4V4Param {
    }

    public static class DoubleLightRequest extends IntAt4V4Param {
    }

    public static class IntPairByteUtil extends IntPairWithByteParam {
    }

    public static class IntPairPacker extends IntPairWithByteParam {
    }

    public static class RecordTypeRequest extends IntPairWithByteParam {
    }

    public static class PrefixedPacker extends IntPrefixedV4Param {
    }

    public static class IoCtrlPacker extends StringParam {
    }

    public static class ZoneRect extends Rect4Param {
    }

    /**
     * Adds no field, so BufferHolder.getSharedBuffer returns the very same static array as
     * SharedBuffer.
     */
    public static class BufferHolder extends SharedBuffer {
    }

    /** One name for three of the layouts above. */
    public static class IOCtrlPacker {
        /**
         * 8 bytes: value at 0-3, flag at 4.
         */
        public static byte[] packIntWithByteV2(int value, byte flag) {
            return IntWithByteV2Param.packIntWithByteV2(value, flag);
        }

        /**
         * 12 bytes with value at 4-7.
         */
        public static byte[] packIntAt4V2(int value) {
            return IntAt4V2Param.packIntAt4V2(value);
        }

        /**
         * 12 bytes: first at 0-3, second at 4-7, flag at 8.
         */
        public static byte[] packIntPairWithByte(int first, int second, byte flag) {
            return IntPairWithByteParam.packIntPairWithByte(first, second, flag);
        }
    }

    /** Maximum awake time (1066): the seconds at 0-3. */
    public static class SMsgAVIoctrlGetMaxAwakeTimeReq {
        /**
         * The 8-byte result from packInt, with bytes 4-7 zero.
         */
        public static byte[] parseContent(int seconds) {
            return IntByteUtil.packInt(seconds);
        }
    }

    /** Record mode (784): channel, record type, stream. */
    public static class SMsgAVIoctrlSetVideoModeReq {
        /**
         * 12 bytes: channel at 0-3, type at 4-7, stream at 8 and bytes 9-11 zero.
         */
        public static byte[] parseContent(int channel, int type, byte stream) {
            return IntPairWithByteParam.packIntPairWithByte(channel, type, stream);
        }
    }

    /** Call state (1104) of a doorbell call: the state at 0-3. */
    public static class CallStateRequest {
        /**
         * 8 bytes, with bytes 4-7 zero.
         */
        public static byte[] pack(int state) {
            return IntAt0Param.packIntAt0(state);
        }
    }

    /** Speaker volume (1078): the volume at 4-7. */
    public static class VolumeConfigPacker {
        /**
         * A 12-byte result in which bytes 0-3 and 8-11 are zero.
         */
        public static byte[] packVolume(int volume) {
            return IntAt4V2Param.packIntAt4V2(volume);
        }
    }

    /**
     * Date and time of a record in the SD-card list: year (2 bytes), month, day, weekday, hour,
     * minute, second.
     */
    public static class STimeDay {
        public short year;
        public byte month;
        public byte day;
        public byte wday;
        public byte hour;
        public byte minute;
        public byte second;

        /**
         * Reads the same 8 offsets as DateTime(byte[]) but keeps no raw copy; data needs at least
         * 8 bytes, and month through second are signed bytes.
         */
        public STimeDay(byte[] data) {
            year = ByteConverter.readShortLE(data, 0);
            month = data[2];
            day = data[3];
            wday = data[4];
            hour = data[5];
            minute = data[6];
            second = data[7];
        }
    }
}
