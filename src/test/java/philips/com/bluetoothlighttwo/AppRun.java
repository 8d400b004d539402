package philips.com.bluetoothlighttwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
import philips.com.bluetoothlighttwo.model.Group;
import philips.com.bluetoothlighttwo.model.Groups;
import philips.com.bluetoothlighttwo.model.Light;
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

    /** Stores a light under the next free address, as adding it does; returns the address. */
    protected int storeLight(String name) {
        DBUtils db = DBUtils.getInstance(app, "philips.db");
        Light light = new Light();
        light.meshAddress = db.getDeviceAddress();
        light.name = name;
        db.addLight(light);
        return light.meshAddress;
    }

    /**
     * Stores a group under the next group address, as adding it does, with the given lights;
     * returns the address. The stored groups are loaded first, as the app has them when it adds one.
     */
    protected int storeGroup(String name, int... lights) {
        DBUtils db = DBUtils.getInstance(app, "philips.db");
        db.initGroups(app);
        Group group = new Group();
        group.meshAddress = db.getGroupMeshaddress();
        group.name = name;
        db.addGroup(group);
        for (int light : lights) {
            db.addLight2Group(group.meshAddress, light);
        }
        return group.meshAddress;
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

    /** A finger's event on the view at (x, y), in the view's own coordinates. */
    protected static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle(0);
    }

    /** The user's finger drags the list down by 300 px and lets go. */
    protected static void pull(View list) {
        touch(list, MotionEvent.ACTION_DOWN, 100, 100);
        for (int y = 130; y <= 400; y += 30) {
            touch(list, MotionEvent.ACTION_MOVE, 100, y);
        }
        touch(list, MotionEvent.ACTION_UP, 100, 400);
    }

    /** Opens the Settings tab and taps its row {@code position}. */
    protected static void tapSetting(MainActivity main, int position) {
        click(main.findViewById(R.id.rb_three));
        ListView list = main.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(position), position, position);
        idle(0);
    }

    /** The shown row of the list (ListView or RecyclerView) with a text starting with {@code text}. */
    protected static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The row of the Devices tab at this position of the app's list (after the refresh header). */
    protected static View deviceRow(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.ptrslv);
        list.scrollToPosition(position + 1);
        idle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position + 1);
        return holder == null ? null : holder.itemView;
    }

    /** The texts of the Devices tab's rows, top to bottom. */
    protected static List<String> deviceRows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.ptrslv);
        idle(100);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            texts.add(((TextView) deviceRow(main, i).findViewById(R.id.textview)).getText().toString());
        }
        return texts;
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
