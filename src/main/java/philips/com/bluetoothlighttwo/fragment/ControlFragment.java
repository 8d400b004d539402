/*
 * Drives one light, or group, at the mesh address in selectMeshaddress from a single screen,
 * turning each gesture into a command sent through
 * MyLightService.Instance().sendCommandNoResponse. Dragging around the dial rotates iv_circle and,
 * on release, sends the level picked in 45-degree steps. The seek bar sends brightness, the power
 * icon toggles on and off, the timer icon opens two chained dialogs, and the music icon sends a
 * command before opening MusicActivity. A side panel slides in and out over a shadow, and
 * animationIng blocks touches and clicks while that slide runs. Each drag needs its ACTION_DOWN
 * first, because that event measures the dial centre used by all the angle maths.
 */
package philips.com.bluetoothlighttwo.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.MusicActivity;
import philips.com.bluetoothlighttwo.service.MyLightService;
import philips.com.bluetoothlighttwo.utils.ConstantUtils;
import philips.com.bluetoothlighttwo.utils.DisplayUtils;
import philips.com.bluetoothlighttwo.view.MyNumberPicker;
import philips.com.bluetoothlighttwo.view.NoBackgroundDialog;
import philips.com.bluetoothlighttwo.view.VerticalSeekBar;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ControlFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ControlFragment extends Fragment implements View.OnTouchListener, Animator.AnimatorListener, View.OnClickListener, VerticalSeekBar.SlideChangeListener {
    /**
     * Argument keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ImageView iv_circle, iv_pointer, iv_timer, power, music;
    private float startX, startY;
    /**
     * Angle change of the most recent move event; only its sign is used, compared with the next
     * move's change to spot a reversal of drag direction.
     */
    private double angle;
    /**
     * Dial centre in touchview coordinates, set on each ACTION_DOWN by isInNumberPicker and read
     * by getTouchDegrees.
     */
    private float mCenterPointX;
    private float mCenterPointY;
    private View touchview;
    private float lastX, lastY;
    /**
     * Dial offset accumulated from finished drags, in degrees; each release adds start angle minus
     * end angle, and move events rotate iv_circle by the negative of this plus the live drag.
     */
    private double lastAngle;
    private MyNumberPicker numberpicker;//选择亮度
    private TextView tv_title, tv_level;
    /**
     * Position and time sampled at touch-down and sampled again whenever the drag reverses
     * direction in ACTION_MOVE.
     */
    private float countX, countY;
    private long countTime;

    /**
     * Current right margin of slide_left in pixels: -70dp while hidden and 0 when fully shown;
     * onClick checks for exactly 0 to choose the slide direction.
     */
    private int ivSliderMargin;
    public boolean animationIng;
    /**
     * +1 while the running slide opens the panel, -1 while it closes it; read by the update
     * listener and the start and end callbacks.
     */
    private int coefficient;
    private float angleDistance;
    private boolean inNumberPicker = false;//选择亮度
    private LinearLayout slide_left;
    private RelativeLayout shadow;
    private VerticalSeekBar verticalseekbar;
    /**
     * Mesh address every command is sent to until setControlMeshAddress replaces this default.
     */
    private int selectMeshaddress = 0x0000ffff;
    /**
     * Label text of the level chosen on the dial, and its 1..8 index; fixLabel updates both during
     * drags, and the index selects the command sent on release.
     */
    private String level = "COMB";
    private int intLevel = 1;
    /**
     * Local view of the power state: only the power icon flips it, the seek bar and onResume force
     * it back to true, and it is never read back from the light.
     */
    private boolean on = true;

    public ControlFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ControlFragment.
     */
    public static ControlFragment newInstance(String param1, String param2) {
        ControlFragment fragment = new ControlFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("xiaozhu", "onCreate()");

        // Arguments are absent when the fragment is built with the no-argument constructor instead
        // of newInstance, so both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i("xiaozhu", "onCreateView()");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_control, container, false);

        // Binds every view field and listener; fields such as tv_title stay null until this runs.
        initView(view);
        ivSliderMargin = -DisplayUtils.dip2px(getContext(), 70);//slide_left starts hidden behind a 70dip negative right margin

        return view;
    }

    private void initView(View view) {
        iv_circle = (ImageView) view.findViewById(R.id.iv_circle);
        iv_timer = (ImageView) view.findViewById(R.id.iv_timer);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        shadow = (RelativeLayout) view.findViewById(R.id.shadow);
        shadow.setOnClickListener(this);

        tv_level = (TextView) view.findViewById(R.id.tv_level);
        power = (ImageView) view.findViewById(R.id.power);
        music = (ImageView) view.findViewById(R.id.music);

        view.findViewById(R.id.iv_slider).setOnClickListener(this);
        iv_timer.setOnClickListener(this);
        power.setOnClickListener(this);
        music.setOnClickListener(this);


        slide_left = (LinearLayout) view.findViewById(R.id.slide_left);
        verticalseekbar = (VerticalSeekBar) view.findViewById(R.id.verticalseekbar);
        verticalseekbar.setOnSlideChangeListener(this);

        iv_pointer = (ImageView) view.findViewById(R.id.iv_pointer);
        numberpicker = (MyNumberPicker) view.findViewById(R.id.numberpicker);
        touchview = view.findViewById(R.id.touchview);
        touchview.setOnTouchListener(this);

        // Picker range is 1..100; the formatter pads single digits, so 5 shows as 05% and 100 as
        // 100%.
        numberpicker.setMinValue(1);
        numberpicker.setMaxValue(100);

        numberpicker.setFormatter(new MyNumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String tmpStr = String.valueOf(value);
                if (tmpStr.length() == 1) {
                    tmpStr = "0" + tmpStr;
                }
                return tmpStr + "%";
            }
        });

        int displayW = DisplayUtils.getDisplayW(getContext());
        int displayH = DisplayUtils.getDisplayH(getContext());
        // On a 480x782 display the dial layers shrink: the background, pointer and touch area
        // become 300dp, and the ring becomes 320dp so it stays 20dp larger. The params are changed
        // in place before the returned view is attached, so they take effect at its first layout.
        if (displayW == 480 && displayH == 782) {
            ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
            ViewGroup.LayoutParams layoutParams = iv_bg.getLayoutParams();
            layoutParams.height = DisplayUtils.dip2px(getActivity(), 300);
            layoutParams.width = DisplayUtils.dip2px(getActivity(), 300);

            ImageView iv_circle = (ImageView) view.findViewById(R.id.iv_circle);
            ViewGroup.LayoutParams layoutParams1 = iv_circle.getLayoutParams();
            layoutParams1.height = DisplayUtils.dip2px(getActivity(), 300) + DisplayUtils.dip2px(getActivity(), 20);
            layoutParams1.width = DisplayUtils.dip2px(getActivity(), 300) + DisplayUtils.dip2px(getActivity(), 20);

            ImageView iv_pointer = (ImageView) view.findViewById(R.id.iv_pointer);
            ViewGroup.LayoutParams layoutParams2 = iv_pointer.getLayoutParams();
            layoutParams2.height = DisplayUtils.dip2px(getActivity(), 300);
            layoutParams2.width = DisplayUtils.dip2px(getActivity(), 300);

            ViewGroup.LayoutParams layoutParams3 = view.findViewById(R.id.touchview).getLayoutParams();
            layoutParams3.height = DisplayUtils.dip2px(getActivity(), 300);
            layoutParams3.width = DisplayUtils.dip2px(getActivity(), 300);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false while the panel slide animates. Touches starting within 75dp of the centre
        // are consumed but ignored on move and up. Otherwise it returns true so touchview keeps
        // receiving the gesture.
        if (animationIng) return false;
        if (v.getId() == R.id.touchview) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    lastX = event.getX();
                    lastY = event.getY();
                    countX = event.getX();
                    countY = event.getY();
                    countTime = System.currentTimeMillis();

                    // This call also stores the dial centre used by every getTouchDegrees call in
                    // this gesture.
                    inNumberPicker = isInNumberPicker(v, startX, startY);

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (inNumberPicker) return true;
                    double a = getTouchDegrees(startX, startY);
                    double a1 = getTouchDegrees(event.getX(), event.getY());
                    // Rotation follows the finger: a is the touch-down angle and a1 the current
                    // one, offset by earlier drags. Example: with lastAngle 0, a touch-down at 0
                    // degrees and the finger now at 90, the rotation is 90.
                    iv_circle.setRotation((float) (a1 - a - lastAngle));
                    // A negative product means this step's angle change has the opposite sign to
                    // the previous step's, so the drag has reversed.
                    if (angle * (a1 - getTouchDegrees(lastX, lastY)) < 0) {
                        countX = event.getX();
                        countY = event.getY();
                        countTime = System.currentTimeMillis();
                    }
                    angle = a1 - getTouchDegrees(lastX, lastY);

                    lastX = event.getX();
                    lastY = event.getY();
                    // Maps the signed offset to a level in 45-degree steps with a 25-degree bias.
                    // Example: with lastAngle 0 and a drag from 0 to 90 degrees, (0 - 90 + 25)/45
                    // = -1.44 truncates to -1, plus 1 gives 0, and the decrement below makes -1,
                    // which fixLabel turns into 7. With no movement, 25/45 truncates to 0, giving
                    // level 1.
                    int level = (int) ((lastAngle + a - a1 + 25) / 45) + 1;
                    // The int cast truncates toward zero, so negative sums are pushed one step
                    // lower; this keeps the steps 45 degrees wide on both sides of zero.
                    if ((lastAngle + a - a1 + 25) < 0) {
                        level--;
                    }
                    // The local level shadows the label field, so the field needs this.; fixLabel
                    // also sets intLevel.
                    this.level = fixLabel(level);

                    break;
                case MotionEvent.ACTION_UP:
                    if (inNumberPicker) return true;
                    a = getTouchDegrees(startX, startY);
                    a1 = getTouchDegrees(event.getX(), event.getY());
                    // Commits this drag into lastAngle, so the next drag starts from the dial's
                    // current position.
                    lastAngle += a - a1;
                    tv_level.setText(this.level);

                    // Sends the command for the level fixLabel set last; a tap with no move event
                    // resends the previous level.
                    MyLightService.Instance().sendCommandNoResponse((byte) ConstantUtils.CONTROL_LEVEL_COMMOND[intLevel - 1], selectMeshaddress, new byte[]{0x00, 0x00, 0x00});

                    break;

            }
        }
        return true;
    }

    /**
     * Folds any raw level into 1..8, stores it in intLevel and returns the matching label string.
     * Examples: 9 becomes 1, 16 becomes 8, 0 becomes 8 and -1 becomes 7. Because 360 is 8 x 45, a
     * full-turn jump in the raw angle lands on the same label.
     */
    private String fixLabel(int level) {
        if (level > 8) {
            level = level % 8;
            if (level == 0) level = 8;
        } else if (level <= 0) {
            do {
                level = level + 8;
            } while (level <= 0);
        }
        intLevel = level;
        return getString(ConstantUtils.CONTROL_LEVEL[level - 1]);
    }

    //触摸点相对中心的角度（度）
    protected double getTouchDegrees(float x, float y) {
        // Putting the x difference first and flipping the y axis measures the angle clockwise from
        // straight up, between -180 and 180; left-half results are negative, so adding 360 moves
        // them into 0..360. Example: a point up and to the left at 45 degrees gives -45 and
        // becomes 315, and a point straight below gives 180.
        double mTouchDegrees = Math.toDegrees(Math.atan2(x - mCenterPointX, mCenterPointY - y));
        if ((x < mCenterPointX && y > mCenterPointY) || (x < mCenterPointX && y < mCenterPointY)) {
            mTouchDegrees = 360 + mTouchDegrees;
        }
        return mTouchDegrees;
    }

    /**
     * Reports whether the touch lies inside a 75dp circle around the view centre, comparing
     * squared distances so no square root is needed. It also sets mCenterPointX/Y from the
     * measured size, using integer halves, and the later angle calculations rely on them.
     */
    private boolean isInNumberPicker(View view, float startX, float startY) {
        mCenterPointX = view.getMeasuredWidth() / 2;//中心坐标
        mCenterPointY = view.getMeasuredHeight() / 2;
        double pow = (Math.pow(startX - mCenterPointX, 2) + Math.pow(startY - mCenterPointY, 2));
        return pow < Math.pow(DisplayUtils.dip2px(getContext(), 75), 2);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while the panel slide runs, so a second tap cannot start another
        // animator from a half-way margin.
        if (animationIng) return;
        switch (v.getId()) {
            case R.id.iv_slider:
            case R.id.shadow:
                // Panel toggle: animates 0..100 over 300ms and moves the right margin from its
                // starting value by that percentage of 70dp. Opening from -210px (70dp at 3x
                // density), value 50 gives -105 and value 100 gives 0. The shadow alpha rises with
                // value when opening and falls as 100 - value when closing.
                int totalMargin = DisplayUtils.dip2px(getContext(), 70);
                ValueAnimator animator = ValueAnimator.ofInt(0, 100);
                // A margin of exactly 0 means the panel is fully open, so this click closes it;
                // any other margin opens it.
                if (ivSliderMargin == 0) {
                    coefficient = -1;
                } else {
                    coefficient = 1;
                }
                final int start = ivSliderMargin;
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slide_left.getLayoutParams();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        ivSliderMargin = (int) (start + totalMargin * value * coefficient * 0.01);
                        layoutParams.setMargins(0, 0, ivSliderMargin, 0);
                        float progress = value;
                        if (coefficient == -1) {
                            progress = 100 - value;
                        }
                        shadow.setAlpha(progress * 0.01f);
                        // A margin change on the existing params only takes effect after a new
                        // layout pass.
                        slide_left.requestLayout();
                    }
                });

                // The fragment's own listener sets animationIng and the shadow visibility at start
                // and end.
                animator.addListener(this);
                animator.setDuration(300);
                animator.start();

                break;
            case R.id.iv_timer:
                // Timer chooser: cancel sends 0xF9, and setting opens a second dialog with hour
                // and mode pickers.
                final NoBackgroundDialog dialog = new NoBackgroundDialog(getContext());
                dialog.show();
                TextView tv_setting = (TextView) dialog.getView().findViewById(R.id.tv_setting);
                TextView tv_cancel = (TextView) dialog.getView().findViewById(R.id.tv_cancel);

                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // Cancelling the timer sends command 0xF9 with empty payload bytes.
                        MyLightService.Instance().sendCommandNoResponse((byte) 0xF9, selectMeshaddress, new byte[]{0x00, 0x00, 0x00});
                    }
                });

                //点击后。设置具体的时间
                tv_setting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        final AlertDialog innerDialog = new AlertDialog.Builder(getContext()).create();
                        View view = View.inflate(getContext(), R.layout.dialog_timer_picker, null);
                        final MyNumberPicker time = (MyNumberPicker) view.findViewById(R.id.mnp_timer);
                        // Hours run 1..24 and are shown as, for example, 5 h.
                        time.setMaxValue(24);
                        time.setMinValue(1);
                        time.setFormatter(new MyNumberPicker.Formatter() {
                            @Override
                            public String format(int value) {
                                return value + " h";
                            }
                        });
                        time.setDrawLine(true);

                        final MyNumberPicker mode = (MyNumberPicker) view.findViewById(R.id.mnp_mode);
                        // Mode labels come from the mode string array, indexed by the picker
                        // value.
                        mode.setMaxValue(1);
                        mode.setFormatter(new MyNumberPicker.Formatter() {
                            @Override
                            public String format(int value) {
                                String[] mode = getContext().getResources().getStringArray(R.array.mode);
                                return mode[value];
                            }
                        });

                        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                innerDialog.dismiss();
                            }
                        });

                        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                innerDialog.dismiss();
                                int timeInt = time.getValue();
                                // mode 0 is flagged by the high bit
                                if (mode.getValue() == 0) {
                                    timeInt += 0x80;
                                }
                                // Example: 5 hours in mode 0 sends a first byte of 0x85; in mode 1
                                // it sends 0x05.
                                MyLightService.Instance().sendCommandNoResponse((byte) 0xF8, selectMeshaddress, new byte[]{(byte) timeInt, 0x00, 0x00});

                            }
                        });

                        mode.setDrawLine(true);
                        innerDialog.setView(view);
                        innerDialog.show();
                    }
                });

                break;
            case R.id.music:
                // Notifies the light before switching screens; the address goes along as the
                // Address extra.
                MyLightService.Instance().sendCommandNoResponse((byte) 0xF1, selectMeshaddress, new byte[]{0x00, 0x00, 0x00});

                Intent intent = new Intent(getContext(), MusicActivity.class);
                intent.putExtra("Address", selectMeshaddress);
                // Started from the activity with request code 100, so the result reaches the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent, 100);
                getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
                break;
            case R.id.power:
                // Flips the local state first; the icon and the first payload byte (1 for on, 0
                // for off) both follow it.
                on = !on;
                power.setImageDrawable(on ? getResources().getDrawable(R.mipmap.light_on) : getResources().getDrawable(R.mipmap.light_off));
                if (on) {
                    MyLightService.Instance().sendCommandNoResponse((byte) 0xD0, selectMeshaddress, new byte[]{0x01, 0x00, 0x00});
                } else {
                    MyLightService.Instance().sendCommandNoResponse((byte) 0xD0, selectMeshaddress, new byte[]{0x00, 0x00, 0x00});
                }
                Log.i("xiaozhu", "on" + selectMeshaddress);

                break;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The shadow becomes visible before an opening slide so its fade-in shows, and is hidden
        // only after a closing slide ends so the fade-out finishes.
        animationIng = true;
        if (coefficient == 1) {
            shadow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (coefficient == -1) {
            shadow.setVisibility(View.GONE);
        }
        animationIng = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel is handled like end, so animationIng cannot stay true and block all input.
        if (coefficient == -1) {
            shadow.setVisibility(View.GONE);
        }
        animationIng = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Needs the view to exist, because tv_title is only set in initView.
     */
    public void setTitle(String name) {
        tv_title.setText(name);
    }

    /**
     * Only changes the target for later commands; nothing is sent here.
     */
    public void setControlMeshAddress(int meshAddress) {
        this.selectMeshaddress = meshAddress;
    }

    /**
     * Every seek bar event marks the light on and sends 0xFA with the progress as one byte; start
     * and stop pass true as the last argument, while drag updates pass false.
     */
    @Override
    public void onStart(VerticalSeekBar verticalSeekBar, int progress) {
        on = true;
        power.setImageDrawable(getResources().getDrawable(R.mipmap.light_on));
        MyLightService.Instance().sendCommandNoResponse((byte) 0xFA, selectMeshaddress, new byte[]{(byte) progress}, true);
    }

    @Override
    public void onProgress(VerticalSeekBar verticalSeekBar, int progress) {
        on = true;
        power.setImageDrawable(getResources().getDrawable(R.mipmap.light_on));
        MyLightService.Instance().sendCommandNoResponse((byte) 0xFA, selectMeshaddress, new byte[]{(byte) progress}, false);
    }

    @Override
    public void onStop(VerticalSeekBar verticalSeekBar, int progress) {
        on = true;
        power.setImageDrawable(getResources().getDrawable(R.mipmap.light_on));
        MyLightService.Instance().sendCommandNoResponse((byte) 0xFA, selectMeshaddress, new byte[]{(byte) progress}, true);
    }

    /**
     * Lifecycle callbacks from here on only log under the shared tag, except onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        Log.i("xiaozhu", "onPause()");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.i("xiaozhu", "onActivityCreated()");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("xiaozhu", "onAttach()");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i("xiaozhu", "onAttach(Activity activity)()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("xiaozhu", "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("xiaozhu", "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("xiaozhu", "onDetach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("xiaozhu", "onHiddenChanged");
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        Log.i("xiaozhu", "onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState)");
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);

        Log.i("xiaozhu", "onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState)");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.i("xiaozhu", "onLowMemory");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("xiaozhu", "onResume");
        // Each resume shows the on icon and sets on without sending any command.
        on = true;
        power.setImageDrawable(getResources().getDrawable(R.mipmap.light_on));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("xiaozhu", "onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("xiaozhu", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("xiaozhu", "onStop");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("xiaozhu", "onViewCreated");
    }
}
