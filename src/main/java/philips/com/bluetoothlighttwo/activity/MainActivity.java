/*
 * MainActivity is the app's main screen: a radio group switches between a control tab, a device
 * tab and a settings tab, and the activity drives the mesh connection through MyLightService.
 * onCreate builds the tabs and registers a Bluetooth on/off receiver. onStart subscribes to
 * application events, which onStop removes. onResume asks for a mesh name if none is set, starts
 * autoConnect, and then runs the location permission and location/Bluetooth checks. Online-status
 * notifications add, update or remove entries in the shared Lights singleton, and an UPDATE_LIST
 * message to mHandler then refreshes the device tab. The connected device's mesh address, kept in
 * connectMeshAddress, decides which list entry gets the highlight color.
 */
package philips.com.bluetoothlighttwo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telink.bluetooth.LeBluetooth;
import com.telink.bluetooth.TelinkLog;
import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.event.MeshEvent;
import com.telink.bluetooth.event.NotificationEvent;
import com.telink.bluetooth.event.ServiceEvent;
import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LeAutoConnectParameters;
import com.telink.bluetooth.light.LeRefreshNotifyParameters;
import com.telink.bluetooth.light.OnlineStatusNotificationParser;
import com.telink.bluetooth.light.Parameters;
import com.telink.util.BuildUtils;
import com.telink.util.Event;
import com.telink.util.EventListener;

import java.util.ArrayList;
import java.util.List;

import philips.com.bluetoothlighttwo.MyLightApplication;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.fragment.ControlFragment;
import philips.com.bluetoothlighttwo.fragment.DeviceFragment;
import philips.com.bluetoothlighttwo.fragment.SettingFragment;
import philips.com.bluetoothlighttwo.model.Light;
import philips.com.bluetoothlighttwo.model.Lights;
import philips.com.bluetoothlighttwo.model.Mesh;
import philips.com.bluetoothlighttwo.service.MyLightService;
import philips.com.bluetoothlighttwo.utils.DBUtils;
import philips.com.bluetoothlighttwo.view.InputDialog;
import philips.com.bluetoothlighttwo.view.RestoreSettingDialog;

/**
 * The activity is both the radio group's listener and the EventListener registered with the
 * application, so tab switches and mesh events all arrive here.
 */
public class MainActivity extends TelinkFragmentActivity implements RadioGroup.OnCheckedChangeListener, EventListener<String> {
    private RadioGroup radiogroup;
    private FragmentManager fragmentManager;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private List<Fragment> fragments;
    private SettingFragment settingFragment;
    private ControlFragment controlFragment;
    private DeviceFragment deviceFragment;
    private RestoreSettingDialog bleDialog;
    private RestoreSettingDialog locDialog;
    private MyLightApplication mApplication;
    /**
     * True when the activity is built and again after onActivityResult receives non-null data.
     * onResume runs the mesh-name and autoConnect block only while this is true, then clears it.
     */
    private boolean isCreate = true;
    /**
     * Set in two places: onResume keeps only the low 8 bits of the connected device's mesh address
     * (0x1234 becomes 0x34), and onDeviceStatusChanged stores the full value. onOnlineStatusNotify
     * compares each new light's meshAddress with it to pick the text color.
     */
    private int connectMeshAddress;
    /**
     * The message code that makes mHandler refresh the device tab; no other code is acted on.
     */
    private static final int UPDATE_LIST = 2;// 更新列表
    /**
     * Both request codes reach onRequestPermissionsResult, which does not read requestCode, so
     * both are handled the same way.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;//位置权限
    private static final int PERMISSION_REQUEST_ACCESS_FINE_LOCATION = 2;//位置权限
    /**
     * fragment切换
     */
    private Fragment mContent;
    /**
     * Built when the activity is constructed, so it posts to the main thread's looper.
     * SendCommandTask reschedules itself here, and onDestroy removes everything pending.
     */
    private Handler mDelayHandler = new Handler();
    /**
     * Pause in milliseconds before SendCommandTask runs again.
     */
    private int delay = 200;//蓝牙命令发送间隔（发送命令需要延时进行）

