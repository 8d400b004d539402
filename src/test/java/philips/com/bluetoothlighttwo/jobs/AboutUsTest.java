/*
 * Opens About us from the Settings tab and checks that its text is shown once and is visible, and
 * that tv_cancel finishes the activity.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.util.ArrayList;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.AboutUsActivity;
import philips.com.bluetoothlighttwo.activity.MainActivity;

/** About us says what the app is; tv_cancel closes it. */
public class AboutUsTest extends AppRun {

    @Test
    public void settingsRowShowsWhatTheAppIs() {
        usedBefore("home");
        MainActivity main = start();
        // Settings row 5 starts AboutUsActivity.
        tapSetting(main, 5);
        AboutUsActivity about = opened(main, AboutUsActivity.class);

        ArrayList<View> shown = new ArrayList<>();
        // Searches the whole window for views showing about_us_text; exactly one is expected.
        about.getWindow().getDecorView().findViewsWithText(shown,
                about.getString(R.string.about_us_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        assertEquals(View.VISIBLE, shown.get(0).getVisibility());

        click(about.findViewById(R.id.tv_cancel));
        assertTrue(about.isFinishing());
    }
}
