/*
 * Small working replacement for the LRecyclerView library (com.github.jdsjlzx), written from this
 * app's calls: the listener of a pull-to-refresh.
 */
package com.github.jdsjlzx.interfaces;

/**
 * Called by LRecyclerView when the list has been pulled down past its refresh header's full
 * height and let go.
 */
public interface OnRefreshListener {

    void onRefresh();
}
