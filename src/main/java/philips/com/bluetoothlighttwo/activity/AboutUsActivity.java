/*
 * Shows the about screen from activity_about_us and closes on a tap of tv_cancel.
 */
package philips.com.bluetoothlighttwo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import philips.com.bluetoothlighttwo.R;

/**
 * Says what the app is. tv_cancel closes it.
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // setContentView must come first, or findViewById finds no view.
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // tv_cancel is the only view given this listener.
        finish();
    }
}
