/*
 * Small working replacement for the LRecyclerView library (com.github.jdsjlzx), written from this
 * app's calls: a RecyclerView with pull-to-refresh.
 */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.jdsjlzx.interfaces.IRefreshHeader;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * A RecyclerView whose refresh header (row 0 of its LRecyclerViewAdapter) opens as the list,
 * scrolled to its top, is dragged down: the header's visible height follows the drag. Letting go
 * with the header at its full height or more calls onRefresh and keeps the header open, showing
 * that it refreshes, until refreshComplete; letting go short of it closes the header.
 */
public class LRecyclerView extends RecyclerView {

    private IRefreshHeader refreshHeader;
    private OnRefreshListener onRefreshListener;

    // The raw y of the last touch event seen, valid while tracking is true.
    private float lastY;
    private boolean tracking;
    // How far the header is pulled open in the current drag, in pixels.
    private float pullDistance;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the header shown while pulling; it is handed to the LRecyclerViewAdapter set before
     * or after.
     */
    public void setRefreshHeader(IRefreshHeader refreshHeader) {
        this.refreshHeader = refreshHeader;
        if (getAdapter() instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) getAdapter()).setRefreshHeader(refreshHeader);
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (refreshHeader != null && adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).setRefreshHeader(refreshHeader);
        }
    }

    /**
     * Ends a refresh: closes the header. pageSize (the rows loaded) is not used.
     */
    public void refreshComplete(int pageSize) {
        if (refreshHeader == null) {
            return;
        }
        refreshHeader.setState(IRefreshHeader.STATE_NORMAL);
        refreshHeader.setVisibleHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshHeader == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                tracking = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The down may have gone to a row before the list took over the gesture.
                if (!tracking) {
                    lastY = e.getRawY();
                    tracking = true;
                }
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (refreshHeader.getState() != IRefreshHeader.STATE_REFRESHING
                        && (pullDistance > 0 || (dy > 0 && isOnTop()))) {
                    pullDistance = Math.max(0f, pullDistance + dy);
                    refreshHeader.setVisibleHeight((int) pullDistance);
                    refreshHeader.setState(pullDistance >= refreshHeader.getFullHeight()
                            ? IRefreshHeader.STATE_RELEASE_TO_REFRESH : IRefreshHeader.STATE_NORMAL);
                    if (pullDistance > 0) {
                        // The drag opens the header instead of scrolling the rows.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (pullDistance > 0) {
                    pullDistance = 0;
                    // A cancelled drag (the gesture taken by a parent) closes like a short one.
                    if (e.getActionMasked() == MotionEvent.ACTION_UP
                            && refreshHeader.getState() == IRefreshHeader.STATE_RELEASE_TO_REFRESH) {
                        refreshHeader.setState(IRefreshHeader.STATE_REFRESHING);
                        refreshHeader.setVisibleHeight(refreshHeader.getFullHeight());
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    } else {
                        refreshHeader.setState(IRefreshHeader.STATE_NORMAL);
                        refreshHeader.setVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Whether the list is scrolled to its top: the header (row 0) is laid out at the top. (A
     * closed header has height 0, which canScrollVertically does not count as showing row 0.)
     */
    private boolean isOnTop() {
        View headerView = refreshHeader.getHeaderView();
        return headerView.getParent() == this && headerView.getTop() >= getPaddingTop();
    }
}
