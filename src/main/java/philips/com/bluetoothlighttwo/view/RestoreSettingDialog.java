/*
 * Shows a two-button warning whose content is inflated in onCreate. The overridden setters write
 * straight into that content's text views, so they need onCreate to have run first.
 */
package philips.com.bluetoothlighttwo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import philips.com.bluetoothlighttwo.R;

/**
 * A warning with OK and Cancel. Until setTitle and setMessage are called it shows the restore
 * settings warning from dialog_restore_setting. All setters work only after show().
 */
public class RestoreSettingDialog extends AlertDialog {

    private View view;
    private TextView titleView;
    private TextView messageView;
    private TextView okView;
    private TextView cancelView;

    public RestoreSettingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the root's layout params are left to setContentView. The
        // view is kept for getView.
        view = getLayoutInflater().inflate(R.layout.dialog_restore_setting, null);
        setContentView(view);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        okView = (TextView) view.findViewById(R.id.tv_ok);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
    }

    /**
     * The dialog's content, holding tv_ok and tv_cancel.
     */
    public View getView() {
        return view;
    }

    /**
     * Writes to the layout's tv_title, not the AlertDialog's own title area, which this content
     * replaces.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * Each setter replaces the text and the one click listener. Nothing here dismisses the dialog,
     * so the listener must call dismiss to close it.
     */
    public void setOk(String text, View.OnClickListener listener) {
        okView.setText(text);
        okView.setOnClickListener(listener);
    }

    public void setCancle(String text, View.OnClickListener listener) {
        cancelView.setText(text);
        cancelView.setOnClickListener(listener);
    }
}
