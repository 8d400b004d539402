/*
 * Drives the music screen through the app's own start and the main screen's music button, with
 * tracks put in place by MusicTest.importedTracks before the screen opens. The tests check how
 * durations become mm:ss labels, how tapping and deleting rows change the playing track and the
 * saved list, the permission result path, the cleanup when the activity is destroyed without
 * finishing, and that MusicAdapter resets a recycled row. ShadowVisualizerRange supplies the
 * Visualizer capture sizes and rate the screen needs under Robolectric.
 */
package philips.com.bluetoothlighttwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lifeofcoding.cacheutlislibrary.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.ShadowVisualizerRange;
import philips.com.bluetoothlighttwo.jobs.MusicTest;

/** The music screen: time labels, track rows, the asked permissions and a destroy without finish. */
@Config(shadows = ShadowVisualizerRange.class)
public class MusicActivityTest extends AppRun {

    @Test
    public void durationRoundsUpAndKeepsItsTextPastTenThousandSeconds() {
        // Durations are in milliseconds. 180001 ms is 180.001 s, which rounds up to 181 s and
        // shows as 03:01. 10000001 ms is past ten thousand seconds, and the label is expected to
        // keep the previous 03:01. 5999000 ms is exactly 5999 s and shows as 99:59.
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
        // Track C runs 65000 ms, which shows as 01:05. Deleting B while C plays keeps C and the
        // play button's drawable; deleting the playing C moves to A and swaps the drawable, after
        // which the localmusic cache file must hold A alone.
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

    @Test
    public void tracksLoadOnceTheAskedPermissionsAreGranted() {
        MusicTest.importedTracks("A", 181000);
        usedBefore("home");
        MainActivity main = start();
        // RECORD_AUDIO is denied before the screen opens, so the tracks wait for the permission
        // result; the test hands back request code 123 with two grants for the activity's
        // permissions array.
        shadowOf((Application) app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        click(main.findViewById(R.id.music));
        MusicActivity music = opened(main, MusicActivity.class);
        music.onRequestPermissionsResult(123, music.permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("A", ((TextView) music.findViewById(R.id.title_music)).getText().toString());
    }

    @Test
    public void destroyedWithoutFinishItStopsAndReleasesTheVisualizer() throws Exception {
        MusicTest.importedTracks("A", 181000);
        usedBefore("home");
        MainActivity main = start();
        click(main.findViewById(R.id.music));
        // Building the activity straight from the started intent and destroying it without finish
        // matches what a configuration change does; the play click starts playback before the
        // destroy.
        ActivityController<MusicActivity> rotated =
                Robolectric.buildActivity(MusicActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        click(rotated.get().findViewById(R.id.play));
        Visualizer visualizer = (Visualizer) field(rotated.get(), "visualizer");
        rotated.pause().stop().destroy();
        // After 2000 ms of main-looper time no position update may still be posted and no thread
        // may run the activity's SeekBarThread. The visualizer read before the destroy must throw
        // IllegalStateException, which a released Visualizer does.
        idle(2000);

        Handler handler = (Handler) field(rotated.get(), "handler");
        assertFalse("position updates go on", handler.hasCallbacks((Runnable) field(rotated.get(), "thread")));
        for (StackTraceElement[] thread : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : thread) {
                assertNotEquals(MusicActivity.class.getName() + "$SeekBarThread", frame.getClassName());
            }
        }
        try {
            visualizer.getEnabled();
            fail("the visualizer is not released");
        } catch (IllegalStateException released) {
        }
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnKind() {
        List<Map<String, Object>> tracks = new ArrayList<>();
        tracks.add(Collections.<String, Object>singletonMap("musicTitle", "A"));
        MusicAdapter adapter = new MusicAdapter();
        adapter.addDatas(tracks);
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // One holder is bound first to position 0, the import row, and then to position 1, the
        // track. The track binding must show the image and plain 17 sp text, which is 17 times
        // scaledDensity in pixels, whatever position 0 set. Binding 0 again must give the import
        // text and no long-press listener.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, MusicBaseAdapter.TYPE_NORMAL);
        TextView text = row.itemView.findViewById(R.id.title_v);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.image).getVisibility());
        assertFalse(text.getTypeface() != null && text.getTypeface().isBold());
        assertEquals(17 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);

        adapter.onBindViewHolder(row, 0);
        assertEquals(app.getString(R.string.imported_music), text.getText().toString());
        assertNull(shadowOf(row.itemView).getOnLongClickListener());
    }

    private static Object field(MusicActivity music, String name) throws Exception {
        // Reads a private field of the activity by reflection, so the test can reach its
        // visualizer, handler and runnable.
        Field field = MusicActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(music);
    }

    /** The list's row of the track (the header above the rows shows the playing title too). */
    private static View track(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a title_v view are skipped; a null result means no shown row has the
            // title, and the deletion check relies on that.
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
        // The long press opens a confirm dialog, its positive button deletes the track, and the
        // idle lets the work that follows the deletion run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private MusicActivity openMusic() {
        // A stored mesh name and an already seen guide let the app start on its main screen, where
        // the music button is.
        usedBefore("home");
        MainActivity main = start();
        click(main.findViewById(R.id.music));
        return opened(main, MusicActivity.class);
    }
}
