/*
 * Shows a dialog over a plain activity with the live battery level, fed by a receiver registered
 * for the battery-changed broadcast. Connectivity flags, sampled once at creation, decide what the
 * close-apps button does. Offline, it opens the system power usage screen directly. Online, it
 * shows a spinner and posts an interstitial show to the main handler, then opens that screen when
 * the ad closes, when it fails to load, or when a 15-second timeout fires first. Cancelling the
 * dialog or pressing exit finishes the activity, and onDestroy unregisters the receiver and
 * dismisses the dialog.
 */
package lanritra.ovi.superchargerfree;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AlertClass extends Activity {
    Context context = this;
    Dialog dialog;
    TextView tvLevel;
    Button btexit, btcloseapps;
    ProgressBar pb;
    private Handler handler;
    private InterstitialAd interstitial;
    AdRequest adRequestInterstitial;
    AdRequest adRequestBanner;
    AdView adView;
    /**
     * Written only by checkInternetOnOff. When both are false, the close-apps button goes straight
     * to the power usage screen; both also stay false, their default, if that method throws before
     * assigning them.
     */
    boolean wifiCheck;
    boolean mobDataCheck;
    ProgressDialog progress;
    private Runnable runnable;
    long extratime;
    long time;
    /**
     * Shows the raw "level" extra, or 0 when it is absent, in both the text and the progress bar.
     * It writes to views that must be looked up before the receiver is registered.
     */
    public BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            tvLevel.setText(Integer.toString(level) + "%");
            pb.setProgress(level);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alertparent_layout);
        // Connectivity is sampled once here, before any listener reads the flags, so a network
        // change while the dialog is open does not change the button's path.
        checkInternetOnOff();
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.alert_layout);
        dialog.setTitle(getString(R.string.app_name));
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        // These views live in the dialog's layout, so they are found on the dialog, not on the
        // activity.
        tvLevel = dialog.findViewById(R.id.tv_level);
        pb = dialog.findViewById(R.id.progressBar1);
        // Battery-changed is a sticky broadcast, so the receiver fires right away with the last
        // known level. That is why this call must follow the view lookups above.
        context.registerReceiver(batteryLevelReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        btcloseapps = dialog.findViewById(R.id.bt_turnOffApps);
        btexit = dialog.findViewById(R.id.bt_exit);
        adView = dialog.findViewById(R.id.adView);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Main-looper handler: the ad show and the timeout both run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                // Does nothing if the ad has not loaded yet; onAdLoaded posts this runnable again
                // once it has.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        };

        // Starts loading the interstitial at creation, so it may be ready before the button is
        // pressed.
        loadAd();
        adRequestBanner = new AdRequest.Builder().build();
        adView.loadAd(adRequestBanner);
        btcloseapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wifiCheck==false && mobDataCheck==false){
                    Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                    startActivity(intent);
                }else{
                    waitSpinner();
                    displayInterstitial();
                    // Fallback in case the ad never shows up
                    final Runnable adFailedToLoad = new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            // The ad is no longer awaited: one that loads later shows nothing.
                            interstitial.setAdListener(new AdListener());
                            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                            startActivity(intent);
                        }
                    };
                    handler.postDelayed(adFailedToLoad, 15000);
                    // The listener is set after the show is posted, but the post only runs after
                    // this click handler returns, so the listener is in place before the ad can
                    // show.
                    interstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            displayInterstitial();
                        }

                        @Override
                        public void onAdClosed() {
                            progress.dismiss();
                            Intent intent =new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);

                            startActivity(intent);
                        }

                        @Override
                        public void onAdOpened() {

                            super.onAdOpened();
                            // Once the ad is on screen the timeout is cancelled, so the power
                            // usage screen opens only from onAdClosed.
                            handler.removeCallbacks(adFailedToLoad);

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            // On failure the timeout is cancelled and the power usage screen opens
                            // at once instead of after 15 seconds.
                            handler.removeCallbacks(adFailedToLoad);
                            progress.dismiss();
                            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);

                            startActivity(intent);

                        }
                    });
                }
            }
        });

        btexit.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

    }

    void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }


    public void displayInterstitial() {
        // The 1 ms delay defers the show to a later pass of the main loop instead of running it
        // inline.
        handler.postDelayed(runnable, 1);
    }

    public void waitSpinner() {

        progress = new ProgressDialog(this);
        progress.setTitle(getString(R.string.waitSpinner_title));
        progress.setMessage(getString(R.string.waitSpinner_message));
        progress.show();

    }
    /**
     * Wi-Fi counts only when connected, while mobile data counts while connecting too. Any
     * exception, such as one from a null NetworkInfo, is swallowed and leaves the flags not yet
     * assigned as they were.
     */
    public void checkInternetOnOff(){
        try {

            ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi.isConnected()) {
                wifiCheck=true;
            }else {
                wifiCheck=false;
            }
            NetworkInfo mData = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mData.isConnectedOrConnecting()) {
                mobDataCheck=true;
            }else{
                mobDataCheck=false;
            }

        }catch (Exception e){
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryLevelReceiver);
        dialog.dismiss();

    }


}
