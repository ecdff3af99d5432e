// Stand-in for the Maps clustering utility (renderer stand-in): puts one marker per cluster, or
// one per item where shouldRenderAsCluster says no, on the map, replacing its earlier markers.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();
    private final Map<Marker, T> itemMarkers = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= 4;
    }

    public void onClustersChanged(Collection<? extends Cluster<T>> clusters) {
        // Removes every marker and adds new ones at once, whereas the library reuses markers and
        // animates them between cluster positions.
        for (Marker marker : clusterMarkers.keySet()) {
            map.removeMarker(marker);
        }
        for (Marker marker : itemMarkers.keySet()) {
            map.removeMarker(marker);
        }
        clusterMarkers.clear();
        itemMarkers.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                clusterMarkers.put(map.addMarker(cluster.getPosition(), String.valueOf(cluster.getSize())), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    itemMarkers.put(map.addMarker(item.getPosition(), item.getTitle()), item);
                }
            }
        }
    }

    public Cluster<T> getCluster(Marker marker) {
        return clusterMarkers.get(marker);
    }
}
