/*
 * Shows other users' saved locations on a Google map as clustered markers, filtered by exam
 * category. onCreate asks for fine location permission, and once it is granted fetchLastLocation
 * gets the device's last location and only then requests the map, so onMapReady can centre on
 * currentLocation. onMapReady creates the ClusterManager and calls setupClusterManager, which
 * reads every child of the "users" database node once and adds those whose examCategory matches
 * categoryToShow. The filter options under the main floating button change categoryToShow, clear
 * the map and the cluster items, and rerun setupClusterManager. Tapping a cluster lists its users
 * in a dialog.
 */
package com.n9x.mmdexam.Activity.Maps;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.android.clustering.ClusterManager;
import com.n9x.mmdexam.Activity.HomeActivity;
import com.n9x.mmdexam.R;
import com.n9x.mmdexam.Utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {
    //    Google Map Variables
    private GoogleMap mMap;
    /**
     * Created in onCreate; fetchLastLocation uses it both from onCreate and after the permission
     * result.
     */
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Links the fine location request in requestLocationPermission to its answer in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Set by fetchLastLocation only when the last location is non-null, and the map is requested
     * only after that, so onMapReady can read it.
     */
    private Location currentLocation;
    /**
     * Null until onMapReady; every filter tap and every fetchOthersLocation load clears or adds to
     * this one manager.
     */
    private ClusterManager<MyItem> mClusterManager;

    private FloatingActionButton fabSettings;
    LinearLayout showall,asm,classI,chiefMate,classII,secondMate,classIV,eto,ncv;
    /**
     * Exam category the markers are filtered by, where "showAll" selects every user with a
     * latitude. Starts from the stored preference and is replaced by each filter tap.
     */
    private String categoryToShow;
    /**
     * True while the filter options are visible; the main button opens or closes them based on it.
     */
    private boolean fabExpanded=false;
//    Firebase variables
    FirebaseDatabase database;
    DatabaseReference myRef;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maps);
        // The first load filters by the category saved in preferences rather than showing
        // everyone.
        categoryToShow = PreferenceUtils.getPreferenceKeyExamCatSpinner();

        //        Database Reference
        database = FirebaseDatabase.getInstance();
        // Each child under "users" is one user whose fields are read as strings in
        // fetchOthersLocation.
        myRef = database.getReference("users");


        // If permission is missing, the answer arrives later in onRequestPermissionsResult, which
        // then fetches the location.
        requestLocationPermission();
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // When permission is already granted no permission callback comes, so the location is
        // fetched here; without one of these two paths the map is never requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fetchLastLocation();
        }
