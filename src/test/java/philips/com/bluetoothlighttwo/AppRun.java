package philips.com.bluetoothlighttwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.model.Groups;
import philips.com.bluetoothlighttwo.model.Lights;
import philips.com.bluetoothlighttwo.service.MyLightService;
import philips.com.bluetoothlighttwo.utils.DBUtils;

/**
 * Base of the job tests: each test is a fresh process (static singletons start empty, no lights
 * in range), the app is started as AppStart starts it, and the screens are reached as a user
 * reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    protected Context app;

    @Before
    public void newProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SimulatedMesh.reset();
        Lights.getInstance().clear();
        Groups.getInstance().clear();
        forget(DBUtils.class, "dbutils");
        forget(MyLightService.class, "mThis");
    }

    private static void forget(Class<?> type, String staticField) throws Exception {
        Field field = type.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A phone where the app ran before: the guide was seen and the mesh name is stored. */
    protected void usedBefore(String meshName) {
        app.getSharedPreferences("myActivityName", 0).edit().putBoolean("isFirstIn", false).commit();
        if (meshName != null) {
            app.getSharedPreferences("key.of.sp.name", 0).edit().putString("key.of.mesh.name", meshName).commit();
        }
    }

    /** Starts the app from its launcher, as AppStart does. */
    protected MainActivity start() {
        return AppStart.launch().get();
    }

    /** Lets the main looper run for the given time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the activity that {@code from} started last, as Android would. */
    protected static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    protected static void click(View view) {
        assertNotNull(view);
        view.performClick();
        idle(0);
    }

    /** The commands sent to the mesh, each as "opcode -> address params". */
    protected static List<String> commands() {
        List<String> list = new ArrayList<>();
        for (SimulatedMesh.Command command : SimulatedMesh.getCommands()) {
            list.add(command.toString());
        }
        return list;
    }
}
