/*
 * Stand-in for the vendor's Bluetooth mesh library: the Application the app's own application
 * extends. Written from this app's calls. It holds the event listeners, starts and binds the
 * light service, and hands the library's events to the listeners on the main thread.
 */
package com.telink;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.telink.bluetooth.event.ServiceEvent;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LightService;
import com.telink.util.Event;
import com.telink.util.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelinkApplication extends Application {

    private static TelinkApplication mThis;

    private final Map<String, List<EventListener<String>>> mListeners = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Class<? extends Service> mServiceClass;
    private ServiceConnection mServiceConnection;
    private LightService mLightService;

    public static TelinkApplication getInstance() {
        return mThis;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mThis = this;
    }

    /**
     * Prepares the library. The stand-in has nothing to prepare; the app's override starts the
     * light service after calling it.
     */
    public void doInit() {
    }

    /**
     * Unbinds and stops the light service started by startLightService.
     */
    public void doDestroy() {
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
            stopService(new Intent(this, mServiceClass));
            mServiceConnection = null;
            mLightService = null;
        }
    }

    public void addEventListener(String eventType, EventListener<String> listener) {
        List<EventListener<String>> listeners = mListeners.get(eventType);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mListeners.put(eventType, listeners);
        }
        listeners.add(listener);
    }

    /**
     * Removes every registration of the listener, for all event types.
     */
    public void removeEventListener(EventListener<String> listener) {
        for (List<EventListener<String>> listeners : mListeners.values()) {
            while (listeners.remove(listener)) {
                // removes the next registration
            }
        }
    }

    /**
     * Posts the event to the main thread, where the listeners registered for its type at that
     * time get it.
     */
    public void dispatchEvent(final Event<String> event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<EventListener<String>> listeners = mListeners.get(event.getType());
                if (listeners == null) {
                    return;
                }
                for (EventListener<String> listener : new ArrayList<>(listeners)) {
                    listener.performed(event);
                }
            }
        });
    }

    /**
     * The light the bound light service is connected to, or null.
     */
    public DeviceInfo getConnectDevice() {
        return mLightService == null ? null : mLightService.getConnectDevice();
    }

    /**
     * Starts and binds the given light service. Once bound, SERVICE_CONNECTED goes to the
     * listeners.
     */
    public void startLightService(Class<? extends Service> serviceClass) {
        mServiceClass = serviceClass;
        Intent intent = new Intent(this, serviceClass);
        startService(intent);
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Only the light service's own binder connects the library.
                if (service instanceof LightService.LocalBinder) {
                    mLightService = ((LightService.LocalBinder) service).getService();
                    dispatchEvent(new ServiceEvent(ServiceEvent.SERVICE_CONNECTED));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mLightService = null;
                dispatchEvent(new ServiceEvent(ServiceEvent.SERVICE_DISCONNECTED));
            }
        };
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }
}