//        Floating Action Buttons

        fabSettings = findViewById(R.id.fabSetting);
        showall = findViewById(R.id.showAll);
        asm = findViewById(R.id.asmFilter);
        classI = findViewById(R.id.classIFilter);
        chiefMate = findViewById(R.id.chiefMateFilter);
        classII = findViewById(R.id.classIIFilter);
        secondMate = findViewById(R.id.secondMateFilter);
        classIV = findViewById(R.id.classIVFilter);
        eto = findViewById(R.id.etoFilter);
        ncv = findViewById(R.id.ncvFilter);


        fabSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filters need the map, so the menu stays shut until onMapReady has run.
                if (mMap == null) {
                    return;
                }
                if (fabExpanded==true){
                    closeSubMenusFab();
                }else{
                    openSubMenusFab();
                }
            }
        });
        //Only main FAB is visible in the beginning
        closeSubMenusFab();
        // Each filter clears both the map markers and the cluster items before reloading, so
        // markers from the previous category do not remain. The menu opens only after onMapReady
        // has set mMap and mClusterManager.
        showall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMap.clear();
                mClusterManager.clearItems();
                categoryToShow = "showAll";
                setupClusterManager();
                closeSubMenusFab();
            }
        });
        asm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMap.clear();
                mClusterManager.clearItems();
                categoryToShow = "ASM";
                setupClusterManager();
                closeSubMenusFab();
            }
        });
        classI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMap.clear();
                mClusterManager.clearItems();
                categoryToShow = "Class I";
                setupClusterManager();
                closeSubMenusFab();
            }
        });
        chiefMate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMap.clear();
                mClusterManager.clearItems();
                categoryToShow = "Chief Mate";
                setupClusterManager();
                closeSubMenusFab();
            }
        });
        classII.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMap.clear();
                mClusterManager.clearItems();
                categoryToShow = "Class II";
                setupClusterManager();
                closeSubMenusFab();
            }
        });
        secondMate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMap.clear();
                mClusterManager.clearItems();
                categoryToShow = "Second Mate";
                setupClusterManager();
                closeSubMenusFab();
            }
        });
        classIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMap.clear();
                mClusterManager.clearItems();
                categoryToShow = "Class IV";
                setupClusterManager();
                closeSubMenusFab();
            }
        });
        eto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMap.clear();
                mClusterManager.clearItems();
                categoryToShow = "ETO";
                setupClusterManager();
                closeSubMenusFab();
            }
        });
        ncv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMap.clear();
                mClusterManager.clearItems();
                categoryToShow = "NCV";
                setupClusterManager();
                closeSubMenusFab();
            }
        });

    }
    //closes FAB submenus
    private void closeSubMenusFab(){
        // INVISIBLE keeps the options' layout space; only visibility and fabExpanded change, so
        // calling this while already closed leaves the same state.
        showall.setVisibility(View.INVISIBLE);
        asm.setVisibility(View.INVISIBLE);
        classI.setVisibility(View.INVISIBLE);
        chiefMate.setVisibility(View.INVISIBLE);
        classII.setVisibility(View.INVISIBLE);
        secondMate.setVisibility(View.INVISIBLE);
        classIV.setVisibility(View.INVISIBLE);
        eto.setVisibility(View.INVISIBLE);
        ncv.setVisibility(View.INVISIBLE);

        fabSettings.setImageResource(R.drawable.filter);
        fabExpanded = false;
    }

    //Opens FAB submenus
    private void openSubMenusFab() {
        showall.setVisibility(View.VISIBLE);
        asm.setVisibility(View.VISIBLE);
        classI.setVisibility(View.VISIBLE);
        chiefMate.setVisibility(View.VISIBLE);
        classII.setVisibility(View.VISIBLE);
        secondMate.setVisibility(View.VISIBLE);
        classIV.setVisibility(View.VISIBLE);
        eto.setVisibility(View.VISIBLE);
        ncv.setVisibility(View.VISIBLE);

        fabSettings.setImageResource(R.drawable.filter);
        fabExpanded = true;
    }

    /**
     * Asks the fused provider for the last known location. A null result, as when no location is
     * available, ends here and the map is never requested. Otherwise the location is kept and
     * getMapAsync makes onMapReady run once the map is ready.
     */
    private void fetchLastLocation() {
        fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    currentLocation = location;

                    SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                    supportMapFragment.getMapAsync(MapsActivity.this);
                }
            }
        });
    }

    /**
     * Reads the whole users node once instead of listening for changes, so later database updates
     * appear only when a filter tap reloads. Items go into mClusterManager, which must already
     * exist, so this runs only through setupClusterManager after onMapReady.
     */
    private void fetchOthersLocation()
    {
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot ds:snapshot.getChildren())
                {
                    String name = ds.child("name").getValue(String.class);
                    String examCategory = ds.child("examCategory").getValue(String.class);
                    String email = ds.child("email").getValue(String.class);
                    String phone = ds.child("phone").getValue(String.class);
                    String customText = ds.child("customText").getValue(String.class);
                    // Users without a latitude child are skipped; longitude is not checked, so a
                    // missing longitude parses as 0.
                    if(ds.child("latitude").exists()){
                        // Coordinates are stored as strings: "12.5" gives 12.5, null or empty
                        // gives 0, and text that does not parse gives -1.
                        double latitude = ParseDouble(ds.child("latitude").getValue(String.class));
                        double longitude = ParseDouble(ds.child("longitude").getValue(String.class));
                        // Becomes the marker snippet, with one line each for email, phone, exam
                        // category and custom text; a null field is written as "null" by string
                        // concatenation.
                        String otherExtraInfo = "Email: "+ email +"\nPhone: "+ phone+"\nExamination: "+ examCategory+"\nOther info: "+ customText;

                        // A user is plotted when examCategory exactly equals the selection, e.g.
                        // "ASM" after the ASM filter is tapped; the match is case-sensitive.
                        if (examCategory.equals(categoryToShow)) {
                            LatLng latLng = new LatLng(latitude, longitude);
                            MyItem item = new MyItem(latLng, name, otherExtraInfo);
                            mClusterManager.addItem(item);
                            // Reclustering after each add recomputes the clusters once per
                            // matching user rather than once per load.
                            mClusterManager.cluster();
                        }
                        else if (categoryToShow == "showAll")
                        {
                            LatLng latLng = new LatLng(latitude, longitude);
                            MyItem item = new MyItem(latLng, name, otherExtraInfo);
                            mClusterManager.addItem(item);
                            mClusterManager.cluster();
                        }
                    }


                }
            }

            // The map keeps whatever it already shows, which is empty when a filter tap cleared it.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(MapsActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the parsed value, -1 if the text is not a number, or 0 if it is null or empty.
     */
    double ParseDouble(String doubletext) {
        if (doubletext != null && doubletext.length() > 0) {
            try {
                return Double.parseDouble(doubletext);
            } catch (Exception e) {
            }
            return -1;
        } else
            return 0;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Runs only after fetchLastLocation has set currentLocation, since getMapAsync is called
        // only there.
        mMap = googleMap;

        // Needs fine location permission, which holds here because fetchLastLocation is only
        // called once permission is granted.
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);

        // Created once per ready map; the filter taps reuse it and only clear its items.
        mClusterManager = new ClusterManager<MyItem>(this,mMap );

        // The manager reclusters whenever the camera stops, so zooming in or out splits or merges
        // markers.
        mMap.setOnCameraIdleListener(mClusterManager);
        // Must follow the manager's creation, since it adds listeners, a renderer and items to it.
        setupClusterManager();

