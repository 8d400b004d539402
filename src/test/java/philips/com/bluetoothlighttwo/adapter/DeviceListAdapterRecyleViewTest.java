/*
 * Checks the Devices tab rows that MainActivity builds from stored groups, stored lights and the
 * lights that the simulated mesh reports online. startWithThreeGroups seeds the database and the
 * mesh, starts the app and switches to the list with rb_two. The two tests read rows through the
 * deviceRow and deviceRows helpers of AppRun. They then check row labels, the tint of alternating
 * rows, what happens when a light drops off the mesh, and what happens when the selected light is
 * deleted.
 */
package philips.com.bluetoothlighttwo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Test;

import java.util.Arrays;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.MainActivity;

/** The device list's rows: title, group and light positions, online marking, deleting a light. */
public class DeviceListAdapterRecyleViewTest extends AppRun {

    /** Two stored groups, two stored lights (one online) and an online light the app never stored. */
    private MainActivity startWithThreeGroups() {
        usedBefore("home");
        storeLight("Desk");
        storeLight("Lamp");
        storeGroup("Kitchen");
        storeGroup("Hall");
        // Address 3 is online but was never stored, so it comes after the stored lights under the
        // default name, as "light(online)".
        SimulatedMesh.addLight("AA:00:00:00:00:03", "home", "123", 3);
        SimulatedMesh.addLight("AA:00:00:00:00:01", "home", "123", 1);
        MainActivity main = start();
        // Gives the app a second to connect and learn which mesh addresses are online before the
        // tab is read.
        idle(1000);
        click(main.findViewById(R.id.rb_two));
        return main;
    }

    @Test
    public void rowsFollowGroupCountAndLightsAreMarkedByTheOnlineList() {
        MainActivity main = startWithThreeGroups();

        assertEquals(Arrays.asList("Groups", "All devices", "Kitchen", "Hall", "Lights",
                "Desk(online)", "Lamp(offline)", "light(online)"), deviceRows(main));
        // Row 4 is the "Lights" header, which has no delete control.
        assertNull(deviceRow(main, 4).findViewById(R.id.tv_delete));
        // Rows alternate within each section: row 1 (All devices) is transparent and row 2
        // (Kitchen) is 0x10000000; among the lights, row 5 (Desk) is clear again and row 6 (Lamp)
        // is tinted.
        assertEquals(0x00000000, background(deviceRow(main, 1)));
        assertEquals(0x10000000, background(deviceRow(main, 2)));
        assertEquals(0x00000000, background(deviceRow(main, 5)));
        assertEquals(0x10000000, background(deviceRow(main, 6)));

        // Light 1 leaves the mesh; after 3 s Desk reads offline, while the unstored light 3 keeps
        // its online row.
        SimulatedMesh.removeLight("AA:00:00:00:00:01");
        idle(3000);
        assertEquals(Arrays.asList("Groups", "All devices", "Kitchen", "Hall", "Lights",
                "Desk(offline)", "Lamp(offline)", "light(online)"), deviceRows(main));
    }

    @Test
    public void deletingTheSelectedLightFallsBackToAllDevices() {
        MainActivity main = startWithThreeGroups();
        // Selecting Desk puts its name in the title, and rb_two brings the list back so the same
        // row can be deleted.
        click(deviceRow(main, 5).findViewById(R.id.layout_front));
        assertEquals("Desk", title(main));
        click(main.findViewById(R.id.rb_two));

        click(deviceRow(main, 5).findViewById(R.id.tv_delete));

        // A delete sends 0xE3 to the light's address (Desk is 0x0001) with no parameters; it is
        // the last command recorded.
        assertEquals("0xE3 -> 0x0001 null", commands().get(commands().size() - 1));
        assertEquals("All devices", title(main));
        assertEquals(Arrays.asList("Groups", "All devices", "Kitchen", "Hall", "Lights",
                "Lamp(offline)", "light(online)"), deviceRows(main));
    }

    /**
     * Casts to ColorDrawable, so a row whose background is another drawable type throws
     * ClassCastException.
     */
    private static int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_title)).getText().toString();
    }
}
