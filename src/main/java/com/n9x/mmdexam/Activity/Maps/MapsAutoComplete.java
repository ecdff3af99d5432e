/*
 * Lets the user search for a place in India and stores the chosen place's name and coordinates in
 * preferences. onCreate initializes the Places SDK with the key from the places string resource,
 * then sets the autocomplete fragment to return the ID, name and LatLng of a place. On selection
 * the name and coordinates are saved as strings and editUserProfile is started.
 */
package com.n9x.mmdexam.Activity.Maps;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.n9x.mmdexam.Activity.editUserProfile;
import com.n9x.mmdexam.R;
import com.n9x.mmdexam.Utils.PreferenceUtils;

import java.util.Arrays;

public class MapsAutoComplete extends AppCompatActivity {

    AutocompleteSupportFragment autocompleteFragment;
    /**
     * Boxed Double so toString can turn the coordinates into strings for the preference setters.
     */
    Double destlat,destLon;
    String placeName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_auto_complete);
//        Initialize the SDK

        Places.initialize(getApplicationContext(), getString(R.string.places));

//        Create a new PlaceClinet
        Places.createClient(this);

//        Initialize the AutoCompleteSupportFragment.
        autocompleteFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
//        Specify to return the place data type
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));
//        Limiting Country to India
        autocompleteFragment.setCountries("IN");
//        Set up a PlaceSelectionListener to handle the response
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                LatLng placeLocation = place.getLatLng();

//                Fetching LatLng of the selected location then setting it to the prefrences
                destlat = placeLocation.latitude;
                destLon = placeLocation.longitude;
                placeName = place.getName();
//                Setting Latitude amd Longitude using the setPrefrenceKey method
                PreferenceUtils.setPreferenceKeyPlace(placeName);
                // A place at 19.07, 72.87, for example, is stored as "19.07" and "72.87".
                PreferenceUtils.setPreferenceKeyLatitude(destlat.toString());
                PreferenceUtils.setPreferenceKeyLongitude(destLon.toString());
                Intent intent = new Intent(getApplicationContext(),editUserProfile.class);
                // CLEAR_TOP returns to an editUserProfile already in the back stack instead of
                // stacking a second one, dropping the activities above it, this one included.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }

            @Override
            public void onError(@NonNull Status status) {

            }
        });

    }


}
