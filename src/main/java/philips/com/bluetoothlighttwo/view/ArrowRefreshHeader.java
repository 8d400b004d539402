package philips.com.bluetoothlighttwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.IRefreshHeader;

import philips.com.bluetoothlighttwo.R;

/**
 * The header that the device list (an LRecyclerView) shows above its rows while it is pulled
 * down: a line of text saying whether letting go refreshes. Its height is its visible height,
 * 0 while hidden; the text line keeps the full height and sits at the bottom, so it slides in
 * from the top as the header opens.
 */
public class ArrowRefreshHeader extends LinearLayout implements IRefreshHeader {

    // The full height of the header, in dp.
    private static final int FULL_HEIGHT_DP = 60;

    private TextView textView;
    private int fullHeight;
    private int state = -1;

    public ArrowRefreshHeader(Context context) {
        this(context, null);
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        fullHeight = (int) (FULL_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, fullHeight));

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    @Override
    public int getVisibleHeight() {
        return getLayoutParams().height;
    }

    @Override
    public int getFullHeight() {
        return fullHeight;
    }

    /**
     * Shows the text of the state: STATE_NORMAL, STATE_RELEASE_TO_REFRESH or STATE_REFRESHING.
     */
    @Override
    public void setState(int state) {
        if (state == this.state) {
            return;
        }
        this.state = state;
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                textView.setText(R.string.refresh_header_release);
                break;
            case STATE_REFRESHING:
                textView.setText(R.string.refresh_header_refreshing);
                break;
            default:
                textView.setText(R.string.refresh_header_pull);
                break;
        }
    }

    @Override
    public int getState() {
        return state;
    }
}
