/*
 * Renames the mesh from the alter-name screen, which starts filled with the current name. Save
 * shows the alert_edit_mesh_name warning, and its OK stores the new name in shared preferences and
 * on the application's mesh. OK also keeps the password and empties the stored lights. One group
 * remains, both in memory and after a reload from the database.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.MyLightApplication;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.AlterMeshNameActivity;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.model.Groups;
import philips.com.bluetoothlighttwo.utils.DBUtils;

/** A new mesh name, after the warning, with the stored lights and groups cleared. */
public class AlterMeshNameTest extends AppRun {

    @Test
    public void okClearsStoredLightsAndGroupsAndStoresTheNewName() {
        usedBefore("home");
        DBUtils db = DBUtils.getInstance(app, "philips.db");
        // A light stored without a name still counts among the stored lights that OK clears.
        storeLight(null);
        storeGroup("Kitchen");
        SimulatedMesh.addLight("AA:00:00:00:00:01", "home", "123", 1);
        MainActivity main = start();
        idle(1000);
        tapSetting(main, 2);
        AlterMeshNameActivity alter = opened(main, AlterMeshNameActivity.class);
        EditText name = alter.findViewById(R.id.et_name);
        // The field is prefilled with the mesh name that usedBefore stored.
        assertEquals("home", name.getText().toString());

        name.setText("office");
        click(alter.findViewById(R.id.tv_save));
        // Save does not apply the name; it only opens the warning.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alert_edit_mesh_name),
                ((TextView) warning.findViewById(R.id.tv_message)).getText().toString());
        click(warning.findViewById(R.id.tv_ok));

        assertTrue(alter.isFinishing());
        assertEquals("office", app.getSharedPreferences("key.of.sp.name", 0).getString("key.of.mesh.name", null));
        assertEquals("office", ((MyLightApplication) app).getMesh().name);
        // Only the name changes; the password stays "123".
        assertEquals("123", ((MyLightApplication) app).getMesh().password);
        assertEquals(Collections.emptyList(), db.getAllLightMeshAddress());
        // After OK one group is left, and initGroups reloading from the database gives the same
        // count.
        assertEquals(1, Groups.getInstance().size());
        db.initGroups(app);
        assertEquals(1, Groups.getInstance().size());
    }
}
