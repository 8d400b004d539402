/*
 * Small working replacement for the LRecyclerView library (com.github.jdsjlzx), written from this
 * app's calls: what LRecyclerView needs of its refresh header.
 */
package com.github.jdsjlzx.interfaces;

import android.view.View;

/**
 * The header that LRecyclerView shows above its rows while the list is pulled down. LRecyclerView
 * sets its visible height and its state; the header shows the state.
 */
public interface IRefreshHeader {

    /** Hidden or pulled less than the full height: letting go hides it. */
    int STATE_NORMAL = 0;
    /** Pulled to the full height or more: letting go refreshes. */
    int STATE_RELEASE_TO_REFRESH = 1;
    /** Refreshing until LRecyclerView.refreshComplete. */
    int STATE_REFRESHING = 2;

    /** The view placed above the rows. */
    View getHeaderView();

    /** Shows the top height pixels of the header; 0 hides it. */
    void setVisibleHeight(int height);

    int getVisibleHeight();

    /** The height past which letting go refreshes, and which the header keeps while refreshing. */
    int getFullHeight();

    void setState(int state);

    int getState();
}
