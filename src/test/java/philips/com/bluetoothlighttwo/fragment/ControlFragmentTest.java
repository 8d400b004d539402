/*
 * Drives the Control tab's effect dial and timer dialog, and compares the level label and the
 * commands that the simulated mesh recorded. The dial test first checks that a drag starting on
 * the centre picker and a bare tap leave the label unchanged. It then turns the dial with
 * ControlTest.drag to levels outside 1..8 and checks that they wrap onto the eight effect names.
 * The timer test picks hours and mode in the picker dialog and reads the packed byte sent with
 * 0xF8.
 */
package philips.com.bluetoothlighttwo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.jobs.ControlTest;
import philips.com.bluetoothlighttwo.view.NoBackgroundDialog;

/** The Control tab's effect levels and timer byte. */
public class ControlFragmentTest extends AppRun {

    @Test
    public void dialLevelsWrapIntoTheEightEffects() {
        usedBefore("home");
        MainActivity main = start();
        View dial = main.findViewById(R.id.touchview);
        TextView level = main.findViewById(R.id.tv_level);
        // The dial's centre along x; it is also used for y, as if the dial were square.
        float centre = dial.getMeasuredWidth() / 2f;

        // a drag that starts on the brightness picker in the centre leaves the dial alone
        touch(dial, MotionEvent.ACTION_DOWN, centre, centre + 10);
        touch(dial, MotionEvent.ACTION_MOVE, centre + 120, centre);
        touch(dial, MotionEvent.ACTION_UP, centre + 120, centre);
        // A drag that started on the centre picker sent nothing to the mesh.
        assertTrue(commands().isEmpty());
        // Keeps the label so the tap on the ring can be shown not to change it.
        String label = level.getText().toString();
        touch(dial, MotionEvent.ACTION_DOWN, centre, 10);   // a tap on the dial: level 1 again
        touch(dial, MotionEvent.ACTION_UP, centre, 10);
        assertEquals(label, level.getText().toString());

        ControlTest.drag(dial, 0, 300);   // level -6 -> 2
        assertEquals(main.getString(R.string.INWaves), level.getText().toString());
        ControlTest.drag(dial, 0, 140);   // level -9 -> 7
        assertEquals(main.getString(R.string.TWINKLEFLASH), level.getText().toString());
        // Two turns of 355° and one of 100° take the level round past 8.
        ControlTest.drag(dial, 355, 0);
        ControlTest.drag(dial, 355, 0);
        ControlTest.drag(dial, 100, 0);   // level 9 -> 1
        assertEquals(main.getString(R.string.COMB), level.getText().toString());
        // The tap records the first 0xF0. Then 0xF1, 0xF6 and the final 0xF0 go with the INWaves,
        // TWINKLEFLASH and COMB labels, and each 355° turn sends 0xF6 again, all to 0xFFFF.
        assertEquals(Arrays.asList("0xF0 -> 0xFFFF [0, 0, 0]", "0xF1 -> 0xFFFF [0, 0, 0]", "0xF6 -> 0xFFFF [0, 0, 0]",
                "0xF6 -> 0xFFFF [0, 0, 0]", "0xF6 -> 0xFFFF [0, 0, 0]", "0xF0 -> 0xFFFF [0, 0, 0]"), commands());
    }

    @Test
    public void timerInModeZeroSetsTheHighBitOfTheHours() {
        usedBefore("home");
        MainActivity main = start();
        click(main.findViewById(R.id.iv_timer));
        // Timer first shows a small dialog; its tv_setting opens the picker.
        click(((NoBackgroundDialog) ShadowDialog.getLatestDialog()).getView().findViewById(R.id.tv_setting));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.mnp_timer)).setValue(24);
        ((NumberPicker) picker.findViewById(R.id.mnp_mode)).setValue(0);
        click(picker.findViewById(R.id.btn_ok));
        // Mode 0 with 24 hours gives 24 | 0x80 = 152, sent as the signed byte -104.
        assertEquals(Arrays.asList("0xF8 -> 0xFFFF [-104, 0, 0]"), commands());
    }
}
