/*
 * Robolectric tests for MapsActivity, the MapsAutoComplete place picker and the profile screen
 * that feeds the map. Users are written straight into the users node with the same children
 * editUserProfile saves, and the map is reached through its fragment. Marker titles are compared
 * as sorted lists, so marker order does not matter. The long test follows one user from saving a
 * profile to seeing it grouped and filtered on the map.
 */
package com.n9x.mmdexam.Activity.Maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.n9x.mmdexam.Activity.HomeActivity;
import com.n9x.mmdexam.Activity.editUserProfile;
import com.n9x.mmdexam.R;
import com.n9x.mmdexam.TestSupport;
import com.n9x.mmdexam.Utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The users' map, picking a place, and the profile that puts a user on the map. */
public class MapsTest extends TestSupport {
    /**
     * Mirrors the children editUserProfile.save writes, coordinates included as strings.
     */
    private static void putUser(String id, String name, String category, String latitude, String longitude) {
        DatabaseReference user = FirebaseDatabase.getInstance().getReference("users").child(id);
        user.child("name").setValue(name);
        user.child("examCategory").setValue(category);
        user.child("email").setValue(id + "@exam-library.example");
        user.child("phone").setValue("555-0100");
        user.child("customText").setValue("");
        user.child("latitude").setValue(latitude);
        user.child("longitude").setValue(longitude);
    }

    private static GoogleMap mapOf(MapsActivity activity) {
        // A one-slot array lets the callback hand the map out of the lambda, and the wait covers
        // getMapAsync delivering it later.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        // A null comparator sorts in natural String order, e.g. ["2", "1"] becomes ["1", "2"].
        titles.sort(null);
        return titles;
    }

    @Test
    public void parseDoubleFallsBackForEmptyAndNonNumbers() {
        MapsActivity maps = new MapsActivity();
        // ParseDouble reads numbers as usual, returns 0 for empty or null text, and returns -1 for
        // text that is not a number.
        assertEquals(19.07, maps.ParseDouble("19.07"), 0);
        assertEquals(0, maps.ParseDouble(""), 0);
        assertEquals(0, maps.ParseDouble(null), 0);
        assertEquals(-1, maps.ParseDouble("abc"), 0);
    }

    @Test
    public void filterMenuStaysShutUntilTheMapIsReady() {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Before the map is ready, the settings button does not open the filter menu, so showAll
        // stays invisible.
        maps.findViewById(R.id.fabSetting).performClick();
        assertEquals(View.INVISIBLE, maps.findViewById(R.id.showAll).getVisibility());
    }

