/*
 * Stand-in for the hybrid app's runtime (the host that loads the plug-in): its JSON helper.
 */
package io.dcloud.common.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    public static JSONObject createJSONObject(String json) throws JSONException {
        return new JSONObject(json);
    }
}
