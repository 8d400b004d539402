package philips.com.bluetoothlighttwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The row container that adapter/DeviceListAdapter expects. It holds the state and listener that
 * adapter reads and sets, and does not swipe: a row is always closed.
 */
public class SwipeLayout extends FrameLayout {

    public enum SwipeStatus {
        OPEN, CLOSE, SWIPING
    }

    private SwipeStatus status = SwipeStatus.CLOSE;
    private boolean swipeEnable = true;
    private OnSwipeChangeListener listener;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeChangeListener(OnSwipeChangeListener listener) {
        this.listener = listener;
    }

    public void setSwipeEnble(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public SwipeStatus getStatus() {
        return status;
    }

    public void close() {
        status = SwipeStatus.CLOSE;
    }

    public interface OnSwipeChangeListener {
        void onSwiping(SwipeLayout swipeLayout);

        void onOpen(SwipeLayout swipeLayout);

        void onClose(SwipeLayout swipeLayout);

        void onStartOpen(SwipeLayout swipeLayout);

        void onStartClose(SwipeLayout swipeLayout);
    }
}
