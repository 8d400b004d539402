package philips.com.bluetoothlighttwo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of lights under one group mesh address (0xffff for all devices).
 */
public class Group {
    public String name;
    public int meshAddress;
    public int brightness;
    public int temperature;
    public int color;

    private List<Light> lights = new ArrayList<>();

    public void addLight(Light light) {
        lights.add(light);
    }

    public List<Light> getLights() {
        return lights;
    }
}
