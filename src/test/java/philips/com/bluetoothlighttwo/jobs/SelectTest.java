/*
 * Tapping a group row or an online light row in the device list selects it for the Control tab.
 * The app switches to rb_one, sets the title and sends the power command to the selected address.
 * Tapping an offline light row leaves the tab unchanged.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Test;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.MainActivity;

/** Tapping a group or an online light makes it the target of the Control tab. */
public class SelectTest extends AppRun {

    @Test
    public void groupOrOnlineLightBecomesControlTarget() {
        usedBefore("home");
        storeLight("Desk");
        storeLight("Lamp");
        storeGroup("Kitchen");
        SimulatedMesh.addLight("AA:00:00:00:00:01", "home", "123", 1);
        MainActivity main = start();
        idle(1000);
        RadioGroup tabs = main.findViewById(R.id.radiogroup);
        TextView title = main.findViewById(R.id.tv_title);

        click(main.findViewById(R.id.rb_two));
        // Row 2 is Kitchen, since the rows run Groups, All devices, Kitchen, Lights and then the
        // lights.
        click(deviceRow(main, 2).findViewById(R.id.layout_front));
        assertEquals(R.id.rb_one, tabs.getCheckedRadioButtonId());
        assertEquals("Kitchen", title.getText().toString());
        click(main.findViewById(R.id.power));
        assertEquals("0xD0 -> 0x8001 [0, 0, 0]", last());

        click(main.findViewById(R.id.rb_two));
        // Row 5 is Lamp, which is stored but has no simulated light, so tapping it leaves rb_two
        // checked.
        click(deviceRow(main, 5).findViewById(R.id.layout_front));
        assertEquals(R.id.rb_two, tabs.getCheckedRadioButtonId());
        click(deviceRow(main, 4).findViewById(R.id.layout_front));
        assertEquals(R.id.rb_one, tabs.getCheckedRadioButtonId());
        assertEquals("Desk", title.getText().toString());
        click(main.findViewById(R.id.power));
        assertEquals("0xD0 -> 0x0001 [1, 0, 0]", last());
    }

    private static String last() {
        // Returns the newest recorded command; an empty log makes the index -1 and the call fails.
        return commands().get(commands().size() - 1);
    }
}
