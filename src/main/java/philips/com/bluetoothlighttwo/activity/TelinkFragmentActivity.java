/*
 * FragmentActivity base that keeps one reusable Toast: it is created in every onCreate, reused by
 * show() for each message, then cancelled and nulled in onDestroy, so later show() calls do
 * nothing.
 */
package philips.com.bluetoothlighttwo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class TelinkFragmentActivity extends FragmentActivity {

     protected Toast toast;

 
    @Override
    @SuppressLint("ShowToast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toast = Toast.makeText(this, "" , Toast.LENGTH_SHORT);
    
    }
 

    @Override
	protected void onDestroy() {
		super.onDestroy();

		toast.cancel();
		toast = null;
	}
	

	public void show(CharSequence string) {
		if(toast!=null){
			toast.setView(toast.getView());    
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setText(string);
			toast.show();
			
		}
	}
}
