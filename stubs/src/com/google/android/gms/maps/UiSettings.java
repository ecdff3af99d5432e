// Stand-in for Google Maps (renderer stand-in): the map's control settings, kept only.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean myLocationButtonEnabled;
    boolean compassEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
