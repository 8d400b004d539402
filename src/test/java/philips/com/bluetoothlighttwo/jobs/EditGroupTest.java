/*
 * Drives the group editor through the device list against the simulated mesh. A stored group
 * Kitchen holding light 1 is opened, and its member ticks are checked and toggled, with each
 * change expected in the database and on the mesh at once. A rename is then saved, and it must
 * survive reloading the groups from the database.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.EditGroupActivity;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.model.Groups;
import philips.com.bluetoothlighttwo.utils.DBUtils;
import philips.com.bluetoothlighttwo.utils.SmoothCheckBox;

/** Editing a group from the device list. */
public class EditGroupTest extends AppRun {

    @Test
    public void membersArePreTickedTicksChangeThemAndSaveRenames() {
        usedBefore("home");
        DBUtils db = DBUtils.getInstance(app, "philips.db");
        storeGroup("Kitchen");
        // 0x8001 is the address the test expects the first stored group to get, as StartTest also
        // shows, and light 1 becomes its only member.
        db.addLight2Group(0x8001, 1);
        SimulatedMesh.addLight("AA:00:00:00:00:01", "home", "123", 1);
        SimulatedMesh.addLight("AA:00:00:00:00:02", "home", "123", 2);
        MainActivity main = start();
        idle(1000);
        click(main.findViewById(R.id.rb_two));
        click(row((ViewGroup) main.findViewById(R.id.ptrslv), "Kitchen").findViewById(R.id.tv_edit));
        EditGroupActivity edit = opened(main, EditGroupActivity.class);
        EditText name = edit.findViewById(R.id.name);
        assertEquals("Kitchen", name.getText().toString());
        ListView list = edit.findViewById(R.id.listview);
        SmoothCheckBox first = list.getChildAt(0).findViewById(R.id.scb);
        assertTrue(first.isChecked());
        assertFalse(((SmoothCheckBox) list.getChildAt(1).findViewById(R.id.scb)).isChecked());
        // Clearing the command log here leaves only what the two tick changes send for the
        // assertion below.
        SimulatedMesh.clearCommands();

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(first.isChecked());
        // Rebinding row 0 into its existing view must leave it unticked, so the adapter's own data
        // has to follow the click, not only the widget.
        list.getAdapter().getView(0, list.getChildAt(0), list);
        assertFalse("a redrawn row keeps the tick", first.isChecked());
        click(list.getChildAt(1).findViewById(R.id.scb));
        assertEquals(Collections.singletonList(2), db.getLightMeshAddressFromGroup(0x8001));
        // One command per change, in click order: each goes to the light's own address rather than
        // to 0x8001, and the first value differs between the removal and the addition.
        assertEquals(Arrays.asList("0xD7 -> 0x0001 [0, 1, -128]", "0xD7 -> 0x0002 [1, 1, -128]"), commands());

        name.setText("Living");
        click(edit.findViewById(R.id.tv_save));
        assertTrue(edit.isFinishing());
        assertEquals("Living", Groups.getInstance().getByMeshAddress(0x8001).name);
        // Reloading from the database proves the rename was written there, not only applied to the
        // in-memory Groups.
        db.initGroups(app);
        assertEquals("Living", Groups.getInstance().getByMeshAddress(0x8001).name);
    }
}
