/*
 * Plays a music list read from the "localmusic" cache through one MediaPlayer and turns the
 * loudness of what is playing into commands that MyLightService sends to the address passed in as
 * "Address". onCreate runs initPlayer before fetchMusic, since fetchMusic gives the player its
 * first source. initView then builds the list and its header of controls, and onResume reloads
 * musicList from the cache. musicList, the index currentMusci and the isPrepared flag are shared
 * by every click handler, by the completion listener and by SeekBarThread, which posts the play
 * position to handler each second. Visualizer FFT captures drive the light commands, and finish
 * and onDestroy send a last 0xfa command and release the player and the visualizer.
 */
package philips.com.bluetoothlighttwo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lifeofcoding.cacheutlislibrary.CacheUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.service.MyLightService;

/**
 * 播放器界面
 */
public class MusicActivity extends Activity {
    private static final int REQUEST_READ_STORAGE = 1;
    private static final int REQUEST_RECORD_AUDIO = 2;
    /**
     * The two play modes that currentLoop switches between: LOOP1 replays the same track when it
     * ends, and LOOPA moves on to the next one.
     */
    private static final int LOOP1 = 4;
    private static final int LOOPA = 3;

    /**
     * Track maps read from the cache, each with a "musicTitle" and a "musicPath" string. The same
     * list object is handed to the adapter, so it is cleared and refilled in place and never
     * replaced.
     */
    private ArrayList<Map<String, Object>> musicList;
    private ImageView play, loop, xiahua;
    private TextView title, durationTV, progressTV;

    private Visualizer visualizer;
    /**
     * Static, so the last capped level outlives this activity instance. Each FFT capture compares
     * its new level against it.
     */
    private static float lastLevel;//初始化声音强度

    /**
     * Set true only by updateDuration once the player reports a positive duration, and set false
     * before every reset. SeekBarThread reports no progress while it is false.
     */
    private boolean isPrepared;
    private RecyclerView lv_main;
    private MusicAdapter mAdapter;
    private int currentFrequency;
    private MediaPlayer mMediaPlayer;
    private SeekBarThread thread;

    /**
     * Built on the main thread with the default constructor. msg.what carries the current play
     * position in milliseconds rather than a message type.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A position of 0 leaves the seek bar and the progress text as they are.
            if (msg.what > 0) {
                // The seek bar is driven as a percentage. For example, 125300 ms of a 250000 ms
                // track gives 50.12, which is stored as 50.
                double progress = msg.what * 100.0 / mMediaPlayer.getDuration();
                seekBar.setProgress((int) progress);

                //计算当前进度是多少分钟多少秒
                String musicTime = "";
                // Rounds up to whole seconds. 125300 ms gives 126 s, which is shown as "02:06".
                int seconds = (int) Math.ceil(msg.what / 1000.0);
                if (seconds / 60 < 10) {
                    musicTime += "0" + seconds / 60;
                } else {
                    musicTime += seconds / 60;
                }

                if (seconds % 60 < 10) {
                    musicTime += ":0" + seconds % 60;
                } else {
                    musicTime += ":" + seconds % 60;
                }
                progressTV.setText(musicTime);

            }

        }
    };
    private SeekBar seekBar;
    /**
     * Target address for every light command. It defaults to 0xffff when the intent carries no
     * "Address" extra.
     */
    private int selectMeshaddress = 0xffff;

    /**
     * Formats the player's duration as mm:ss in durationTV and marks the player prepared. It must
     * run after prepare, because before that the duration is not positive and nothing changes.
     */
    public void updateDuration() {

        if (mMediaPlayer.getDuration() > 0) {
            isPrepared = true;
            progressTV.setText("00:00");
            // For example, 215400 ms rounds up to 216 s and shows as "03:36". Minutes are not
            // capped at 59, so 75 minutes shows as "75:00".
            int total = (int) Math.ceil(mMediaPlayer.getDuration() / 1000.0);
            // Above 10000 seconds the text is left unchanged, but isPrepared and the "00:00"
            // progress have already been set.
            if (total > 10000) {
                return;
            }

            String durationText = "";
            if (total / 60 < 10) {
                durationText += "0" + total / 60;
            } else {
                durationText += total / 60;
            }

            if (total % 60 < 10) {
                durationText += ":0" + (total % 60);
            } else {
                durationText += ":" + (total % 60);
            }

            durationTV.setText(durationText);
        }

    }

