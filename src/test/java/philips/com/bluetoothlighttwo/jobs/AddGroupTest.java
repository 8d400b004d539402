/*
 * Covers the add-group screen opened from Settings while lights 1 and 2 are online. Each tick,
 * whether by row click or by checkbox, sends 0xD7 with a first parameter of 1 to that light. Each
 * untick sends 0 and updates the database membership of group 0x8001 at once. Save stores the
 * typed name, and the test reloads it from the database. Cancel sends the removals for the lights
 * still ticked.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.AddGroupActivity;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.model.Groups;
import philips.com.bluetoothlighttwo.utils.DBUtils;
import philips.com.bluetoothlighttwo.utils.SmoothCheckBox;

/** A new group; ticked lights join it on the mesh and in the database. */
public class AddGroupTest extends AppRun {

    @Test
    public void tickedLightsJoinTheNewGroupAndSaveStoresIt() {
        AddGroupActivity add = openWithTwoLightsOnline();
        ListView list = add.findViewById(R.id.listview);
        // The membership table is read directly, so each tick can be checked without saving.
        DBUtils db = DBUtils.getInstance(app, "philips.db");

        // A row click and a checkbox click tick lights in the same way.
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(list.getChildAt(1).findViewById(R.id.scb));
        // The new group takes address 0x8001, and lights 1 and 2 are stored in it before Save.
        assertEquals(Arrays.asList(1, 2), db.getLightMeshAddressFromGroup(0x8001));
        click(list.getChildAt(1).findViewById(R.id.scb));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Collections.emptyList(), db.getLightMeshAddressFromGroup(0x8001));
        // Commands follow click order: the two ticks with first byte 1, then the unticks with 0 in
        // reverse order.
        assertEquals(Arrays.asList("0xD7 -> 0x0001 [1, 1, -128]", "0xD7 -> 0x0002 [1, 1, -128]",
                "0xD7 -> 0x0002 [0, 1, -128]", "0xD7 -> 0x0001 [0, 1, -128]"), commands());

        ((EditText) add.findViewById(R.id.name)).setText("Kitchen");
        click(add.findViewById(R.id.tv_save));
        assertTrue(add.isFinishing());
        assertEquals("Kitchen", Groups.getInstance().getByMeshAddress(0x8001).name);
        // initGroups reloads groups from the database, so the name survives a reload and not only
        // the in-memory Groups.
        db.initGroups(app);
        assertEquals("Kitchen", Groups.getInstance().getByMeshAddress(0x8001).name);
    }

    @Test
    public void aTickOutlivesARedrawAndCancelTakesTheTicksBack() {
        AddGroupActivity add = openWithTwoLightsOnline();
        ListView list = add.findViewById(R.id.listview);

        list.performItemClick(list.getChildAt(0), 0, 0);
        // Redraws row 0 by reusing its own view as the convert view; the tick must come from the
        // data, not from the view.
        list.getAdapter().getView(0, list.getChildAt(0), list);
        assertTrue(((SmoothCheckBox) list.getChildAt(0).findViewById(R.id.scb)).isChecked());
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(list.getChildAt(1).findViewById(R.id.scb));
        click(add.findViewById(R.id.tv_cancel));

        assertTrue(add.isFinishing());
        // Light 2 was still ticked when Cancel was clicked, so Cancel sends its 0xD7 with 0, the
        // fourth command.
        assertEquals(Arrays.asList("0xD7 -> 0x0001 [1, 1, -128]", "0xD7 -> 0x0001 [0, 1, -128]",
                "0xD7 -> 0x0002 [1, 1, -128]", "0xD7 -> 0x0002 [0, 1, -128]"), commands());
        assertEquals(Collections.emptyList(), DBUtils.getInstance(app, "philips.db").getLightMeshAddressFromGroup(0x8001));
    }

    /** Add group opened from the Settings tab while lights 1 and 2 are online; no command sent yet. */
    private AddGroupActivity openWithTwoLightsOnline() {
        usedBefore("home");
        SimulatedMesh.addLight("AA:00:00:00:00:01", "home", "123", 1);
        SimulatedMesh.addLight("AA:00:00:00:00:02", "home", "123", 2);
        MainActivity main = start();
        idle(1000);
        tapSetting(main, 1);
        AddGroupActivity add = opened(main, AddGroupActivity.class);
        // Clears what start-up sent, so each test sees only the commands from its own clicks.
        SimulatedMesh.clearCommands();
        return add;
    }
}
