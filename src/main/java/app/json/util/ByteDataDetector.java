package app.json.util;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ByteDataDetector.java
 *
 * <p>
 * Utility class providing different functions refer to detect byte data in a
 * given object.
 * </p>
 */
public class ByteDataDetector {
    private static final Logger logger = Logger.getLogger(ByteDataDetector.class.getName());

    private ByteDataDetector() {
    }

    /**
     * Retrieve the data contained in the object o and return true if it or any sub-object
     * contains a byte array, false otherwise.
     * <p>
     * Object containing recursive references cannot be passed to this method
     * without causing a stack overflow error.
     *
     * @param o The object to inspect.
     * @return true if o or any sub-object is a byte array, false otherwise.
     */
    public static boolean hasBytes(Object o) {
        // A cyclic structure of JSON containers recurses without end and overflows the stack.
        return containsBytes(o);
    }

    /**
     * Check whether the value passed as argument contains or not byte arrays.
     * Arrays and objects are retrieved and their content are in turn
     * recursively inspected.
     *
     * @param o value to inspect.
     * @return true if o or any child is a byte array, false otherwise.
     */
    private static boolean containsBytes(Object o) {
        // JSON nulls arrive here as plain null and never count as bytes.
        if (o == null) {
            return false;
        }

        // Only byte[] matches. JSONArray and JSONObject are searched, and every other type,
        // including lists and maps, yields false.
        if (o instanceof byte[]) {
            return true;
        } else if (o instanceof JSONArray) {
            JSONArray array = (JSONArray) o;
            final int len = array.length();
            for (int i = 0; i < len; i++) {
                Object value;
                try {
                    // isNull is true for JSONObject.NULL as well as missing slots, so both are
                    // passed on as null.
                    value = array.isNull(i) ? null : array.get(i);
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while retrieving data from JSONArray", e);
                    // A failed read ends the whole search with false, even if later elements hold
                    // bytes.
                    return false;
                }
                // Stops at the first match, so the remaining elements are not visited.
                if (containsBytes(value)) {
                    return true;
                }
            }
        } else if (o instanceof JSONObject) {
            JSONObject object = (JSONObject) o;
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                String name = it.next();
                Object value;
                try {
                    value = object.get(name);
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while retrieving data from JSONObject", e);
                    // As with arrays, a read failure reports no bytes and skips the remaining
                    // keys.
                    return false;
                }
                if (containsBytes(value)) {
                    return true;
                }
            }
        }

        return false;
    }
}
