/*
 * Broadcast receiver that opens the charger-plug alert activity and shows a toast, at most once
 * per window tracked by the shared "chargerPlugTime" preference.
 */
package lanritra.ovi.superchargerfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.Calendar;

public class ChargerPlugReceiver extends BroadcastReceiver {
    SharedPreferences chargerPlugTimePreferences;
    SharedPreferences.Editor chargerPlugTimeEditor;
    long chargerPlugTime;
    long timeDelay;
    long currentTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        chargerPlugTimePreferences = PreferenceManager.getDefaultSharedPreferences(context);
        chargerPlugTime = chargerPlugTimePreferences.getLong("chargerPlugTime", 0);
        Calendar cal = Calendar.getInstance();
        currentTime = cal.getTimeInMillis();
        // Alert at most once every two hours
        timeDelay = 7200000 + chargerPlugTime;
        if (currentTime >= timeDelay) {
            final Intent chargerPlugAlert = new Intent(context, ChargerPlugAlertClass.class);
            chargerPlugTimeEditor = chargerPlugTimePreferences.edit();
            chargerPlugTimeEditor.putLong("chargerPlugTime", currentTime);
            // Committed synchronously before the activity starts, so a second broadcast right
            // after reads the new time.
            chargerPlugTimeEditor.commit();
            // A receiver's context is not an activity, so starting one needs a new task.
            chargerPlugAlert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chargerPlugAlert);
            Toast.makeText(context, "Charge with Super Fast Charger", Toast.LENGTH_LONG).show();
        }

    }
}
