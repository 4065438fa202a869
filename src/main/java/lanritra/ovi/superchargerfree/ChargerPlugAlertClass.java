/*
 * Shows the same live battery-level dialog as the battery alert, but leads to the Charger activity
 * and may ask for a rating on the way out. Connectivity, sampled at creation, picks the close-apps
 * path. Offline, it opens Charger at once. Online, it shows a spinner and an interstitial, then
 * opens Charger with the "charger" extra set to "checked" when the ad closes, fails, or a 7-second
 * timeout fires; each path finishes this activity. Exit, back and dialog cancel all call
 * ratingAlertDialog unless "doneRating" was true at creation, and that method keeps a call counter
 * in the same preferences.
 */
package lanritra.ovi.superchargerfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ChargerPlugAlertClass extends Activity {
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
    boolean wifiCheck;
    boolean mobDataCheck;
    ProgressDialog progress;
    private Runnable runnable;
    long extratime;
    long time;
    SharedPreferences app_preferences;
    SharedPreferences.Editor ratingEditor;
    /**
     * Read once in onCreate. The rating button writes the preference, not this field.
     */
    boolean doneRating;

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
        checkInternetOnOff();
        app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        doneRating = app_preferences.getBoolean("doneRating", false);
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.charger_alert_layout);
        dialog.setTitle(getString(R.string.app_name));
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog follows the same rating rule as the exit and back buttons.
                if (doneRating == false) {
                    ratingAlertDialog();
                } else {
                    finish();
                }
            }
        });

        tvLevel = dialog.findViewById(R.id.tv_level);
        pb = dialog.findViewById(R.id.progressBar1);
        context.registerReceiver(batteryLevelReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        btcloseapps = dialog.findViewById(R.id.bt_turnOffApps);
        btexit = dialog.findViewById(R.id.bt_exit);
        adView = dialog.findViewById(R.id.adView);

        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        };

        loadAd();
        adRequestBanner = new AdRequest.Builder().build();
        adView.loadAd(adRequestBanner);
        btcloseapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline path: Charger opens without the "charger" extra, and finish keeps this
                // activity from staying behind it.
                if (wifiCheck == false && mobDataCheck == false) {
                    Intent intent = new Intent(context, Charger.class);
                    startActivity(intent);
                    finish();


                } else {
                    waitSpinner();
                    displayInterstitial();
                    // Fallback in case the ad never shows up
                    final Runnable adFailedToLoad = new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            // The ad is no longer awaited: one that loads later shows nothing.
                            interstitial.setAdListener(new AdListener());
                            Intent intent = new Intent(context, Charger.class);
                            // Every ad path sets this extra, unlike the offline path above.
                            intent.putExtra("charger", "checked");
                            startActivity(intent);
                            finish();
                        }
                    };
                    // 7000 ms, so the wait here is 7 seconds.
                    handler.postDelayed(adFailedToLoad, 7000);
                    interstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // Posts the show again for an ad that finished loading after the
                            // click.
                            displayInterstitial();
                        }

                        @Override
                        public void onAdClosed() {
                            progress.dismiss();
                            Intent intent = new Intent(context, Charger.class);
                            intent.putExtra("charger", "checked");

                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onAdOpened() {

                            super.onAdOpened();
                            // Once the ad is showing, the timeout is cancelled so Charger opens
                            // only from onAdClosed.
                            handler.removeCallbacks(adFailedToLoad);

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            // A failed load cancels the timeout and moves on to Charger at once.
                            handler.removeCallbacks(adFailedToLoad);
                            progress.dismiss();
                            Intent intent = new Intent(context, Charger.class);
                            intent.putExtra("charger", "checked");

                            startActivity(intent);
                            finish();

                        }
                    });
                }
            }
        });

        btexit.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rating recorded, exit goes through ratingAlertDialog. That method either
                // finishes the activity itself or leaves it open behind the prompt.
                if (doneRating == false) {
                    ratingAlertDialog();
                } else {
                    dialog.dismiss();
                    finish();
                }
            }
        });


    }

    void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }


    public void displayInterstitial() {
        handler.postDelayed(runnable, 1);
    }

    public void waitSpinner() {

        progress = new ProgressDialog(this);
        progress.setTitle(getString(R.string.waitSpinner_title));
        progress.setMessage(getString(R.string.waitSpinner_message));
        progress.show();

    }

    public void checkInternetOnOff() {
        try {

            ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi.isConnected()) {
                wifiCheck = true;
            } else {
                wifiCheck = false;
            }
            NetworkInfo mData = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mData.isConnectedOrConnecting()) {
                mobDataCheck = true;
            } else {
                mobDataCheck = false;
            }

        } catch (Exception e) {
        }
    }

    // Shows the rating prompt on every fifth call, otherwise just closes
    public void ratingAlertDialog() {
        try {
            ratingEditor = app_preferences.edit();
            // The counter defaults to 0 and is stored as counter + 1 below on both branches.
            int counter = app_preferences.getInt("counter", 0);
            // Trace: stored values 0 to 4 finish at once, and the call that reads 5 shows the
            // prompt. The prompt shows again at 10, 15 and so on, that is, on the sixth, eleventh
            // and later calls.
            if (counter == 0 || counter % 5 != 0) {
                finish();

            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ChargerPlugAlertClass.this);
                alertDialog.setTitle(getString(R.string.alertDialog_rating_title));
                alertDialog.setIcon(R.drawable.logo);
                alertDialog.setMessage("Please rate us 5 stars if you liked the app");
                // This button only finishes the activity and stores nothing, so the prompt returns
                // at the next multiple of five.
                alertDialog.setNegativeButton(getString(R.string.alertDialog_rating_positiveButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialog.setPositiveButton(getString(R.string.alertDialog_rating_negativeButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Stores the flag so later instances of this activity skip
                        // ratingAlertDialog; apply writes it in the background.
                        ratingEditor.putBoolean("doneRating", true);
                        ratingEditor.apply();
                        final String appPackageName = getApplicationContext().getPackageName();
                        try {
                            // Tries the store app's page first. If no app handles the market
                            // scheme, the exception leads to the web page instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
                // While the prompt is shown, the activity stays open until a button is pressed.
                alertDialog.show();


            }
            // finish above does not end this method, so the counter is written on both branches;
            // commit writes it synchronously.
            ratingEditor.putInt("counter",counter+1);
            ratingEditor.commit();
        } catch (Exception e) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryLevelReceiver);
        dialog.dismiss();

    }

    @Override
    public void onBackPressed() {
        // Back follows the same rating rule as exit and cancel instead of finishing directly.
        if (doneRating == false) {
            ratingAlertDialog();
        } else {
            finish();
        }    }
}
