/*
 * Stand-in for the vendor's Bluetooth mesh library: the light service that the app's own service
 * extends. Written from this app's calls. It drives the simulated lights of SimulatedMesh (see
 * that file for what happens when); all its timing runs on a Handler of the main looper and its
 * events go to the listeners through TelinkApplication.getInstance().dispatchEvent.
 */
package com.telink.bluetooth.light;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.telink.TelinkApplication;
import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.event.LeScanEvent;
import com.telink.bluetooth.event.MeshEvent;
import com.telink.bluetooth.event.NotificationEvent;
import com.telink.util.Event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class LightService extends Service {

    public static final int MODE_IDLE = 1;
    public static final int MODE_SCAN_MESH = 2;
    public static final int MODE_UPDATE_MESH = 4;
    public static final int MODE_AUTO_CONNECT_MESH = 8;

    private static final int STATUS_DISCONNECTED = 0;
    private static final int STATUS_CONNECTED = 3;
    private static final int STATUS_UPDATE_DONE = 10;
    private static final int STATUS_UPDATE_FAILED = 12;

    private static final byte KICK_OUT = (byte) 0xE3;

    static LightService current;

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mode = MODE_IDLE;
    private DeviceInfo connectDevice;
    private String meshName;
    private String password;
    private boolean notification;

    private String scanMeshName;
    private final Set<String> scanReported = new HashSet<>();

    private int refreshLeft;
    private int refreshInterval;

    private LeUpdateParameters update;

    private AdvanceStrategy strategy;

    /**
     * Gives access to the service from a bound connection.
     */
    public class LocalBinder extends Binder {
        public LightService getService() {
            return LightService.this;
        }
    }

    private final AdvanceStrategy.Callback strategyCallback = new AdvanceStrategy.Callback() {
        @Override
        public boolean onCommandSampled(byte opcode, int address, byte[] params, Object tag, int delay,
                                        boolean noResponse) {
            deliver(opcode, address, params);
            return true;
        }
    };

    /**
     * Reports one light on the scanned mesh name per turn while the scan is on.
     */
    private final Runnable scanTick = new Runnable() {
        @Override
        public void run() {
            if (mode != MODE_SCAN_MESH) {
                return;
            }
            SimulatedMesh.Node node = SimulatedMesh.firstUnreported(scanMeshName, scanReported);
            if (node != null) {
                scanReported.add(node.macAddress);
                dispatch(new LeScanEvent(LeScanEvent.LE_SCAN, node.toDeviceInfo(0)));
            }
            mHandler.postDelayed(this, SimulatedMesh.SCAN_INTERVAL_MS);
        }
    };

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            if (mode != MODE_SCAN_MESH) {
                return;
            }
            mHandler.removeCallbacks(scanTick);
            mode = MODE_IDLE;
            dispatch(new LeScanEvent(LeScanEvent.LE_SCAN_TIMEOUT, null));
        }
    };

    /**
     * Connects to the first light in range on the mesh of autoConnect, if still in mode 8 and not
     * connected.
     */
    private final Runnable connect = new Runnable() {
        @Override
        public void run() {
            if (mode != MODE_AUTO_CONNECT_MESH || connectDevice != null) {
                return;
            }
            List<SimulatedMesh.Node> members = SimulatedMesh.members(meshName, password);
            if (members.isEmpty()) {
                return;
            }
            connectDevice = members.get(0).toDeviceInfo(STATUS_CONNECTED);
            dispatch(new DeviceEvent(DeviceEvent.STATUS_CHANGED, members.get(0).toDeviceInfo(STATUS_CONNECTED)));
            notifyOnlineStatus(members, ConnectionStatus.ON);
        }
    };

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (connectDevice != null) {
                notifyOnlineStatus(SimulatedMesh.members(meshName, password), ConnectionStatus.ON);
            }
            refreshLeft--;
            if (refreshLeft > 0) {
                mHandler.postDelayed(this, refreshInterval);
            }
        }
    };

    /**
     * Moves the light of the pending updateMesh into the new mesh, or reports the failure.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            LeUpdateParameters params = update;
            update = null;
            SimulatedMesh.Node node = SimulatedMesh.find(params.device.macAddress);
            DeviceInfo result;
            if (node != null && node.isOn(params.oldMeshName, params.oldPassword)) {
                node.meshName = params.newMeshName;
                node.password = params.newPassword;
                node.meshAddress = params.device.meshAddress;
                result = node.toDeviceInfo(STATUS_UPDATE_DONE);
            } else {
                result = copy(params.device);
                result.status = STATUS_UPDATE_FAILED;
            }
            if (mode == MODE_UPDATE_MESH) {
                mode = MODE_IDLE;
            }
            dispatch(new DeviceEvent(DeviceEvent.STATUS_CHANGED, result));
        }
    };

    static LightService current() {
        return current;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        current = this;
        strategy();
    }

    @Override
    public void onDestroy() {
        stopWork();
        mHandler.removeCallbacks(updateRunnable);
        if (strategy != null) {
            strategy.onStop();
            strategy.setCallback(null);
            strategy = null;
        }
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * MODE_IDLE, MODE_SCAN_MESH, MODE_UPDATE_MESH or MODE_AUTO_CONNECT_MESH (8).
     */
    public int getMode() {
        return mode;
    }

    /**
     * The connected light (status 3), or null.
     */
    public DeviceInfo getConnectDevice() {
        return connectDevice;
    }

    public void autoConnect(LeAutoConnectParameters params) {
        stopWork();
        connectDevice = null;
        mode = MODE_AUTO_CONNECT_MESH;
        meshName = params.meshName;
        password = params.password;
        notification = params.enableNotification;
        mHandler.postDelayed(connect, SimulatedMesh.CONNECT_DELAY_MS);
    }

    /**
     * Repeats the online status notification. While in mode 8 without a connection, it also tries
     * to connect again.
     */
    public void autoRefreshNotify(LeRefreshNotifyParameters params) {
        mHandler.removeCallbacks(refresh);
        refreshLeft = params.refreshRepeatCount;
        refreshInterval = params.refreshInterval;
        if (refreshLeft > 0) {
            mHandler.postDelayed(refresh, refreshInterval);
        }
        retryConnect();
    }

    public void disableAutoRefreshNotify() {
        mHandler.removeCallbacks(refresh);
        refreshLeft = 0;
    }

    /**
     * Leaves the current mode: ends a scan, stops connecting and refreshing. With disconnect, the
     * connection is dropped without any event.
     */
    public void idleMode(boolean disconnect) {
        stopWork();
        mode = MODE_IDLE;
        if (disconnect) {
            connectDevice = null;
        }
    }

    public void startScan(LeScanParameters params) {
        stopWork();
        connectDevice = null;
        mode = MODE_SCAN_MESH;
        scanMeshName = params.meshName;
        scanReported.clear();
        mHandler.postDelayed(scanTick, SimulatedMesh.SCAN_INTERVAL_MS);
        mHandler.postDelayed(scanTimeout, params.timeoutSeconds * 1000L);
    }

    public void updateMesh(LeUpdateParameters params) {
        stopWork();
        connectDevice = null;
        mode = MODE_UPDATE_MESH;
        update = params;
        mHandler.removeCallbacks(updateRunnable);
        mHandler.postDelayed(updateRunnable, SimulatedMesh.UPDATE_DELAY_MS);
    }

    /**
     * Sends a command that the light answers. Recorded at once.
     */
    public boolean sendCommand(byte opcode, int address, byte[] params) {
        deliver(opcode, address, params);
        return true;
    }

    public boolean sendCommandNoResponse(byte opcode, int address, byte[] params) {
        return sendCommandNoResponse(opcode, address, params, false);
    }

    /**
     * Sends a command without answer through the default AdvanceStrategy; immediate asks the
     * strategy not to hold it back.
     */
    public boolean sendCommandNoResponse(byte opcode, int address, byte[] params, boolean immediate) {
        return strategy().postCommand(opcode, address, params, 0, null, true, immediate);
    }

    /**
     * A light came in range (called by SimulatedMesh).
     */
    void onLightInRange(final SimulatedMesh.Node node) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connectDevice == null) {
                    retryConnect();
                } else if (node.isOn(meshName, password)) {
                    List<SimulatedMesh.Node> nodes = new ArrayList<>();
                    nodes.add(node);
                    notifyOnlineStatus(nodes, ConnectionStatus.ON);
                }
            }
        });
    }

    /**
     * A light went out of range (called by SimulatedMesh).
     */
    void onLightOutOfRange(final SimulatedMesh.Node node) {
        final boolean member = node.isOn(meshName, password);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connectDevice == null) {
                    return;
                }
                if (node.macAddress.equals(connectDevice.macAddress)) {
                    DeviceInfo lost = copy(connectDevice);
                    lost.status = STATUS_DISCONNECTED;
                    connectDevice = null;
                    mHandler.removeCallbacks(refresh);
                    dispatch(new MeshEvent(MeshEvent.OFFLINE));
                    dispatch(new DeviceEvent(DeviceEvent.STATUS_CHANGED, lost));
                } else if (member) {
                    List<SimulatedMesh.Node> nodes = new ArrayList<>();
                    nodes.add(node);
                    notifyOnlineStatus(nodes, ConnectionStatus.OFFLINE);
                }
            }
        });
    }

    /**
     * Records a command. A kick-out tells the light at that address on the mesh of autoConnect to
     * leave it: RESET_DELAY_MS later it is reported as out of range and is a factory light again.
     */
    private void deliver(byte opcode, final int address, byte[] params) {
        SimulatedMesh.record(opcode, address, params);
        if (opcode != KICK_OUT) {
            return;
        }
        for (final SimulatedMesh.Node node : SimulatedMesh.members(meshName, password)) {
            if (node.meshAddress == address) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLightOutOfRange(node);
                        node.meshName = SimulatedMesh.FACTORY_MESH_NAME;
                        node.password = SimulatedMesh.FACTORY_PASSWORD;
                    }
                }, SimulatedMesh.RESET_DELAY_MS);
            }
        }
    }

    private void retryConnect() {
        if (mode == MODE_AUTO_CONNECT_MESH && connectDevice == null) {
            mHandler.removeCallbacks(connect);
            mHandler.postDelayed(connect, SimulatedMesh.CONNECT_DELAY_MS);
        }
    }

    /**
     * Cancels the pending scan, connect and refresh (a pending mesh update goes on).
     */
    private void stopWork() {
        mHandler.removeCallbacks(scanTick);
        mHandler.removeCallbacks(scanTimeout);
        mHandler.removeCallbacks(connect);
        mHandler.removeCallbacks(refresh);
        refreshLeft = 0;
    }

    private void notifyOnlineStatus(List<SimulatedMesh.Node> nodes, ConnectionStatus connectStatus) {
        if (!notification) {
            return;
        }
        List<OnlineStatusNotificationParser.DeviceNotificationInfo> infos = new ArrayList<>();
        for (SimulatedMesh.Node node : nodes) {
            OnlineStatusNotificationParser.DeviceNotificationInfo info =
                    new OnlineStatusNotificationParser.DeviceNotificationInfo();
            info.meshAddress = node.meshAddress;
            info.connectStatus = connectStatus;
            info.status = connectStatus == ConnectionStatus.OFFLINE ? 0 : 1;
            info.brightness = connectStatus == ConnectionStatus.OFFLINE ? 0 : 100;
            infos.add(info);
        }
        dispatch(new NotificationEvent(NotificationEvent.ONLINE_STATUS, infos));
    }

    /**
     * Uses the current default strategy, handing it the callback that sends the commands. A new
     * default replaces the one in use.
     */
    private AdvanceStrategy strategy() {
        AdvanceStrategy defaultStrategy = AdvanceStrategy.getDefault();
        if (defaultStrategy != strategy) {
            if (strategy != null) {
                strategy.onStop();
                strategy.setCallback(null);
            }
            strategy = defaultStrategy;
            strategy.setCallback(strategyCallback);
            strategy.onStart();
        }
        return strategy;
    }

    private static void dispatch(Event<String> event) {
        TelinkApplication application = TelinkApplication.getInstance();
        if (application != null) {
            application.dispatchEvent(event);
        }
    }

    private static DeviceInfo copy(DeviceInfo source) {
        DeviceInfo info = new DeviceInfo();
        info.deviceName = source.deviceName;
        info.macAddress = source.macAddress;
        info.meshName = source.meshName;
        info.meshAddress = source.meshAddress;
        info.meshUUID = source.meshUUID;
        info.productUUID = source.productUUID;
        info.status = source.status;
        info.longTermKey = source.longTermKey;
        info.firmwareRevision = source.firmwareRevision;
        return info;
    }
}
