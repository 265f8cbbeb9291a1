/*
 * Builds ids from the current epoch millisecond written in base 64 using a fixed 64-character
 * digit alphabet. The first call in a given millisecond returns the bare timestamp; later calls in
 * that millisecond append a dot and the encoded counter, giving "X", then "X.0", then "X.1".
 * decode turns one digit string back into its number.
 */
package util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class UniqueIdGenerator {
    private static char[] alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_".toCharArray();
    private static int radix = alphabet.length;
    private static int counter = 0;
    private static String lastTimestamp;
    private static Map<Character, Integer> digitValues;

    static {
        digitValues = new HashMap<>(radix);
        for (int i = 0; i < radix; i++) {
            digitValues.put(alphabet[i], i);
        }
    }

    public static long decode(String uid) {
        long result = 0;
        for(char c : uid.toCharArray()){
            result = (result * radix) + digitValues.get(c);
        }
        return result;
    }

    public static synchronized String generate() {
        String timestamp = encode(new Date().getTime());
        if (!timestamp.equals(lastTimestamp)) {
            counter = 0;
            lastTimestamp = timestamp;
            return timestamp;
        }
        return timestamp + "." + encode(counter++);
    }

    public static String encode(long number) {
        StringBuilder num = new StringBuilder();
        do {
            // Digits are produced lowest first and prepended on each pass: 100 gives index 36,
            // 'a', then 1, '1', so "1a"; zero still yields "0" because the loop body runs once.
            num.insert(0, alphabet[(int) (number % radix)]);
            number /= radix;
        } while (number > 0);
        return num.toString();
    }

    private UniqueIdGenerator() { }
}
