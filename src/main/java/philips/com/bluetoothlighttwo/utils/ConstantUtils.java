/*
 * Holds app-wide constants: mesh name and password defaults, preference keys, and arrays of
 * resource ids and command values for menus.
 */
package philips.com.bluetoothlighttwo.utils;

import philips.com.bluetoothlighttwo.R;

public class ConstantUtils {

    public static final String CURRENT_MESH_NAME = "aaa";
    public static final String CURRENT_MESH_PASSWORD = "123";

    public static final String DEFAULT_MESH_NAME = "JYmeshGP";

    public static final String DEFAULT_MESH_PASSWORD = "123";

    public static final String OUT_OF_MESH = "out_of_mesh";

    public final static String KEY_OF_SP_NAME = "key.of.sp.name";
    public final static String KEY_OF_MESH_NAME = "key.of.mesh.name";


    /**
     * Parallel to SETTING_STRING_ID, with six entries each: the same index gives one settings
     * entry's icon and its label.
     */
    public static final int SETTING_DRAWABLE_ID[] = {R.mipmap.single, R.mipmap.newg, R.mipmap.key,
            R.mipmap.clear, R.mipmap.instructions, R.mipmap.about};

    public static final int SETTING_STRING_ID[] = {R.string.add_light, R.string.add_group,
            R.string.alert_mesh_name, R.string.restore_setting, R.string.instructions, R.string.about_us};

    /**
     * Parallel to CONTROL_LEVEL, with eight entries each: index i pairs a command value with the
     * string resource naming it, so both arrays must change together.
     */
    public static final int CONTROL_LEVEL_COMMOND[] = {0xf0, 0xf1,0xf2,0xf3,
            0xf4, 0xf5, 0xf6, 0xf7};

    public static final int CONTROL_LEVEL[] = {R.string.COMB,R.string.INWaves,R.string.SEQUENTIAL,R.string.SLOGLO,
            R.string.CHASINGFLASH,R.string.SLOWFADE,R.string.TWINKLEFLASH,R.string.STEADYON
    };


}
