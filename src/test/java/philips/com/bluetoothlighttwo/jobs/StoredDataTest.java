/*
 * Seeds three stored lights and a group as an earlier run would, then launches through an
 * ActivityController so the test can pause, stop and restart MainActivity around the add-light
 * screen. It checks the restored rows and deletes Lamp. It then adds a factory-named light and the
 * reset Lamp, expecting neither to take address 1 or Porch's address 3.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.AppStart;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.AddLightActivity;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.model.Groups;
import philips.com.bluetoothlighttwo.utils.DBUtils;

/** The stored lights and groups come back on a new start; a freed light address is reused. */
public class StoredDataTest extends AppRun {

    @Test
    public void storedDataShowsAfterStartAndAFreedLightAddressGoesToTheNextNewLight() {
        // What an earlier run stored: Desk, Lamp and Porch (lights 1..3), Desk in the group Kitchen.
        usedBefore("home");
        for (String name : new String[]{"Desk", "Lamp", "Porch"}) {
            // storeLight returns the address it assigned, which serves here as both the MAC suffix
            // and the mesh address of the simulated light.
            int address = storeLight(name);
            SimulatedMesh.addLight("AA:00:00:00:00:0" + address, "home", "123", address);
        }
        DBUtils db = DBUtils.getInstance(app, "philips.db");
        // storeGroup returns the group's address, so Desk, light 1, joins Kitchen.
        db.addLight2Group(storeGroup("Kitchen"), 1);

        ActivityController<MainActivity> controller = AppStart.launch();
        MainActivity main = controller.get();
        idle(1000);
        assertEquals("Desk", Groups.getInstance().getByMeshAddress(0x8001).getLights().get(0).name);
        click(main.findViewById(R.id.rb_two));
        assertEquals(Arrays.asList("Groups", "All devices", "Kitchen", "Lights",
                "Desk(online)", "Lamp(online)", "Porch(online)"), rowTexts(main));

        // Lamp is deleted in the device list; kicked out, it leaves the mesh.
        rowTexts(main);
        // The rowTexts call just before lays out the list, so the Lamp row exists as a child to be
        // found.
        row(deviceList(main), "Lamp").findViewById(R.id.tv_delete).performClick();
        idle(100);
        // From index 4 on come the lights, after Groups, All devices, Kitchen and Lights.
        assertEquals(Arrays.asList("Desk(online)", "Porch(online)"),
                rowTexts(main).subList(4, rowTexts(main).size()));

        // A new light is added from Settings: it must not get Porch's address. The reset Lamp is a
        // new light again and is added too.
        SimulatedMesh.addLight("AA:00:00:00:00:04", SimulatedMesh.FACTORY_MESH_NAME, "123", 0);
        tapSetting(main, 0);
        // The controller moves MainActivity through pause and stop, as a real switch to
        // AddLightActivity would, and later through restart and resume on the way back.
        controller.pause();
        AddLightActivity add = opened(main, AddLightActivity.class);
        controller.stop();
        // Eleven seconds of idle let the add screen find and set up the new lights before saving.
        idle(11000);
        click(add.findViewById(R.id.tv_save));
        controller.restart().resume();
        idle(1000);
        int address = SimulatedMesh.getLight("AA:00:00:00:00:04").meshAddress;
        assertNotEquals(1, address);
        assertNotEquals("the new light took Porch's address", 3, address);
        assertEquals("Porch", db.getLightNameByMeshAddress(3));
        click(main.findViewById(R.id.rb_two));
        // One new light is listed where Lamp was, in line with the freed address being reused, and
        // both new lights carry the default name light.
        assertEquals(Arrays.asList("Desk(online)", "light(online)", "Porch(online)", "light(online)"),
                rowTexts(main).subList(4, rowTexts(main).size()));
    }

    private static ViewGroup deviceList(MainActivity main) {
        return main.findViewById(R.id.ptrslv);
    }

    private static List<String> rowTexts(MainActivity main) {
        ViewGroup list = deviceList(main);
        // A fixed 480 by 4000 measure and layout makes the list create a child for each visible
        // row, since it has none before layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without R.id.textview, if any, are skipped.
            TextView text = list.getChildAt(i).findViewById(R.id.textview);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
