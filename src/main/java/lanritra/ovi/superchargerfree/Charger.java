package lanritra.ovi.superchargerfree;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The launcher screen, also opened on power connection and by the plug alert. It sets the
 * services and the charging job going, then turns off the background apps and shows how many.
 */
public class Charger extends Activity {
    TextView tvAppsCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charger_layout);
        // Power connections are caught only while ChargerService exists.
        startService(new Intent(this, ChargerService.class));
        // The floating Clear RAM panel
        startService(new Intent(this, FloatingWindow.class));
        // JobScheduler exists only from API 21; the job runs once the device charges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(new JobInfo.Builder(0,
                    new ComponentName(this, ChargerPlugAlertService.class))
                    .setRequiresCharging(true).build());
        }
        tvAppsCount = findViewById(R.id.tv_appsCount);
        tvAppsCount.setText(getString(R.string.apps_turned_off, RamClearance.turnOffApps(this)));
    }
}
