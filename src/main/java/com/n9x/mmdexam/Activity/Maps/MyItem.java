/*
 * Holds one user's map position, name and details as an immutable cluster item that the cluster
 * manager groups and the renderer draws.
 */
package com.n9x.mmdexam.Activity.Maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MyItem implements ClusterItem {

    private final LatLng latLng;
    private final String mTitle;
    private final String mSnippet;
    /**
     * The title holds the user's name and the snippet the multi-line details; both are read back
     * to build the cluster dialog.
     */
    public MyItem(LatLng latLng, String mTitle, String mSnippet) {
        this.latLng = latLng;
        this.mTitle = mTitle;
        this.mSnippet = mSnippet;
    }
    @Override
    public LatLng getPosition() {
        return latLng;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }
}
