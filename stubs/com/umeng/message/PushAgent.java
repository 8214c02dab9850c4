package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Stand-in for UMeng's push agent (a service, not rebuilt): keeps one alias per alias type in the
 * app's preferences ("umeng_push"); an empty alias clears it.
 */
public class PushAgent {
    private final SharedPreferences aliases;

    private PushAgent(Context context) {
        aliases = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        if (TextUtils.isEmpty(alias)) {
            aliases.edit().remove(type).apply();
        } else {
            aliases.edit().putString(type, alias).apply();
        }
        // Reports success at once, unlike UMeng, which answers after its server replies.
        callBack.onMessage(true, "alias " + type + "=" + alias);
    }
}
