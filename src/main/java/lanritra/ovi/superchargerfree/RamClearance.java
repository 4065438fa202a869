package lanritra.ovi.superchargerfree;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Opened by the floating panel's Clear RAM button: turns off the background apps, says how many
 * and closes.
 */
public class RamClearance extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int count = turnOffApps(this);
        Toast.makeText(this, getString(R.string.apps_turned_off, count), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Kills the background processes of every installed app that is neither a system app nor this
     * one, and returns how many apps that was. Charger calls it too.
     */
    public static int turnOffApps(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        int count = 0;
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !app.packageName.equals(context.getPackageName())) {
                activityManager.killBackgroundProcesses(app.packageName);
                count++;
            }
        }
        return count;
    }
}