//        Move the camera to the user's current location
        LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        // Zoom level 8 gives a regional view centred on the device's last location.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 8));
    }

    /**
     * A new renderer is attached on every setupClusterManager call, that is when the map becomes
     * ready and on each filter tap.
     */
    private void setRenderer()
    {
//        Applying renderer to clustermanager
        MarkerClusterRenderer markerClusterRenderer = new MarkerClusterRenderer(this, mMap, mClusterManager);
        mClusterManager.setRenderer(markerClusterRenderer);
    }

    /**
     * fetchOthersLocation returns before its data arrives, so the click listeners and renderer set
     * next are in place before its callback adds items. Marker taps are forwarded to the cluster
     * manager so they reach its cluster click listener.
     */
    private void setupClusterManager() {
        fetchOthersLocation();
//            Setting Marker Click Listener
        setClusterManagerClickListener();
//        Setting Marker on Map
        mMap.setOnMarkerClickListener(mClusterManager);
//        Call Render function
        setRenderer();
    }

    /**
     * Every rendered marker is a cluster (see MarkerClusterRenderer), so tapping any marker, even
     * a single user, goes through this listener.
     */
    private void setClusterManagerClickListener(){
        mClusterManager.setOnClusterClickListener(
                cluster -> {
                    // Builds one entry per user in the cluster: a "Name: " line with the title,
                    // followed by the item's snippet.
                    Collection<MyItem> colls = cluster.getItems();
                    List<String> lst = new ArrayList<>();

                    for(MyItem l:colls)
                    {
                        lst.add("Name: "+l.getTitle()+"\n"+l.getSnippet());
                    }
                    // Centres on the cluster over 30 ms without changing the zoom; the dialog
                    // opens only when the animation finishes, and a cancelled animation, such as
                    // one interrupted by another camera move, shows nothing.
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(cluster.getPosition()), 30, new GoogleMap.CancelableCallback()
                    {
                        @Override
                        public void onFinish() {
                            ListViewDialog dialog = new ListViewDialog(MapsActivity.this, lst);
                            dialog.showDialog();
                        }

                        @Override
                        public void onCancel() {
                            return;
                        }
                    });



                    // Returning true marks the tap as handled, so the clustering library's default
                    // action for it does not also run.
                    return true;
                });
    }

    /**
     * Requests only when not yet granted; the user's answer goes to onRequestPermissionsResult
     * under REQUEST_CODE.
     */
    private void requestLocationPermission() {

        int locationPermission = ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION);
        if (locationPermission!=PackageManager.PERMISSION_GRANTED){
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_FINE_LOCATION))
            {
                ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);
            }else{

                ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_CODE);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults){
        // Results for other request codes are ignored; only the first entry is checked because a
        // single permission was requested.
        if(requestCode == REQUEST_CODE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,"Permission Granted",Toast.LENGTH_SHORT).show();
                    // Starts the location-then-map chain that onCreate skipped while permission
                    // was missing.
                    fetchLastLocation();
                }else {
                    Toast.makeText(this,"Permission Denied",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to HomeActivity instead of the default back behaviour: CLEAR_TOP drops any
        // activities above an existing HomeActivity, and the zero transitions suppress the
        // animation.
        Intent home = new Intent(MapsActivity.this, HomeActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        overridePendingTransition(0, 0);
        startActivity(home);
        overridePendingTransition(0, 0);

    }

}
