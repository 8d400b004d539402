/*
 * Creates the SQLite schema for lights, for groups and for the link table between them, under a
 * database name the caller passes in. The table names are public so that other code can build
 * queries against the same tables. onCreate builds the three tables only when the database file is
 * new. The version is fixed at 1 and onUpgrade is empty, so an existing database keeps the schema
 * it was first created with.
 */
package philips.com.bluetoothlighttwo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySquiteliteOpenHelper extends SQLiteOpenHelper {

    public static final String TABLE_LIGHT = "light";
    public static final String TABLE_GROUP = "groups";
    public static final String TABLE_GROUP_LIGHT = "groups_light";

    public MySquiteliteOpenHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        /**
         * 设备列表 name 设备名称
         * macaddress 设备的MAC地址
         * meshaddress 设备的mesh地址
         * group_id 设备所属分组id
         * type 设备类型
         */
        db.execSQL(" CREATE TABLE " + TABLE_LIGHT + " (name varchar(20),macaddress varchar(20) , meshaddress Integer PRIMARY KEY ,group_id integer , type integer default 0)");

        /**
         * 分组信息 meshaddress 分组的mesh地址
         */
        db.execSQL("CREATE TABLE " + TABLE_GROUP + " ( meshaddress integer primary key  , name varchar(20) ,type integer default 0)");

        /**
         * 分组灯具列表
         */
        db.execSQL("CREATE TABLE "
                + TABLE_GROUP_LIGHT
                + " (groupmeshaddress integer ,meshaddress varchar(20),foreign key(groupmeshaddress) references " + TABLE_GROUP + "(meshaddress),foreign key(meshaddress) references " + TABLE_LIGHT + "(meshaddress));");
    }

    /**
     * Never reached while the constructor passes version 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
