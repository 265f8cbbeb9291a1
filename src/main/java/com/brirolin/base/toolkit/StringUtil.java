package com.brirolin.base.toolkit;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * String utility methods.
 */
public class StringUtil {

    public static final int CHARSET_ASCII_ID = 0;
    public static final int CHARSET_UTF8_ID = 1;
    public static final int CHARSET_GB2312_ID = 2;
    public static final int CHARSET_GBK_ID = 3;

    public static final String UTF8_NAME = "UTF-8";
    public static final String GB2312_NAME = "GB2312";
    public static final String GBK_NAME = "GBK";

    /**
     * Returns whether the string is null or zero length.
     */
    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /** The string, or fallback when it is null or empty. */
    public static String valueOrDefault(String string, String fallback) {
        return isEmpty(string) ? fallback : string;
    }

    /**
     * Null-safe string comparison.
     * 
     * @return true if both strings are null or empty, or they are equal
     */
    public static boolean equalsNullSafe(String a, String b) {
        // Null and empty count as the same value, so ("", null) is true.
        if (isEmpty(a) && isEmpty(b)) {
            return true;
        }
        if (isEmpty(a)) {
            return false;
        }
        if (isEmpty(b)) {
            return false;
        }
        return a.equals(b);
    }

    /**
     * Null-safe string comparison ignoring case differences.
     * 
     * @return true if both strings are null or empty, or they are equal ignoring case
     */
    public static boolean equalsIgnoreCaseNullSafe(String a, String b) {
        if (isEmpty(a) && isEmpty(b)) {
            return true;
        }
        if (isEmpty(a)) {
            return false;
        }
        if (isEmpty(b)) {
            return false;
        }
        return a.equalsIgnoreCase(b);
    }