    /**
     * Returns null until onCreate has assigned the application.
     */
    public MyLightApplication getmApplication() {
        return mApplication;

    }

    /**
     * Sending UPDATE_LIST to this handler refreshes the device tab on the main thread, whatever
     * thread the caller is on.
     */
    public Handler getmHandler() {
        return mHandler;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mApplication = (MyLightApplication) getApplication();
        // doInit runs before the fragments exist; onDestroy calls the paired doDestroy.
        mApplication.doInit();
        fragmentManager = getSupportFragmentManager();
        // initView must come before the radio button is checked at the end of onCreate. initData
        // must come before the add below, because it creates deviceFragment.
        initView();
        initData();
        // The device tab is added first and recorded as mContent, so the first switchContent has a
        // fragment to hide.
        fragmentManager.beginTransaction().add(R.id.content, deviceFragment).commit();
        this.mContent = deviceFragment;
        // 监听蓝牙开关，并刷新控制界面
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Priority 999 puts this receiver ahead of lower-priority receivers for the same
        // broadcast.
        filter.setPriority(999);
        // Registered here and unregistered in onDestroy, so Bluetooth state changes are handled
        // even while the activity is stopped.
        registerReceiver(mReceiver, filter);
        ((RadioButton) radiogroup.getChildAt(0)).setChecked(true);

    }

