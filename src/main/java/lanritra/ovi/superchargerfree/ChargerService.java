/*
 * Listens for the power-connected broadcast while the service runs and opens the Charger activity
 * each time a charger is plugged in; the receiver is registered in onCreate and removed in
 * onDestroy, so it lives exactly as long as the service.
 */
package lanritra.ovi.superchargerfree;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

public class ChargerService extends Service {

	BatteryManager BM;

	AlertDialog.Builder builder;
	AlertDialog alertDialog;

	public void onCreate() {
		super.onCreate();
		registerReceiver(powerConnectedReceiver, new IntentFilter(
				Intent.ACTION_POWER_CONNECTED));
	}

	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver stops once the service is
		// destroyed.
		unregisterReceiver(powerConnectedReceiver);
	}

	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; it cannot be bound.
		return null;
	}

	public BroadcastReceiver powerConnectedReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// power connected: open the Charger screen
			Intent chargerIntent = new Intent(getBaseContext(), Charger.class);

			// An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK,
			// otherwise startActivity throws.
			chargerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplication().startActivity(chargerIntent);
		}
	};
}