    /**
     * Converts an int into an IP address string.
     * 
     * @param ip
     *            IP address as an integer
     * @return IP address as a string
     */
    public static String intToIpAddress(int ip) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(ip & 0xff).append(".");
        buffer.append(ip >> 8 & 0xff).append(".");
        buffer.append(ip >> 16 & 0xff).append(".");
        buffer.append(ip >> 24 & 0xff);
        return buffer.toString();
    }

    public static String intToIpString(int ip) {
        return (ip & 0xFF) + "." +
        ((ip >> 8) & 0xFF) + "." +
        ((ip >> 16) & 0xFF) + "." +
        ( ip >> 24 & 0xFF);
    }

    // 十六进制转换成 ip 地址
    public static String hexToIpAddress(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return "";
        }

        try {
            int lIp = (int) Long.parseLong(ip, 16);
            // Octets come out high byte first and are printed in decimal: "7F000001"
            // gives "127.0.0.1".
            return String.format("%d.%d.%d.%d",
                    (lIp & 0xff000000) >>> 24,
                    (lIp & 0x00ff0000) >> 16,
                    (lIp & 0x0000ff00) >> 8,
                    lIp & 0x000000ff);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Strip the speed flags from a string.
     * 
     * @param string
     *            String to process
     * @return String without speed flags
     */
	public static String stripSpeedFlags(String string) {
        if (TextUtils.isEmpty(string)) {
            return "0";
        }
        
        // Everything from the first "F" on is dropped before the other flags are removed, so
        // "12LF3" becomes "12". A leading "F" leaves an empty string.
        if (string.contains("F")) {
            // Only keep the part before "F"
            string = string.split("F")[0];
        }
        
		return string.replace("L", "").replace("E", "").replace("S", "");
	}

    /**
     * Returns whether a string contains any alphanumeric digits.
     */
    public static boolean hasAlphanumeric(String string) {
        return string.matches(".*[a-zA-Z0-9].*");
    }

    /**
     * Returns whether a string contains only digits.
     * 
     * @param string
     *            string to check
     * @return whether the string is only digits
     */
    public static boolean isAllDigits(String string) {
        // An empty string passes as all digits. Character.isDigit also accepts non-ASCII digits. A
        // null string throws.
        for (int i = 0; i < string.length(); i++) {
            if (!Character.isDigit(string.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Convert numbers to human-readable bitrates. For example,
     * 
     * <pre>
     * <code>
     * 1 -&gt; 1.0Kbps
     * 99 -&gt; 99.0Kbps
     * 100 -&gt; 100Kbps
     * 9999 -&gt; 9.8Mbps
     * </code>
     * </pre>
     * 
     * @param bitrate
     *            The number to convert
     * @return A string of format (.*)(Kbps|Mbps)
     */
	public static String formatBitrate(float bitrate) {
		// Values below 100 keep one decimal, and 100 to 999 are truncated to whole Kbps. Larger
		// values are divided by 1024, so 9999 gives "9.8Mbps".
		if (bitrate < 100) {
			return String.format("%.1fKbps", bitrate);
		} else if (bitrate < 1000) {
			return String.format("%dKbps", (int) bitrate);
		} else if (bitrate >= 1000) {
			return String.format("%.1fMbps", bitrate / 1024);
		} else {
			return "";
		}
	}

    /**
     * Generate a random string.
     * @param length Length of string
     */
	public static String randomString(int length) {
		Random random = new Random();
		char[] result = new char[length];
		for (int i = 0; i < length; i++) {
			int scope;
			// The first character is drawn only from the 52 letters, so the result never starts
			// with a digit; later characters use all 62. A negative length throws.
			if (i == 0) {
				scope = 52;
			} else {
				scope = 62;
			}
			String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
			char num = str.charAt(random.nextInt(scope));
			result[i] = num;
		}

		return new String(result);
	}

    /**
     * Estimates and returns the char set of provided bytes.
     * 
     * @param buffer
     *            bytes
     * @return name of estimated char set (eg. UTF-8, GBK) or UTF-8 if the char
     *         set could not be estimated
     */
	public static String detectCharset(byte[] buffer) {
		UniversalDetector detector = new UniversalDetector(null);

		int offset = 0;
		detector.handleData(buffer, offset, buffer.length);
		detector.dataEnd();
		String charSet = detector.getDetectedCharset();
		detector.reset();

		// The detector reports null when it cannot decide, hence the UTF-8 fallback.
		return charSet == null ? UTF8_NAME : charSet;
	}
	
	public static String urlEncode(String html) {
		if (TextUtils.isEmpty(html)) {
			return "";
		}

		String s = "";
		try {
			// getBytes uses the platform default charset, and the result is then read back as
			// UTF-8 before encoding. If encoding fails, the empty string is returned.
			byte[] b = html.getBytes();
			s = new String(b, UTF8_NAME);
			s = URLEncoder.encode(s, UTF8_NAME);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return s;
	}

    /**
     * Decodes bytes from a specified char set into a string.
     * 
     * @param buffer
     *            buffer to decode
     * @param charSetID
     *            char set to decode from. One of
     *            <ul>
     *            <li>0 - ASCII
     *            <li>1 - UTF8
     *            <li>2 - GB2312 (Chinese)
     *            <li>3 - GBK (Chinese)
     *            </ul>
     * @return decoded string, or null for an unknown char set or on error
     */
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	public static String decodeBytes(byte[] buffer, int charSetID) {
		String charSet = UTF8_NAME;
		try {
			if (charSetID == CHARSET_UTF8_ID) {
				return new String(buffer, 0, buffer.length, StandardCharsets.UTF_8);
			} else if (charSetID == CHARSET_ASCII_ID) {
				return new String(buffer, 0, buffer.length, StandardCharsets.US_ASCII);
			} else if (charSetID == CHARSET_GB2312_ID) {
				charSet = GB2312_NAME;
			} else if (charSetID == CHARSET_GBK_ID) {
				charSet = GBK_NAME;
			} else {
				return null;
			}

			// The UTF-8 and ASCII branches use constant charsets and return early. Only GB2312 and
			// GBK are looked up by name and can fail here, yielding null. A null buffer also ends
			// in null.
			return new String(buffer, 0, buffer.length, charSet);
		} catch (Exception e) {
			return null;
		}
	}

    /**
     * Convert a string to bytes encoded using a specified char set.
     * 
     * @param string
     *            string to convert
     * @param charSetID
     *            char set to encode to. One of
     *            <ul>
     *            <li>0 - ASCII
     *            <li>1 - UTF8
     *            <li>2 - GB2312 (Chinese)
     *            <li>3 - GBK (Chinese)
     *            </ul>
     * @return encoded string as bytes
     */
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	public static byte[] encodeToBytes(String string, int charSetID) {
		// Empty input gives null rather than an empty array, which makes canRoundTripEncoding
		// report false for it.
		if (isEmpty(string)) {
            return null;
        }

		String charSet = "";
		try {
			if (charSetID == CHARSET_UTF8_ID) {
				charSet = UTF8_NAME;
			} else if (charSetID == CHARSET_ASCII_ID) {
				return string.getBytes(StandardCharsets.US_ASCII);
			} else if (charSetID == CHARSET_GB2312_ID) {
				charSet = GB2312_NAME;
			} else if (charSetID == CHARSET_GBK_ID) {
				charSet = GBK_NAME;
			}

			// Any ID outside 0 to 3 reaches this call with no charset chosen, throws, and ends in
			// null.
			return string.getBytes(charSet);
		} catch (Exception e) {
			return null;
		}
	}

    /**
     * Returns a boolean indicating whether the source string contains tcp
     */
	public static boolean containsTcp(String source) {
		String target = "tcp";
		// Matching is case-sensitive, and a null source throws.
		source = source.trim();
		if (source.equals(""))
			return false;
		else {
			return source.contains(target);
		}
	}

    /**
     * Returns a boolean indicating whether the source string contains relay
     */
	public static boolean containsRelay(String source) {
		String target = "relay";
		source = source.trim();
		if (source.equals(""))
			return false;
		else {
			return source.contains(target);
		}
	}

    /**
     * Determines whether a string contains Chinese characters or punctuation
     */
	public static boolean containsChinese(String string) {
		if (isEmpty(string))
			return false;
		// The range covers the common CJK ideographs; the other entries are full-width
		// punctuation.
		Pattern pattern = Pattern.compile(
				"[\u4e00-\u9fa5\\！\\，\\。\\（\\）\\《\\》\\“\\”\\？\\：\\；\\【\\】]"); // 特殊字符
		Matcher matcher = pattern.matcher(string);
		if (matcher.find())
			return true;
		return false;
	}

    /**
     * Determines whether a string is a URL
     */
	public static boolean isHttpUrl(String url) {
		if (isEmpty(url)) {
			return false;
		}

		// Only the scheme prefix is checked, in any letter case, so "HTTP:" alone counts.
		url = url.toLowerCase();
		if (url.startsWith("https:") || url.startsWith("http:")) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * Determines whether a string is a URL to an apk
     */
	public static boolean isApkUrl(String url) {
		if (isEmpty(url))
			return false;

		url = url.toLowerCase();
		if (url.endsWith(".apk") && (url.startsWith("https:") || url.startsWith("http:"))) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * Splits an http(s) URL into the part before the first "/" following "com"
     * and the path between that "/" and the query.
     * @param url URL to split
     * @return the two parts, or an empty list if the URL does not match
     */
	public static List<String> splitHostAndPath(String url) {
		List<String> parts = new ArrayList<>();
		if (isHttpUrl(url)) {
			int comIndex = url.indexOf("com");
			if (comIndex != -1) {
				int slashIndex = url.indexOf("/", comIndex);
				if (slashIndex != -1) {
					String host = url.substring(0, slashIndex);
					if (!isEmpty(host)) {
						parts.add(host);
					}
					int queryIndex = url.indexOf("?", slashIndex);
					if (queryIndex == -1) {
						queryIndex = url.length();
					}
					// Skips the slash itself so the path part starts after it.
					slashIndex++;
					parts.add(url.substring(slashIndex, queryIndex));
				}
			}
		}
		return parts;
	}

    /**
     * Returns whether a string is an IPv6 string
     */
	public static boolean isIpv6(String source) {
		// Only the full eight-group form matches; compressed forms such as "fe80::1" do not.
		// find() accepts a match anywhere within the trimmed text. A null source throws.
		String target = "([0-9a-fA-F]{1,4}:){7,7}[0-9a-fA-F]{1,4}"; // IPv6
		source = source.trim();
		if (source.equals(""))
			return false;
		else {
			Pattern pattern = Pattern.compile(target);
			Matcher matcher = pattern.matcher(source);
			return matcher.find();
		}
	}

    /**
     * Null-safe string join.
     * @param strings Strings to join
     * @param divider Divider to insert between strings
     */
	public static String joinStrings(List<String> strings, String divider) {
		if (strings == null || strings.size() == 0) {
            return "";
        }

		String text = "";
		int count = 0;
		int total = strings.size();
		for (String string:strings) {
			// A null element is appended as the text "null". ["a","b","c"] with "," gives "a,b,c".
			text += string;
			count++;
			if (count < total) {
				text += divider;
			}
		}

		return text;
	}

    /**
     * Null-safe int join.
     * @param numbers Integers to join
     * @param divider Divider to insert between integers
     */
	public static String joinInts(List<Integer> numbers, String divider) {
		if (numbers == null || numbers.size() == 0) {
            return "";
        }

		String text = "";
		int count = 0;
		int total = numbers.size();
		for (int length=numbers.size(), i=0; i<length; i++) {
			Integer num = numbers.get(i);
			// A null element becomes "null"; the divider goes between entries only.
			text += String.valueOf(num);
			count++;
			if (count < total) {
				text += divider;
			}
		}

		return text;
	}

    /**
     * Returns whether a string contains emoji
     */
	public static boolean containsEmoji(String source) {
		// The first three classes match surrogate pairs covering U+1F000 to U+1FBFF. The
		// ASCII-plus-combining-mark pair matches keycap-style sequences. A null source throws.
		String target = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2100-\u2bff\u3030\u303d\u3297\u3299]|[0-\u007f][\u20d0-\u20ff]|[\u00a9\u00ae]";
		Pattern pattern = Pattern.compile(target);
		Matcher matcher = pattern.matcher(source);
		return matcher.find();
	}

    /**
     * Determines whether a string can be encoded to bytes and decoded back to
     * the same string with the given char set.
     * @param string The string to query
     * @param charSetID The char set to use (as per {@link #decodeBytes})
     */
	public static boolean canRoundTripEncoding(String string, int charSetID) {
		byte[] buffer = encodeToBytes(string, charSetID);
		if (buffer == null) {
            return false;
        }

		String charSet = "";
		String converted = null;

		try {
			if (charSetID == CHARSET_UTF8_ID) {
				charSet = UTF8_NAME;
			} else if (charSetID == CHARSET_ASCII_ID) {
				charSet = "US-ASCII";
			} else if (charSetID == CHARSET_GB2312_ID) {
				charSet = GB2312_NAME;
			} else if (charSetID == CHARSET_GBK_ID) {
				charSet = GBK_NAME;
			} else return false;
			// ASCII encoding swaps unmappable characters for '?', so "中文" with ID 0 decodes to
			// "??" and the check fails. An empty or null string, or an unknown ID, also yields
			// false.
			converted = new String(buffer, charSet);
		} catch (UnsupportedEncodingException e) {
			return false;
		}

		return string.equals(converted);
	}


    /**
     * Converts a null-terminated C string buffer into a string. Everything from
     * the first zero byte on is dropped; a buffer without a zero byte is
     * converted whole.
     */
	public static String bytesToCString(byte[] buffer) {
		try {
            int length = buffer.length;
			for (int i=0; i<buffer.length; i++) {
				// {0x41, 0x42, 0, 0x43} yields "AB". A null buffer ends in the catch and returns
				// an empty string.
				if (buffer[i] == 0) {
					length = i;
					break;
                }
			}
			return new String(buffer,0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

}
