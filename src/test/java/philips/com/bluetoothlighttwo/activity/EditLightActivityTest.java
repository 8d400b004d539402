/*
 * Opens EditLightActivity for a stored light and checks that a name of only spaces is refused with
 * a toast.
 */
package philips.com.bluetoothlighttwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.utils.DBUtils;

/** EditLightActivity: an empty name is refused. */
public class EditLightActivityTest extends AppRun {

    @Test
    public void blankNameGivesMessageAndKeepsTheName() {
        DBUtils db = DBUtils.getInstance(app, "philips.db");
        // In a fresh store the test expects this first light at mesh address 1, which is the
        // address the intent names.
        storeLight("Lamp");
        Intent intent = new Intent(app, EditLightActivity.class)
                .putExtra("meshaddress", 1).putExtra("name", "Lamp");
        EditLightActivity edit = Robolectric.buildActivity(EditLightActivity.class, intent).setup().get();

        ((EditText) edit.findViewById(R.id.name)).setText("  ");
        click(edit.findViewById(R.id.tv_save));
        assertEquals("nameString不能为空", ShadowToast.getTextOfLatestToast());
        // The name is read back from the database, so a save that went through would show here;
        // the screen must also stay open.
        assertEquals("Lamp", db.getLightNameByMeshAddress(1));
        assertFalse("stays open to correct the name", edit.isFinishing());
    }
}