    private int currentVolume;

    /**
     * When both permissions are held, the player is created and loaded before the views exist.
     * Otherwise the request result handler does the same later. initView and the progress loop
     * start in either case.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        isPrepared = false;
        selectMeshaddress = getIntent().getIntExtra("Address", 0xffff);


        musicList = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= 23) {
            if (selfPermissionGranted(this, Manifest.permission.RECORD_AUDIO) && selfPermissionGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                initPlayer();
                fetchMusic();
                Log.e("NIMEI", "NIMEI1");
            } else {
                // Request code 123 is the one that onRequestPermissionsResult handles. Both
                // permissions in the permissions array are asked for together.
                ActivityCompat.requestPermissions(this,
                        permissions,
                        123);
                Log.e("NIMEI", "NIMEI2");
            }

        } else {
            Log.e("NIMEI", "NIMEI5");
            initPlayer();
            //获取本地音乐信息
            fetchMusic();
        }

        Log.e("NIMEI", "NIMEI3");
        initView();

        // The first run happens on the next pass of the main looper, and it then reposts itself
        // every second.
        thread = new SeekBarThread();
        handler.post(thread);

    }


    /**
     * Returns true on devices below Android M. On M and later it asks the context directly when
     * the app targets M or newer, and otherwise goes through PermissionChecker.
     */
    public static boolean selfPermissionGranted(Context context, String permission) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
                Log.e("NIMEI", "NIMEI4");
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
                Log.e("NIMEI", "NIMEI5");
            }
        }

        return result;
    }

    /**
     * mAdapter must exist before setHeader runs, because setHeader attaches the header view to it.
     * The adapter shares musicList, so later refills only need notifyDataSetChanged.
     */
    void initView() {

        lv_main = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lv_main.setLayoutManager(layoutManager);
        mAdapter = new MusicAdapter();
        mAdapter.addDatas(musicList);
        setHeader(lv_main);
        mAdapter.setOnItemClickListener(new MusicBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, Map music) {
                // A tap starts the chosen track at once: stop, reset, set the path, prepare
                // synchronously, start, then refresh the duration and set the play icon to
                // R.mipmap.zanting. pos is used directly as the musicList index.
                lv_main.smoothScrollToPosition(0);
                currentMusci = pos;
                title.setText((String) music.get("musicTitle"));
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    try {
                        isPrepared = false;
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource((String) music.get("musicPath"));
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                        updateDuration();
                        play.setBackgroundResource(R.mipmap.zanting);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The long-click position is treated as one more than the musicList index: position 1
        // deletes musicList entry 0. Each deletion is written back to the "localmusic" cache so
        // that onResume does not bring it back.
        mAdapter.setLongClickLisenter(new MusicAdapter.LongClickLisenter() {
            @Override
            public void LongClickLisenter(final int postion) {

                new AlertDialog.Builder(MusicActivity.this)
                        .setTitle(getString(R.string.Delete) + "?")
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The deleted track is the one loaded, so the player is emptied
                                // before the entry is removed. The first remaining track is then
                                // prepared but not started, and the play icon is set to
                                // R.mipmap.bofang, the icon the play toggle shows while paused.
                                if (currentMusci == postion - 1) {
                                    mMediaPlayer.stop();
                                    isPrepared = false;
                                    mMediaPlayer.reset();
                                    musicList.remove(postion - 1);
                                    //缓存到本地
                                    CacheUtils.writeDataMapsFile("localmusic", musicList);
                                    mAdapter.notifyDataSetChanged();
                                    if (musicList.size() > 0) {
                                        try {
                                            currentMusci = 0;
                                            Map music = musicList.get(0);
                                            play.setBackgroundResource(R.mipmap.bofang);
                                            title.setText(music.get("musicTitle").toString());
                                            mMediaPlayer.setDataSource(music.get("musicPath").toString());
                                            mMediaPlayer.prepare();
                                            seekBar.setProgress(0);
                                            updateDuration();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        // With the list now empty, the header is blanked and the
                                        // player stays reset with no source.
                                        title.setText("");
                                        progressTV.setText("00:00");
                                        durationTV.setText("00:00");
                                        seekBar.setProgress(0);
                                    }
                                } else {
                                    musicList.remove(postion - 1);
                                    //缓存到本地
                                    CacheUtils.writeDataMapsFile("localmusic", musicList);
                                    // Keeps currentMusci on the same track when an earlier entry
                                    // goes away. For example, with current 3, deleting list index
                                    // 1 makes it 2. Deleting a later entry leaves it unchanged.
                                    if (currentMusci > postion - 1) {
                                        currentMusci--;
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();


            }
        });

        lv_main.setAdapter(mAdapter);
        lv_main.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Closes the screen on a pull-down. A drag must start while the list is already at the
        // top, and it must still be at the top when scrolling becomes idle.
        // canScrollVertically(-1) being false means nothing is above.
        lv_main.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isDragingV = false;
            boolean isEndDragV = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isDragingV = !recyclerView.canScrollVertically(-1);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isEndDragV = !recyclerView.canScrollVertically(-1);
                    // Both flags are cleared after each idle state, so every gesture is judged on
                    // its own.
                    if (isDragingV && isEndDragV) {
                        finish();
                    }
                    isDragingV = false;
                    isEndDragV = false;
                }
            }

        });

    }

    /**
     * Inflates the header that holds the title, times, seek bar and transport buttons, and wires
     * every control. It runs from initView, so musicList is empty here unless fetchMusic already
     * filled it in onCreate.
     */
    private void setHeader(RecyclerView view) {
        View headview = LayoutInflater.from(this).inflate(R.layout.music_head, view, false);
        title = (TextView) headview.findViewById(R.id.title_music);
        durationTV = (TextView) headview.findViewById(R.id.music_duration);
        progressTV = (TextView) headview.findViewById(R.id.music_progress);
        if (musicList.isEmpty()) {
            title.setText("");
        } else {
            title.setText((String) musicList.get(0).get("musicTitle"));
            // fetchMusic prepared the first track without formatting its duration, so the duration
            // text is filled in here.
            updateDuration();
        }

        play = (ImageView) headview.findViewById(R.id.play);
        // Toggles pause and resume on the current source without reloading it. R.mipmap.bofang
        // shows while paused and R.mipmap.zanting while playing.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicList.size() == 0) {
                    return;
                }
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        v.setBackgroundResource(R.mipmap.bofang);
                    } else {
                        mMediaPlayer.start();
                        v.setBackgroundResource(R.mipmap.zanting);
                    }
                }
            }
        });


        loop = (ImageView) headview.findViewById(R.id.loop);

        // Flips between LOOPA and LOOP1 and shows the matching toast and icon. It does nothing
        // before initPlayer has created the player.
        loop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mMediaPlayer != null) {
                    if (currentLoop == LOOPA) {
                        Toast.makeText(getApplicationContext(), getString(R.string.Tips1), Toast.LENGTH_SHORT).show();
                        currentLoop = LOOP1;
                        v.setBackgroundResource(R.mipmap.danquxunhuan);

                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.Tips2), Toast.LENGTH_SHORT).show();
                        currentLoop = LOOPA;
                        v.setBackgroundResource(R.mipmap.xunhuan);
                    }
                }

            }
        });

        xiahua = (ImageView) headview.findViewById(R.id.xiahua);
        xiahua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter.setHeaderView(headview);

        // Moves to the next index and wraps from the last track to 0. With three tracks, index 2
        // goes to 0. An index of -1 is first treated as 0, so the first press then lands on 1.
        headview.findViewById(R.id.music_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (musicList.size() == 0) {
                    return;
                }

                // -1 means no track has been chosen since startup. fetchMusic and onResume set it
                // to 0 when they load a track.
                if (currentMusci == -1) {
                    currentMusci = 0;
                }
                if (currentMusci == musicList.size() - 1) {
                    currentMusci = 0;
                } else {
                    currentMusci++;
                }

                title.setText((String) musicList.get(currentMusci).get("musicTitle"));
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    try {
                        isPrepared = false;
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource((String) musicList.get(currentMusci).get("musicPath"));
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                        updateDuration();
                        play.setBackgroundResource(R.mipmap.zanting);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Moves to the previous index and wraps from 0 to the last track. With three tracks, index
        // 0 goes to 2. The track is then reloaded and started the same way as for next.
        headview.findViewById(R.id.music_previous).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (musicList.size() == 0) {
                    return;
                }

                if (currentMusci == -1) {
                    currentMusci = 0;
                }
                if (currentMusci == 0) {
                    currentMusci = musicList.size() - 1;
                } else {
                    currentMusci--;
                }

                title.setText((String) musicList.get(currentMusci).get("musicTitle"));
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    try {
                        isPrepared = false;
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource((String) musicList.get(currentMusci).get("musicPath"));
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                        updateDuration();
                        play.setBackgroundResource(R.mipmap.zanting);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The seek bar works in percent, the same scale the handler uses when it sets progress.
        seekBar = (SeekBar) headview.findViewById(R.id.music_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                //拖动进度调节
                int progress = seekBar.getProgress();
                // Seeking happens only on release, not while dragging. For example, 40 on a 250000
                // ms track seeks to 100000 ms.
                if (mMediaPlayer.getDuration() > 0) {
                    int time = progress * mMediaPlayer.getDuration() / 100;
                    mMediaPlayer.seekTo(time);
                }

            }
        });

    }


    /**
     * Creates the toast without text, then sets the given message on it.
     */
    public static void showShort(Context context, CharSequence message) {
        Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取本地数据库
        List<Map<String, Object>> cachedList = CacheUtils.readDataMapsFile("localmusic");
        // The list was empty but the cache now has tracks, so the first one is loaded and
        // prepared, paused.
        // Without a player yet (permissions still asked for), fetchMusic loads it once granted.
        if (mMediaPlayer != null && musicList.size() == 0 && cachedList.size() > 0) {
            mMediaPlayer.stop();
            isPrepared = false;
            mMediaPlayer.reset();
            currentMusci = 0;
            Map music = cachedList.get(0);
            title.setText(music.get("musicTitle").toString());
            play.setBackgroundResource(R.mipmap.bofang);

            try {
                mMediaPlayer.setDataSource(music.get("musicPath").toString());
                mMediaPlayer.prepare();
                updateDuration();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // musicList is refilled from the cache on every resume, and the adapter refreshed.
        musicList.clear();
        if (cachedList.size() > 0) {

            for (int i = 0; i < cachedList.size(); i++) {
                Map<String, Object> music = cachedList.get(i);
                musicList.add(music);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Index into musicList of the loaded track. It starts at -1, which the next, previous and
     * completion handlers treat as 0.
     */
    private int currentMusci = -1;
    private int currentLoop = LOOPA;

    /**
     * Creates the player and the Visualizer on its audio session. It must run before fetchMusic or
     * onResume give the player a data source.
     */
    void initPlayer() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Raises the music stream to half its maximum when it is lower. With a maximum of 15,
        // integer division gives 7, and a volume of 4 is raised to 7.
        int min = max / 2;
        if (currVolume < min) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, min, 0);
        }

        mMediaPlayer = new MediaPlayer();
        visualizer = new Visualizer(mMediaPlayer.getAudioSessionId());
        // Index 1 of getCaptureSizeRange is the largest capture size. FFT captures arrive at half
        // the maximum capture rate, as set by the arguments after the listener.
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    public void onWaveFormDataCapture(Visualizer visualizer,
                                                      byte[] bytes, int samplingRate) {
                    }

                    public void onFftDataCapture(Visualizer visualizer,
                                                 byte[] fft, int samplingRate) {
                        // Captures are ignored while paused or stopped, so no light command goes
                        // out then.
                        if (mMediaPlayer != null) {
                            if (mMediaPlayer.isPlaying()) {
                                float max = 0;
                                float power = 0;
                                // Reads the FFT bytes as pairs, treating each even byte as the
                                // real part and the next as the imaginary part. It keeps the
                                // largest magnitude from hypot in max, and the largest atan2 angle
                                // in power.
                                for (int i = 0; i < fft.length; i = i + 2) {
                                    float v = (float) Math.hypot(fft[i], fft[i + 1]);//强度值
                                    float p = (float) Math.atan2(fft[i + 1], fft[i]);//频率

                                    if (max < v) {
                                        max = v;
                                    }
                                    if (power < p) {
                                        power = p;
                                    }

                                }

                                // Scales the peak magnitude by the current music stream volume. A
                                // volume of 0 makes this Infinity or NaN, and both fail the level
                                // < 15 test below, so 15 is used.
                                float level = (max / mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

                                // the command and the stored last level use the level capped at 15
                                float cappedLevel = 15;
                                if (level < 15) {
                                    cappedLevel = level;
                                }

                                // For example, with max 60 and volume 10 the level is 6. After a
                                // last level of 1 the change is 5, which is above 4, so command
                                // 0xd0 with three zero bytes is sent instead of a level.
                                float disrate = Math.abs(cappedLevel - lastLevel);

                                if (disrate > 4) {
                                    MyLightService.Instance().sendCommandNoResponse((byte) 0xd0, selectMeshaddress, new byte[]{0x00, 0x00, 0x00});
                                } else {
                                    // Maps the capped level from 0..15 onto 0..99, truncating. A
                                    // level of 6 gives 39.6, which becomes 39, and 15 gives 99.
                                    byte level_b = (byte) (cappedLevel * 99 / 15.0);
                                    MyLightService.Instance().sendCommandNoResponse((byte) 0xfa, selectMeshaddress, new byte[]{level_b}, true);
                                }
                                lastLevel = cappedLevel;

                            }

                        }

                    }
                }, Visualizer.getMaxCaptureRate() / 2, true, true);
        visualizer.setEnabled(true);


        //播放完成操作
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Runs when a track ends, and is skipped when the list is empty.
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (musicList.size() == 0) {
                    return;
                }
                // In LOOP1 the same source is simply started again, since it is still prepared.
                if (currentLoop == LOOP1) {
                    mMediaPlayer.start();
                } else {
                    // -1 becomes 0 before the increment, so playing on with no chosen track goes
                    // to index 1. For a single track, index 1 equals the size and wraps to 0.
                    if (musicList.size() > 0 && currentMusci == -1) {
                        currentMusci = 0;
                    }
                    currentMusci++;
                    if (currentMusci == musicList.size()) {
                        currentMusci = 0;
                    }
                    title.setText((String) musicList.get(currentMusci).get("musicTitle"));
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        try {
                            isPrepared = false;
                            mMediaPlayer.reset();
                            mMediaPlayer.setDataSource((String) musicList.get(currentMusci).get("musicPath"));
                            mMediaPlayer.prepare();
                            mMediaPlayer.start();
                            updateDuration();
                            play.setBackgroundResource(R.mipmap.zanting);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

    }

    /**
     * Both permissions are needed: RECORD_AUDIO for the Visualizer and READ_EXTERNAL_STORAGE for
     * the music files.
     */
    String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE};


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("NIMEI", "NIMEI3");
        switch (requestCode) {
            case 123:
                // Set true when any result is not PERMISSION_GRANTED. An empty result array leaves
                // it false, so the player is set up.
                boolean mNeededPermission = false;

                // loop through all results
                for (int x = 0; x < grantResults.length; x++) {
                    Log.e("permission", "" + grantResults[x]);
                    // check if this permission was granted
                    if (grantResults[x] != PackageManager.PERMISSION_GRANTED)
                        mNeededPermission = true;
                }
                // The views already exist here, because onCreate ran initView after making the
                // request. The list is therefore refreshed and the header title and duration set
                // directly.
                if (!mNeededPermission) {
                    initPlayer();
                    //获取本地音乐信息
                    fetchMusic();
                    mAdapter.notifyDataSetChanged();
                    if (musicList.isEmpty()) {
                        title.setText("");
                    } else {
                        title.setText((String) musicList.get(0).get("musicTitle"));
                        updateDuration();
                    }

                } else {
                    Log.e("NIMEI", "NIMEI3");
                    // If any permission is refused, the screen closes, and finish sends its
                    // closing light command.
                    finish();
                }
                break;
        }
    }

    /**
     * 从本地缓存中读取音乐列表，并准备播放第一首。
     */
    public ArrayList<Map<String, Object>> fetchMusic() {
        // Fills musicList from the cache and prepares the first track, paused. The player must be
        // new or reset, because setDataSource is only accepted in the idle state. Callers read
        // musicList, not the return value.
        List<Map<String, Object>> list = CacheUtils.readDataMapsFile("localmusic");
        musicList.clear();
        if (list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map = list.get(i);
                musicList.add(map);
            }

            try {
                // Only the first track is prepared. Playback waits for the play button, a list tap
                // or next or previous.
                currentMusci = 0;
                Map map = list.get(0);
                mMediaPlayer.setDataSource(map.get("musicPath").toString());
                mMediaPlayer.prepare();


            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // title is still null when this runs from onCreate before initView. In that case the
            // empty header is left for setHeader.
            if (title != null) {
                title.setText("");
                updateDuration();
                play.setBackgroundResource(R.mipmap.bofang);
            }
        }
        return null;
    }

    /**
     * Set by initPlayer and also read by every FFT capture, which divides the peak by the stream
     * volume.
     */
    AudioManager mAudioManager;

    @Override
    public void finish() {
        // Stops the progress loop and the Visualizer first, so no more level commands follow the
        // closing one. The closing command is 0xfa with the byte 50.
        super.finish();
        isPrepared = false;
        handler.removeCallbacks(thread);
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
        }
        // Sent with the same command and flag as the per-capture level commands.
        MyLightService.Instance().sendCommandNoResponse((byte) 0xfa, selectMeshaddress, new byte[]{50}, true);
        overridePendingTransition(R.anim.bottom_silent,
                R.anim.bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also destroyed without finish (a rotation): the position updates and the visualizer
        // stop before the player is released.
        handler.removeCallbacksAndMessages(null);
        if (visualizer != null) {
            visualizer.release();
        }
        closeMedia();
        MyLightService.Instance().sendCommandNoResponse((byte) 0xfa, selectMeshaddress, new byte[]{50}, true);
    }


    //关闭媒体
    public void closeMedia() {
        // Stop and release run in order, but the field keeps pointing at the released player.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
    }

    //自动更新进度条的状态
    // Runs each second on the main thread through handler, where the player is changed too, until
    // finish or onDestroy removes it.
    class SeekBarThread implements Runnable {

        @Override
        public void run() {
            // Reports only when there is a prepared player, a non-empty list and a positive
            // duration. A position of 0 is sent too, but the handler skips it.
            if (mMediaPlayer != null && musicList != null && musicList.size() > 0 && isPrepared && mMediaPlayer.getDuration() > 0) {
                int currentMs = mMediaPlayer.getCurrentPosition();
                // The position in milliseconds travels as the message's what value.
                handler.sendEmptyMessage(currentMs);
            }
            // Reposts every time, even when nothing was reported, so progress resumes by itself
            // once a track is prepared.
            handler.postDelayed(this, 1000);
        }

    }

}
