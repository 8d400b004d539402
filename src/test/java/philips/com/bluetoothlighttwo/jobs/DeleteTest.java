package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.utils.DBUtils;

/** Job 13: deleting a group or a light from the device list. */
public class DeleteTest extends AppRun {

    @Test
    public void deletedGroupFreesItsLightsAndAddressAndDeletedLightIsKickedOut() {
        usedBefore("home");
        int desk = storeLight("Desk");
        int lamp = storeLight("Lamp");
        storeGroup("Kitchen", desk, lamp);
        storeGroup("Hall");
        SimulatedMesh.addLight("AA:00:00:00:00:01", "home", "123", 1);
        MainActivity main = start();
        idle(1000);
        click(main.findViewById(R.id.rb_two));
        click(deviceRow(main, 2).findViewById(R.id.layout_front));
        click(main.findViewById(R.id.rb_two));

        click(deviceRow(main, 2).findViewById(R.id.tv_delete));

        assertTrue(commands().containsAll(Arrays.asList("0xD7 -> 0x0001 [0, 1, -128]", "0xD7 -> 0x0002 [0, 1, -128]")));
        assertEquals("All devices", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        click(main.findViewById(R.id.power));
        assertEquals("0xD0 -> 0xFFFF [0, 0, 0]", commands().get(commands().size() - 1));
        assertEquals(Arrays.asList("Groups", "All devices", "Hall", "Lights", "Desk(online)", "Lamp(offline)"),
                deviceRows(main));
        DBUtils db = DBUtils.getInstance(app, "philips.db");
        assertEquals(0x8001, db.getGroupMeshaddress());

        click(deviceRow(main, 5).findViewById(R.id.tv_delete));

        assertEquals("0xE3 -> 0x0002 null", commands().get(commands().size() - 1));
        assertEquals(Arrays.asList("Groups", "All devices", "Hall", "Lights", "Desk(online)"), deviceRows(main));
        assertEquals(Collections.singletonList(1), db.getAllLightMeshAddress());
    }
}
