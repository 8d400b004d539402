package philips.com.bluetoothlighttwo.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import philips.com.bluetoothlighttwo.utils.DisplayUtils;

/**
 * A NumberPicker whose selection lines can be shown or hidden.
 */
public class MyNumberPicker extends NumberPicker {

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the two lines around the selected value (2 dip thick) or hides them. Before API 29
     * the lines cannot be changed and stay as the theme draws them.
     */
    public void setDrawLine(boolean drawLine) {
        if (Build.VERSION.SDK_INT >= 29) {
            setSelectionDividerHeight(drawLine ? DisplayUtils.dip2px(getContext(), 2) : 0);
        }
    }
}