    /**
     * When android sdk 23 and later android system need to get location permission
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The decision rests on the first entry of grantResults. If granted, the location and
        // Bluetooth check runs. Otherwise the activity closes. An interrupted request gives no
        // results and decides nothing; the next resume asks again.
        if (grantResults.length == 0) {
            return;
        }
        // Both permission arrays list ACCESS_FINE_LOCATION first, so grantResults[0] always refers
        // to fine location.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("-=-=-=-=", grantResults[0] + "");
            checkGPSPermission();
        } else {
            Log.e("++++-=-=-=-=", grantResults[0] + "");
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // The value is only logged.
        int sdkVersion = BuildUtils.assetSdkVersion("4.4");
        Log.d(TAG, " Version : " + sdkVersion);
        // All five registrations are undone together by removeEventListener(this) in onStop, so
        // events reach performed only between onStart and onStop.
        mApplication.addEventListener(DeviceEvent.STATUS_CHANGED, this);
        mApplication.addEventListener(NotificationEvent.ONLINE_STATUS, this);
        mApplication.addEventListener(ServiceEvent.SERVICE_CONNECTED, this);
        mApplication.addEventListener(MeshEvent.OFFLINE, this);//断开连接
        mApplication.addEventListener(MeshEvent.ERROR, this);

        // The first-run flag lives in its own private preferences file, separate from the file
        // that holds the mesh name.
        SharedPreferences sharedPreferences = getSharedPreferences("myActivityName", MODE_PRIVATE);
        // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
        boolean isFirstIn = sharedPreferences.getBoolean("isFirstIn", true);
        //如果用户第一次进入，跳转到引导界面
        // 判断程序与第几次运行，如果是第一次运行则跳转到引导界面
        if (isFirstIn) {
            // The flag is written as false right after the guide is launched, with a synchronous
            // commit, so the guide appears once even if the user leaves it early.
            Intent guideIntent = new Intent(this, AppGuideActivity.class);
            this.startActivity(guideIntent);
            // 实例化Editor对象
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // 存入数据
            editor.putBoolean("isFirstIn", false);
            // 提交修改
            editor.commit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On devices without BLE the activity closes, and the return skips the connection and
        // permission steps.
        if (!LeBluetooth.getInstance().isSupport(getApplicationContext())) {
            Toast.makeText(this, "ble not support", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (isCreate) {
            // 如果当前网络为空或者当前网络名称为空，
            if (mApplication.getMesh() == null || (mApplication.getMesh() != null && mApplication.getMesh().name.length() == 0)) {
                final InputDialog dialog = new InputDialog(this);
                // Not cancelable by back or outside touch. Only OK or Cancel closes it, and Cancel
                // leaves no mesh and makes no connection attempt.
                dialog.setCancelable(false);
                final EditText et_mesh_name = new EditText(this);
                // The name is read from dialog.getInputView() below, not from et_mesh_name.
                dialog.setView(et_mesh_name);
                dialog.show();
                final EditText inputView = dialog.getInputView();
                final TextView btn_ok = dialog.getOkView();
                inputView.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    // OK is enabled only when the trimmed text is non-empty: "  " disables it and
                    // " a " enables it.
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (inputView.getText().toString().trim().length() == 0) {
                            btn_ok.setEnabled(false);
                        } else {
                            btn_ok.setEnabled(true);
                        }
                    }
                });
                dialog.setOk(getString(R.string.ok), new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // This checks the untrimmed text; the watcher above already keeps OK
                        // disabled for whitespace-only input.
                        if (TextUtils.isEmpty(inputView.getText().toString())) {
                            return;
                        }
                        Mesh mesh = new Mesh();
                        // Every mesh created from this dialog gets the fixed password "123" and
                        // the trimmed name.
                        mesh.password = "123";
                        mesh.name = inputView.getText().toString().trim();
                        mApplication.setMesh(mesh);
                        // The mesh name is written to a separate preferences file under its own
                        // key.
                        SharedPreferences sp = getSharedPreferences("key.of.sp.name", Context.MODE_PRIVATE);
                        sp.edit().putString("key.of.mesh.name", mesh.name)
                                .commit();

                        // autoConnect reads the mesh stored just above, so it must run after
                        // setMesh.
                        autoConnect();
                        dialog.dismiss();
                    }
                });
                dialog.setCancle(getString(R.string.cancel), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                autoConnect();
            }

            // Cleared whether the dialog is confirmed, cancelled or never shown, so only
            // onActivityResult can re-arm it.
            isCreate = false;
        }
        // On API 23 to 28, and from 30 on, fine and coarse location are requested. On 29,
        // background location is requested as well; from 30 on, Android refuses a request that
        // asks for it together with the others. If everything is already granted, the location
        // and Bluetooth check runs directly. Otherwise it runs from onRequestPermissionsResult.
        // This block runs on every resume.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            //fix android SDK >= 23 need to request Location permission
            if (android.os.Build.VERSION.SDK_INT <= 28 || android.os.Build.VERSION.SDK_INT >= 30) {
                // Runs for SDK 23 to 28 and for 30 and above.
                Log.i(TAG, "sdk < 28 Q");
                if (
                        checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    }, PERMISSION_REQUEST_COARSE_LOCATION);
                } else {
                    checkGPSPermission();
                }

            } else {
                if (
                        checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                || checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    }, PERMISSION_REQUEST_ACCESS_FINE_LOCATION);
                } else {
                    checkGPSPermission();
                }
            }

        }

        if (mApplication.getConnectDevice() != null) {
            // The mask keeps only the low byte, for example 0x0105 becomes 0x05.
            connectMeshAddress = (mApplication.getConnectDevice().meshAddress & 0xFF);
        }
        // Both refreshes run on every resume. updateTitle copies the device tab's selected name
        // into the control tab.
        notifyDataChange();
        updateTitle();
        Log.d(TAG, "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        mApplication.removeEventListener(this);
        // Stops the periodic refresh notify that autoConnect starts in auto-connect-mesh mode.
        MyLightService.Instance().disableAutoRefreshNotify();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        unregisterReceiver(mReceiver);
        // Paired with doInit in onCreate.
        mApplication.doDestroy();
        //刷新的计数器，在离开应用的时候要停止
        mDelayHandler.removeCallbacksAndMessages(null);
        // List updates still pending, such as the one a pull to refresh posts, would reach a
        // detached device tab.
        mHandler.removeCallbacksAndMessages(null);
        // Clearing the shared Lights singleton means a later instance of this activity starts with
        // an empty device list.
        Lights.getInstance().clear();

    }

    private void initData() {
        // Each tab fragment is created once per activity. switchContent reuses these instances, so
        // each tab keeps its state across switches.
        this.fragments = new ArrayList<Fragment>();
        deviceFragment = new DeviceFragment();
        settingFragment = new SettingFragment();
        controlFragment = new ControlFragment();
        fragments.add(controlFragment);
        fragments.add(deviceFragment);
        fragments.add(settingFragment);

    }

    private void initView() {
        radiogroup = (RadioGroup) this.findViewById(R.id.radiogroup);
        radiogroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than rb_one or rb_two selects the settings tab.
        if (checkedId == R.id.rb_one) {
            switchContent(mContent, controlFragment);
        } else if (checkedId == R.id.rb_two) {
            switchContent(mContent, deviceFragment);
        } else {
            switchContent(mContent, settingFragment);
        }
    }

    /**
     * Does nothing when the target is already shown. Fragments are hidden, not removed, so their
     * views and state stay alive; a fragment is added the first time it is shown. Example: control
     * shown and device already added gives hide(control).show(device).
     */
    private void switchContent(Fragment from, Fragment to) {
        if (mContent != to) {
            mContent = to;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            //先判断是否被add过
            if (!to.isAdded()) {
                //隐藏当前的fragment，add下一个到Activity中
                transaction.hide(from).add(R.id.content, to);
            } else {
                //隐藏当前的fragment，显示下一个
                transaction.hide(from).show(to);
            }
            transaction.commit();
        }
    }

