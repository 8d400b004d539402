package philips.com.bluetoothlighttwo.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts dip values to pixels and reports the screen size in pixels.
 */
public class DisplayUtils {

    /**
     * Rounds to the nearest pixel, so 70 dip at density 3.0 gives 210.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getDisplayW(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getDisplayH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
