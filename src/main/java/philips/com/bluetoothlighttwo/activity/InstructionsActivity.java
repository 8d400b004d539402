/*
 * Shows a scrolling list of guide images. The resource ids are put in a list in display order and
 * handed to InstructionsAdapter. Tapping tv_cancel, the only view that registers this activity as
 * its click listener, closes the screen.
 */
package philips.com.bluetoothlighttwo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.adapter.InstructionsAdapter;

public class InstructionsActivity extends Activity implements View.OnClickListener {

    private ListView listView;
    private InstructionsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        // The order of these adds is the order in which the guide images appear on screen.
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.guide1);
        list.add(R.mipmap.guide2);
        list.add(R.mipmap.guide3);
        list.add(R.mipmap.guide41);
        list.add(R.mipmap.guide42);
        list.add(R.mipmap.guide5);
        list.add(R.mipmap.guide6);
        list.add(R.mipmap.guide7);
        list.add(R.mipmap.guide8);
        list.add(R.mipmap.guide9);
        list.add(R.mipmap.guide10);
        list.add(R.mipmap.guide11);

        // The adapter gets the base context rather than the activity itself.
        adapter = new InstructionsAdapter(list,getBaseContext());
        listView = (ListView) findViewById(R.id.instructions_list);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // No check on the view is needed, because tv_cancel is the only view this listener is set
        // on.
        finish();
    }
}
