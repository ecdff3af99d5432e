/*
 * Draws the cluster manager's items with the library's default renderer but treats every group,
 * even one holding a single item, as a cluster.
 */
package com.n9x.mmdexam.Activity.Maps;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class MarkerClusterRenderer extends DefaultClusterRenderer<MyItem> {

    public MarkerClusterRenderer(Context context, GoogleMap map, ClusterManager<MyItem> clusterManager) {
        super(context, map, clusterManager);
    }

    /**
     * With a threshold of 1 no item is drawn as a plain marker, so taps always reach the cluster
     * click listener.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
//        Start Clustering if atleast one item has to be clustred

        return cluster.getSize() >= 1;
    }
}
