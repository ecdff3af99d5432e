// Stand-in for the Google Places SDK (a Google service): no key check, no client of its own;
// places are found with Android's Geocoder (see AutocompleteSupportFragment).
package com.google.android.libraries.places.api;

import android.content.Context;

public class Places {
    public static void initialize(Context context, String apiKey) {
    }

    public static void createClient(Context context) {
    }
}