    /**
     * Checking the first button fires onCheckedChanged, which switches to the control tab. The
     * title and mesh address of the device tab's selection are then copied into the control tab.
     */
    public void switchToControl() {
        ((RadioButton) radiogroup.getChildAt(0)).setChecked(true);
        updateTitle();
        updateMeshaddress();
    }

    public void updateTitle() {
        // Reads the device tab's current selection, so it reflects whatever that tab last chose.
        controlFragment.setTitle(deviceFragment.getSelectName());
    }

    public void updateMeshaddress() {
        controlFragment.setControlMeshAddress(deviceFragment.getSelectMeshaddress());
    }

    /**
     * auto connect
     */
    public void autoConnect() {
        if (MyLightService.Instance() != null) {

            //如果是mesh 刷新状态
            if (MyLightService.Instance().getMode() == MyLightService.MODE_AUTO_CONNECT_MESH) {

                // The repeat count and interval are passed to the library as they stand.
                LeRefreshNotifyParameters refreshNotifyParams = Parameters.createRefreshNotifyParameters();
                refreshNotifyParams.setRefreshRepeatCount(2);
                refreshNotifyParams.setRefreshInterval(2000);
                //根据mesh刷新灯的列表
                MyLightService.Instance().autoRefreshNotify(refreshNotifyParams);
                deviceFragment.notifyDataSetChanged();
            } else {
                //清空灯的列表
                Lights.getInstance().clear();
                //如果当前没有mash network，退出
                if (mApplication.isEmptyMesh())
                    return;
                //连接当前的mesh
                Mesh mesh = mApplication.getMesh();
                LeAutoConnectParameters connectParams = Parameters.createAutoConnectParameters();
                connectParams.setMeshName(mesh.name);
                connectParams.setPassword(mesh.password);
                connectParams.autoEnableNotification(true);
                MyLightService.Instance().autoConnect(connectParams);
                deviceFragment.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void performed(Event<String> event) {
        // Events are routed by their type string, and types with no case are ignored.
        switch (event.getType()) {
            case ServiceEvent.SERVICE_CONNECTED:
                onServiceConnected((ServiceEvent) event);
                break;

            case ServiceEvent.SERVICE_DISCONNECTED:
                onServiceDisconnected((ServiceEvent) event);
                break;
            case NotificationEvent.ONLINE_STATUS://notify接收
                onOnlineStatusNotify((NotificationEvent) event);
                break;

            case DeviceEvent.STATUS_CHANGED:
                onDeviceStatusChanged((DeviceEvent) event);
                break;

            case MeshEvent.OFFLINE:
                onMeshOffline((MeshEvent) event);
                break;

            case MeshEvent.ERROR:
                onMeshError((MeshEvent) event);
                break;
        }
    }


    /**
     * Only statuses 3 and 0 are acted on. Status 3 stores the connected device's full mesh address
     * (unmasked, unlike onResume) and starts a pull to refresh; status 0 only refreshes the list.
     */
    private void onDeviceStatusChanged(DeviceEvent event) {
        DeviceInfo deviceInfo = event.getArgs();
        switch (deviceInfo.status) {
            case 3:
                connectMeshAddress = mApplication.getConnectDevice().meshAddress;
                deviceFragment.pullToRefresh();
                deviceFragment.notifyDataSetChanged();
                break;
            case 0:
                deviceFragment.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 通知接收
     *
     * @param event
     */
    private void onOnlineStatusNotify(NotificationEvent event) {
        TelinkLog.d("Thread ID : " + Thread.currentThread().getId());
        // A null or empty parse result returns early, and no list update is posted.
        List<OnlineStatusNotificationParser.DeviceNotificationInfo> notificationInfos = event.parse();
        if (notificationInfos == null || notificationInfos.size() <= 0) {
            return;
        }
        for (OnlineStatusNotificationParser.DeviceNotificationInfo notificationInfo : notificationInfos) {
            Light light = null;
            int meshAddress = notificationInfo.meshAddress;
            int brightness = notificationInfo.brightness;
            Log.i("xiaozhu", notificationInfo.status + "status" + meshAddress);
            light = Lights.getInstance().getByMeshAddress(meshAddress);
            //当前网络中不存在收到通知里面的设备，并且收到的通知里面的设备状态不为离线状态
            if (light == null && notificationInfo.connectStatus != ConnectionStatus.OFFLINE) {
                light = new Light();
                light.meshAddress = meshAddress;
                Lights.getInstance().add(light);
                Log.i("xiaozhu", "light" + light.meshAddress);
                light.brightness = brightness;
                light.name = DBUtils.getInstance(
                        this, "philips.db").getLightNameByMeshAddress(light.meshAddress);
                light.macAddress = DBUtils.getInstance(
                        this, "philips.db").getLightMacAddressByMeshAddress(light.meshAddress);
                light.status = notificationInfo.connectStatus;
                if (light.meshAddress == connectMeshAddress) {
                    light.textColor = getResources().getColorStateList(R.color.theme_positive_color);
                } else {
                    light.textColor = getResources().getColorStateList(R.color.black);
                }
            }
            // A newly created light is never offline, so only lights already in the list are
            // removed here. A light still online keeps the reported status and brightness.
            if (light != null) {
                if (notificationInfo.connectStatus == ConnectionStatus.OFFLINE) {
                    Lights.getInstance().remove(light);
                    deviceFragment.notifyDataSetChanged();
                } else {
                    light.status = notificationInfo.connectStatus;
                    light.brightness = brightness;
                }
            }
        }
        // One UPDATE_LIST per notification batch, posted after all entries are handled, so the
        // refresh runs on the main thread.
        mHandler.obtainMessage(UPDATE_LIST).sendToTarget();
    }

    private void onMeshError(MeshEvent event) {
    }

    private void onServiceConnected(ServiceEvent event) {
        // The service can become ready after onResume has called autoConnect, which is why
        // connecting is started again here.
        autoConnect();
    }

    private void onServiceDisconnected(ServiceEvent event) {
    }

    private void onMeshOffline(MeshEvent event) {
        //当前网络断开
        Lights.getInstance().clear();

        deviceFragment.notifyDataSetChanged();
    }

    /**
     * 更新蓝牙列表handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_LIST) {
                deviceFragment.notifyDataSetChanged();
            }
        }
    };

    public void notifyDataChange() {
        // Refreshes the device tab directly on the calling thread, unlike a message posted to
        // mHandler.
        deviceFragment.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that carries data re-arms isCreate, so the next onResume repeats the
        // mesh-name check and autoConnect. The request code and result code are ignored.
        if (data != null) {
            isCreate = true;
        }
    }


    /**
     * Checks only the GPS provider. Any exception from the location manager is printed, and the
     * method returns false.
     */
    public boolean areLocationServicesEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        try{
            Log.e("Location",locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)+"");
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Location is checked first and Bluetooth only when location is on, so each call shows at most
     * one dialog. The non-null checks stop repeated resumes from stacking dialogs. Cancel in
     * either dialog closes the activity. OK in the location dialog opens the system location
     * settings, and the check runs again on the next resume.
     */
    private void checkGPSPermission() {
        if (!areLocationServicesEnabled(this)) {
            if (locDialog != null) {
                return;
            }
            locDialog = new RestoreSettingDialog(MainActivity.this);
            locDialog.setCancelable(false);
            locDialog.show();

            // Title and message are set after show, on the dialog that is already visible.
            locDialog.setTitle(getString(R.string.warning));
            locDialog.setMessage(getString(R.string.LocInfo));
            locDialog.setCancle(getString(R.string.cancel), new OnClickListener() {

                @Override
                public void onClick(View v) {
                    locDialog.dismiss();
                    // The field is reset on every dismissal so a later check can build a new
                    // dialog.
                    locDialog = null;
                    finish();
                }
            });
            locDialog.setOk(getString(R.string.ok), new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    locDialog.dismiss();
                    locDialog = null;
                    startActivity(intent);
                }
            });
        } else {
            //If GPS enable but  BLE disable,open BLE dialog.
            if (!LeBluetooth.getInstance().isEnabled()) {
                if (bleDialog != null) {
                    return;
                }
                bleDialog = new RestoreSettingDialog(MainActivity.this);
                bleDialog.setCancelable(false);
                bleDialog.show();

                bleDialog.setTitle(getString(R.string.warning));
                bleDialog.setMessage(getString(R.string.enable_bluetooth));
                bleDialog.setCancle(getString(R.string.cancel),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bleDialog.dismiss();
                                bleDialog = null;
                                finish();
                            }
                        });
                bleDialog.setOk(getString(R.string.ok),
                        new OnClickListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onClick(View v) {
                                // Enabling Bluetooth produces a STATE_ON broadcast, and mReceiver
                                // then calls autoConnect.
                                LeBluetooth.getInstance().enable(getApplicationContext());
                                bleDialog.dismiss();
                                bleDialog = null;
                            }
                        });
            }
        }
    }

    /**
     * Each run sends one command without waiting for a response, then posts itself again after
     * delay milliseconds on mDelayHandler. It repeats until onDestroy removes that handler's
     * callbacks.
     */
    private class SendCommandTask implements Runnable {

        @Override
        public void run() {
            byte[] des = new byte[]{0x04, 0x00, 0x00, 0x00};
            // The opcode, address and payload bytes are passed to the service as they stand.
            MyLightService.Instance().sendCommandNoResponse((byte) 0xE2, 0xFFFF, des);
            mDelayHandler.postDelayed(this, delay);
        }
    }

    private static final String TAG = "MainActivity";

    /**
     * 监听手机蓝牙开关状态改变的广播
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);

                switch (blueState) {
                    case BluetoothAdapter.STATE_ON:
                        Log.d(TAG, "\u84dd\u7259\u5f00\u542f");
                        // idleMode is set before autoConnect is called, once the service is bound.
                        if (MyLightService.Instance() != null)
                            MyLightService.Instance().idleMode(true);
                        // autoConnect returns without doing anything while the service instance is
                        // null.
                        autoConnect();
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Log.d(TAG, "\u84dd\u7259\u5173\u95ed");
                        break;
                }
            }
        }
    };
}
