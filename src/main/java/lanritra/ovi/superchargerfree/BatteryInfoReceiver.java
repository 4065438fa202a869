/*
 * Starts the battery-level alert activity on every broadcast, in a new task because a receiver's
 * context has no activity task.
 */
package lanritra.ovi.superchargerfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatteryInfoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final Intent batteryInfo = new Intent(context, AlertClass.class);
        batteryInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(batteryInfo);

    }
}
