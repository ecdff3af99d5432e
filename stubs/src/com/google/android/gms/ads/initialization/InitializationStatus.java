// Stand-in for the Google Mobile Ads SDK (no ad service here): the status handed on initialisation.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
