/*
 * Deletes a group and a light from the Devices tab. Kitchen is stored with Desk, selected, and
 * then edited to hold Lamp instead. Deleting it sends the removal only to its current member,
 * Lamp. The title falls back to All devices, and group address 0x8001 becomes available again.
 * Deleting Lamp sends 0xE3, and a pull made right after does not list it again. After five seconds
 * the database holds only Desk, and Lamp is back on the factory mesh.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.EditGroupActivity;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.utils.DBUtils;

/** Deleting a group or a light from the device list. */
public class DeleteTest extends AppRun {

    @Test
    public void deletedGroupFreesItsCurrentLightsAndAddressAndDeletedLightLeavesTheMesh() {
        usedBefore("home");
        // storeLight returns the stored address, so Desk's address can make it Kitchen's member.
        int desk = storeLight("Desk");
        storeLight("Lamp");
        storeGroup("Kitchen", desk);
        storeGroup("Hall");
        SimulatedMesh.addLight("AA:00:00:00:00:01", "home", "123", 1);
        SimulatedMesh.addLight("AA:00:00:00:00:02", "home", "123", 2);
        MainActivity main = start();
        idle(1000);
        click(main.findViewById(R.id.rb_two));
        // Row 2 is Kitchen; selecting it makes it the control target.
        click(deviceRow(main, 2).findViewById(R.id.layout_front));
        click(main.findViewById(R.id.rb_two));
        // Kitchen is edited after the start: Desk out, Lamp in
        click(deviceRow(main, 2).findViewById(R.id.tv_edit));
        ListView members = opened(main, EditGroupActivity.class).findViewById(R.id.listview);
        // Row 0 (Desk) is unticked and row 1 (Lamp) is ticked.
        members.performItemClick(members.getChildAt(0), 0, 0);
        members.performItemClick(members.getChildAt(1), 1, 1);
        // Clears the edit's commands so only what the delete sends is compared.
        SimulatedMesh.clearCommands();

        click(deviceRow(main, 2).findViewById(R.id.tv_delete));

        // Only Lamp, the member at delete time, gets 0xD7 with 0; Desk, the stored member, gets
        // nothing.
        assertEquals(Collections.singletonList("0xD7 -> 0x0002 [0, 1, -128]"), commands());
        assertEquals("All devices", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        // Power now goes to 0xFFFF, which shows that the selection fell back to all devices.
        click(main.findViewById(R.id.power));
        assertEquals("0xD0 -> 0xFFFF [0, 0, 0]", commands().get(commands().size() - 1));
        assertEquals(Arrays.asList("Groups", "All devices", "Hall", "Lights", "Desk(online)", "Lamp(online)"),
                deviceRows(main));
        DBUtils db = DBUtils.getInstance(app, "philips.db");
        // The next group address is 0x8001 again, the deleted Kitchen's address.
        assertEquals(0x8001, db.getGroupMeshaddress());

        // With Kitchen gone, row 5 is Lamp at 0x0002.
        click(deviceRow(main, 5).findViewById(R.id.tv_delete));
        assertEquals("0xE3 -> 0x0002 null", commands().get(commands().size() - 1));
        pull(main.findViewById(R.id.ptrslv));
        // A pull right after the delete must not bring Lamp's row back.
        assertNull("the deleted light is listed again", deviceRow(main, 5));
        idle(5000);

        assertEquals(Arrays.asList("Groups", "All devices", "Hall", "Lights", "Desk(online)"), deviceRows(main));
        assertEquals(Collections.singletonList(1), db.getAllLightMeshAddress());
        // Lamp has left "home" and is back on the factory mesh name.
        assertEquals(SimulatedMesh.FACTORY_MESH_NAME, SimulatedMesh.getLight("AA:00:00:00:00:02").meshName);
    }
}
