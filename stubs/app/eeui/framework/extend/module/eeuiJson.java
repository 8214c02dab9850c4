package app.eeui.framework.extend.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for eeui's JSON helpers over fastjson: empty or bad text gives an empty object.
 */
public class eeuiJson {
    public static JSONObject parseObject(String text) {
        try {
            JSONObject json = JSON.parseObject(text);
            return json == null ? new JSONObject() : json;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static String getString(String json, String key) {
        return parseObject(json).getString(key);
    }
}
