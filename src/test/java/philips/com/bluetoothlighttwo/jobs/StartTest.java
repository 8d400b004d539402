/*
 * Covers two kinds of start. A fresh install shows three tabs with rb_one checked, brings up
 * MyLightService and opens the app guide. A start with the mesh home stored loads it along with
 * the stored groups and connects, without opening the guide or showing any dialog.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioGroup;

import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.MyLightApplication;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.AppGuideActivity;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.model.Group;
import philips.com.bluetoothlighttwo.model.Groups;
import philips.com.bluetoothlighttwo.model.Lights;
import philips.com.bluetoothlighttwo.service.MyLightService;
import philips.com.bluetoothlighttwo.utils.DBUtils;

/** The app's start. */
public class StartTest extends AppRun {

    @Test
    public void firstStartShowsThreeTabsStartsServiceAndOpensGuide() {
        MainActivity main = start();
        RadioGroup tabs = main.findViewById(R.id.radiogroup);
        assertEquals(3, tabs.getChildCount());
        assertEquals(R.id.rb_one, tabs.getCheckedRadioButtonId());
        assertNotNull(MyLightService.Instance());
        assertEquals(AppGuideActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartLoadsStoredMeshAndGroupsAndConnects() {
        usedBefore("home");
        SimulatedMesh.addLight("AA:00:00:00:00:01", "home", "123", 1);
        DBUtils db = DBUtils.getInstance(app, "philips.db");
        Group kitchen = new Group();
        // getGroupMeshaddress hands out the group address, and the first one is expected to be
        // 0x8001.
        kitchen.meshAddress = db.getGroupMeshaddress();
        kitchen.name = "Kitchen";
        db.addGroup(kitchen);

        MainActivity main = start();
        idle(1000);

        // No next activity means the guide is not opened on a later start.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(Lights.getInstance().getByMeshAddress(1));
        assertEquals("home", ((MyLightApplication) main.getApplication()).getMesh().name);
        // There are two groups, Kitchen plus the all-devices group that is present even when
        // nothing else is stored.
        assertEquals(2, Groups.getInstance().size());
        assertEquals("Kitchen", Groups.getInstance().getByMeshAddress(0x8001).name);
    }
}
