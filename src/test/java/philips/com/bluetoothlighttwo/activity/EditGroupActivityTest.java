/*
 * Opens EditGroupActivity for a stored group and checks that a name of only spaces is refused.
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
import philips.com.bluetoothlighttwo.model.Groups;
import philips.com.bluetoothlighttwo.utils.DBUtils;

/** EditGroupActivity: an empty name is refused. */
public class EditGroupActivityTest extends AppRun {

    @Test
    public void blankNameGivesMessageAndKeepsTheName() {
        DBUtils db = DBUtils.getInstance(app, "philips.db");
        // storeGroup saves the group in the database, and initGroups loads it into the Groups list
        // that the activity edits; the test expects this first group at 0x8001, the address the
        // intent passes.
        storeGroup("Kitchen");
        db.initGroups(app);
        Intent intent = new Intent(app, EditGroupActivity.class)
                .putExtra("meshaddress", 0x8001).putExtra("name", "Kitchen");
        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class, intent).setup().get();

        ((EditText) edit.findViewById(R.id.name)).setText("  ");
        click(edit.findViewById(R.id.tv_save));
        // The refusal shows a toast and leaves the screen open; the name is checked in memory and
        // again after reloading from the database, so neither copy may have changed.
        assertEquals("nameString不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("Kitchen", Groups.getInstance().getByMeshAddress(0x8001).name);
        assertFalse("stays open to correct the name", edit.isFinishing());
        db.initGroups(app);
        assertEquals("Kitchen", Groups.getInstance().getByMeshAddress(0x8001).name);
    }
}
