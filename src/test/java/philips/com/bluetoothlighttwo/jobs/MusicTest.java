/*
 * Exercises the music screen against Robolectric's media player and visualizer shadows. Imported
 * tracks play with their durations shown as mm:ss, next and previous switch tracks, the loop
 * button toggles between two modes with a toast each, and seeking moves the progress clock.
 * Spectrum data fed into the screen's visualizer drives commands to the group selected before the
 * screen opened, and the test checks these in the recorded command log.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.Visualizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lifeofcoding.cacheutlislibrary.CacheUtils;
import com.telink.bluetooth.light.SimulatedMesh;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.ShadowVisualizerRange;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.activity.MusicActivity;

/** The music screen. */
@Config(shadows = ShadowVisualizerRange.class)
public class MusicTest extends AppRun {

    @Test
    public void tracksPlayAndTheirLevelDrivesTheSelection() throws Exception {
        usedBefore("home");
        storeGroup("Kitchen");
        importedTracks("Song A", 181000, "Song B", 125000);
        MainActivity main = start();
        click(main.findViewById(R.id.rb_two));
        // Tapping the row's front part makes Kitchen the selection, which is why every later
        // command goes to 0x8001.
        click(row((ViewGroup) main.findViewById(R.id.ptrslv), "Kitchen").findViewById(R.id.layout_front));
        assertEquals("Kitchen", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        click(main.findViewById(R.id.music));
        // Opening the music screen sends one command to the group before anything plays.
        assertEquals(Arrays.asList("0xF1 -> 0x8001 [0, 0, 0]"), commands());
        MusicActivity music = opened(main, MusicActivity.class);
        TextView title = music.findViewById(R.id.title_music);
        TextView duration = music.findViewById(R.id.music_duration);
        View play = music.findViewById(R.id.play);
        View loop = music.findViewById(R.id.loop);
        assertEquals("Song A", title.getText().toString());
        // A duration of 181000 ms is 181 s, shown as 03:01, and Song B's 125000 ms gives 02:05.
        assertEquals("03:01", duration.getText().toString());

        click(play);
        assertEquals(R.mipmap.zanting, shadowOf(play.getBackground()).getCreatedFromResId());
        click(music.findViewById(R.id.music_next));
        assertEquals("Song B", title.getText().toString());
        assertEquals("02:05", duration.getText().toString());
        click(music.findViewById(R.id.music_previous));
        assertEquals("Song A", title.getText().toString());

        click(loop);
        assertEquals(music.getString(R.string.Tips1), ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.danquxunhuan, shadowOf(loop.getBackground()).getCreatedFromResId());
        click(loop);
        assertEquals(music.getString(R.string.Tips2), ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.xunhuan, shadowOf(loop.getBackground()).getCreatedFromResId());

        SeekBar seekBar = music.findViewById(R.id.music_seekbar);
        // A programmatic setProgress does not fire onStopTrackingTouch, so the listener is called
        // by hand to make the screen seek. After one second of idle the clock is expected to read
        // 00:07.
        seekBar.setProgress(3);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        TextView progress = music.findViewById(R.id.music_progress);
        idle(1000);
        assertEquals("00:07", progress.getText().toString());

        // This first capture at (21, 0) runs before the log is cleared, so whatever it sends is
        // left out of the final list.
        sound(music, 21, 0);
        SimulatedMesh.clearCommands();
        sound(music, 21, 28);
        sound(music, 127, 127);
        sound(music, 127, 127);
        click(play);
        assertEquals(R.mipmap.bofang, shadowOf(play.getBackground()).getCreatedFromResId());
        sound(music, 21, 0);
        click(music.findViewById(R.id.xiahua));
        assertTrue(music.isFinishing());
        // The expected list covers everything since the log was cleared: the capture at (21, 28),
        // the two at (127, 127), the pause, the capture after it and leaving the screen.
        assertEquals(Arrays.asList("0xFA -> 0x8001 [33]", "0xD0 -> 0x8001 [0, 0, 0]", "0xFA -> 0x8001 [99]",
                "0xFA -> 0x8001 [50]"),
                commands());
    }

    /** Android's part: the playing sound's spectrum, one (real, imaginary) pair, reaches the screen. */
    private static void sound(MusicActivity music, final int real, final int imaginary) throws Exception {
        // MusicActivity keeps its Visualizer in a private field named visualizer, so reflection is
        // how the test reaches its shadow.
        Field field = MusicActivity.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        ShadowVisualizer visualizer = shadowOf((Visualizer) field.get(music));
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                // Only bytes 0 and 1 of the FFT buffer are set, holding the one (real, imaginary)
                // pair the screen reads.
                fft[0] = (byte) real;
                fft[1] = (byte) imaginary;
                return 0;
            }
        });
        // triggerDataCapture makes the shadow hand this FFT data to the screen's capture listener.
        visualizer.triggerDataCapture();
        idle(0);
    }

    /** Puts tracks (title, duration in ms) in the imported list and on the phone. */
    public static void importedTracks(Object... titlesAndDurations) {
        // Entries come in pairs of title and then duration in ms. An odd count fails at i + 1, and
        // a duration that is not an Integer fails at the cast.
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < titlesAndDurations.length; i += 2) {
            // The same path string serves as the cached musicPath and as the media player data
            // source, so playing a track finds its registered duration.
            String path = "/music/" + titlesAndDurations[i] + ".mp3";
            Map<String, Object> track = new HashMap<>();
            track.put("musicTitle", titlesAndDurations[i]);
            track.put("musicPath", path);
            list.add(track);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                    new ShadowMediaPlayer.MediaInfo((Integer) titlesAndDurations[i + 1], 0));
        }
        // The list is written to the localmusic cache once, after every track has been registered
        // with the player.
        CacheUtils.writeDataMapsFile("localmusic", list);
    }
}
