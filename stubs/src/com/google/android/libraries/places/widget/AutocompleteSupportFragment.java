// Stand-in for the Google Places SDK: a search field; the submitted text is resolved with
// android.location.Geocoder, keeping to the countries set. A hit goes to onPlaceSelected, none or a
// Geocoder error to onError, on the main thread.
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.Arrays;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {
    private List<String> countries = Arrays.asList();
    private PlaceSelectionListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Geocoder geocoder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        geocoder = new Geocoder(inflater.getContext());
        EditText search = new EditText(inflater.getContext());
        search.setHint("Search");
        search.setSingleLine();
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setOnEditorActionListener((view, actionId, event) -> {
            find(view.getText().toString());
            return true;
        });
        return search;
    }

    /**
     * Ignored in this stub: a place always carries its name and position and never an ID, whatever
     * was asked for.
     */
    public void setPlaceFields(List<Place.Field> fields) {
    }

    public void setCountries(String... countries) {
        this.countries = Arrays.asList(countries);
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void find(final String text) {
        // No prediction list is shown: the first of up to five Geocoder matches in an allowed
        // country is chosen at once, whereas the Places widget lets the user pick.
        geocoder.getFromLocationName(text, 5, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                main.post(() -> {
                    for (Address address : addresses) {
                        if (countries.isEmpty() || countries.contains(address.getCountryCode())) {
                            String name = address.getFeatureName() != null ? address.getFeatureName() : text;
                            listener.onPlaceSelected(new Place(name, new LatLng(address.getLatitude(), address.getLongitude())));
                            return;
                        }
                    }
                    listener.onError(new Status(CommonStatusCodes.ERROR, "No place found for " + text));
                });
            }

            @Override
            public void onError(String message) {
                main.post(() -> listener.onError(new Status(CommonStatusCodes.NETWORK_ERROR, message)));
            }
        });
    }
}
