/*
 * Walks the first-run flow with no mesh name stored: starting shows the input dialog, whose OK is
 * enabled only for a name that is not blank. Confirming stores the trimmed name in shared
 * preferences, connects and lists both simulated lights of that mesh. An online-status
 * notification then marks a light off, and taking lights out of the simulation drops them from
 * Lights.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telink.bluetooth.event.NotificationEvent;
import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.bluetooth.light.OnlineStatusNotificationParser;
import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.MyLightApplication;
import philips.com.bluetoothlighttwo.model.Lights;
import philips.com.bluetoothlighttwo.view.InputDialog;

/** Naming the mesh and connecting to it. */
public class MeshConnectTest extends AppRun {

    @Test
    public void namedMeshIsStoredAndItsLightsComeOnline() {
        // With null passed, no mesh name is in place, so start() is expected to bring up the name
        // dialog checked below.
        usedBefore(null);
        SimulatedMesh.addLight("AA:00:00:00:00:01", "home", "123", 1);
        SimulatedMesh.addLight("AA:00:00:00:00:02", "home", "123", 2);
        start();
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        TextView ok = dialog.getOkView();
        assertFalse(ok.isEnabled());
        // Whitespace alone must keep OK disabled, so the input is trimmed before it is tested for
        // emptiness.
        dialog.getInputView().setText("   ");
        assertFalse(ok.isEnabled());
        dialog.getInputView().setText(" home ");
        assertTrue(ok.isEnabled());

        click(ok);
        idle(1000);

        assertFalse(dialog.isShowing());
        assertEquals("home", app.getSharedPreferences("key.of.sp.name", 0).getString("key.of.mesh.name", null));
        assertNotNull(((MyLightApplication) app).getConnectDevice());
        assertEquals(2, Lights.getInstance().size());

        // A hand-built status entry for light 2 is dispatched as an ONLINE_STATUS event, in the
        // form the mesh library delivers it.
        OnlineStatusNotificationParser.DeviceNotificationInfo off = new OnlineStatusNotificationParser.DeviceNotificationInfo();
        off.meshAddress = 2;
        off.connectStatus = ConnectionStatus.OFF;
        ((MyLightApplication) app).dispatchEvent(new NotificationEvent(NotificationEvent.ONLINE_STATUS,
                Collections.singletonList(off)));
        idle(0);
        assertEquals("a light switched off stays listed as off", ConnectionStatus.OFF,
                Lights.getInstance().getByMeshAddress(2).status);
        // The off light keeps its place in Lights and reports brightness 0.
        assertEquals(0, Lights.getInstance().getByMeshAddress(2).brightness);

        // Removing a light from the simulation is expected to drop it from Lights after a short
        // idle, and once both are gone the list is empty.
        SimulatedMesh.removeLight("AA:00:00:00:00:02");
        idle(100);
        assertNull(Lights.getInstance().getByMeshAddress(2));
        SimulatedMesh.removeLight("AA:00:00:00:00:01");
        idle(100);
        assertEquals(0, Lights.getInstance().size());
    }
}
