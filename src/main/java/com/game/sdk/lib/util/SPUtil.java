/*
 * Wraps the SDK's one private preferences file, which holds saved account and real-name fields.
 */
package com.game.sdk.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    private final SharedPreferences sp;

    public SPUtil(Context context) {
        sp = context.getSharedPreferences("st_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Integers are stored as ints; every other value, including null, is stored as its
     * String.valueOf text, so null is saved as "null".
     */
    public void put(String key, Object value) {
        if (value instanceof Integer) {
            sp.edit().putInt(key, (Integer) value).apply();
        } else {
            sp.edit().putString(key, String.valueOf(value)).apply();
        }
    }

    /**
     * A missing key reads as 0 here and as an empty string in getString.
     */
    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }
}
