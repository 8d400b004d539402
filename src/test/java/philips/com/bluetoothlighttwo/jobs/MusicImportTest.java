/*
 * Checks the music picker with one track, Song A, already imported, while a test content provider
 * under the media store authority lists Songs A to C as the phone's audio. The picker opened from
 * the imported-music row must offer only the tracks not yet imported. Its select-all control must
 * check and then clear them all. On save, the checked track is appended to the cached localmusic
 * list, which the music screen shows after it is reopened.
 */
package philips.com.bluetoothlighttwo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lifeofcoding.cacheutlislibrary.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import philips.com.bluetoothlighttwo.AppRun;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.ShadowVisualizerRange;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.activity.MusicActivity;
import philips.com.bluetoothlighttwo.activity.MusicListActivity;
import philips.com.bluetoothlighttwo.model.MusicListBean;

/** Importing the phone's music. */
@Config(shadows = ShadowVisualizerRange.class)
public class MusicImportTest extends AppRun {

    /** Android's part: the phone's audio files, as the media store lists them. */
    public static class PhoneAudio extends ContentProvider {
        @Override
        public boolean onCreate() {
            // There is nothing to set up, and returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same three rows, whatever its URI, selection or sort order,
            // with only the title and file path columns, in this order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA});
            cursor.addRow(new Object[]{"Song A", "/music/Song A.mp3"});
            cursor.addRow(new Object[]{"Song B", "/music/Song B.mp3"});
            cursor.addRow(new Object[]{"Song C", "/music/Song C.mp3"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query serves data; the other operations return null or zero and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksOfTheNewAudioAreAddedToTheMusicList() {
        usedBefore("home");
        // Song A counts as imported, so the picker should offer only B and C.
        MusicTest.importedTracks("Song A", 181000);
        // Registering under MediaStore.AUTHORITY routes the app's media store queries to
        // PhoneAudio.
        Robolectric.setupContentProvider(PhoneAudio.class, MediaStore.AUTHORITY);
        MainActivity main = start();
        click(main.findViewById(R.id.music));
        MusicActivity music = opened(main, MusicActivity.class);
        ViewGroup list = music.findViewById(R.id.list);
        click(row(list, music.getString(R.string.imported_music)).findViewById(R.id.importlist));
        MusicListActivity picker = opened(music, MusicListActivity.class);

        ListView rows = picker.findViewById(R.id.music_list_view);
        assertEquals(2, rows.getCount());
        assertEquals("Song B", ((MusicListBean) rows.getItemAtPosition(0)).title);
        assertEquals("Song C", ((MusicListBean) rows.getItemAtPosition(1)).title);
        TextView all = picker.findViewById(R.id.music_list_all);
        click(all);
        // The select-all control keeps its state in its tag, "1" after selecting all and "0" after
        // clearing.
        assertEquals("1", all.getTag());
        assertEquals(2, rows.getCheckedItemCount());
        click(all);
        assertEquals("0", all.getTag());
        assertEquals(0, rows.getCheckedItemCount());
        // Position 1 is Song C, since the picker lists B and then C.
        shadowOf(rows).performItemClick(1);
        assertTrue(((CheckBox) row(rows, "Song C").findViewById(R.id.music_list_item_ck)).isChecked());
        click(picker.findViewById(R.id.music_list_save));
        assertTrue(picker.isFinishing());

        List<Map<String, Object>> cached = CacheUtils.readDataMapsFile("localmusic");
        // The cache now holds Song A plus the one saved pick, appended after it at index 1.
        assertEquals(2, cached.size());
        assertEquals("Song C", cached.get(1).get("musicTitle"));
        assertEquals("/music/Song C.mp3", cached.get(1).get("musicPath"));

        // Leaving and reopening the music screen shows that it reads the updated list back from
        // the cache.
        click(music.findViewById(R.id.xiahua));
        click(main.findViewById(R.id.music));
        music = opened(main, MusicActivity.class);
        assertNotNull(row((ViewGroup) music.findViewById(R.id.list), "Song C"));
    }
}