    @Test
    public void pickedPlaceIsSavedAndTheProfileOpens() {
        MapsAutoComplete picker = Robolectric.buildActivity(MapsAutoComplete.class).setup().get();
        // Drives the picker's search field and sets the addresses its Geocoder returns.
        AutocompleteFragmentView search = new AutocompleteFragmentView(picker);
        Address abroad = new Address(Locale.UK);
        abroad.setCountryCode("GB");
        abroad.setFeatureName("Mumbles");
        abroad.setLatitude(51.57);
        abroad.setLongitude(-3.99);
        Address mumbai = new Address(Locale.ENGLISH);
        mumbai.setCountryCode("IN");
        mumbai.setFeatureName("Mumbai");
        mumbai.setLatitude(19.07);
        mumbai.setLongitude(72.87);

        // A search whose only result is the GB address starts nothing and saves no place.
        search.results(Arrays.asList(abroad));
        search.submit("Mumb");
        assertEquals(null, shadowOf(picker).getNextStartedActivity());
        assertEquals("", PreferenceUtils.getPreferenceKeyPlace());

        search.results(Arrays.asList(abroad, mumbai));
        // With the IN address also offered, Mumbai is chosen and its name and coordinates go to
        // the preferences as strings. The profile screen is started with CLEAR_TOP, so an existing
        // instance comes to the front instead of being stacked again.
        search.submit("Mumbai");
        Intent profile = nextStarted(picker, editUserProfile.class);
        assertTrue((profile.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("Mumbai", PreferenceUtils.getPreferenceKeyPlace());
        assertEquals("19.07", PreferenceUtils.getPreferenceKeyLatitude());
        assertEquals("72.87", PreferenceUtils.getPreferenceKeyLongitude());
    }

    /** The fragment's search field and the Geocoder behind it. */
    private static class AutocompleteFragmentView {
        final EditText field;
        final Object fragment;

        AutocompleteFragmentView(MapsAutoComplete picker) {
            fragment = picker.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
            // The fragment's root view is the search field itself.
            field = (EditText) ((androidx.fragment.app.Fragment) fragment).getView();
        }

        /**
         * Reads the fragment's private geocoder field by reflection and sets the addresses its
         * Robolectric shadow returns.
         */
        void results(List<Address> addresses) {
            ((ShadowGeocoder) Shadow.extract(ReflectionHelpers.getField(fragment, "geocoder"))).setFromLocation(addresses);
        }

        void submit(String text) {
            field.setText(text);
            // The search action is what submits. Idling the main looper runs whatever the fragment
            // posts in response.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void profileIsSavedAndPutsTheUserOnTheFilteredMap() {
        // Fine-location permission and a last known GPS fix at 19.0, 72.8 are prepared for
        // MapsActivity, which starts later in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.0);
        here.setLongitude(72.8);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        PreferenceUtils.setUserId("map-a");
        // This is the place the picker would have saved; the profile shows it on resume, and save
        // copies these coordinates.
        PreferenceUtils.setPreferenceKeyPlace("Mumbai");
        PreferenceUtils.setPreferenceKeyLatitude("19.07");
        PreferenceUtils.setPreferenceKeyLongitude("72.87");
        editUserProfile profile = Robolectric.buildActivity(editUserProfile.class).setup().get();
        assertEquals("Mumbai", ((TextView) profile.findViewById(R.id.tvPlace)).getText().toString());
        // Saving with an empty name only shows a toast and keeps the screen open.
        profile.findViewById(R.id.btnSave).performClick();
        assertTrue(toastIs("Enter your Name"));
        ((EditText) profile.findViewById(R.id.etName)).setText("Asha");
        ((EditText) profile.findViewById(R.id.etPhone)).setText("555-0101");
        ((Spinner) profile.findViewById(R.id.spExamCategory)).setSelection(4);
        // Spinner entry 4 is Second Mate, which is saved as the category; the e-mail is left empty
        // and is saved that way.
        profile.findViewById(R.id.btnSave).performClick();
        assertTrue(profile.isFinishing());
        assertEquals("Second Mate", PreferenceUtils.getPreferenceKeyExamCatSpinner());
        assertEquals("Asha", PreferenceUtils.getPreferenceKeyUserName());
        profile.findViewById(R.id.btnPickPlace).performClick();
        nextStarted(profile, MapsAutoComplete.class);

        // map-b shares map-a's category and sits near it, while map-c is ETO and far away.
        putUser("map-b", "Ravi", "Second Mate", "19.10", "72.90");
        putUser("map-c", "Meena", "ETO", "13.08", "80.27");
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        GoogleMap map = mapOf(maps);
        // At first the map shows one marker titled 2, grouping the two Second Mate users, and the
        // ETO user is not shown; the zoom is 8.
        waitUntil(() -> map.getMarkers().size() == 1 && titles(map).equals(List.of("2")));
        assertEquals(8f, map.getZoom(), 0);

        map.clickMarker(map.getMarkers().get(0));
        // Advancing the clock 50 ms lets the click's delayed work run before the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        AlertDialog users = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < users.getListView().getAdapter().getCount(); i++) {
            lines.add(users.getListView().getAdapter().getItem(i).toString());
        }
        // Each user line lists name, e-mail, phone, category and other info; map-a's e-mail is
        // empty because the form left it so.
        assertTrue(lines.contains("Name: Asha\nEmail: \nPhone: 555-0101\nExamination: Second Mate\nOther info: "));
        assertTrue(lines.contains("Name: Ravi\nEmail: map-b@exam-library.example\nPhone: 555-0100\nExamination: Second Mate\nOther info: "));

        View etoFilter = maps.findViewById(R.id.etoFilter);
        maps.findViewById(R.id.fabSetting).performClick();
        assertEquals(View.VISIBLE, etoFilter.getVisibility());
        // Choosing the ETO filter closes the menu and leaves one marker titled 1, map-c alone;
        // Show All brings back both markers.
        etoFilter.performClick();
        assertEquals(View.INVISIBLE, etoFilter.getVisibility());
        waitUntil(() -> titles(map).equals(List.of("1")));
        maps.findViewById(R.id.showAll).performClick();
        waitUntil(() -> titles(map).equals(List.of("1", "2")));

        // Back from the map starts HomeActivity with CLEAR_TOP.
        maps.onBackPressed();
        Intent home = nextStarted(maps, HomeActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
