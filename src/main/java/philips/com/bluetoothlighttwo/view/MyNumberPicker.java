package philips.com.bluetoothlighttwo.view;

import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.NumberPicker;

import philips.com.bluetoothlighttwo.utils.DisplayUtils;

/**
 * A NumberPicker whose selection lines can be shown or hidden, and whose selected value shows the
 * formatted text.
 */
public class MyNumberPicker extends NumberPicker {

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The picker's text field only takes digits, which would cut the formatted value ("5 h"
        // to "5"); the value is picked by scrolling, so the field needs no filter.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                ((EditText) getChildAt(i)).setFilters(new InputFilter[0]);
            }
        }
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
