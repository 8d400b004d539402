/*
 * Shows the settings menu as a list whose rows come from parallel string and drawable arrays in
 * ConstantUtils. A click, chosen by row position, opens another activity or a restore dialog.
 * Restoring clears the database, sends command 0xe3 to each light, and resets the shared `Lights`
 * and `Groups` to a single all-devices group. Touch handling adds a pull-down stretch: while the
 * list is at its top, dragging down grows the top padding. On release a `ValueAnimator` returns
 * the padding to zero over 300 ms through `onAnimationUpdate`. The drag and scroll callbacks only
 * log.
 */
package philips.com.bluetoothlighttwo.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import philips.com.bluetoothlighttwo.MyLightApplication;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.AboutUsActivity;
import philips.com.bluetoothlighttwo.activity.AddGroupActivity;
import philips.com.bluetoothlighttwo.activity.AddLightActivity;
import philips.com.bluetoothlighttwo.activity.AlterMeshNameActivity;
import philips.com.bluetoothlighttwo.activity.InstructionsActivity;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.model.Group;
import philips.com.bluetoothlighttwo.model.Groups;
import philips.com.bluetoothlighttwo.model.Light;
import philips.com.bluetoothlighttwo.model.Lights;
import philips.com.bluetoothlighttwo.service.MyLightService;
import philips.com.bluetoothlighttwo.utils.ConstantUtils;
import philips.com.bluetoothlighttwo.utils.DBUtils;
import philips.com.bluetoothlighttwo.view.RestoreSettingDialog;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SettingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SettingFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnTouchListener, View.OnDragListener, AbsListView.OnScrollListener, ValueAnimator.AnimatorUpdateListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ListView listView;
    private SettingAdapter adapter;

    public SettingFragment() {
    }

    /**
     * The arguments go in a Bundle so they survive fragment recreation, and `onCreate` reads them
     * back.
     */
    public static SettingFragment newInstance(String param1, String param2) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        init(view);
        return view;
    }

    /**
     * The fragment registers itself as the list's click, touch, drag and scroll listener, so all
     * these callbacks below act on this one `ListView`.
     */
    private void init(View view) {
        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new SettingAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this);
        listView.setOnDragListener(this);
        listView.setOnScrollListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The positions follow the order of `ConstantUtils.SETTING_STRING_ID`, so reordering that
        // array changes which action a row runs. Positions above 5 do nothing.
        switch (position) {
            case 0:
                // Started through the activity with request code 100, so the result reaches the
                // activity's `onActivityResult`, not this fragment's.
                getActivity().startActivityForResult(new Intent(getContext(), AddLightActivity.class),100);
                break;
            case 1:
                startActivity(new Intent(getContext(), AddGroupActivity.class));
                break;
            case 2:
                startActivity(new Intent(getContext(), AlterMeshNameActivity.class));
                break;
            case 3:
                // Not cancelable, so only the two buttons close the dialog.
                final RestoreSettingDialog dialog = new RestoreSettingDialog(getContext());
                dialog.setCancelable(false);
                dialog.show();
                final TextView okView = (TextView) dialog.getView().findViewById(R.id.tv_ok);
                TextView cancelView = (TextView) dialog.getView().findViewById(R.id.tv_cancel);
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                okView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The database is cleared before the connection check. With no connected
                        // device the method returns here, and the in-memory lists stay as they
                        // were.
                        DBUtils.getInstance(getContext(), "philips.db").clearData();

                        MyLightApplication mApplication = (MyLightApplication) getActivity().getApplication();
                        if (mApplication.getConnectDevice() == null)
                            return;
                        // Reset every other light first, then the directly connected one
                        for (int i = 0; i < Lights.getInstance().size(); i++) {
                            Light light = Lights.getInstance().get(i);
                            if (light.meshAddress != mApplication.getConnectDevice().meshAddress) {
                                MyLightService.Instance().sendCommand((byte) 0xe3, light.meshAddress, null);
                            }
                        }
                        // The connected device gets the same command last, after the loop has
                        // skipped it.
                        MyLightService.Instance().sendCommand((byte) 0xe3, mApplication.getConnectDevice().meshAddress, null);

                        // The lists are emptied only after the commands are sent. `Groups` is then
                        // rebuilt with a single group, so the UI always has at least that entry.
                        Lights.getInstance().clear();
                        Groups.getInstance().clear();
                        Group group = new Group();
                        group.name = getString(R.string.all_devices);
                        group.meshAddress = 0xffff;
                        group.brightness = 100;
                        group.temperature = 100;
                        group.color = 0xffffff;
                        Groups.getInstance().add(group);
                        ((MainActivity) getActivity()).notifyDataChange();

                    }
                });
                break;
            case 4:
                startActivity(new Intent(getContext(), InstructionsActivity.class));
                break;
            case 5:
                startActivity(new Intent(getContext(), AboutUsActivity.class));
                break;
        }
    }

    /**
     * Y position at `ACTION_DOWN`; each move measures its drag distance from it.
     */
    private float downY;
    /**
     * Upper limit, in pixels, for the stretched top padding.
     */
    private int maxPaddingTop = 400;
    /**
     * Padding at the moment of release; the return animation scales down from it.
     */
    private int endPaddingTop;
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                downY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // `canScrollVertically(-1)` is false only when the list cannot scroll further up,
                // meaning it is at its top.
                if(!listView.canScrollVertically(-1)){
                    // At the top of the list, padding follows the drag distance, from 0 up to
                    // maxPaddingTop. A 250 px drag gives 250; a 600 px drag gives 400.
                    int paddingTop = (int) (motionEvent.getY() - downY);
                    paddingTop = paddingTop >= maxPaddingTop ? maxPaddingTop:Math.max(paddingTop, 0);
                    listView.setPadding(0,paddingTop, 0,0);
                }
                break;
            case MotionEvent.ACTION_UP:
                endPaddingTop = listView.getPaddingTop();
                // Runs 0 to 100 over 300 ms. `onAnimationUpdate` turns each value into a fraction
                // of `endPaddingTop`.
                ValueAnimator animator = ValueAnimator.ofInt(0,100);
                animator.setDuration(300);
                animator.addUpdateListener(this);
                animator.start();
                break;
        }

        Log.i("lightdev","onTouch"+listView.getScrollX()+motionEvent.getAction());
        // Returning false lets the `ListView` still handle the event, so scrolling and item clicks
        // keep working.
        return false;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int animatedValue = (int) valueAnimator.getAnimatedValue();
        // Padding shrinks linearly to zero. With `endPaddingTop` 400 and value 25, the padding is
        // 400 × 0.01 × 75 = 300; at value 100 it is 0.
        int paddingTop = (int) (endPaddingTop * 0.01 *(100 - animatedValue));
        listView.setPadding(0,paddingTop, 0,0);
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        Log.i("lightdev","onDrag");
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        Log.i("lightdev","onScrollStateChanged");
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * The row count comes from `SETTING_STRING_ID`, and `getView` indexes `SETTING_DRAWABLE_ID`
     * with the same position, so the drawable array needs at least as many entries.
     */
    class SettingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ConstantUtils.SETTING_STRING_ID.length;
        }

        @Override
        public Object getItem(int i) {

            // Returns the resolved string, not the resource id.
            return getString(ConstantUtils.SETTING_STRING_ID[i]);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is inflated only when no recycled view is offered. Recycled rows get
                // their icon, text and background set again below.
                convertView = View.inflate(getContext(), R.layout.item_setting, null);
            }
            ((ImageView) convertView.findViewById(R.id.imageview)).setBackgroundResource(ConstantUtils.SETTING_DRAWABLE_ID[position]);
            ((TextView) convertView.findViewById(R.id.textview)).setText(ConstantUtils.SETTING_STRING_ID[position]);
            // Rows alternate: even positions are transparent, and odd ones get a faint translucent
            // black tint.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(0x00000000);
            } else {
                convertView.setBackgroundColor(0x10000000);
            }
            return convertView;
        }
    }
}
