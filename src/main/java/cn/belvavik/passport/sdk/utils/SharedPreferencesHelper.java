/*
 * Reads an int from the private preferences file named after the app's package, returning defValue
 * when the key is absent.
 */
package cn.belvavik.passport.sdk.utils;

import android.content.Context;

public class SharedPreferencesHelper {
    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
