/*
 * Opens the app guide and pages through its twelve images with the ViewPager inside guide_banner.
 * The start button is visible only on the last page, index 11, and finishes the guide. A second
 * guide instance checks that guide_skip also finishes it.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.AppGuideActivity;

/** The app guide pages through its images; start (last page) and skip close it. */
public class AppGuideTest extends AppRun {

    @Test
    public void guidePagesToStartButtonAndCloses() {
        // A start without usedBefore opens the guide.
        AppGuideActivity guide = opened(start(), AppGuideActivity.class);
        // The pager is taken as the first child of guide_banner.
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(R.id.guide_banner)).getChildAt(0);
        View startButton = guide.findViewById(R.id.guide_btn);
        assertEquals(12, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, startButton.getVisibility());

        pager.setCurrentItem(11, false);
        assertEquals(View.VISIBLE, startButton.getVisibility());
        // Going back from the last page hides the button again.
        pager.setCurrentItem(10, false);
        assertEquals(View.INVISIBLE, startButton.getVisibility());
        pager.setCurrentItem(11, false);
        click(startButton);
        assertTrue(guide.isFinishing());

        // A fresh guide is built directly, since the first is already finishing.
        AppGuideActivity again = Robolectric.buildActivity(AppGuideActivity.class).setup().get();
        click(again.findViewById(R.id.guide_skip));
        assertTrue(again.isFinishing());
    }
}
