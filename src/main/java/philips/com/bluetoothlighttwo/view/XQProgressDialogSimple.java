package philips.com.bluetoothlighttwo.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import philips.com.bluetoothlighttwo.R;

/**
 * A spinner with an optional message. The content is set in the constructor, so setMessage works
 * before show().
 */
public class XQProgressDialogSimple extends Dialog {

    /**
     * When false, touches outside the dialog do not close it. Read at each show().
     */
    public boolean isTouchPass = true;

    private TextView messageView;

    public XQProgressDialogSimple(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        messageView = (TextView) findViewById(R.id.tv_message);
    }

    /**
     * An empty message hides the text and leaves the spinner alone.
     */
    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setCanceledOnTouchOutside(isTouchPass);
    }
}
