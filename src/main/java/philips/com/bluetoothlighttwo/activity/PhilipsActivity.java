/*
 * Base activity that keeps one reusable Toast per instance: it is created in onCreate, reused by
 * show() for each message, then cancelled and set to null in onDestroy, so show() after
 * destruction does nothing.
 */
package philips.com.bluetoothlighttwo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class PhilipsActivity extends Activity {

    protected Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (toast == null) {
            toast = Toast.makeText(this, "" , Toast.LENGTH_SHORT);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
 
        toast.cancel();
        toast = null;
    }


    public void show(CharSequence string) {

        if (toast != null) {
            toast.setView(toast.getView());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(string);
            toast.show();
        }
    }

}
