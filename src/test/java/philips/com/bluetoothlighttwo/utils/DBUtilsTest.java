/*
 * Checks DBUtils through the call sequences the screens use: storedLight and storedGroup reserve
 * an address, fill in the model and save it, then each test reads back addresses, names, MAC
 * addresses and group links. Every test expects an empty store at its start, since the first
 * addresses it asserts are 1 and 0x8001. Groups.getInstance() is shared state that initGroups
 * rebuilds from the database, so the group test updates it alongside the database and reloads it
 * before checking.
 */
package philips.com.bluetoothlighttwo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.model.Group;
import philips.com.bluetoothlighttwo.model.Groups;
import philips.com.bluetoothlighttwo.model.Light;

/** The address allocation, names, group links and clearing of the stored data. */
public class DBUtilsTest extends AppRun {

    private DBUtils db;

    @Before
    public void openDatabase() {
        // Runs before each test, so every test gets the DBUtils for philips.db and a Groups list
        // loaded from it.
        db = DBUtils.getInstance(app, "philips.db");
        db.initGroups(app);
    }

    /** Stores a light as AddLightActivity does: an address from getDeviceAddress, then addLight. */
    private Light storedLight(String mac) {
        Light light = new Light();
        // getDeviceAddress only proposes an address; it counts as taken once addLight stores the
        // light, as the repeated 1 in the first test shows.
        light.meshAddress = db.getDeviceAddress();
        light.macAddress = mac;
        db.addLight(light);
        return light;
    }

    /** Takes a group address and saves the group as AddGroupActivity does. */
    private Group storedGroup(String name) {
        Group group = new Group();
        group.meshAddress = db.getGroupMeshaddress();
        group.name = name;
        db.addGroup(group);
        // Keeps the shared Groups list in step with the database without a reload.
        Groups.getInstance().add(group);
        return group;
    }

    @Test
    public void lightAddressesCountFromOneReuseUnstoredOnesAndEndAt100() {
        assertEquals(1, db.getDeviceAddress());
        assertEquals("handed out but not stored: given again", 1, db.getDeviceAddress());
        for (int address = 1; address <= 100; address++) {
            assertEquals(address, storedLight("AA:00:00:00:00:" + address).meshAddress);
        }
        // Once addresses 1 to 100 are all stored, -1 means none is left.
        assertEquals(-1, db.getDeviceAddress());

        db.updateLightNameMeshAddress(7, "Desk");
        assertEquals("Desk", db.getLightNameByMeshAddress(7));
        assertEquals("AA:00:00:00:00:7", db.getLightMacAddressByMeshAddress(7));
        // No light is stored at 101, so the default name comes back.
        assertEquals("light", db.getLightNameByMeshAddress(101));

        db.clearData();
        // clearData removes the lights, so numbering starts again at 1.
        assertEquals(1, db.getDeviceAddress());
    }

    /** A light deleted as the device list does: the next new light must not take a stored light's address. */
    @Test
    public void deletedLightsAddressIsNotGivenToAnotherLight() {
        storedLight("AA:00:00:00:00:01");
        Light two = storedLight("AA:00:00:00:00:02");
        Light three = storedLight("AA:00:00:00:00:03");
        // Links light 2 to 0x8001, though no such group is stored, to check that deleteLight also
        // drops a light's group links.
        db.addLight2Group(0x8001, 2);

        db.deleteLight(two);
        assertEquals(Arrays.asList(1, 3), db.getAllLightMeshAddress());
        assertTrue(db.getLightMeshAddressFromGroup(0x8001).isEmpty());

        Light added = storedLight("AA:00:00:00:00:04");
        // With 1 and 3 still stored, the new light may take any free address, such as 2 or 4, but
        // not 1 or 3.
        assertFalse("light 4 got address " + added.meshAddress + " of a stored light",
                added.meshAddress == 1 || added.meshAddress == three.meshAddress);
        assertEquals("AA:00:00:00:00:03", db.getLightMacAddressByMeshAddress(3));
        assertEquals("AA:00:00:00:00:04", db.getLightMacAddressByMeshAddress(added.meshAddress));
        assertEquals(3, db.getAllLightMeshAddress().size());
    }

    @Test
    public void groupAddressesFrom8001ReuseDeletedOnesAndLoadWithTheirLights() {
        Group kitchen = storedGroup("Kitchen");
        Group hall = storedGroup("Hall");
        assertEquals(0x8001, kitchen.meshAddress);
        assertEquals(0x8002, hall.meshAddress);
        Light desk = storedLight("AA:00:00:00:00:01");
        db.updateLightNameMeshAddress(desk.meshAddress, "Desk");
        db.addLight2Group(kitchen.meshAddress, desk.meshAddress);
        db.addLight2Group(hall.meshAddress, desk.meshAddress);

        db.deleteGroup(kitchen);
        Groups.getInstance().remove(kitchen);
        // Deleting Kitchen frees 0x8001, which is the lowest free group address again.
        assertEquals(0x8001, db.getGroupMeshaddress());
        assertEquals("not saved yet: given again", 0x8001, storedGroup("Porch").meshAddress);
        // With 0x8001 and 0x8002 both stored, the next free address is 0x8003.
        assertEquals(0x8003, db.getGroupMeshaddress());
        db.updateGroupNameByMeshaddress(0x8002, "Hallway");

        // The reload puts the 0xffff all-devices entry first, then each stored group with its
        // linked lights filled in with name, address and MAC.
        db.initGroups(app);
        Groups groups = Groups.getInstance();
        assertEquals(3, groups.size());
        assertEquals(0xffff, groups.get(0).meshAddress);
        assertEquals("All devices", groups.get(0).name);
        assertEquals("Porch", groups.getByMeshAddress(0x8001).name);
        assertTrue(groups.getByMeshAddress(0x8001).getLights().isEmpty());
        Group hallway = groups.getByMeshAddress(0x8002);
        assertEquals("Hallway", hallway.name);
        assertEquals(1, hallway.getLights().size());
        assertEquals("Desk", hallway.getLights().get(0).name);
        assertEquals(desk.meshAddress, hallway.getLights().get(0).meshAddress);
        assertEquals("AA:00:00:00:00:01", hallway.getLights().get(0).macAddress);

        // Deleting the light also removes its link to Hallway, which the next reload shows.
        db.deleteLight(desk);
        db.initGroups(app);
        assertTrue(Groups.getInstance().getByMeshAddress(0x8002).getLights().isEmpty());

        db.clearData();
        db.initGroups(app);
        // After clearData only the all-devices entry is left, and group numbering starts again at
        // 0x8001.
        assertEquals(1, Groups.getInstance().size());
        assertEquals(0x8001, db.getGroupMeshaddress());
    }
}
