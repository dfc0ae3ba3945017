/*
 * Reads and writes typed values in one private preferences file named "elvario", fetching that
 * file from the given context on every call so all callers share one store. Writes use apply(),
 * which updates memory at once and disk in the background, so a read right after a put already
 * sees the new value.
 */
package elvario;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences: missing strings read "", ints 0 and booleans false.
 */
public class PrefsHelper {
    /**
     * Keys shared by callers; the start tests store an int under KEY_SELECTED_SOURCE to pick which
     * main screen opens.
     */
    public static final String KEY_DEVICE_ID = "DEVICE_ID";
    public static final String KEY_IP = "IP";
    public static final String KEY_COUNTRY_CODE = "COUNTRY_CODE";
    public static final String KEY_SELECTED_SOURCE = "SELECTED_SOURCE";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("elvario", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
