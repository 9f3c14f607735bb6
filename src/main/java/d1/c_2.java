/*
 * Builds every bridge reply as a JSON string with code, msg and data. Method a nests an ArrayMap
 * as an object, and method b puts a plain string. Both go through reply, so the keys and their
 * order are the same.
 */
package d1;

import android.util.ArrayMap;

import org.json.JSONException;
import org.json.JSONObject;

/** The bridge's replies: one JSON object with the keys code, msg and data. */
public final class c_2 {
    /** Each phone maker's auto-start and background-run settings screens. */
    public static final BackgroundSettings a = new BackgroundSettings();

    private c_2() {
    }

    public static String a(int code, String msg, ArrayMap data) {
        return reply(code, msg, new JSONObject(data));
    }

    public static String b(int code, String msg, String data) {
        return reply(code, msg, data);
    }

    private static String reply(int code, String msg, Object data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", data).toString();
        } catch (JSONException e) {
            // put fails only on a null key or a non-finite number, which these fixed keys and int
            // code never give. The checked exception is therefore rethrown unchecked instead of
            // being declared to every caller.
            throw new IllegalStateException(e);
        }
    }
}
