/*
 * Opens AddLightActivity the way a user does, through the first row of the Settings tab, and
 * checks its error paths and how it lists a light that joined the mesh. Each test sets the stored
 * mesh name and the simulated lights before the screen opens, since the activity reads them when
 * it starts; the idle calls let its delayed work run.
 */
package philips.com.bluetoothlighttwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.MyLightApplication;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.view.AlertLoginDialog;

/** AddLightActivity's error paths and its handling of the joined light's address. */
public class AddLightActivityTest extends AppRun {

    private static final String A = "AA:00:00:00:00:0A";

    private AddLightActivity openAddLight() {
        MainActivity main = start();
        tapSetting(main, 0);
        return opened(main, AddLightActivity.class);
    }

    @Test
    public void withoutMeshTheDialogClosesTheScreen() {
        // With no stored mesh name the activity shows an AlertLoginDialog, and its OK button both
        // dismisses the dialog and finishes the screen.
        usedBefore(null);
        AddLightActivity add = openAddLight();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertLoginDialog);
        click(dialog.findViewById(R.id.tv_ok));
        assertFalse(dialog.isShowing());
        assertTrue(add.isFinishing());
    }

    @Test
    public void factoryMeshGivesMessageInsteadOfScan() {
        // The stored mesh name equals the simulated light's own mesh name, so the activity shows a
        // toast instead of scanning: after 3000 ms the light still has mesh address 0 and the list
        // has no rows.
        usedBefore("JYmeshGP");
        SimulatedMesh.addLight(A, "JYmeshGP", "123", 0);
        AddLightActivity add = openAddLight();
        idle(3000);
        assertEquals("密码与出厂密码一直，默认把灯添加至网络中", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SimulatedMesh.getLight(A).meshAddress);
        assertEquals(0, ((ListView) add.findViewById(R.id.list_devices)).getAdapter().getCount());
    }

    @Test
    public void hundredStoredLightsGiveMessageAndClose() {
        usedBefore("home");
        // One hundred stored lights fill the store, so the activity shows a toast and closes, and
        // the light in range keeps its mesh name because it was never moved into the network.
        for (int i = 0; i < 100; i++) {
            storeLight(null);
        }
        SimulatedMesh.addLight(A, "JYmeshGP", "123", 0);
        AddLightActivity add = openAddLight();
        idle(1000);
        assertEquals("哎呦，网络里的灯泡太多了！目前可以有100灯", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        assertEquals("JYmeshGP", SimulatedMesh.getLight(A).meshName);
    }

    @Test
    public void joinedLightIsListedOnceUnderItsLowByte() {
        usedBefore("home");
        AddLightActivity add = openAddLight();
        // A light that took a 16-bit address reports its update twice, as the library posts it.
        DeviceInfo joined = new DeviceInfo();
        joined.macAddress = A;
        // 0x0105 has the low byte 0x05, so the edit screen opened from the row must get
        // meshaddress 5; the same event sent twice must still give only one row.
        joined.meshAddress = 0x0105;
        joined.status = 10;
        ((MyLightApplication) app).dispatchEvent(new DeviceEvent(DeviceEvent.STATUS_CHANGED, joined));
        ((MyLightApplication) app).dispatchEvent(new DeviceEvent(DeviceEvent.STATUS_CHANGED, joined));
        idle(0);

        ListView list = add.findViewById(R.id.list_devices);
        assertEquals(1, list.getAdapter().getCount());
        click(row(list, "light 1").findViewById(R.id.tv_edit));
        assertEquals(5, shadowOf(add).getNextStartedActivity().getIntExtra("meshaddress", 0));
    }
}
