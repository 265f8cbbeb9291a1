/*
 * A flat table of numeric error constants with no methods. Each is named ERROR_ followed by its
 * own value, and a letter suffix from _B onward marks another constant with a value already used.
 * Declaration order follows no numeric order, so find a code by name. Every member is static final
 * with a constant initializer, so Java copies the value into each class that refers to it, and a
 * changed value reaches those classes only after they are recompiled.
 */
package app.device;

/**
 * Every member is static, so callers read them as ErrorCodes.NAME without creating an instance.
 */
public class ErrorCodes {
    public static final int ERROR_1113 = 1113;
    public static final int ERROR_865 = 865;
    public static final int ERROR_805 = 805;
    public static final int ERROR_802 = 802;
    public static final int ERROR_809 = 809;
    public static final int ERROR_819 = 819;
    public static final int ERROR_1096 = 1096;
    public static final int ERROR_1110 = 1110;
    /**
     * ERROR_2 shares its value with ERROR_2_B through ERROR_2_G, and all compare equal to 2. Java
     * rejects two case labels with the same value in one switch, so only one name from such a
     * group can label a case there.
     */
    public static final int ERROR_2 = 2;
    /**
     * Ten names hold zero: ERROR_0 and ERROR_0_B through ERROR_0_J. ERROR_0_G among them is
     * declared short, yet it still compares equal to the int ones because == widens the short to
     * int.
     */
    public static final int ERROR_0 = 0;
    public static final int ERROR_866 = 866;
    public static final int ERROR_795 = 795;
    /**
     * Values from 32768 upward, up to the largest here at 52993, lie above Short.MAX_VALUE
     * (32767). They fit in an int but not in a short, so they must be stored in an int or wider
     * type.
     */
    public static final int ERROR_32807 = 32807;
    public static final int ERROR_1123 = 1123;
    public static final int ERROR_32806 = 32806;
    public static final int ERROR_2_B = 2;
    public static final int ERROR_1107 = 1107;
    public static final int ERROR_52993 = 52993;
    /**
     * A short constant takes part in arithmetic as an int, so ERROR_143 + 1 evaluates to the int
     * 144, and storing that sum back into a short needs a cast.
     */
    public static final short ERROR_143 = 143;
    public static final int ERROR_0_B = 0;
    public static final int ERROR_785 = 785;
    public static final int ERROR_1055 = 1055;
    public static final int ERROR_1131 = 1131;
    /**
     * ERROR_3 has six namesakes of equal value, ERROR_3_B through ERROR_3_G, and any of them gives
     * the same comparison result.
     */
    public static final int ERROR_3 = 3;
    public static final int ERROR_32800 = 32800;
    public static final int ERROR_32790 = 32790;
    public static final int ERROR_1042 = 1042;
    public static final int ERROR_32791 = 32791;
    public static final int ERROR_5 = 5;
    public static final int ERROR_929 = 929;
    public static final int ERROR_817 = 817;
    public static final int ERROR_32774 = 32774;
    public static final int ERROR_826 = 826;
    public static final int ERROR_32821 = 32821;
    public static final int ERROR_837 = 837;
    public static final int ERROR_4098 = 4098;
    public static final int ERROR_791 = 791;
    public static final int ERROR_32770 = 32770;
    public static final int ERROR_843 = 843;
    public static final int ERROR_833 = 833;
    public static final int ERROR_1124 = 1124;
    public static final int ERROR_1079 = 1079;
    public static final int ERROR_3_B = 3;
    public static final int ERROR_1104 = 1104;
    public static final int ERROR_928 = 928;
    public static final int ERROR_4 = 4;
    public static final int ERROR_5_B = 5;
    public static final int ERROR_1035 = 1035;
    /**
     * A short constant passed to a method that takes an int widens silently. A method that takes a
     * short cannot receive the int-typed constants without a cast, even small ones such as
     * ERROR_2, because method calls do not narrow constants.
     */
    public static final short ERROR_78 = 78;
    public static final int ERROR_1086 = 1086;
    public static final int ERROR_1087 = 1087;
    public static final int ERROR_864 = 864;
    public static final int ERROR_913 = 913;
    public static final int ERROR_811 = 811;
    public static final int ERROR_1026 = 1026;
    public static final int ERROR_944 = 944;
    public static final int ERROR_2_C = 2;
    public static final int ERROR_1027 = 1027;
    /**
     * ERROR_1 and ERROR_1_B through ERROR_1_J all hold 1, ten names for one value, so a check
     * against any of them behaves the same.
     */
    public static final int ERROR_1 = 1;
    public static final int ERROR_0_C = 0;
    public static final int ERROR_32788 = 32788;
    public static final int ERROR_1_B = 1;
    public static final int ERROR_880 = 880;
    public static final int ERROR_4097 = 4097;
    public static final int ERROR_867 = 867;
    public static final int ERROR_810 = 810;
    public static final int ERROR_1052 = 1052;
    public static final int ERROR_800 = 800;
    public static final int ERROR_513 = 513;
    public static final short ERROR_76 = 76;
    public static final int ERROR_1122 = 1122;
    public static final int ERROR_1_C = 1;
    public static final int ERROR_1_D = 1;
    public static final int ERROR_32786 = 32786;
    public static final int ERROR_4_B = 4;
    public static final int ERROR_1280 = 1280;
    public static final int ERROR_806 = 806;
    public static final short ERROR_142 = 142;
    public static final int ERROR_1281 = 1281;
    public static final int ERROR_1081 = 1081;
    public static final int ERROR_0_D = 0;
    public static final int ERROR_32787 = 32787;
    public static final int ERROR_1106 = 1106;
    public static final int ERROR_1097 = 1097;
    public static final int ERROR_832 = 832;
    public static final int ERROR_8191 = 8191;
    public static final int ERROR_32793 = 32793;
    public static final int ERROR_1108 = 1108;
    public static final int ERROR_912 = 912;
    public static final int ERROR_531 = 531;
    public static final int ERROR_1_E = 1;
    public static final int ERROR_32809 = 32809;
    public static final int ERROR_804 = 804;
    /**
     * ERROR_809_B repeats ERROR_809. The same pairing holds for 788, 789, 790, 791, 808, 810 and
     * 811, for 4, 5 and 6, and for the short 136, each with one _B twin.
     */
    public static final int ERROR_809_B = 809;
    public static final int ERROR_1060 = 1060;
    public static final int ERROR_511 = 511;
    public static final int ERROR_32802 = 32802;
    public static final int ERROR_801 = 801;
    public static final int ERROR_769 = 769;
    public static final int ERROR_788 = 788;
    public static final int ERROR_32820 = 32820;
    public static final int ERROR_1064 = 1064;
    /**
     * ERROR_136 and ERROR_136_B are both short and both 136, the only repeated value among the
     * short-typed constants.
     */
    public static final short ERROR_136 = 136;
    public static final int ERROR_1090 = 1090;
    public static final int ERROR_881 = 881;
    public static final short ERROR_79 = 79;
    public static final short ERROR_138 = 138;
    public static final int ERROR_1094 = 1094;
    public static final int ERROR_1112 = 1112;
    public static final int ERROR_812 = 812;
    public static final int ERROR_0_E = 0;
    public static final int ERROR_807 = 807;
    public static final int ERROR_784 = 784;
    public static final int ERROR_1080 = 1080;
    public static final int ERROR_7 = 7;
    public static final int ERROR_32789 = 32789;
    public static final int ERROR_828 = 828;
    public static final int ERROR_834 = 834;
    public static final int ERROR_1089 = 1089;
    public static final int ERROR_835 = 835;
    public static final int ERROR_1128 = 1128;
    public static final int ERROR_794 = 794;
    public static final int ERROR_1061 = 1061;
    public static final int ERROR_829 = 829;
    public static final int ERROR_1_F = 1;
    public static final int ERROR_1127 = 1127;
    public static final short ERROR_134 = 134;
    public static final int ERROR_789 = 789;
    public static final int ERROR_791_B = 791;
    public static final short ERROR_141 = 141;
    public static final int ERROR_1093 = 1093;
    public static final int ERROR_827 = 827;
    public static final int ERROR_0_F = 0;
    /**
     * Casting ERROR_32768 to short wraps it to -32768, and ERROR_32769 to -32767, so a narrowed
     * copy no longer equals the positive constant.
     */
    public static final int ERROR_32768 = 32768;
    public static final int ERROR_6 = 6;
    public static final int ERROR_32775 = 32775;
    public static final int ERROR_787 = 787;
    public static final int ERROR_1068 = 1068;
    public static final int ERROR_882 = 882;
    public static final short ERROR_136_B = 136;
    public static final int ERROR_896 = 896;
    public static final int ERROR_32792 = 32792;
    public static final int ERROR_818 = 818;
    public static final int ERROR_886 = 886;
    public static final int ERROR_945 = 945;
    public static final int ERROR_1066 = 1066;
    public static final int ERROR_849 = 849;
    public static final int ERROR_1040 = 1040;
    public static final int ERROR_529 = 529;
    public static final int ERROR_808 = 808;
    public static final int ERROR_1054 = 1054;
    public static final int ERROR_3_C = 3;
    public static final int ERROR_528 = 528;
    public static final int ERROR_6_B = 6;
    public static final int ERROR_1058 = 1058;
    public static final int ERROR_1_G = 1;
    public static final int ERROR_1067 = 1067;
    public static final int ERROR_814 = 814;
    public static final int ERROR_897 = 897;
    /**
     * In a switch over a short value, int constants up to 32767 can still label cases because they
     * are constants that fit, but ERROR_32768 and above cannot.
     */
    public static final short ERROR_0_G = 0;
    public static final int ERROR_1088 = 1088;
    public static final int ERROR_32801 = 32801;
    public static final int ERROR_792 = 792;
    public static final int ERROR_887 = 887;
    public static final int ERROR_1130 = 1130;
    public static final int ERROR_1_H = 1;
    public static final int ERROR_811_B = 811;
    public static final short ERROR_137 = 137;
    public static final int ERROR_789_B = 789;
    public static final int ERROR_1283 = 1283;
    public static final short ERROR_139 = 139;
    public static final int ERROR_1120 = 1120;
    public static final short ERROR_10 = 10;
    public static final int ERROR_840 = 840;
    public static final int ERROR_790 = 790;
    public static final int ERROR_2_D = 2;
    public static final int ERROR_32784 = 32784;
    public static final int ERROR_848 = 848;
    public static final int ERROR_822 = 822;
    public static final int ERROR_530 = 530;
    public static final int ERROR_1092 = 1092;
    public static final int ERROR_52992 = 52992;
    public static final int ERROR_1062 = 1062;
    public static final int ERROR_1024 = 1024;
    public static final int ERROR_1282 = 1282;
    public static final int ERROR_32818 = 32818;
    public static final int ERROR_1045 = 1045;
    public static final int ERROR_1034 = 1034;
    public static final int ERROR_1126 = 1126;
    public static final int ERROR_824 = 824;
    public static final int ERROR_1_I = 1;
    public static final int ERROR_32769 = 32769;
    public static final int ERROR_838 = 838;
    public static final int ERROR_0_H = 0;
    public static final int ERROR_0_I = 0;
    public static final int ERROR_32803 = 32803;
    public static final int ERROR_4096 = 4096;
    public static final int ERROR_1043 = 1043;
    public static final int ERROR_32785 = 32785;
    public static final int ERROR_32822 = 32822;
    public static final int ERROR_32805 = 32805;
    public static final int ERROR_2_E = 2;
    public static final int ERROR_512 = 512;
    public static final int ERROR_1041 = 1041;
    public static final int ERROR_2_F = 2;
    public static final int ERROR_3_D = 3;
    public static final int ERROR_1078 = 1078;
    public static final short ERROR_135 = 135;
    public static final int ERROR_3_E = 3;
    public static final int ERROR_803 = 803;
    public static final int ERROR_1044 = 1044;
    public static final int ERROR_1032 = 1032;
    public static final int ERROR_793 = 793;
    public static final int ERROR_808_B = 808;
    public static final short ERROR_77 = 77;
    public static final int ERROR_842 = 842;
    public static final int ERROR_32823 = 32823;
    public static final int ERROR_884 = 884;
    public static final int ERROR_768 = 768;
    public static final int ERROR_1056 = 1056;
    public static final int ERROR_32825 = 32825;
    public static final int ERROR_3_F = 3;
    public static final int ERROR_914 = 914;
    public static final int ERROR_1063 = 1063;
    public static final short ERROR_140 = 140;
    public static final int ERROR_32819 = 32819;
    public static final int ERROR_1046 = 1046;
    public static final int ERROR_767 = 767;
    public static final int ERROR_0_J = 0;
    public static final int ERROR_786 = 786;
    public static final int ERROR_810_B = 810;
    public static final int ERROR_883 = 883;
    public static final int ERROR_836 = 836;
    public static final int ERROR_1025 = 1025;
    public static final int ERROR_1053 = 1053;
    public static final int ERROR_32804 = 32804;
    public static final int ERROR_1_J = 1;
    public static final int ERROR_3_G = 3;
    public static final int ERROR_815 = 815;
    public static final short ERROR_80 = 80;
    public static final int ERROR_788_B = 788;
    public static final int ERROR_839 = 839;
    public static final int ERROR_32808 = 32808;
    public static final int ERROR_532 = 532;
    public static final int ERROR_32824 = 32824;
    public static final int ERROR_790_B = 790;
    public static final int ERROR_32771 = 32771;
    public static final int ERROR_816 = 816;
    public static final int ERROR_2_G = 2;
    public static final int ERROR_1069 = 1069;
    public static final int ERROR_8 = 8;
    public static final int ERROR_1065 = 1065;
    public static final int ERROR_1047 = 1047;
}
