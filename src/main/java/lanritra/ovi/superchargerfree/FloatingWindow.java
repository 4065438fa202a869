/*
 * Service that builds an overlay in code: a title strip above two half-width buttons. It adds the
 * overlay to the window manager as a 900-pixel-wide window at the top centre of the screen.
 * Dragging the overlay moves it by rewriting the x and y of its layout parameters. The clear-RAM
 * button opens RamClearance in a new task, and the exit button removes the overlay and then stops
 * the service. The service is started, not bound, since onBind returns null.
 */
package lanritra.ovi.superchargerfree;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.util.TypedValue;

public class FloatingWindow extends Service {
    private WindowManager wm;
    private LinearLayout ll;
    private LinearLayout buttonLayout;
    Button stop;
    Button clearRam;
    TextView tvTitle;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wm=(WindowManager) getSystemService(WINDOW_SERVICE);
        ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of 100, with each button at weight 50 and width 0, splits the row into two
        // equal halves.
        buttonLayout.setWeightSum(100);
        stop = new Button(new ContextThemeWrapper(this, R.style.btnStyleOrange),null, R.style.btnStyleOrange);
        stop.setText(getString(R.string.floating_window_button_exit));
        stop.setGravity(Gravity.CENTER);
        stop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        clearRam = new Button(new ContextThemeWrapper(this, R.style.btnStyleOrange),null, R.style.btnStyleOrange);
        clearRam.setText(getString(R.string.floating_window_button_clearRam));
        clearRam.setGravity(Gravity.CENTER);
        clearRam.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvTitle = new TextView(this);
        tvTitle.setText(getString(R.string.app_name));
        tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
        tvTitle.setBackgroundColor(Color.argb(255, 0, 0, 0));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams paramsl1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Alpha 180 of 255 leaves the panel partly see-through, while the title strip is fully
        // opaque.
        ll.setBackgroundColor(Color.argb(180, 221, 224, 16));
        ll.setLayoutParams(paramsl1);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 40 above the button row and 10 below.
        buttonLayoutParams.setMargins(0,40,0,10);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        LinearLayout.LayoutParams buttonTitleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonTitleParams.weight = 50;
        stop.setLayoutParams(buttonTitleParams);
        clearRam.setLayoutParams(buttonTitleParams);
        buttonLayout.addView(clearRam);
        buttonLayout.addView(stop);
        ll.addView(tvTitle, titleParams);
        ll.addView(buttonLayout);
        // TYPE_PHONE draws over other apps, which needs the draw-over-other-apps permission.
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath.
        final LayoutParams parameters = new LayoutParams(900,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        parameters.x=0;
        parameters.y=0;
        // With this gravity, x and y are offsets from the top-centre anchor, both starting at 0.
        parameters.gravity= Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        wm.addView(ll, parameters);
        // Lets the overlay be dragged around the screen
        ll.setOnTouchListener(new View.OnTouchListener() {
            // This is the same object as parameters, so each move edits the layout the window was
            // added with.
            LayoutParams updatedParameters = parameters;

            int x, y;
            float touchedX, touchedY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Records where the window and the finger were when the touch began.
                        x =updatedParameters.x;
                        y=updatedParameters.y;
                        touchedX=event.getRawX();
                        touchedY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: with the window at x 0 and the finger down at raw x 300, moving
                        // to 350 gives x 50. Raw screen coordinates are used so the moving window
                        // does not skew the delta.
                        updatedParameters.x=(int)(x+(event.getRawX() - touchedX));
                        updatedParameters.y=(int)(y+(event.getRawY() - touchedY));
                        wm.updateViewLayout(ll, updatedParameters);

                }
                // Returning false lets the event continue to the view's own touch handling.
                return false;
            }
        });

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is removed before stopSelf so it does not stay on screen after the
                // service stops.
                wm.removeView(ll);
                stopSelf();
            }
        });
        clearRam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(FloatingWindow.this, RamClearance.class);
                // A service has no activity task, so the new-task flag is required.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }
}
