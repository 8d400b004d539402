/*
 * Wraps one private SharedPreferences file, named by NAME and opened from a static application
 * context, with helpers to put and get strings.
 */
package philips.com.bluetoothlighttwo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import philips.com.bluetoothlighttwo.MyLightApplication;

public class SharedPrefsUtil {

    /**
     * Read once, when the class first initializes, so MyLightApplication.getInstance() must
     * already return a context by then.
     */
    public static Context context = MyLightApplication.getInstance();
    private static final String NAME = "ip_shared_prefs";

    public static SharedPreferences getSharedPrefs() {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor() {
        return getSharedPrefs().edit();
    }

    /**
     * commit writes synchronously and reports success.
     */
    public static boolean putString(String key , String value){
        return getEditor().putString(key,value).commit();
    }

    public static String getString(String key){
        // Returns null when the key was never stored.
        return getSharedPrefs() .getString(key,null);
    }



}
