package philips.com.bluetoothlighttwo.service;

import com.telink.bluetooth.light.LightService;

/**
 * The app's light service. Everything the app asks of it belongs to the mesh library's service;
 * this class only keeps the running instance for Instance().
 */
public class MyLightService extends LightService {

    private static MyLightService mThis;

    /**
     * The running service, or null before it is created.
     */
    public static MyLightService Instance() {
        return mThis;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mThis = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mThis = null;
    }
}
