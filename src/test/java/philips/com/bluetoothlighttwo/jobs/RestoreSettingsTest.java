/*
 * Checks restoring settings from settings row 3 with three simulated lights online, one light
 * stored and the group Kitchen stored. Cancel dismisses the warning and changes nothing. OK sends
 * a reset command to each light, with light 1 last, and empties the stored lights. After the
 * lights reset, only the all-devices group is left, in memory and in the database.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.model.Groups;
import philips.com.bluetoothlighttwo.model.Lights;
import philips.com.bluetoothlighttwo.utils.DBUtils;

/** Restoring the settings resets the lights and clears the stored data. */
public class RestoreSettingsTest extends AppRun {

    @Test
    public void okResetsEveryLightConnectedLastAndClearsTheData() {
        usedBefore("home");
        DBUtils db = DBUtils.getInstance(app, "philips.db");
        // A null name stores a light without one, and the test expects it at address 1.
        storeLight(null);
        storeGroup("Kitchen");
        SimulatedMesh.addLight("AA:00:00:00:00:01", "home", "123", 1);
        SimulatedMesh.addLight("AA:00:00:00:00:02", "home", "123", 2);
        SimulatedMesh.addLight("AA:00:00:00:00:03", "home", "123", 3);
        MainActivity main = start();
        idle(1000);
        // Clearing the log after start leaves only what the restore dialog causes for the checks
        // below.
        SimulatedMesh.clearCommands();

        tapSetting(main, 3);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.restore_setting_message),
                ((TextView) warning.findViewById(R.id.tv_message)).getText().toString());
        click(warning.findViewById(R.id.tv_cancel));
        assertFalse(warning.isShowing());
        assertEquals(Collections.singletonList(1), db.getAllLightMeshAddress());
        assertEquals(3, Lights.getInstance().size());
        assertEquals(Collections.emptyList(), commands());

        tapSetting(main, 3);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertEquals(Arrays.asList("0xE3 -> 0x0002 null", "0xE3 -> 0x0003 null", "0xE3 -> 0x0001 null"), commands());
        assertEquals(Collections.emptyList(), db.getAllLightMeshAddress());
        // Five seconds of idle give the reset lights time to leave the mesh before the device list
        // is read.
        idle(5000);
        click(main.findViewById(R.id.rb_two));
        assertEquals(Arrays.asList("Groups", "All devices", "Lights"), deviceRows(main));
        assertEquals(0, Lights.getInstance().size());
        // Every simulated light is expected back under the factory mesh name.
        for (int light = 1; light <= 3; light++) {
            assertEquals(SimulatedMesh.FACTORY_MESH_NAME, SimulatedMesh.getLight("AA:00:00:00:00:0" + light).meshName);
        }
        assertEquals(1, Groups.getInstance().size());
        assertEquals(app.getString(R.string.all_devices), Groups.getInstance().get(0).name);
        // Reloading groups from the database shows Kitchen was deleted there too, not only from
        // the in-memory list.
        db.initGroups(app);
        assertEquals(1, Groups.getInstance().size());
    }
}
