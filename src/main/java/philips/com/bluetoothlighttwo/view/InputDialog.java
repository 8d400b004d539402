package philips.com.bluetoothlighttwo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import philips.com.bluetoothlighttwo.R;

/**
 * Asks for the mesh name. Callers pass an EditText to setView before show(): that only tells the
 * AlertDialog that the content takes text input, so the soft keyboard may open. The content
 * shown is dialog_input, whose own EditText is the one getInputView returns. OK starts disabled,
 * because the name is empty at first; the callers enable it as text is typed.
 */
public class InputDialog extends AlertDialog {

    private View view;
    private EditText inputView;
    private TextView okView;
    private TextView cancelView;

    public InputDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super installs the alert layout with the caller's EditText, which leaves the window
        // able to show the keyboard; the content is replaced right after.
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.dialog_input, null);
        setContentView(view);
        inputView = (EditText) view.findViewById(R.id.et_mesh_name);
        okView = (TextView) view.findViewById(R.id.tv_ok);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        // Grey while disabled, blue while enabled.
        okView.setTextColor(new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{0xFFBDBDBD, 0xFF1E88E5}));
        okView.setEnabled(false);
    }

    /**
     * The dialog's content. Valid after show().
     */
    public View getView() {
        return view;
    }

    public EditText getInputView() {
        return inputView;
    }

    public TextView getOkView() {
        return okView;
    }

    public void setOk(String text, View.OnClickListener listener) {
        okView.setText(text);
        okView.setOnClickListener(listener);
    }

    public void setCancle(String text, View.OnClickListener listener) {
        cancelView.setText(text);
        cancelView.setOnClickListener(listener);
    }
}
