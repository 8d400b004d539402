/*
 * Adds lights that are still on the factory mesh "JYmeshGP" with address 0. After three seconds on
 * the add screen, both lights are on mesh "home" with addresses 1 and 2, stored and listed, and
 * Save is still hidden. It shows after a further ten seconds. The test then checks the extras that
 * Edit passes, and that Delete sends 0xE3 and drops the light from the list, the database and the
 * application's mesh.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Test;

import java.util.Arrays;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.MyLightApplication;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.AddLightActivity;
import philips.com.bluetoothlighttwo.activity.EditLightActivity;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.utils.DBUtils;

/** Adding the lights still on the factory mesh. */
public class AddLightTest extends AppRun {

    /**
     * MAC addresses of the two factory lights; each row is found by its label.
     */
    private static final String A = "AA:00:00:00:00:0A";
    private static final String B = "AA:00:00:00:00:0B";

    @Test
    public void factoryLightsMoveIntoTheMeshAndAreListedAndStored() {
        usedBefore("home");
        SimulatedMesh.addLight(A, "JYmeshGP", "123", 0);
        SimulatedMesh.addLight(B, "JYmeshGP", "123", 0);
        MainActivity main = start();
        tapSetting(main, 0);
        AddLightActivity add = opened(main, AddLightActivity.class);
        View save = add.findViewById(R.id.tv_save);
        // Three seconds move both lights; they take addresses in the order they were added.
        idle(3000);

        assertEquals("home", SimulatedMesh.getLight(A).meshName);
        assertEquals(1, SimulatedMesh.getLight(A).meshAddress);
        assertEquals(2, SimulatedMesh.getLight(B).meshAddress);
        DBUtils db = DBUtils.getInstance(app, "philips.db");
        assertEquals(Arrays.asList(1, 2), db.getAllLightMeshAddress());
        assertEquals(B, db.getLightMacAddressByMeshAddress(2));
        ListView list = add.findViewById(R.id.list_devices);
        assertEquals(2, list.getAdapter().getCount());
        // Save stays hidden at 3 s and is shown once 10 s more have passed.
        assertEquals(View.GONE, save.getVisibility());
        idle(10000);
        assertEquals(View.VISIBLE, save.getVisibility());

        click(row(list, "light 2").findViewById(R.id.tv_edit));
        Intent edit = shadowOf(add).getNextStartedActivity();
        assertEquals(EditLightActivity.class.getName(), edit.getComponent().getClassName());
        // Edit hands EditLightActivity the light's mesh address and its default name "light".
        assertEquals(2, edit.getIntExtra("meshaddress", 0));
        assertEquals("light", edit.getStringExtra("name"));
        // Clears the commands so only the delete's 0xE3 is compared.
        SimulatedMesh.clearCommands();
        click(row(list, "light 1").findViewById(R.id.tv_delete));
        assertEquals(Arrays.asList("0xE3 -> 0x0001 null"), commands());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Arrays.asList(2), db.getAllLightMeshAddress());
        // The deleted light also leaves the application's mesh device list, leaving light 2 as its
        // only entry.
        assertEquals(1, ((MyLightApplication) app).getMesh().devices.size());
        assertEquals(2, ((MyLightApplication) app).getMesh().devices.get(0).meshAddress);
        click(save);
        assertTrue(add.isFinishing());
    }
}
