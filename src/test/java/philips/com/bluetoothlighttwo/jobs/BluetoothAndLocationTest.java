/*
 * Starts MainActivity on a phone prepared by AppStart.setUpPhone and changes one condition per
 * test: no BLE feature, GPS off, Bluetooth off, or location permissions refused. Without BLE the
 * app shows a toast and finishes. With location off it shows a dialog that leads to the location
 * settings or closes the app. With Bluetooth off it asks to turn it on, then reconnects after the
 * state broadcast. Refused permissions close the app only on a real denial.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.AppStart;
import philips.com.bluetoothlighttwo.MyLightApplication;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.model.Lights;

/** A phone without BLE, with location or Bluetooth off, or without the permissions. */
public class BluetoothAndLocationTest extends AppRun {

    @Before
    public void phone() {
        usedBefore("home");
        AppStart.setUpPhone();
    }

    /**
     * Dialogs here show their text in tv_message.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void noBleGivesMessageAndCloses() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        // Without BLE the app shows the toast "ble not support" and finishes.
        MainActivity main = AppStart.launchOnPhone().get();
        assertEquals("ble not support", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void locationOffAsksForTheSettingsOrCloses() {
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<MainActivity> controller = AppStart.launchOnPhone();
        MainActivity main = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.LocInfo), message(dialog));
        click(dialog.findViewById(R.id.tv_ok));
        // OK opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // Coming back with GPS still off shows the dialog again; cancelling it finishes the app.
        controller.pause().resume();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        assertTrue(main.isFinishing());
    }

    @Test
    public void bluetoothOffIsTurnedOnAndTheAppReconnects() {
        SimulatedMesh.addLight("AA:00:00:00:00:01", "home", "123", 1);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        AppStart.launchOnPhone();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.enable_bluetooth), message(dialog));
        click(dialog.findViewById(R.id.tv_ok));
        // OK turns the adapter on directly.
        assertTrue(adapter.isEnabled());
        idle(1000);

        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // The STATE_ON broadcast does not connect at once: right after it there is still no
        // connected device, but one second later light 1 is connected and known to Lights.
        idle(0);
        assertNull(((MyLightApplication) app).getConnectDevice());
        idle(1000);
        assertNotNull(((MyLightApplication) app).getConnectDevice());
        assertNotNull(Lights.getInstance().getByMeshAddress(1));
    }

    @Test
    public void refusedPermissionsClose() {
        shadowOf((Application) app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = AppStart.launchOnPhone().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Fine and coarse location are asked for together.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(request.requestedPermissions));
        // Empty result arrays, as after an interrupted request, leave the app open.
        main.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertFalse("an interrupted request decides nothing", main.isFinishing());
        // Both permissions denied closes the app.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
    }

    /** From API 30 Android refuses background location asked for with the others, so it is not asked. */
    @Test
    public void withoutBackgroundLocationTheAppStaysOpen() {
        shadowOf((Application) app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        MainActivity main = AppStart.launchOnPhone().get();
        // With background location refused, no permission request is made.
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertFalse(main.isFinishing());
    }
}
