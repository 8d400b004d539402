/*
 * Persists lights, groups and group membership in SQLite through one shared open helper, and hands
 * out mesh addresses for new lights and groups. Light allocation inserts or reuses a type 0 row,
 * and group allocation inserts a row holding only an address or reuses a type 0 row. addLight or
 * addGroup then update that row by address and set type 1. deleteGroup returns a group row to type
 * 0 so its address can be reused. initGroups rebuilds the in-memory Groups singleton from type 1
 * rows, and the group allocator reads that singleton's size.
 */
package philips.com.bluetoothlighttwo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import philips.com.bluetoothlighttwo.MySquiteliteOpenHelper;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.model.Group;
import philips.com.bluetoothlighttwo.model.Groups;
import philips.com.bluetoothlighttwo.model.Light;

public class DBUtils {
    public static final String DB_NAME = "philips.db";

    private static DBUtils dbutils;
    private static MySquiteliteOpenHelper helper;

    private DBUtils() {
    }

    /**
     * Only the first call creates the helper, and later calls return the same instance and ignore
     * context and dbName. Every other method uses the static helper, so this must be called first.
     */
    public static DBUtils getInstance(Context context, String dbName) {
        if (dbutils == null) {
            dbutils = new DBUtils();
            helper = new MySquiteliteOpenHelper(context, dbName);
        }
        return dbutils;
    }

    // add group
    public void addGroup(Group group) {
        // Updates and never inserts: the groups row for this address must already exist, as
        // created through getGroupMeshaddress, or nothing is written. Setting type 1 is what makes
        // initGroups load the group.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", group.name);
        values.put("type", 1);
        db.update("groups", values, "meshaddress=?",
                new String[]{String.valueOf(group.meshAddress)});
    }

    // add light
    public void addLight(Light light) {
        // Fills the row reserved by getDeviceAddress for this address, and type 1 takes it out of
        // the reusable pool. A light whose address was never allocated writes nothing.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", light.name);
        values.put("macaddress", light.macAddress);
        values.put("type", 1);
        db.update("light", values, "meshaddress=?",
                new String[]{String.valueOf(light.meshAddress)});

    }

