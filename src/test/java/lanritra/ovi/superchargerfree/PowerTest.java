/*
 * Sends power and battery broadcasts and starts services under Robolectric, then lists the
 * activities they opened. started() drains the application's queue of started activities, so each
 * call returns only the starts made since the previous call. The job test sets the stored
 * chargerPlugTime to 0 so that a broadcast opens the plug alert again, then checks that the job
 * opens nothing after it.
 */
package lanritra.ovi.superchargerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What power connection, the charging job and a low battery open. */
@RunWith(RobolectricTestRunner.class)
public class PowerTest {
    Application app = RuntimeEnvironment.getApplication();

    /** Sends the broadcast to the receivers that the manifest and the running services register. */
    void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // sendBroadcast only queues delivery; idling the main looper runs the receivers before the
        // test reads what they started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> started() {
        List<String> started = new ArrayList<>();
        // Reads until null, leaving the queue empty after each call.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void powerConnectedOpensThePlugAlertOnceInTwoHours() {
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertEquals(List.of(ChargerPlugAlertClass.class.getName()), started());
        assertEquals("Charge with Super Fast Charger", ShadowToast.getTextOfLatestToast());

        // A second connection right after the first opens nothing, as two hours have not passed.
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertEquals(List.of(), started());
    }

    @Test
    public void chargingJobOpensThePlugAlertUnlessTheReceiverJustDid() {
        ChargerPlugAlertService job = Robolectric.setupService(ChargerPlugAlertService.class);
        // onStartJob is called directly with null parameters; the plug alert and exactly one toast
        // are expected.
        job.onStartJob(null);
        assertEquals(List.of(ChargerPlugAlertClass.class.getName()), started());
        assertEquals(1, ShadowToast.shownToastCount());

        // Setting the stored plug time to 0 lets the broadcast open the plug alert; started() then
        // discards that start, so only what the job opens is checked.
        job.chargerPlugTimePreferences.edit().putLong("chargerPlugTime", 0).commit();
        broadcast(Intent.ACTION_POWER_CONNECTED);
        started();
        job.onStartJob(null);
        assertEquals(List.of(), started());
    }

    @Test
    public void batteryLowOpensAlertClass() {
        broadcast(Intent.ACTION_BATTERY_LOW);
        assertEquals(List.of(AlertClass.class.getName()), started());
    }

    @Test
    public void chargerServiceOpensChargerOnPowerConnected() {
        // The service must be running for its power receiver to exist; other receivers also react
        // to the broadcast, so the check uses contains rather than equality.
        Robolectric.setupService(ChargerService.class);
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertTrue(started().contains(Charger.class.getName()));
    }
}
