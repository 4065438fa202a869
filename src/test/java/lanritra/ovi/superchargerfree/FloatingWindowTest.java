/*
 * Starts FloatingWindow as a service under Robolectric and inspects the views it added to the
 * window manager, which the shadow lists through getViews. One test reads the panel's labels and
 * drags it with raw touch events; the other clicks Clear RAM and Exit and checks the activity
 * start, the panel's removal and the self-stop that follow.
 */
package lanritra.ovi.superchargerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating panel: what it shows, dragging, Clear RAM and Exit. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {

    List<View> panels() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    @Test
    public void panelShowsTheNameAndMovesByTheFingersTravel() {
        FloatingWindow window = Robolectric.setupService(FloatingWindow.class);
        assertEquals(1, panels().size());
        LinearLayout panel = (LinearLayout) panels().get(0);
        assertEquals("Super Fast Charger", ((TextView) panel.getChildAt(0)).getText().toString());
        assertEquals("Clear RAM", window.clearRam.getText().toString());
        assertEquals("Exit", window.stop.getText().toString());

        // Down at (500, 300), then a move to (560, 340): the finger travels 60 right and 40 down,
        // and the panel's x and y are expected to equal that travel.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 300, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 560, 340, 0));
        WindowManager.LayoutParams parameters = (WindowManager.LayoutParams) panel.getLayoutParams();
        assertEquals(60, parameters.x);
        assertEquals(40, parameters.y);
    }

    @Test
    public void clearRamOpensRamClearanceAndExitRemovesThePanel() {
        FloatingWindow window = Robolectric.setupService(FloatingWindow.class);
        window.clearRam.performClick();
        assertEquals(RamClearance.class.getName(),
                shadowOf(window).getNextStartedActivity().getComponent().getClassName());

        // Exit must both remove the panel from the window manager and stop the service from inside
        // it.
        window.stop.performClick();
        assertTrue(panels().isEmpty());
        assertTrue(shadowOf(window).isStoppedBySelf());
    }
}
