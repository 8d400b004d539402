/*
 * Sets up the app process for a Telink Bluetooth mesh of lights and holds the current mesh for
 * other screens to read. onCreate configures the cache, installs MySampleAdvanceStrategy as the
 * default AdvanceStrategy and suppresses the Android P hidden-API warning dialog. doInit opens the
 * Telink log and runs the base initialisation. It then restores the mesh name saved in shared
 * preferences, loads groups through DBUtils and finally starts MyLightService. The mesh field
 * stays null until a saved name is found or setMesh is called, which is what isEmptyMesh reports.
 */
package philips.com.bluetoothlighttwo;

import com.lifeofcoding.cacheutlislibrary.CacheUtils;
import com.telink.TelinkApplication;
import com.telink.bluetooth.TelinkLog;
import com.telink.bluetooth.light.AdvanceStrategy;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import philips.com.bluetoothlighttwo.model.Mesh;
import philips.com.bluetoothlighttwo.service.MyLightService;
import philips.com.bluetoothlighttwo.utils.DBUtils;
import philips.com.bluetoothlighttwo.utils.MySampleAdvanceStrategy;

public class MyLightApplication extends TelinkApplication {

    //蓝牙网络信息
    private Mesh mesh;

    @Override
    public void onCreate() {
        super.onCreate();
        //缓存
        CacheUtils.configureCache(this);

        //替换默认AdvanceStrategy
        AdvanceStrategy.setDefault(new MySampleAdvanceStrategy());

        closeAndroidPDialog();
    }

    /**
     * 初始化等操作
     */
    @Override
    public void doInit() {

        /**
         * log
         */
        String logName = "philips-" + System.currentTimeMillis();
        // Each start gets its own log name from the current time in milliseconds, so names from
        // different runs do not collide.
        String fileName = logName + ".log";
        TelinkLog.LOG2FILE_ENABLE = false;
        TelinkLog.onCreate(fileName);

        //通过TelinkApplication进行初始化
        super.doInit();

        /**
         * 获得存储的mesh值
         */
        String meshName = getSharedPreferences("key.of.sp.name", MODE_PRIVATE)
                .getString("key.of.mesh.name", null);
        // With no saved name, mesh stays null and isEmptyMesh returns true; otherwise a Mesh is
        // rebuilt from the stored name alone with a fixed password.
        if (meshName != null) {
            mesh = new Mesh();
            mesh.name = meshName;
            mesh.password = "123";
        }
        DBUtils.getInstance(this.getApplicationContext(), "philips.db").initGroups(this.getApplicationContext());

        this.startLightService(MyLightService.class);
    }

    @Override
    public void doDestroy() {
        TelinkLog.onDestroy();
        super.doDestroy();
    }

    public Mesh getMesh() {
        return mesh;
    }
    
    public void setMesh(Mesh mesh){
        this.mesh = mesh;
    }

    public boolean isEmptyMesh() {
        return mesh == null;
    }


    /**
     * 通过反射屏蔽Android P的隐藏API警告弹窗
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The two lookups sit in separate try blocks, so a failure in the first does not skip the
        // second; either failure is only printed and start-up goes on.
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Marking the warning as already shown on this process's ActivityThread keeps the
            // platform from showing the dialog.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
