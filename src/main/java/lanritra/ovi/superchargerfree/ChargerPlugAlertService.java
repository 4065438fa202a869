/*
 * Job that opens the charger-plug alert activity once enough time has passed since the time stored
 * under "chargerPlugTime". The charger receiver uses the same key, so an alert from either one
 * resets the wait for both. The new time is stored before the activity starts, and a toast shows
 * the computed threshold. All the work happens inside onStartJob.
 */
package lanritra.ovi.superchargerfree;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import java.util.Calendar;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ChargerPlugAlertService extends JobService {
    BroadcastReceiver cpReceiver;
    SharedPreferences chargerPlugTimePreferences;
    SharedPreferences.Editor chargerPlugTimeEditor;
    long chargerPlugTime;
    long timeDelay;
    long currentTime;

    @Override
    public boolean onStartJob(JobParameters params) {
        chargerPlugTimePreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing value reads as 0, so the first run always passes, since any current epoch time
        // exceeds 7,200,000 ms.
        chargerPlugTime = chargerPlugTimePreferences.getLong("chargerPlugTime", 0);
        Calendar cal = Calendar.getInstance();
        currentTime = cal.getTimeInMillis();
        // Alert at most once every two hours
        timeDelay = 7200000 + chargerPlugTime;
        if (currentTime >= timeDelay) {
            final Intent chargerPlugAlert = new Intent(this, ChargerPlugAlertClass.class);
            chargerPlugTimeEditor = chargerPlugTimePreferences.edit();
            chargerPlugTimeEditor.putLong("chargerPlugTime", currentTime);
            chargerPlugTimeEditor.commit();
            chargerPlugAlert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(chargerPlugAlert);
            Toast.makeText(this, "Time Delay" + timeDelay, Toast.LENGTH_LONG).show();
        }
        // false tells the scheduler the job has already finished.
        return false;

    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: the job is not rescheduled if the system stops it.
        return false;
    }
}
