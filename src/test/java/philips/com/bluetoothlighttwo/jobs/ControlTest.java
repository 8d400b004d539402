/*
 * Exercises the Control tab: the power button, the slide-in brightness panel and its vertical bar,
 * the effect dial, the timer dialog and the music button. It then checks the command list that the
 * simulated mesh recorded, all sent to 0xFFFF. The public static drag turns the dial between two
 * angles by touching the ring, and ControlFragmentTest uses it too.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.activity.MusicActivity;
import philips.com.bluetoothlighttwo.view.NoBackgroundDialog;

/** The Control tab. */
public class ControlTest extends AppRun {

    @Test
    public void controlsSendTheirCommandsToTheSelection() {
        usedBefore("home");
        MainActivity main = start();
        ImageView power = main.findViewById(R.id.power);
        View shadow = main.findViewById(R.id.shadow);
        View panel = main.findViewById(R.id.slide_left);

        // The first click turns the light off, sending 0xD0 with 0 and showing the off icon; the
        // second turns it back on with 1.
        click(power);
        assertEquals(R.mipmap.light_off, shadowOf(power.getDrawable()).getCreatedFromResId());
        click(power);

        click(main.findViewById(R.id.iv_slider));
        // After the 400 ms slide-in, the shadow is visible and the panel's right margin is 0.
        idle(400);
        assertEquals(View.VISIBLE, shadow.getVisibility());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).rightMargin);
        // Turns the light off again, so the bar drag below must switch it back on.
        click(power);
        View bar = main.findViewById(R.id.verticalseekbar);   // 0..100 between its 12 px thumb ends
        int h = bar.getHeight();
        // Touching mid-track gives 50. The move goes to y = 12 + (h - 24) / 4, a quarter of the
        // track from the top, which gives 75; the UP event sends 75 again.
        touch(bar, MotionEvent.ACTION_DOWN, 5, h / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, 5, 12 + (h - 24) / 4f);
        touch(bar, MotionEvent.ACTION_UP, 5, 12 + (h - 24) / 4f);
        assertEquals(R.mipmap.light_on, shadowOf(power.getDrawable()).getCreatedFromResId());
        // Tapping the shadow closes the panel; 400 ms later it is gone.
        click(shadow);
        idle(400);
        assertEquals(View.GONE, shadow.getVisibility());

        View dial = main.findViewById(R.id.touchview);
        // A 60° turn from 12 o'clock lands on STEADYON.
        drag(dial, 0, 60);
        assertEquals(main.getString(R.string.STEADYON), ((TextView) main.findViewById(R.id.tv_level)).getText().toString());

        click(main.findViewById(R.id.iv_timer));
        click(((NoBackgroundDialog) ShadowDialog.getLatestDialog()).getView().findViewById(R.id.tv_setting));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.mnp_timer)).setValue(5);
        ((NumberPicker) picker.findViewById(R.id.mnp_mode)).setValue(1);
        click(picker.findViewById(R.id.btn_ok));
        assertFalse(picker.isShowing());
        click(main.findViewById(R.id.iv_timer));
        // The timer's small dialog is opened a second time and cancelled.
        click(((NoBackgroundDialog) ShadowDialog.getLatestDialog()).getView().findViewById(R.id.tv_cancel));

        click(main.findViewById(R.id.music));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), intent.getComponent().getClassName());
        // The music screen gets address 0xFFFF, the same target as every command in the list
        // below.
        assertEquals(0xFFFF, intent.getIntExtra("Address", 0));

        // Three power toggles, three brightness values (50, 75, 75), then 0xF7, the timer's 0xF8
        // [5], 0xF9 and 0xF1.
        assertEquals(Arrays.asList("0xD0 -> 0xFFFF [0, 0, 0]", "0xD0 -> 0xFFFF [1, 0, 0]",
                "0xD0 -> 0xFFFF [0, 0, 0]", "0xFA -> 0xFFFF [50]", "0xFA -> 0xFFFF [75]", "0xFA -> 0xFFFF [75]",
                "0xF7 -> 0xFFFF [0, 0, 0]", "0xF8 -> 0xFFFF [5, 0, 0]", "0xF9 -> 0xFFFF [0, 0, 0]",
                "0xF1 -> 0xFFFF [0, 0, 0]"), commands());
    }

    /** Turns the dial: a drag on its ring between two angles, clockwise from 12 o'clock. */
    public static void drag(View dial, double fromDegrees, double toDegrees) {
        float cx = dial.getMeasuredWidth() / 2f;
        float cy = dial.getMeasuredHeight() / 2f;
        // The ring radius is 10 px inside half the width.
        float r = cx - 10;
        // Angles run clockwise from 12 o'clock: x = cx + r·sin and y = cy − r·cos, so 90° is (cx +
        // r, cy) and 180° is the bottom of the ring.
        float x0 = cx + (float) (r * Math.sin(Math.toRadians(fromDegrees)));
        float y0 = cy - (float) (r * Math.cos(Math.toRadians(fromDegrees)));
        float x1 = cx + (float) (r * Math.sin(Math.toRadians(toDegrees)));
        float y1 = cy - (float) (r * Math.cos(Math.toRadians(toDegrees)));
        // One MOVE straight to the end point: the dial sees only the start and end angles.
        touch(dial, MotionEvent.ACTION_DOWN, x0, y0);
        touch(dial, MotionEvent.ACTION_MOVE, x1, y1);
        touch(dial, MotionEvent.ACTION_UP, x1, y1);
    }
}
