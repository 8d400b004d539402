package philips.com.bluetoothlighttwo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import philips.com.bluetoothlighttwo.R;

/**
 * A dialog without title or frame: only the two choices of dialog_timer_choice are drawn.
 */
public class NoBackgroundDialog extends Dialog {

    private View view;

    public NoBackgroundDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view = getLayoutInflater().inflate(R.layout.dialog_timer_choice, null);
        setContentView(view);
    }

    /**
     * The content, holding tv_setting and tv_cancel.
     */
    public View getView() {
        return view;
    }
}