    // get light name by meshaddress from data base
    public String getLightName(String meshaddress) {
        SQLiteDatabase db = helper.getReadableDatabase();

        // Returns the name of the first matching row, or null when no row matches.
        Cursor cursor = db.rawQuery("select name from light where meshaddress=?", new String[]{meshaddress});
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            String name = cursor.getString(0);
            cursor.close();
            return name;
        }
        cursor.close();
        return null;
    }

    // update light about mesh address and mac address by mac address
    public void updateLightMeshAddress(String macAddress, int meshAddress) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("meshaddress", meshAddress);
        db.update("light", values, "macaddress=?", new String[]{macAddress});

    }

    // update light name by macAddress
    public void updateLightNameMacAddress(String macAddress, String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.update("light", values, "macaddress=?", new String[]{macAddress});
    }

    // generate new group mesh address
    public int getGroupMeshaddress() {

        // Reads the in-memory Groups, which holds the default group added by initGroups, so a size
        // of 1 or less means no user group is loaded.
        if (isGroupEmpty())
            return insertFirstMeshAddress();

        // With no type 0 row a fresh address is inserted, and otherwise the first spare one is
        // reused. Example: rows 0x8001 with type 1 and 0x8002 with type 0 give 0x8002 and insert
        // nothing.
        if (notSpareMeshAddress())
            return insertMeshAddress();

        // The spare row keeps type 0 until addGroup runs, so repeated calls before then return the
        // same address.
        return firstSapreMeshAddress();
    }

    // add group mesh address
    private int insertMeshAddress() {
        // Stays 0 when the table has no rows.
        int meshAddress = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select  meshaddress  from groups", null);
        if (cursor != null && cursor.getCount() != 0) {
            // Takes one more than the address in the last row the query returns; for example, a
            // last row of 0x8003 gives 0x8004. The new row gets only an address.
            cursor.moveToLast();
            meshAddress = cursor.getInt(0) + 1;

        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("meshaddress", meshAddress);
        db.insert("groups", null, values);

        return meshAddress;
    }

    // judge group is exist more than one default group
    private boolean isGroupEmpty() {
        return Groups.getInstance().size() <= 1;
    }

    // judge have a spare group mesh address
    private boolean notSpareMeshAddress() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // A count query yields one row, so the method returns true exactly when no groups row has
        // type 0.
        Cursor cursor = db.rawQuery("select count(*) from groups where type=?",
                new String[]{"0"});
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            int size = cursor.getInt(0);
            if (size != 0) {
                cursor.close();
                return false;
            }
        }
        cursor.close();
        return true;
    }

    // get first spare mesh address
    private int firstSapreMeshAddress() {
        int meshAddress = 0;
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = db.rawQuery(
                "select meshaddress from groups where type=? limit 0,1 ", new String[]{"0"});
        if (cursor != null && cursor.getCount() != 0) {

            cursor.moveToFirst();
            meshAddress = cursor.getInt(0);
        }
        cursor.close();
        return meshAddress;
    }

    // insert first mesh address to database
    private int insertFirstMeshAddress() {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Group addresses start here, and insertMeshAddress counts up from the last row.
        values.put("meshaddress", 0x8001);
        db.insert("groups", null, values);
        return 0x8001;
    }

    /**
     * initialize Groups data from database
     */
    public void initGroups(Context mContext) {
        // Clearing first keeps repeated calls from piling up groups. The default group is then
        // added first, so it sits at index 0 and isGroupEmpty counts it.
        Groups.getInstance().clear();
        //add first default group "All light"
        Group group = new Group();
        group.name = mContext.getResources().getString(R.string.all_devices);
        group.meshAddress = 0xffff;
        group.brightness = 100;
        group.temperature = 100;
        group.color = 0xffffff;
        Groups.getInstance().add(group);
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only type 1 rows are loaded, so spare addresses released by deleteGroup are left out.
        Cursor cursor = db.rawQuery("select * from groups where type=?",
                new String[]{"1"});

        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                group = new Group();
                group.meshAddress = cursor.getInt(cursor
                        .getColumnIndex("meshaddress"));
                group.name = cursor.getString(cursor.getColumnIndex("name"));

                // Joins each membership link to its light row by address. meshaddress exists in
                // both tables, but the join makes the two equal, so getColumnIndex yields the same
                // value whichever column it picks.
                Cursor lightCursor = db
                        .rawQuery(
                                "select *  from light, groups_light where light.meshaddress=groups_light.meshaddress  and groups_light.groupmeshaddress=?;",
                                new String[]{String.valueOf(group.meshAddress)});

                if (lightCursor != null && cursor.getCount() != 0) {
                    lightCursor.moveToFirst();
                    while (!lightCursor.isAfterLast()) {
                        Light light = new Light();
                        light.name = lightCursor.getString(lightCursor
                                .getColumnIndex("name"));
                        light.meshAddress = lightCursor.getInt(lightCursor
                                .getColumnIndex("meshaddress"));
                        light.macAddress = lightCursor.getString(lightCursor
                                .getColumnIndex("macaddress"));
                        group.addLight(light);
                        lightCursor.moveToNext();
                    }
                }
                lightCursor.close();

                Groups.getInstance().add(group);
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * add a light mesh address to a group and store to database
     *
     * @param group
     * @param device
     */
    public void addLight2Group(int group, int device) {
        // Links one light to one group by their mesh addresses. initGroups and
        // getLightMeshAddressFromGroup read these links.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("groupmeshaddress", group);
        values.put("meshaddress", device);
        db.insert("groups_light", null, values);
    }

    /**
     * delete light from the group relation database
     *
     * @param group
     * @param device
     */
    public void deleteLight2Group(int group, int device) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(
                "DELETE FROM groups_light where groupmeshaddress=? and meshaddress=? ",
                new String[]{String.valueOf(group), String.valueOf(device)});
    }

    /**
     * delete a light from database by meshAddress
     *
     * @param light
     */
    public void deleteLight(Light light) {
        SQLiteDatabase db = helper.getWritableDatabase();

        // Link rows go before the light row so no membership refers to the removed address, and
        // both are matched by mesh address.
        db.delete("groups_light", "meshaddress=?", new String[]{String.valueOf(light.meshAddress)});
        db.delete("light", "meshaddress=?", new String[]{String.valueOf(light.meshAddress)});
    }

    /**
     * delete a group from database
     *
     * @param group
     */
    public void deleteGroup(Group group) {
        SQLiteDatabase db = helper.getWritableDatabase();

        // Memberships are dropped but the row stays with type 0, so initGroups skips it and
        // getGroupMeshaddress hands its address out again.
        db.execSQL("delete from groups_light where groupmeshaddress=?", new Object[]{group.meshAddress});
        db.execSQL("update groups set type =0 where meshaddress =?", new Object[]{group.meshAddress});


    }

    public void updateLightNameMeshAddress(int meshAddress, String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.update("light", values, "meshaddress=?", new String[]{String.valueOf(meshAddress)});
    }

    public String getLightNameByMeshAddress(int meshAddress) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select name from light where meshaddress=?", new String[]{String.valueOf(meshAddress)});
        // Falls back to "light" when no row matches, while getLightName returns null in that case.
        String name = "light";
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    /**
     * get light mac address by mesh address
     *
     * @param meshAddress mesh address
     */
    public String getLightMacAddressByMeshAddress(int meshAddress) {
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select macaddress from light where meshaddress=?", new String[]{String.valueOf(meshAddress)});
        // Stays null when no light row has that address.
        String macAddress = null;
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            macAddress = cursor.getString(0);
        }
        cursor.close();
        return macAddress;
    }

    /**
     * update group name by meshAddress
     *
     * @param meshAddress meshAddress
     * @param name new group name
     */
    public void updateGroupNameByMeshaddress(int meshAddress, String name) {
        SQLiteDatabase db = helper.getWritableDatabase();

        db.execSQL("update groups set name=?  where meshaddress=?", new Object[]{name, meshAddress});
    }

    /**
     * clear light database, groups database, groups_light database
     */
    public void clearData() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Empties all three tables and leaves the in-memory Groups and Lights stores as they are.
        db.execSQL("delete from  groups_light");
        db.execSQL("delete from groups");
        db.execSQL("delete from light");
    }

    /**
     * get a light mesh address from light database
     *
     * @return light mesh address for add device
     */
    public int getDeviceAddress() {

        // Light addresses start at 1. An empty table gives 1. Next a free type 0 row is reused.
        // Otherwise the address is the lowest one without a row while there are fewer than 100
        // rows, so a deleted light's address is given again. At 100 rows the result is -1.
        if (lightTableIsNull()) {
            return insertLightMeshAddress(1);
        }

        // The reused type 0 row keeps that type until addLight sets type 1, so calls made before
        // then return the same address.
        if (hasAvailableLightMeshAddress())
            return getAvailableLightMeshAddress();

        int totalSize = getTotalLightMeshAddressSize();
        if (totalSize < 100) {
            // Example: rows 1, 2 and 4 give 3, which is inserted as a new type 0 row.
            List<Integer> used = getAllLightMeshAddress();
            int meshAddress = 1;
            while (used.contains(meshAddress))
                meshAddress++;
            return insertLightMeshAddress(meshAddress);
        }

        return -1;
    }

    /**
     * get all light meshAddress size from light database
     *
     * @return light meshAddress size
     */
    private int getTotalLightMeshAddressSize() {
        // count(*) yields one row, so -1 is kept only if the query returns nothing.
        int size = -1;
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select count(*) from light", null);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            size = cursor.getInt(0);
        }
        cursor.close();

        return size;
    }

    /**
     * get available light meshAddress
     *
     * @return meshAddress
     */
    private int getAvailableLightMeshAddress() {
        int meshAddress = -1;
        SQLiteDatabase db = helper.getReadableDatabase();

        // Returns the first type 0 row's address, or -1 when there is none. getDeviceAddress calls
        // it only after hasAvailableLightMeshAddress reports one.
        Cursor cursor = db
                .rawQuery("select meshaddress from light where type=? limit 0,1",
                        new String[]{"0"});

        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            meshAddress = cursor.getInt(0);
        }
        cursor.close();
        return meshAddress;

    }

    /**
     * whether exist a available light meshAddress or not
     *
     * @return boolen
     */
    private boolean hasAvailableLightMeshAddress() {
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select count(*) from light where type =?",
                new String[]{"0"});
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            int size = cursor.getInt(0);
            if (size != 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * insert a light meshAddress to light database
     *
     * @param meshAddress
     * @return meshAddress
     */
    private int insertLightMeshAddress(int meshAddress) {
        SQLiteDatabase db = helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("meshaddress", meshAddress);
        // Type 0 marks the address as reserved but not yet filled by addLight, which also lets
        // getDeviceAddress reuse it.
        values.put("type", 0);
        db.insert("light", null, values);
        return meshAddress;
    }

    /**
     * whether exist meshAddress to light database or not
     *
     * @return boolean is null or not
     */
    private boolean lightTableIsNull() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Returns true only when the light table has no rows at all, whatever their type.
        Cursor cursor = db.rawQuery("select count(*) from light", null);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            int size = cursor.getInt(0);
            if (size != 0) {
                cursor.close();
                return false;
            }
        }
        cursor.close();
        return true;
    }

    /**
     * judge the mesh address to allocate is available or not
     *
     * @param meshAddress mesh address
     */
    public boolean isAvailable(int meshAddress) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only type 0 rows count, so an address held by a reserved, unfilled row is reported
        // unavailable. An address with a type 1 row or with no row is reported available.
        Cursor cursor = db.rawQuery("select * from light where meshaddress =? and type =?",
                new String[]{String.valueOf(meshAddress), "0"});

        boolean available = cursor == null || cursor.getCount() == 0;
        cursor.close();
        return available;
    }

    public List<Integer> getAllLightMeshAddress() {
        List<Integer> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Collects the addresses of every row regardless of type, in query order; getDeviceAddress
        // uses them to find the lowest unused one.
        Cursor cursor = db.rawQuery("select meshaddress from light", null);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursor.getInt(0));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return list;
    }

    public List<Integer> getLightMeshAddressFromGroup(int group) {
        List<Integer> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Reads member addresses straight from the link table, without checking that a light row
        // exists for each.
        Cursor cursor = db.rawQuery("select  meshaddress from groups_light  where  groups_light.groupmeshaddress=?",
                new String[]{String.valueOf(group)});

        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursor.getInt(0));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return list;

    }
}
