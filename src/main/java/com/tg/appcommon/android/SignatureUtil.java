/*
 * Builds credential strings from HMAC-SHA1 and DES. buildSignature chains two keyed hashes: h1 is
 * keyed by userId+uuid over the password, and h2 is keyed by uuid over h1. It then signs the
 * current Unix-seconds timestamp, h2 and the token, using the timestamp itself as the key, and
 * returns "timestamp,token,signature". encryptWithDes pads the password to whole 8-byte blocks,
 * XORs it with the timestamp digits and encrypts it in CBC mode with a key taken from the uuid's
 * last eight characters. Every result is Base64 text.
 */
package com.tg.appcommon.android;

import com.brirolin.base.toolkit.DateUtils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SignatureUtil {

    private static final String logTag = "EcKey";

    private static final String HMAC_ALGORITHM = "HmacSHA1";

    /**
     * The key is userId immediately followed by uuid, encoded as UTF-8, so "ab" and "cd" key the
     * MAC with "abcd". The 20-byte digest comes back as 28 Base64 characters.
     */
    public static String hmacSha1Concat(String message, String userId,
                                        String uuid) throws NoSuchAlgorithmException, InvalidKeyException {
        String key = userId + uuid;
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, HMAC_ALGORITHM);
        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(secretKeySpec);
        // The message bytes come from the platform default charset, unlike the UTF-8 key.
        byte[] result = mac.doFinal(message.getBytes());
        return new String(Base64.getEncoder().encode(result));
    }

    // 8字节初始向量
    private static final byte[] IV_BYTES =
            new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08};

    /**
     * DES加密方法
     *
     * @param uuid     取UUID最后的8位作为密钥
     * @param password 加密的密码
     * @return 返回时间戳加空格加加密结果（Base64编码）
     */
    public static String encryptWithDes(String uuid, String password) {
        String keyStr;
        // uuid must be at least 8 characters long, or substring throws. With ASCII characters this
        // yields exactly the 8 key bytes that DES needs.
        keyStr = uuid.substring(uuid.length() - 8);

        byte[] pwd = password.getBytes(StandardCharsets.UTF_8);

        int paddingLen = pwd.length;
        // Rounds up to whole 8-byte blocks: a 6-byte password gives 1 block (8 bytes), 8 bytes
        // give 1 block, and 9 bytes give 2 blocks (16 bytes).
        int blockSize = (paddingLen + 7) / 8;

        byte[] paddedPwd = new byte[blockSize * 8];
        // Copies the password to the front of the buffer; the tail stays zero until the padding
        // loop fills it.
        for (int i = 0; i < paddedPwd.length; i++) {
            if (i < pwd.length) {
                paddedPwd[i] = pwd[i];
            }
        }

        String timeStr = String.valueOf(new Date().getTime() / 1000L);
        System.out.println("utc time: " + timeStr);
        // Each pad byte is the ASCII digit of the pad count. "123456" (6 bytes) is followed by two
        // '2' bytes, and an 8-byte password gets no padding. Pad counts never exceed 7, so each is
        // one digit.
        for (int i = pwd.length; i < paddedPwd.length; i++) {
            paddedPwd[i] = (byte) (paddedPwd.length - pwd.length + '0');
        }

        // XORs every byte with the timestamp characters in a cycle. With a 10-digit timestamp,
        // byte 10 reuses digit 0. The same timestamp is prefixed to the result.
        for (int i = 0, timeLen = timeStr.length(); i < paddedPwd.length; i++) {
            paddedPwd[i] =
                    (byte) (paddedPwd[i] ^ timeStr.charAt(i % timeLen));
        }
        System.out.println(Arrays.toString(paddedPwd));
        String result;
        try {
            // NoPadding needs input whose length is a multiple of 8, which the padding above
            // guarantees.
            Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
            Key key = new SecretKeySpec(keyStr.getBytes(), "DES");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV_BYTES));
            byte[] encryptResult = cipher.doFinal(paddedPwd);
            // The result is the seconds value, one space, and then the Base64 ciphertext.
            result = timeStr + " " + new String(Base64.getEncoder().encode(encryptResult));
        } catch (Exception e) {
            e.printStackTrace();
            // Any cipher or key failure is printed and returned as null.
            result = null;
        }
        return result;
    }


    /**
     * Prints the DES output and the h1, h2 and signature chain for fixed sample inputs.
     */
    public static void main(String[] args) {
        String originalText = "1801057CIF4I";

        String password = "123456";

        String cipherText = encryptWithDes(originalText, password);
        System.out.println(cipherText);
        System.out.println("==========================");

        String TEST_PASSWORD = "12345678";
        String TEST_USERID = "123";
        String TEST_UUID = "1801057CIF4I";
        String TEST_TOKEN = "sgverBrSDVfweTVsdvSTvTVsdrVd24";

        System.out.println("password: " + TEST_PASSWORD);
        System.out.println("userid: " + TEST_USERID);
        System.out.println("uuid: " + TEST_UUID);
        System.out.println("token: " + TEST_TOKEN);
        System.out.println("==========================");

        try {
            String h1 = hmacSha1Concat(TEST_PASSWORD, TEST_USERID, TEST_UUID);
            String h2 = hmacSha1(h1, TEST_UUID);
            String signature = buildSignature(TEST_PASSWORD, TEST_USERID, TEST_UUID, TEST_TOKEN);
            System.out.println("h1: " + h1);
            System.out.println("h2: " + h2);
            System.out.println("signature: " + signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param password 产品密码
     * @param userId   用户ID
     * @param uuid     设备UUID
     * @param token    token
     * @return timestamp + "," + token + "," + Base64(HmacSHA1(timestamp + h2 + token, key = timestamp))
     */
    public static String buildSignature(String password, String userId, String uuid, String token) throws NoSuchAlgorithmException, InvalidKeyException {
        String h1 = hmacSha1Concat(password, userId, uuid);
        String h2 = hmacSha1(h1, uuid);
        String utcTime = String.valueOf(new Date().getTime() / 1000L);

        // This second clock reading only feeds the log lines; the signature uses utcTime from the
        // line above.
        long time = System.currentTimeMillis();
        long utcTime2 = time / 1000L;

        String utcTime3 = String.valueOf(utcTime2);
        AppLogger.log(utcTime3);
        AppLogger.logWithTag(logTag, "time = " + time + ", utcTime = " + utcTime + DateUtils.formatDateTime(time));


        SecretKeySpec signKey = new SecretKeySpec(utcTime.getBytes(), HMAC_ALGORITHM);
        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(signKey);
        // The MAC input is timestamp, h2 and token joined with no separators, in that order;
        // reordering them changes the signature.
        mac.update(utcTime.getBytes());
        mac.update(h2.getBytes());
        mac.update(token.getBytes());

        byte[] byteArray = mac.doFinal();
        String result = new String(Base64.getEncoder().encode(byteArray));

        return utcTime + "," + token + "," + result;
    }

    /**
     * Generic HMAC-SHA1 with a UTF-8 key and a default-charset message, returned as Base64.
     * buildSignature uses it to derive h2 with uuid as the key.
     */
    public static String hmacSha1(String message, String key) throws NoSuchAlgorithmException, InvalidKeyException {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, HMAC_ALGORITHM);

        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(secretKeySpec);
        byte[] codeBytes = mac.doFinal(message.getBytes());

        return new String(Base64.getEncoder().encode(codeBytes));
    }
}
