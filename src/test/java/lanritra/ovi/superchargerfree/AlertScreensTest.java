/*
 * Drives the battery alert (AlertClass) and the plug alert (ChargerPlugAlertClass) under
 * Robolectric, faking the network through the ConnectivityManager shadow and time through the
 * paused main looper. Each test builds a screen with setupActivity, clicks its buttons, then reads
 * what it opened from the application's queue of started activities. Ad timing rests on
 * InterstitialAd: loadAd marks it loaded and calls onAdLoaded at once, and show clears that flag
 * and calls onAdOpened then onAdClosed. The counter and doneRating values are seeded in the
 * default preferences before the plug alert is built, and its exit is checked against them.
 */
package lanritra.ovi.superchargerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The battery alert and the plug alert: the level, Turn off apps with and without a network, and leaving. */
@RunWith(RobolectricTestRunner.class)
public class AlertScreensTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences, where the tests write counter and doneRating before building the
     * plug alert.
     */
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    /** Online is Wi-Fi connected; offline is neither Wi-Fi nor mobile data. */
    void network(boolean online) {
        ConnectivityManager connManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // Mobile data is set disconnected in both cases, so Wi-Fi alone decides whether the screen
        // is online.
        shadowOf(connManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                null, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        shadowOf(connManager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                null, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Pops the oldest activity start not yet read, or gives null once all have been read, which is
     * how a test shows that nothing was opened.
     */
    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    void waitFor(long millis) {
        // Moves the paused main looper's clock forward and runs every posted or delayed task that
        // falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void alertShowsTheStickyBatteryLevel() {
        // A sticky broadcast stays held after sending, so it is still there when the screen reads
        // the battery during creation; the test expects 42 as both the text and the progress.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        AlertClass alert = Robolectric.setupActivity(AlertClass.class);

        assertEquals("42%", alert.tvLevel.getText().toString());
        assertEquals(42, alert.pb.getProgress());
    }

    @Test
    public void alertTurnOffAppsOpensPowerUsageAtOnceOfflineAndAfterTheAdOnline() {
        // Offline, the click opens the power usage summary at once, with no ad and no wait.
        network(false);
        Robolectric.setupActivity(AlertClass.class).btcloseapps.performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, nextStarted().getAction());

        network(true);
        AlertClass alert = Robolectric.setupActivity(AlertClass.class);
        alert.btcloseapps.performClick();
        // Online, nothing starts during the click itself; one millisecond of looper time runs the
        // posted work, after which the summary is open and the progress dialog is dismissed.
        assertNull(nextStarted());
        waitFor(1);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, nextStarted().getAction());
        assertFalse(alert.progress.isShowing());
        // The ad opened, so the 15 s fallback opens nothing more.
        waitFor(15000);
        assertNull(nextStarted());
    }

    /** Clicks online with the ad not yet loaded, lets the fallback run, then the ad loads late. */
    void lateAdAfterTheFallback(Activity alert, Button turnOffApps, long fallback) {
        // Reads the private interstitial field by reflection, so both screens must keep a field
        // with this exact name.
        InterstitialAd interstitial = ReflectionHelpers.getField(alert, "interstitial");
        // Spends the ad that the screen loaded at creation, so the click finds none loaded.
        interstitial.show();
        // With no ad loaded, only the fallback can open a screen: 15000 ms for the battery alert,
        // 7000 ms for the plug alert, passed in as fallback.
        turnOffApps.performClick();
        waitFor(fallback);
        assertNotNull(nextStarted());
        // loadAd calls onAdLoaded at once; the extra millisecond runs anything that posted, and no
        // second start may follow the fallback's.
        interstitial.loadAd(new AdRequest.Builder().build());
        waitFor(1);
        assertNull(nextStarted());
    }

    @Test
    public void anAdThatLoadsAfterTheFallbackOpensNothingMore() {
        network(true);
        AlertClass alert = Robolectric.setupActivity(AlertClass.class);
        lateAdAfterTheFallback(alert, alert.btcloseapps, 15000);
        ChargerPlugAlertClass plugAlert = Robolectric.setupActivity(ChargerPlugAlertClass.class);
        lateAdAfterTheFallback(plugAlert, plugAlert.btcloseapps, 7000);
    }

    @Test
    public void alertExitFinishes() {
        AlertClass alert = Robolectric.setupActivity(AlertClass.class);
        alert.btexit.performClick();
        assertTrue(alert.isFinishing());
    }

    @Test
    public void plugAlertTurnOffAppsOpensChargerMarkedOnlyAfterTheAd() {
        network(false);
        ChargerPlugAlertClass offline = Robolectric.setupActivity(ChargerPlugAlertClass.class);
        offline.btcloseapps.performClick();
        Intent intent = nextStarted();
        assertEquals(Charger.class.getName(), intent.getComponent().getClassName());
        // Offline, Charger opens at once without the charger extra and the plug alert finishes.
        assertFalse(intent.hasExtra("charger"));
        assertTrue(offline.isFinishing());

        network(true);
        ChargerPlugAlertClass online = Robolectric.setupActivity(ChargerPlugAlertClass.class);
        online.btcloseapps.performClick();
        waitFor(1);
        intent = nextStarted();
        assertEquals(Charger.class.getName(), intent.getComponent().getClassName());
        // Online, Charger opens only after the ad, and only then carries charger set to checked.
        assertEquals("checked", intent.getStringExtra("charger"));
        assertTrue(online.isFinishing());
    }

    /** Exits once with the counter at the given value; true when the screen finished at once. */
    boolean exitFinishes(int counter) {
        // commit writes synchronously, so the counter is stored before the screen is built.
        preferences.edit().putInt("counter", counter).commit();
        ChargerPlugAlertClass alert = Robolectric.setupActivity(ChargerPlugAlertClass.class);
        alert.btexit.performClick();
        return alert.isFinishing();
    }

    @Test
    public void ratingDialogShowsOnlyWhenTheCounterStandsAtAMultipleOfFive() {
        // Traced: at 0 the screen finishes and the counter becomes 1; at 7 it finishes and still
        // no dialog exists; at 5 the rating dialog shows instead of finishing and the counter
        // becomes 6; once doneRating is true, 10 finishes at once and the counter stays 10.
        assertTrue(exitFinishes(0));
        assertEquals(1, preferences.getInt("counter", 0));
        assertTrue(exitFinishes(7));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(exitFinishes(5));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(6, preferences.getInt("counter", 0));

        preferences.edit().putBoolean("doneRating", true).commit();
        assertTrue(exitFinishes(10));
        assertEquals(10, preferences.getInt("counter", 0));
    }

    @Test
    public void rateButtonSavesDoneRatingAndOpensTheStore() {
        // Counter 5 with doneRating unset brings up the rating dialog; idling after the click lets
        // its handling finish before the checks.
        exitFinishes(5);
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate now", rating.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(preferences.getBoolean("doneRating", false));
        // The started intent's data must be this app's store page.
        assertEquals("market://details?id=lanritra.ovi.superchargerfree", nextStarted().getDataString());
    }
}
