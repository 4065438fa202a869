/*
 * Checks Charger's start-up and RamClearance.turnOffApps against a package manager seeded before
 * each test with two ordinary apps and one flagged FLAG_SYSTEM. turnOffApps counts each installed
 * app that is neither a system app nor this one, so both screens are expected to report 2. The
 * ActivityManager shadow keeps only the last package handed to killBackgroundProcesses, so the
 * tests can check only that it was one of the two ordinary apps.
 */
package lanritra.ovi.superchargerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start, and the turning off of background apps that Charger and RamClearance share. */
@RunWith(RobolectricTestRunner.class)
public class ChargerTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() {
        // @Before runs before each test, so both tests see these three packages.
        install("com.example.one", 0);
        install("com.example.two", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
    }

    void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // turnOffApps reads flags and packageName from the ApplicationInfo, so both are set there,
        // not only on the PackageInfo.
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    String lastKilled() {
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
    }

    @Test
    public void startSetsEverythingGoingAndTurnsOffTheOtherApps() {
        // setup runs create, start and resume, so onCreate's services, job and count are all in
        // place before the checks.
        Charger charger = Robolectric.buildActivity(Charger.class).setup().get();

        // Started services come back in order, so ChargerService, started first in onCreate, is
        // read before FloatingWindow.
        assertEquals(ChargerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(FloatingWindow.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(ChargerPlugAlertService.class.getName(), jobs.get(0).getService().getClassName());
        assertTrue(jobs.get(0).isRequireCharging());
        // 2 counts com.example.one and com.example.two; the package flagged FLAG_SYSTEM is
        // skipped.
        assertEquals("2 background apps turned off", charger.tvAppsCount.getText().toString());
        assertTrue(Arrays.asList("com.example.one", "com.example.two").contains(lastKilled()));
    }

    @Test
    public void ramClearanceToastsTheCountAndFinishes() {
        ActivityController<RamClearance> controller = Robolectric.buildActivity(RamClearance.class).setup();

        assertEquals("2 background apps turned off", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        assertTrue(Arrays.asList("com.example.one", "com.example.two").contains(lastKilled()));
    }
}
