package network;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a URL out of a plain JSON settings text such as {"data": "http://..."}. */
public class UrlBuilder {

    public static String build(String key, String json) throws JSONException {
        // A missing key or malformed text throws JSONException.
        return new JSONObject(json).getString(key);
    }
}
