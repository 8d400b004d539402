/*
 * Opens the editor for the stored light Lamp from the device list and saves a new name padded with
 * spaces. The trimmed name is expected both in the in-memory Lights list and in the database.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Test;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.EditLightActivity;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.model.Lights;
import philips.com.bluetoothlighttwo.utils.DBUtils;

/** Renaming a light from the device list. */
public class EditLightTest extends AppRun {

    @Test
    public void saveRenamesTheLight() {
        usedBefore("home");
        DBUtils db = DBUtils.getInstance(app, "philips.db");
        // The first stored light is expected at mesh address 1, which matches the simulated light
        // added next.
        storeLight("Lamp");
        SimulatedMesh.addLight("AA:00:00:00:00:01", "home", "123", 1);
        MainActivity main = start();
        idle(1000);
        click(main.findViewById(R.id.rb_two));
        click(row((ViewGroup) main.findViewById(R.id.ptrslv), "Lamp").findViewById(R.id.tv_edit));
        EditLightActivity edit = opened(main, EditLightActivity.class);
        EditText name = edit.findViewById(R.id.name);
        assertEquals("Lamp", name.getText().toString());

        // The surrounding spaces check that saving trims the input, so " Desk " must be stored as
        // "Desk".
        name.setText(" Desk ");
        click(edit.findViewById(R.id.tv_save));
        assertTrue(edit.isFinishing());
        assertEquals("Desk", Lights.getInstance().getByMeshAddress(1).name);
        // Reading back from the database shows the rename was persisted, not only applied in
        // memory.
        assertEquals("Desk", db.getLightNameByMeshAddress(1));
    }
}
