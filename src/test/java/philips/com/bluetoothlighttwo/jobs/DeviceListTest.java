/*
 * Checks the Devices tab and its pull-to-refresh. When no mesh name is stored, start-up asks for
 * one in an InputDialog. Cancelling it leaves the stored lights listed as offline. A pull opens a
 * new dialog, and entering "home" stores the name and connects, so Desk turns online. The second
 * test destroys the activity right after a pull and lets time run.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.AppStart;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.view.InputDialog;

/** The Devices tab lists groups and lights; a pull reconnects, asking for a mesh name first. */
public class DeviceListTest extends AppRun {

    @Test
    public void listsGroupsThenStoredLightsAndPullAsksForMeshName() {
        // No mesh name is stored, so start-up opens the name dialog.
        usedBefore(null);
        storeLight("Desk");
        storeLight("Lamp");
        storeGroup("Kitchen");
        SimulatedMesh.addLight("AA:00:00:00:00:01", "home", "123", 1);
        MainActivity main = start();
        InputDialog asked = (InputDialog) ShadowDialog.getLatestDialog();
        click(asked.getView().findViewById(R.id.tv_cancel));
        click(main.findViewById(R.id.rb_two));

        // Without a connection, every stored light reads offline.
        assertEquals(Arrays.asList("Groups", "All devices", "Kitchen", "Lights", "Desk(offline)", "Lamp(offline)"),
                deviceRows(main));

        pull(main.findViewById(R.id.ptrslv));
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        // The pull opens a second, separate dialog instead of reshowing the cancelled one.
        assertNotSame(asked, dialog);
        assertTrue(dialog.isShowing());
        dialog.getInputView().setText("home");
        click(dialog.getOkView());
        idle(1000);

        // The entered name is stored under key.of.mesh.name.
        assertEquals("home", app.getSharedPreferences("key.of.sp.name", 0).getString("key.of.mesh.name", null));
        // Only address 1 is on the mesh, so Desk turns online and Lamp stays offline.
        assertEquals(Arrays.asList("Groups", "All devices", "Kitchen", "Lights", "Desk(online)", "Lamp(offline)"),
                deviceRows(main));
    }

    @Test
    public void leavingRightAfterAPullIsSafe() {
        usedBefore("home");
        ActivityController<MainActivity> controller = AppStart.launch();
        click(controller.get().findViewById(R.id.rb_two));
        pull(controller.get().findViewById(R.id.ptrslv));
        // Tears the activity down while the pull's work is still pending; idling afterwards must
        // not throw, and there is nothing else to assert.
        controller.pause().stop().destroy();
        idle(1000);
    }
}
