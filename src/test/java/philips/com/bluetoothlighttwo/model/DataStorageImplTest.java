/*
 * Pins down the list behaviour that Lights and Groups share. A single add skips an element already
 * present, a list add does not, and out-of-range indexes are ignored. Lookups match a named public
 * field against an Integer value.
 */
package philips.com.bluetoothlighttwo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

import philips.com.bluetoothlighttwo.AppRun;

/** The shared light and group lists (DataStorageImpl through Lights and Groups). */
public class DataStorageImplTest extends AppRun {

    private static Light light(int meshAddress) {
        Light light = new Light();
        light.meshAddress = meshAddress;
        return light;
    }

    @Test
    public void singleAddsSkipStoredElementsListAddDoesNotAndBadIndexesAreIgnored() {
        Lights lights = Lights.getInstance();
        Light one = light(1);
        Light two = light(2);
        lights.add(one);
        lights.add(one);
        // Index 5 is past the end of a one-element list, so this add is dropped, and two goes in
        // only at index 0.
        lights.add(two, 5);
        lights.add(two, 0);
        assertEquals(Arrays.asList(two, one), lights.get());

        // The list add keeps the duplicate one, so two, one, one and light 3 make four.
        lights.add(Arrays.asList(one, light(3)));
        assertEquals(4, lights.size());

        // With four elements, 4 and -1 are both out of range, so nothing is removed.
        lights.remove(4);
        lights.remove(-1);
        assertEquals(4, lights.size());
        lights.remove(0);
        assertEquals(Arrays.asList(one, one), lights.get().subList(0, 2));
        assertEquals(3, lights.get(2).meshAddress);
    }

    @Test
    public void lookupsMatchAPublicFieldByAnIntegerCondition() {
        Groups groups = Groups.getInstance();
        groups.add(new Group());
        Group kitchen = new Group();
        kitchen.meshAddress = 0x8001;
        kitchen.name = "Kitchen";
        groups.add(kitchen);
        Lights.getInstance().add(light(0x8001));

        assertTrue(groups.contains(0x8001));
        assertSame(kitchen, groups.getByMeshAddress(0x8001));
        assertSame("a group without a name yet is passed over", kitchen, groups.get("name", "Kitchen"));
        assertTrue(groups.contains("name", "Kitchen"));
        assertFalse(groups.contains(0x8002));
        // Integer.equals returns false for a Long of equal value, so the field does not match.
        assertFalse("a Long is no Integer", groups.contains("meshAddress", 0x8001L));
        // An unknown field name yields null rather than throwing.
        assertNull(groups.get("noSuchField", 0x8001));
        assertNull(Lights.getInstance().getByMeshAddress(2));
        assertEquals(0x8001, Lights.getInstance().getByMeshAddress(0x8001).meshAddress);
    }
}
