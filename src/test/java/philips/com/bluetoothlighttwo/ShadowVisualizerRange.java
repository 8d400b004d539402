package philips.com.bluetoothlighttwo;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Android's part that Robolectric leaves out: the capture sizes and rate a phone's audio effects
 * offer (Robolectric's Visualizer returns null and 0 for them). Tests that open the music screen
 * name it in @Config(shadows = ...).
 */
@Implements(Visualizer.class)
public class ShadowVisualizerRange extends ShadowVisualizer {

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
