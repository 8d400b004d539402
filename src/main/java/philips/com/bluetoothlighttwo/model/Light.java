package philips.com.bluetoothlighttwo.model;

import android.content.res.ColorStateList;

import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.bluetooth.light.DeviceInfo;

/**
 * One light of the mesh. A new light is named "light" until the user renames it.
 */
public class Light {
    public String name = "light";
    public String macAddress;
    public int meshAddress;
    public int brightness;
    public ConnectionStatus status;
    public ColorStateList textColor;
    public boolean selected;
    /**
     * The mesh library's record of this light, set when the light joins the mesh.
     */
    public DeviceInfo raw;

    /**
     * Lights are matched by their mesh address.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Light && ((Light) o).meshAddress == meshAddress;
    }

    @Override
    public int hashCode() {
        return meshAddress;
    }
}
