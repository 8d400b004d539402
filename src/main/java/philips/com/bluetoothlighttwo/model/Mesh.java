package philips.com.bluetoothlighttwo.model;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import philips.com.bluetoothlighttwo.MyLightApplication;

/**
 * The current mesh network: its name, password and the devices that joined it.
 */
public class Mesh implements Serializable {
    public static final String FILE_NAME = "mesh";

    public String name;
    public String password;
    public List<DeviceInfo> devices = new ArrayList<>();

    /**
     * Writes this mesh with its devices to the app's file FILE_NAME, replacing the one stored
     * before.
     */
    public boolean saveOrUpdate() {
        try (ObjectOutputStream out = new ObjectOutputStream(
                MyLightApplication.getInstance().openFileOutput(FILE_NAME, Context.MODE_PRIVATE))) {
            out.writeObject(this);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
