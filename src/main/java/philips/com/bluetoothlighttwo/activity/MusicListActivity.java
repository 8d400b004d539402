/*
 * Lets the user pick device audio tracks that are not yet saved and appends them to the
 * "localmusic" cache. onCreate calls fetchMusic first, which loads the cache into localList and
 * then fills musicList with MediaStore tracks whose paths are not in it. The list view shows the
 * titles in the same order, so list row i stands for musicList.get(i). Save collects the checked
 * rows through getSelectItem, adds them to localList and rewrites the whole cache before
 * finishing. The select-all button toggles between checking and unchecking every row, using its
 * view tag.
 */
package philips.com.bluetoothlighttwo.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lifeofcoding.cacheutlislibrary.CacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.adapter.MusicListAdapter;
import philips.com.bluetoothlighttwo.model.MusicListBean;

public class MusicListActivity extends Activity {
    /**
     * Tracks offered for selection, index-aligned with the list rows; each map holds "musicTitle"
     * and "musicPath".
     */
    private List<Map<String, Object>> musicList;

    private ListView listView;
    private MusicListAdapter musicListAdapter;
    private List<Map<String, Object>> selectedList;//选中的数据
    /**
     * Holds every previously saved entry, so a save writes the old entries plus the new ones
     * rather than only the new selections.
     */
    private List<Map<String, Object>> localList;//本地识别的数据 cache

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);

        musicList = new ArrayList<>();
        selectedList = new ArrayList<>();
        localList = new ArrayList<>();

        findViewById(R.id.music_list_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectItem();
                // With nothing checked, the cache file is left as it was and the activity just
                // finishes.
                if(selectedList.size() > 0) {
                    for (int i = 0; i < selectedList.size(); i++) {
                        localList.add(selectedList.get(i));
                    }
                    CacheUtils.writeDataMapsFile("localmusic", localList);
                }
                finish();
            }
        });

        findViewById(R.id.music_list_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag "0" checks every row and switches the tag to "1"; any other tag unchecks
                // every row and sets it back to "0".
                if(v.getTag().equals("0")){
                    for (int i = 0; i < listView.getCount(); i++) {
                        listView.setItemChecked(i, true);
                    }
                    TextView textV = (TextView) v;
                    textV.setText(R.string.cancel);
                    v.setTag("1");
                }else {
                    for (int i = 0; i < listView.getCount(); i++) {
                        listView.setItemChecked(i, false);
                    }
                    TextView textV = (TextView) v;
                    textV.setText(R.string.MusicAll);
                    v.setTag("0");
                }
            }
        });

        // Must run before the bean list is built, because it is what fills musicList.
        fetchMusic();
        List<MusicListBean> beanList = new ArrayList<>();
        for (int i = 0;i<musicList.size();i++){
            Map<String, Object> item = musicList.get(i);
            // Beans are built in musicList order, which keeps row i matched to musicList index i
            // for getSelectItem.
            beanList.add(new MusicListBean(item.get("musicTitle").toString()));
        }
        musicListAdapter = new MusicListAdapter(beanList, getBaseContext());
        listView = (ListView) findViewById(R.id.music_list_view);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(musicListAdapter);
        // Flips the CheckBox view inside the tapped row; getSelectItem reads the ListView's own
        // checked state, not this CheckBox.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.music_list_item_ck);
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }


    public List fetchMusic() {
        // size() assumes the cache read returns a list. An empty list means every device track is
        // offered.
        List<Map<String, Object>> localMusicList = CacheUtils.readDataMapsFile("localmusic");
        // Cleared before copying so that a repeated call does not duplicate the cached entries.
        localList.clear();
        int count = localMusicList.size();
        for (int i = 0; i < count; i++) {
            localList.add(localMusicList.get(i));
        }

        // IS_MUSIC is only the sort order here; no selection is passed, so non-music audio rows
        // are returned too.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,null, null, null, MediaStore.Audio.AudioColumns.IS_MUSIC);
        // A null cursor or zero rows leaves musicList as it was.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Map<String, Object> item = new HashMap<>();
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                boolean isExistData = false;
                // Linear scan of the cache for each track, for example 200 tracks against 50 saved
                // paths is up to 10,000 comparisons.
                for(int i=0; i < localList.size(); i++) {
                    if(path.equals(localList.get(i).get("musicPath").toString())) {
                        isExistData = true;
                        break;
                    }
                }
                if(!isExistData) {
                    item.put("musicTitle", name);
                    item.put("musicPath", path);
                    musicList.add(item);
                }
                cursor.moveToNext();
            }
        }
        // Closed whenever it exists, including when it had zero rows.
        if (cursor != null) {
            cursor.close();
        }
        // musicList is not cleared in this method, so each call appends to whatever earlier calls
        // added.
        return musicList;
    }
    /**
     * 获取选中数据
     */
    void getSelectItem() {
        // Cleared first so a second save does not count earlier selections twice; this relies on
        // row i matching musicList index i.
        selectedList.clear();
        for (int i = 0; i < listView.getCount(); i++) {
            if (listView.isItemChecked(i)) {
                selectedList.add(musicList.get(i));
            }
        }
    }
}
