package philips.com.bluetoothlighttwo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import philips.com.bluetoothlighttwo.R;

/**
 * Tells the user that a mesh name must be set before lights can be added. It has one button;
 * setOk works only after show().
 */
public class AlertLoginDialog extends AlertDialog {

    private TextView okView;

    public AlertLoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert_login);
        okView = (TextView) findViewById(R.id.tv_ok);
    }

    public void setOk(String text, View.OnClickListener listener) {
        okView.setText(text);
        okView.setOnClickListener(listener);
    }
}
