package philips.com.bluetoothlighttwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lifeofcoding.cacheutlislibrary.CacheUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.ShadowVisualizerRange;
import philips.com.bluetoothlighttwo.jobs.MusicTest;

/** The music screen's time labels and track rows. */
@Config(shadows = ShadowVisualizerRange.class)
public class MusicActivityTest extends AppRun {

    @Test
    public void durationRoundsUpAndKeepsItsTextPastTenThousandSeconds() {
        MusicTest.importedTracks("One", 180001, "Two", 10000001, "Three", 5999000);
        MusicActivity music = openMusic();
        TextView duration = music.findViewById(R.id.music_duration);
        assertEquals("03:01", duration.getText().toString());
        click(music.findViewById(R.id.music_next));
        assertEquals("Two", ((TextView) music.findViewById(R.id.title_music)).getText().toString());
        assertEquals("03:01", duration.getText().toString());
        click(music.findViewById(R.id.music_next));
        assertEquals("99:59", duration.getText().toString());
    }

    @Test
    public void rowsBelowTheImportRowPlayAndDeleteTheirOwnTrack() {
        MusicTest.importedTracks("A", 181000, "B", 125000, "C", 65000);
        MusicActivity music = openMusic();
        ViewGroup list = music.findViewById(R.id.list);
        TextView title = music.findViewById(R.id.title_music);
        View play = music.findViewById(R.id.play);

        click(track(list, "C"));
        assertEquals("C", title.getText().toString());
        assertEquals("01:05", ((TextView) music.findViewById(R.id.music_duration)).getText().toString());

        delete(list, "B");
        assertEquals("C", title.getText().toString());
        assertNull(track(list, "B"));
        assertEquals(R.mipmap.zanting, shadowOf(play.getBackground()).getCreatedFromResId());

        delete(list, "C");
        assertEquals("A", title.getText().toString());
        assertEquals(R.mipmap.bofang, shadowOf(play.getBackground()).getCreatedFromResId());
        List<Map<String, Object>> cached = CacheUtils.readDataMapsFile("localmusic");
        assertEquals(1, cached.size());
        assertEquals("A", cached.get(0).get("musicTitle"));
    }

    /** The list's row of the track (the header above the rows shows the playing title too). */
    private static View track(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.title_v);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A long press on the row of the track, then OK. */
    private static void delete(ViewGroup list, String title) {
        track(list, title).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private MusicActivity openMusic() {
        usedBefore("home");
        MainActivity main = start();
        click(main.findViewById(R.id.music));
        return opened(main, MusicActivity.class);
    }
}
