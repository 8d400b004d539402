/*
 * Shows the known lights in a pull-to-refresh list and drives reconnection to the light mesh
 * through the hosting MainActivity, which every `getContext()` cast requires. A pull either asks
 * for a mesh name first or reconnects straight away. In both cases a callback one second later
 * closes the refresh header and redraws the list. `onResume` empties the shared `Lights` list and
 * reconnects, so the list is rebuilt from scratch on every return. A `Handler` can also repeat the
 * reconnect when `refreshThread` feeds it messages every two seconds. The selected light is read
 * back from the adapter.
 */
package philips.com.bluetoothlighttwo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import philips.com.bluetoothlighttwo.MyLightApplication;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.adapter.DeviceListAdapterRecyleView;
import philips.com.bluetoothlighttwo.model.Lights;
import philips.com.bluetoothlighttwo.model.Mesh;
import philips.com.bluetoothlighttwo.service.MyLightService;
import philips.com.bluetoothlighttwo.view.ArrowRefreshHeader;
import philips.com.bluetoothlighttwo.view.InputDialog;

/**
 * The two `AbsListView` scroll callbacks below are empty, so only the item-click interface does
 * anything here.
 */
public class DeviceFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private LRecyclerView ptrslv;
    private DeviceListAdapterRecyleView adapter;

    private String mParam1;
    private String mParam2;


    /**
     * Runnable that floods `handler` with message 0; kept as a field so it can be referenced after
     * creation.
     */
    private refreshThread thread;

    /**
     * Written by `onItemClick` for content rows only; the public getters read the adapter's
     * selection instead of this field.
     */
    private int selectMeshaddress;

    private String selectName;

    /**
     * Reset to 0 each time the view is created.
     */
    private int lightNum;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    public DeviceFragment() {
    }

    /**
     * The arguments go in a Bundle so they survive fragment recreation, and `onCreate` reads them
     * back under the same keys.
     */
    public static DeviceFragment newInstance(String param1, String param2) {
        DeviceFragment fragment = new DeviceFragment();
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
        // `attachToRoot` is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_device, container, false);




        initView(view);

        lightNum = 0;

        return view;
    }


    /**
     * Builds the list: an arrow refresh header, the device adapter wrapped in an
     * `LRecyclerViewAdapter`, and a vertical linear layout. List-wide redraws therefore go through
     * the wrapper, after `resetLight` on the inner adapter.
     */
    private void initView(View view) {
        ptrslv = (LRecyclerView) view.findViewById(R.id.ptrslv);
        ArrowRefreshHeader header = new ArrowRefreshHeader(getContext());
        ptrslv.setRefreshHeader(header);
        adapter = new DeviceListAdapterRecyleView(getContext());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        ptrslv.setLayoutManager(new LinearLayoutManager(getContext()));
        ptrslv.setAdapter(mLRecyclerViewAdapter);

        ptrslv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Throws `ClassCastException` if the fragment is hosted by any activity other than
                // MainActivity.
                final MainActivity activity = (MainActivity) getContext();


                final MyLightApplication mApplication = activity.getmApplication();
                // Without a mesh name, ask the user for one before connecting
                if(mApplication.getMesh() == null || (mApplication.getMesh() != null && mApplication.getMesh().name.length() == 0)){
                    // The dialog cannot be dismissed by back or an outside touch, so it only
                    // closes through OK or Cancel, and both end the refresh.
                    final InputDialog dialog = new InputDialog(getContext());
                    dialog.setCancelable(false);
                    final EditText editText = new EditText(getContext());
                    dialog.setView(editText);
                    dialog.show();
                    final EditText et_mesh_name = (EditText) dialog.getView().findViewById(R.id.et_mesh_name) ;
                    final TextView btn_ok = dialog.getOkView();

                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // `SHOW_FORCED` raises the keyboard as soon as the dialog appears, so the user
                    // can type the name at once.
                    imm.showSoftInput(et_mesh_name, InputMethodManager.SHOW_FORCED);
                    dialog.setOk(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Empty text keeps the dialog open. The saved name is trimmed, so an
                            // entry of "  Home " becomes "Home".
                            if(TextUtils.isEmpty(et_mesh_name.getText().toString()))
                                return;
                            final Mesh mesh = new Mesh();
                            // Every mesh created from this dialog gets the same fixed password.
                            mesh.password = "123";
                            mesh.name = et_mesh_name.getText().toString().trim();
                            mApplication.setMesh(mesh);

                            // The name is saved under `key.of.mesh.name` in a private preferences
                            // file. `commit` writes it synchronously, before `autoConnect` runs.
                            SharedPreferences.Editor editor = getContext().getSharedPreferences("key.of.sp.name", Context.MODE_PRIVATE).edit();
                            editor.putString("key.of.mesh.name",mesh.name);
                            editor.commit();

                            activity.autoConnect();
                            dialog.dismiss();
                            ptrslv.refreshComplete(10);
                        }
                    });
                    dialog.setCancle(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            ptrslv.refreshComplete(10);
                        }
                    });
                    et_mesh_name.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }
                        @Override
                        public void afterTextChanged(Editable editable) {
                            // OK is enabled only while the trimmed text is non-empty, so a name
                            // made only of spaces cannot be submitted once typed.
                            if(et_mesh_name.getText().toString().trim().length() == 0){
                                btn_ok.setEnabled(false);
                            }else{
                                btn_ok.setEnabled(true);
                            }
                        }
                    });
                }else {
                    // A mesh name already exists, so reconnect and redraw without prompting.
                    activity.autoConnect();
                    notifyDataSetChanged();

                }
                // Runs in both branches. After 1000 ms it closes the header and redraws, even
                // while the name dialog is still open.
                activity.getmHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ptrslv.refreshComplete(10);
                        notifyDataSetChanged();

                    }
                }, 1000);
            }
        });

    }

    /**
     * Loops forever, sending message 0 every 2000 ms. An interrupt is only printed and the loop
     * carries on, so it never ends on its own.
     */
    class refreshThread implements Runnable {
        @Override
        public void run() {
            while (true) {
                handler.sendEmptyMessage(0);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. It
     * reconnects only when lights are known, the service exists and its mode is
     * MODE_AUTO_CONNECT_MESH.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Read before the checks, so the cast runs on every message, even when nothing else
            // happens.
            MainActivity context = (MainActivity) getContext();
            if (Lights.getInstance().size() == 0)
                return;
            if(null == MyLightService.Instance()) return;
            if (MyLightService.Instance().getMode() == MyLightService.MODE_AUTO_CONNECT_MESH){
                context.autoConnect();
            }
        }
    };

    /**
     * Can be called from any thread, because the work is posted to the UI thread. The lock covers
     * only the posting, not the later `run`.
     */
    public void notifyDataSetChanged() {
        synchronized (this) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.resetLight();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
            });

        }

    }

    /**
     * Unlike `notifyDataSetChanged`, nothing here is posted, so the adapter is touched on the
     * caller's thread. The lights are cleared before reconnecting, so the list starts empty.
     */
    public void notifyRefreshChanged() {
        synchronized (this) {
            MainActivity context = (MainActivity) getContext();
            Lights.getInstance().clear();
            context.autoConnect();
            adapter.resetLight();

            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Only stops the header's refresh animation; no data is reloaded.
     */
    public void pullToRefresh(){
        ptrslv.refreshComplete(10);
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only content rows record a selection. Every click still switches to the control
        // screen.
        if(adapter.getItemViewType(position) == DeviceListAdapterRecyleView.ITEM_CONTENT){
           selectMeshaddress = adapter.getMeshaddress(position);
           selectName  = adapter.getName(position);
        }

        MainActivity context = (MainActivity) getContext();
        context.switchToControl();
    }


    /**
     * Returns the adapter's current selection, not `selectMeshaddress`.
     */
    public int getSelectMeshaddress() {
        return adapter.getSelectMeshaddress();
    }

    public String getSelectName() {
        return adapter.getSelectName();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity context = (MainActivity) getContext();
        // Each resume discards the known lights and reconnects, then redraws, so the list fills
        // again as devices report back.
        Lights.getInstance().clear();
        context.autoConnect();
        notifyDataSetChanged();

    }
}
