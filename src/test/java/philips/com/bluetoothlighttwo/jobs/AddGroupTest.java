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

/** Job 10: a new group; ticked lights join it on the mesh and in the database. */
public class AddGroupTest extends AppRun {

    @Test
    public void tickedLightsJoinTheNewGroupAndSaveStoresIt() {
        usedBefore("home");
        SimulatedMesh.addLight("AA:00:00:00:00:01", "home", "123", 1);
        SimulatedMesh.addLight("AA:00:00:00:00:02", "home", "123", 2);
        MainActivity main = start();
        idle(1000);
        tapSetting(main, 1);
        AddGroupActivity add = opened(main, AddGroupActivity.class);
        ListView list = add.findViewById(R.id.listview);
        DBUtils db = DBUtils.getInstance(app, "philips.db");
        SimulatedMesh.clearCommands();

        list.performItemClick(list.getChildAt(0), 0, 0);
        click(list.getChildAt(1).findViewById(R.id.scb));
        assertEquals(Arrays.asList(1, 2), db.getLightMeshAddressFromGroup(0x8001));
        click(list.getChildAt(1).findViewById(R.id.scb));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Collections.emptyList(), db.getLightMeshAddressFromGroup(0x8001));
        assertEquals(Arrays.asList("0xD7 -> 0x0001 [1, 1, -128]", "0xD7 -> 0x0002 [1, 1, -128]",
                "0xD7 -> 0x0002 [0, 1, -128]", "0xD7 -> 0x0001 [0, 1, -128]"), commands());

        ((EditText) add.findViewById(R.id.name)).setText("Kitchen");
        click(add.findViewById(R.id.tv_save));
        assertTrue(add.isFinishing());
        assertEquals("Kitchen", Groups.getInstance().getByMeshAddress(0x8001).name);
        db.initGroups(app);
        assertEquals("Kitchen", Groups.getInstance().getByMeshAddress(0x8001).name);
    }
}
