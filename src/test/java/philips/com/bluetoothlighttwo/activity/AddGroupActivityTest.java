/*
 * Saves a group from AddGroupActivity with a name of only spaces and checks that the hint text is
 * stored as its name, both in the in-memory Groups list and after reloading from the database.
 */
package philips.com.bluetoothlighttwo.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.model.Groups;
import philips.com.bluetoothlighttwo.utils.DBUtils;

/** AddGroupActivity: a blank name saves the hint. */
public class AddGroupActivityTest extends AppRun {

    @Test
    public void blankNameSavesTheHint() {
        AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.name)).setText("  ");
        click(add.findViewById(R.id.tv_save));

        String hint = app.getString(R.string.liveroom);
        // The first group in an empty store is expected at 0x8001; initGroups then reloads Groups
        // from the database, so the second check reads what was actually saved.
        assertEquals(hint, Groups.getInstance().getByMeshAddress(0x8001).name);
        DBUtils.getInstance(app, "philips.db").initGroups(app);
        assertEquals(hint, Groups.getInstance().getByMeshAddress(0x8001).name);
    }
}
