/*
 * Opens the instructions screen from settings row 4 and checks that its list adapter serves twelve
 * guide images, the last built from guide11. The cancel control must then finish the activity.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.InstructionsActivity;
import philips.com.bluetoothlighttwo.activity.MainActivity;

/** The instructions show the guide images in a list; cancel closes them. */
public class InstructionsTest extends AppRun {

    @Test
    public void settingsRowOpensTwelveGuideImages() {
        usedBefore("home");
        MainActivity main = start();
        tapSetting(main, 4);
        InstructionsActivity instructions = opened(main, InstructionsActivity.class);

        ListView list = instructions.findViewById(R.id.instructions_list);
        assertEquals(12, list.getAdapter().getCount());
        // Calling getView with a null convert view inflates a fresh row, so the check does not
        // depend on which rows the ListView has laid out.
        ImageView last = list.getAdapter().getView(11, null, list).findViewById(R.id.instructions_iv);
        assertEquals(R.mipmap.guide11, shadowOf(last.getDrawable()).getCreatedFromResId());

        click(instructions.findViewById(R.id.tv_cancel));
        assertTrue(instructions.isFinishing());
    }
}
