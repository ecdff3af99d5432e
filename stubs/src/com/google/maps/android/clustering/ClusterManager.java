// Stand-in for the Maps clustering utility: groups the items that lie within 100 screen pixels of
// each other at the map's zoom, and has the renderer put the groups on the map.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    private static final double DISTANCE_PX = 100;
    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    /** Each item joins the first group whose first item lies near it, else starts a group. */
    public void cluster() {
        // Groups and renders at once on the calling thread, unlike the library, which clusters in
        // a background task and renders afterwards.
        double worldPx = 256 * Math.pow(2, map.getZoom());
        List<StaticCluster<T>> clusters = new ArrayList<>();
        for (T item : items) {
            StaticCluster<T> home = null;
            for (StaticCluster<T> c : clusters) {
                if (distancePx(c.getPosition(), item.getPosition(), worldPx) <= DISTANCE_PX) {
                    home = c;
                    break;
                }
            }
            if (home == null) {
                home = new StaticCluster<>(item.getPosition());
                clusters.add(home);
            }
            home.items.add(item);
        }
        renderer.onClustersChanged(clusters);
    }

    @Override
    public void onCameraIdle() {
        // Re-clusters on every idle camera, whereas the library skips re-clustering when the zoom
        // has not changed.
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        return cluster != null && clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
    }

    /** Web Mercator: the world is worldPx wide at this zoom. */
    private static double distancePx(LatLng a, LatLng b, double worldPx) {
        double dx = (a.longitude - b.longitude) / 360 * worldPx;
        double dy = (mercatorY(a.latitude) - mercatorY(b.latitude)) * worldPx;
        return Math.hypot(dx, dy);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        final List<T> items = new ArrayList<>();

        StaticCluster(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
