/*
 * Adds factory-fresh lights to the app's current mesh by looping through scan, mesh update and
 * rescan. onCreate subscribes to the application's light events. If the mesh's name and password
 * differ from the factory pair, it schedules a scan for devices still advertising the factory mesh
 * name. onLeScan gives each result the next free address from the database and moves it into the
 * current mesh. Once the device reports status 10, onDeviceStatusChanged stores it in the mesh,
 * the database and the list, then schedules another scan. The loop stops on a scan timeout, an
 * error, or when no address is left.
 */
package philips.com.bluetoothlighttwo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.event.LeScanEvent;
import com.telink.bluetooth.event.MeshEvent;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LeScanParameters;
import com.telink.bluetooth.light.LeUpdateParameters;
import com.telink.bluetooth.light.Parameters;
import com.telink.util.Event;
import com.telink.util.EventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import philips.com.bluetoothlighttwo.MyLightApplication;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.model.Light;
import philips.com.bluetoothlighttwo.model.Lights;
import philips.com.bluetoothlighttwo.model.Mesh;
import philips.com.bluetoothlighttwo.service.MyLightService;
import philips.com.bluetoothlighttwo.utils.DBUtils;
import philips.com.bluetoothlighttwo.view.AlertLoginDialog;
import philips.com.bluetoothlighttwo.view.SwipeMenuView;
import philips.com.bluetoothlighttwo.view.XQProgressDialogSimple;

/**
 * Library events arrive through performed and header clicks through onClick. The activity is also
 * registered as the list's item listener and as the progress dialog's dismiss listener.
 */
