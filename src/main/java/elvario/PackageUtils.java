/*
 * Static helpers for start-up checks and URLs. They test whether a package is installed and
 * whether a network is connected, join config prefixes to scraped links, show the config-driven
 * update or maintenance dialog, and store the device id.
 */
package elvario;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.elvario.MyApp;
import com.elvario.R;
import com.elvario.model.ConfigApp;

import java.util.UUID;

public class PackageUtils {

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            // Flags of 0 ask for no extra detail; only whether the lookup succeeds matters.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Turns a config prefix joined to a page's href into one absolute URL: an href that is already
     * absolute wins over the prefix, and a doubled "/" at the join becomes one.
     */
    public static String formatUrl(String url) {
        // lastIndexOf gives -1 when a scheme is absent. An index of 0 means the url already starts
        // absolute, so only a later match cuts it.
        int absolute = Math.max(url.lastIndexOf("http://"), url.lastIndexOf("https://"));
        if (absolute > 0) {
            url = url.substring(absolute);
        }
        return url.replaceAll("(?<!:)//+", "/");
    }

    /**
     * Tells of an update or of maintenance when config_app says so; for an update its button opens
     * app_info_url.
     */
    public static void checkPackages(Activity activity) {
        ConfigApp configApp = MyApp.getConfig(activity).config_app;
        // Any other status returns without a dialog.
        if (configApp.app_status != ConfigApp.AppStatus.UPDATE && configApp.app_status != ConfigApp.AppStatus.MAINTENANCE) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(configApp.app_info_title)
                .setMessage(configApp.app_info_desc)
                .setCancelable(false);
        // MAINTENANCE gets no button, and the dialog is not cancelable, so it cannot be closed.
        if (configApp.app_status == ConfigApp.AppStatus.UPDATE) {
            builder.setPositiveButton(R.string.update, (dialog, which) ->
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(configApp.app_info_url))));
        }
        builder.show();
    }

    /**
     * On the first run, stores a random device id, which the ad-event log sends.
     */
    public static void reportInstall(Activity activity) {
        // An id is written only when none is stored, so it stays fixed after the first run.
        if (PrefsHelper.getString(activity, PrefsHelper.KEY_DEVICE_ID).isEmpty()) {
            PrefsHelper.putString(activity, PrefsHelper.KEY_DEVICE_ID, UUID.randomUUID().toString());
        }
    }
}