public class AddLightActivity extends PhilipsActivity implements EventListener<String>, View.OnClickListener, AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {
    private LayoutInflater inflater;
    private DeviceListAdapter adapter;
    private MyLightApplication mApplication;
    /**
     * Created on the main thread, so delayed scans posted here run on that thread; onDestroy
     * clears its queue.
     */
    private Handler mHandler = new Handler();
    private ArrayList<Object> updateList;
    /**
     * Progress dialog shown for each scan round. It is built in initview, so it must exist before
     * startScan runs.
     */
    private XQProgressDialogSimple dialogSimple;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_light);
        mApplication = (MyLightApplication) getApplication();
        // Listeners are registered on the application, which outlives this screen; onDestroy
        // removes this listener again.
        mApplication.addEventListener("com.telink.bluetooth.light.EVENT_LE_SCAN", this);
        mApplication.addEventListener("com.telink.bluetooth.light.EVENT_LE_SCAN_TIMEOUT", this);
        mApplication.addEventListener("com.telink.bluetooth.light.EVENT_STATUS_CHANGED", this);
        mApplication.addEventListener("com.telink.bluetooth.light.EVENT_UPDATE_COMPLETED", this);
        mApplication.addEventListener("com.telink.bluetooth.light.EVENT_ERROR", this);
        // Must run before any startScan call below, since startScan shows dialogSimple.
        initview();
        inflater = getLayoutInflater();
        adapter = new DeviceListAdapter();
        ListView view = (ListView) findViewById(R.id.list_devices);
        view.setAdapter(adapter);
        view.setOnItemClickListener(this);
        updateList = new ArrayList<>();
        // With no mesh there is nothing to add lights to, so the dialog's OK button closes the
        // screen without scanning.
        if (mApplication.getMesh()==null){
            AlertLoginDialog dialog = new AlertLoginDialog(this);
            EditText editText = new EditText(this);
            dialog.setView(editText);
            dialog.show();
            dialog.setOk(this.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
        }else {
            // A mesh still using the factory name and password is the network the new lights
            // already belong to. Updating lights into it would change nothing, so only a message
            // is shown and no scan starts.
            if ("JYmeshGP".equals(mApplication.getMesh().name) && "123".equals(mApplication.getMesh().password)){
                this.show("密码与出厂密码一直，默认把灯添加至网络中");
            }else{
                startScan(100);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateList = null;
        mApplication.removeEventListener(this);
        // A scan still waiting to start would start after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Shows the progress dialog at once but starts the scan only after delay milliseconds. Both
     * the 100 ms first start and the 1000 ms rescans go through here.
     */
    private void startScan(int delay) {

        this.dialogSimple.show();
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted, so a mesh emptied during
                // the delay skips this round.
                if(mApplication.isEmptyMesh()){
                    return;
                }
                LeScanParameters params = LeScanParameters.create();
                // Filters the scan to devices advertising the factory mesh name, which is also the
                // old name onLeScan updates from. The 10-second limit bounds each round.
                params.setMeshName("JYmeshGP");
                params.setOutOfMeshName("out_of_mesh");
                params.setTimeoutSeconds(10);
                params.setScanMode(true);
                MyLightService.Instance().startScan(params);
            }
        }, delay);
    }

    private void initview(){
        findViewById(R.id.img_header_menu_left).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        this.dialogSimple = new XQProgressDialogSimple(this);
        this.dialogSimple.setOnDismissListener(this);
        this.dialogSimple.setMessage(this.getResources().getString(R.string.getControlStr));
        this.dialogSimple.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A repeat count of 0 reacts to the first press only, not to auto-repeats. Back
                // cancels the whole screen, not just the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    finish();

                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Turns one scan result into one mesh update. The device keeps its scanned info but gets a
     * fresh mesh address, and its credentials change from the factory pair to the current mesh's
     * name and password.
     */
    private void onLeScan(LeScanEvent event) {
        Mesh mesh = this.mApplication.getMesh();
        DBUtils dbUtils = DBUtils.getInstance(this, "philips.db");
        int tempAddress = dbUtils.getDeviceAddress();
        // -1 is the database's signal that no address is free. The message then shown names a
        // 100-light cap, and the screen closes instead of updating.
        if(tempAddress==-1){
            this.show("哎呦，网络里的灯泡太多了！目前可以有100灯");
            this.dialogSimple.dismiss();
            finish();
            return;
        }
        LeUpdateParameters params = Parameters.createUpdateParameters();
        params.setOldMeshName("JYmeshGP");
        params.setOldPassword("123");
        params.setNewMeshName(mesh.name);
        params.setNewPassword(mesh.password);
        DeviceInfo deviceInfo = event.getArgs();
        Log.i("xiaozhu","db"+tempAddress);
        // The address is written into the scanned DeviceInfo itself, which is then handed over as
        // the only device to update.
        deviceInfo.meshAddress = tempAddress;
        params.setUpdateDeviceList(deviceInfo);
        final MyLightService service = MyLightService.Instance();
        service.idleMode(true);
        service.updateMesh(params);
    }


    /**
     * The save button appears only if this session added at least one light; with an empty list no
     * further scan is scheduled.
     */
    private void onLeScanTimeout(LeScanEvent event) {
        this.dialogSimple.dismiss();
        if (adapter.getCount() > 0) {
            findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Status comes from the library's DeviceInfo; statuses other than 10 and 12 are ignored.
     */
    private void onDeviceStatusChanged(DeviceEvent event) {
        DeviceInfo deviceInfo = event.getArgs();

        switch (deviceInfo.status) {
            // mesh update of the device completed
            case 10:
                // Copies the library's DeviceInfo into the app's own model of the same name, so
                // saveOrUpdate can store it with the mesh.
                philips.com.bluetoothlighttwo.model.DeviceInfo device =new philips.com.bluetoothlighttwo.model.DeviceInfo();
                device.deviceName = deviceInfo.deviceName;
                device.firmwareRevision = deviceInfo.firmwareRevision;
                device.longTermKey = deviceInfo.longTermKey;
                device.macAddress = deviceInfo.macAddress;
                device.meshAddress = deviceInfo.meshAddress;
                device.meshUUID = deviceInfo.meshUUID;
                device.productUUID = deviceInfo.productUUID;
                device.status = deviceInfo.status;
                device.meshName = deviceInfo.meshName;
                this.mApplication.getMesh().devices.add(device);
                this.mApplication.getMesh().saveOrUpdate();
                // The list and the database key lights by the low byte of the mesh address; for
                // example, 0x0105 & 0xFF gives 5.
                int deviceAddress = deviceInfo.meshAddress & 0xFF;
                // Keeps the list and the database from getting a second light with the same
                // low-byte address.
                if (this.adapter.get(deviceAddress) == null) {
                    Light light = new Light();
                    light.meshAddress = deviceAddress;
                    Log.i("xiaozhu","add"+deviceAddress);
                    light.macAddress = deviceInfo.macAddress;
                    DBUtils.getInstance(this,"philips.db").addLight(light);
                    light.textColor = getResources().getColorStateList(R.color.black);
                    light.selected = false;
                    light.raw = deviceInfo;
                    this.adapter.add(light);
                    this.adapter.notifyDataSetChanged();
                }
                // Whether or not the light was new, the next scan starts a second later to look
                // for another factory light.
                startScan(1000);
                break;
            // Status 12 also schedules the next scan, but records nothing about the device.
            case 12:
                startScan(1000);
                return;
        }

    }

    /**
     * Handles the error event: the scan dialog closes and an alert is shown, while the screen
     * itself stays open.
     */
    private void onMeshEvent(MeshEvent event) {
        this.dialogSimple.dismiss();
        new AlertDialog.Builder(this).setMessage("重启蓝牙,更好地体验智能灯!").show();

    }

    @Override
    public void performed(Event<String> event) {
        // Any type not listed here, including update completed, is dropped. Each cast assumes the
        // library posts that type with that event class.
        switch(event.getType()) {
            case "com.telink.bluetooth.light.EVENT_LE_SCAN":
                this.onLeScan((LeScanEvent)event);
                break;
            case "com.telink.bluetooth.light.EVENT_LE_SCAN_TIMEOUT":
                this.onLeScanTimeout((LeScanEvent)event);
                break;
            case "com.telink.bluetooth.light.EVENT_ERROR":
                this.onMeshEvent((MeshEvent)event);
                break;
            case "com.telink.bluetooth.light.EVENT_STATUS_CHANGED":
                this.onDeviceStatusChanged((DeviceEvent)event);
                break;
        }

    }

    /**
     * The back arrow also dismisses the progress dialog. Save only finishes, because each light
     * was already stored when its update completed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_header_menu_left:
                dialogSimple.dismiss();
                finish();
                break;
            case R.id.tv_save:
                finish();
                break;
        }
    }

    /**
     * Returning false leaves touches on the window unhandled by this activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
    /**
     * Holds the lights added in this session. The list is created on the first add, so getCount
     * reads 0 while it is null.
     */
    final class DeviceListAdapter extends BaseAdapter {

        public List<Light> lights;

        public int getCount() {
            return this.lights == null ? 0 : this.lights.size();
        }

        public Light getItem(int position) {
            // No null check here: the ListView only asks for positions below getCount, which is 0
            // while lights is null.
            return this.lights.get(position);
        }

        public long getItemId(int position) {
            return 0L;
        }

        public View getView(final int position, View baseView, ViewGroup parent) {
            DeviceItemHolder holder;
            // Inflates and caches a row's views only for a new row; a recycled row reuses the
            // holder stored in its tag.
            if(baseView == null) {
                baseView = inflater.inflate(R.layout.item_device_list_content, null);
                TextView txtName = (TextView) baseView.findViewById(R.id.textview);
                TextView tv_delete = (TextView) baseView.findViewById(R.id.tv_delete);
                TextView tv_edit = (TextView) baseView.findViewById(R.id.tv_edit);
                SwipeMenuView swipeMenuView = (SwipeMenuView) baseView.findViewById(R.id.swipemenuview);
                swipeMenuView.setSwipeEnable(false);

                holder = new DeviceItemHolder();
                holder.tv_edit = tv_edit;
                holder.txtName = txtName;
                holder.tv_delete = tv_delete;
                baseView.setTag(holder);
            } else {
                holder = (DeviceItemHolder)baseView.getTag();
            }

            // 0x10000000 is black at alpha 0x10. It faintly shades odd rows, while even rows are
            // transparent.
            int bg_color = 0x10000000;
            if(position % 2 != 0) {
                baseView.setBackgroundColor(bg_color);
            } else {
                baseView.setBackgroundColor(0);
            }

            final Light light = this.getItem(position);
            // The label is the light name plus the 1-based row number, so position 0 shows the
            // name followed by 1.
            holder.txtName.setText(light.name+" "+(position+1));

                // A new listener replaces the old one on each bind, so a recycled row edits the
                // light it now shows.
                holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AddLightActivity.this,EditLightActivity.class);
                        intent.putExtra("macaddress",light.macAddress);
                        intent.putExtra("meshaddress",light.meshAddress);
                        intent.putExtra("name",light.name);
                        startActivity(intent);
                    }
                });

            // position is captured when the row is bound. notifyDataSetChanged rebinds every row,
            // so later taps use the new positions. The light leaves the database, the shared light
            // list and the stored mesh too.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lights.remove(position);
                    MyLightService.Instance().sendCommand((byte) 0xE3, light.meshAddress, null);
                    DBUtils.getInstance(AddLightActivity.this, "philips.db").deleteLight(light);
                    Lights.getInstance().remove(light);
                    Mesh mesh = mApplication.getMesh();
                    // Matches on the low byte, as when the device was added. break leaves the loop
                    // right after the removal, before the iterator would move on and throw
                    // ConcurrentModificationException.
                    for (philips.com.bluetoothlighttwo.model.DeviceInfo device : mesh.devices) {
                        if ((device.meshAddress & 0xFF) == light.meshAddress) {
                            mesh.devices.remove(device);
                            break;
                        }
                    }
                    mesh.saveOrUpdate();
                    notifyDataSetChanged();
                    }
                });

            return baseView;
        }

        /**
         * Appends without a duplicate check; onDeviceStatusChanged calls get first.
         */
        public void add(Light light) {
            if(this.lights == null) {
                this.lights = new ArrayList<>();
            }

            this.lights.add(light);

        }

        /**
         * Linear search for the first light with this low-byte address. Returns null when the list
         * was never created or nothing matches.
         */
        public Light get(int meshAddress) {
            if(this.lights == null) {
                return null;
            } else {
                Iterator<Light> iterator = this.lights.iterator();

                Light light;
                // The do-while returns null once the iterator is exhausted and leaves the loop on
                // the first match.
                do {
                    if(!iterator.hasNext()) {
                        return null;
                    }

                    light = iterator.next();

                } while(light.meshAddress != meshAddress);

                return light;
            }
        }
    }
    /**
     * Per-row cache of the name, edit and delete views, kept in the row's tag.
     */
    private static class DeviceItemHolder {
        public TextView tv_delete;
        public TextView tv_edit;
        public TextView txtName;
    }
}
