/*
 * Shows every leaf address from the app's entry tree as clustered pins on a map, with a right-hand
 * drawer that lists the entries, and centres the camera once on the device's location. onCreate
 * sets up the toolbar and drawer, flattens the entries into addressObjList and asks for the map
 * asynchronously. onMapReady stores the map, registers the info window handlers and starts the
 * location client. onMapLoaded then runs displayMarkers, which fills the drawer list and hands the
 * leaf details to DisplayPinLocationsTask. Marker taps are mapped back to addresses by exact
 * coordinate equality, and getDetailFromAddress reports its match through the shared
 * selectedDetailObj field.
 */
package gr.bramenix.simplelodge.Activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Adapters.CustomInfoWindowAdapter;
import gr.bramenix.simplelodge.Adapters.ExternalNavigationViewAdapter;
import gr.bramenix.simplelodge.Objects.AboutObj;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.Objects.MainAppObject;
import gr.bramenix.simplelodge.Objects.SimpleAddressObj;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.Statics;
import gr.bramenix.simplelodge.Utilities.DisplayPinLocationsTask;
import gr.bramenix.simplelodge.Utilities.Helper;
import gr.bramenix.simplelodge.Utilities.MapClusterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Every listener interface here is registered on the object that calls it back: in onCreate, in
 * onMapReady, in enableMyLocation's client builder and in the cluster manager setup.
 */
public class ExternalMapActivity extends BaseActivity implements GoogleMap.OnMapLoadedCallback, ClusterManager.OnClusterItemInfoWindowClickListener<MapClusterItem>, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnInfoWindowClickListener, NavigationView.OnNavigationItemSelectedListener, OnMapReadyCallback {
    /**
     * Null until onMapReady runs. enableMyLocation, onLocationChanged, displayMarkers and
     * zoomToNew all dereference it, so they must not run before the map is ready.
     */
    private GoogleMap googleMap;
    /**
     * Replaced on every displayMarkers or zoomToNew call. The newest task owns the cluster manager
     * whose listeners are set here.
     */
    private DisplayPinLocationsTask displayPinLocationsTask;
    private boolean locationEnabled = false;
    private Spinner spinner;
    /**
     * Leaf addresses collected in onCreate and used to match a tapped marker by its coordinates.
     * getLastEntriesAddresses only appends, so a second call adds every address again.
     */
    private List<SimpleAddressObj> addressObjList = new ArrayList<>();
    /**
     * Leaf details that have addresses, appended by displayMarkers each time the map finishes
     * loading.
     */
    private List<DetailObj> detailObjListMap = new ArrayList<>();
    private ArrayList<DetailObj> checkedDetailsObj = new ArrayList<DetailObj>();
    /**
     * Assigned only in displayMarkers, so getImagePath and onInfoWindowClick depend on the map
     * having loaded first.
     */
    private MainAppObject mainAppObject;

    boolean bPermissionGranted;
    Location mLastLocation;
    Marker mCurrLocationMarker;
    GoogleApiClient mGoogleApiClient;
    /**
     * Built fresh on each onConnected call.
     */
    LocationRequest mLocationRequest;

    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * The hosting activity must forward its lifecycle calls (create, resume, pause, destroy, low
     * memory) to this view, which the methods below do.
     */
    MapView mMapView;

    private NavigationView mNavigationView;
    private DrawerLayout mDrawerLayout;

    List<DetailObj> detailObjArrayList;
    /**
     * Written when getDetailFromAddress finds a match. getImagePath resets it to null before its
     * lookup, so a lookup with no match leaves it null there.
     */
    private DetailObj selectedDetailObj;
    public LatLngBounds bounds;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_external_map );

        Toolbar toolbar = (Toolbar) this.findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );

        mNavigationView = (NavigationView) findViewById( R.id.navigation_view );
        mDrawerLayout = (DrawerLayout) findViewById( R.id.drawer_layout );

        // The same drawer view as mDrawerLayout, held in a final local so the click listener below
        // can capture it.
        final DrawerLayout drawer = (DrawerLayout) findViewById( R.id.drawer_layout );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setDisplayShowHomeEnabled( true );

        // The back arrow drawable is tinted white with SRC_ATOP, which keeps its shape and
        // replaces its colour.
        Drawable upArrow = getResources().getDrawable( R.drawable.abc_ic_ab_back_mtrl_am_alpha );
        upArrow.setColorFilter( Color.parseColor( "#FFFFFF" ), PorterDuff.Mode.SRC_ATOP );
        getSupportActionBar().setHomeAsUpIndicator( upArrow );
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled( false );

        NavigationView navigationView = (NavigationView) findViewById( R.id.navigation_view );
        navigationView.setNavigationItemSelectedListener( this );

        spinner = (Spinner) findViewById( R.id.citySpinner );

        mMapView = (MapView) findViewById( R.id.map_fragment );
        // The MapView must receive onCreate with the saved state before getMapAsync is called.
        mMapView.onCreate( savedInstanceState );

        // Initialising the maps library before use makes factories such as CameraUpdateFactory
        // available. A failure is printed and setup continues.
        try {
            MapsInitializer.initialize( getApplicationContext() );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns at once. onMapReady is called back later with the map.
        mMapView.getMapAsync( ExternalMapActivity.this );

        ImageView closeBtn = (ImageView) findViewById( R.id.closeBtn );
        closeBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The drawer opens from the END edge. onBackPressed and onNavigationItemSelected
                // close that same edge.
                drawer.openDrawer( Gravity.END );
            }
        } );

        toolbar.setBackgroundColor( Statics.colorFromHEX( getMainAppObject().getAbout().getColor1() ) );

        setUpNavigationDrawer();

        // The entry tree is flattened into addressObjList here, before any marker can be tapped.
        getLastEntriesAddresses( getMainAppObject().getInfo().getEntries() );

        Helper.changeColor( (Toolbar) findViewById( R.id.toolbar ), (PagerSlidingTabStrip) findViewById( R.id.sliding_tabs ), (TextView) findViewById( R.id.title ) );
    }

    /**
     * Clears the checked state of three menu items and gives the drawer items colour state lists.
     * It then fills the header with the title and logo from the about object, when the header view
     * exists.
     */
    private void setUpNavigationDrawer() {
        if (mNavigationView != null) {
            // Setup menu
            Menu menu = mNavigationView.getMenu();
            if (menu != null) {
                MenuItem item = menu.findItem( R.id.nav_favorites );
                if (item != null) item.setChecked( false );
                item = menu.findItem( R.id.nav_about );
                if (item != null) item.setChecked( false );
                item = menu.findItem( R.id.nav_information );
                if (item != null) item.setChecked( false );
            }

            // ColorStateList takes the first row whose states match, so row order matters. textColors
            // and iconColors must keep the same length and order as this array.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_enabled}, // disabled
                    new int[]{android.R.attr.state_enabled}, // enabled
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_pressed}  // pressed
            };

            // An eight-digit colour is read as #AARRGGBB, so the disabled colours are translucent
            // versions of the enabled ones.
            int[] textColors = new int[]{
                    Color.parseColor( "#554d4d4d" ), //disabled
                    Color.parseColor( "#4d4d4d" ), //enabled
                    Color.BLACK, //unchecked
                    Color.BLACK  //pressed
            };

            int[] iconColors = new int[]{
                    Color.parseColor( "#557d7d7d" ), //disabled
                    Color.parseColor( "#7d7d7d" ), //enabled
                    Color.BLACK, //unchecked
                    Color.BLACK  //pressed
            };

            ColorStateList textColorList = new ColorStateList( states, textColors );
            ColorStateList iconTintList = new ColorStateList( states, iconColors );

            mNavigationView.setItemTextColor( textColorList );
            mNavigationView.setItemIconTintList( iconTintList );

            // User info on navigation header
            AboutObj about = this.getMainAppObject().getAbout();
            this.getMainAppObject();
            View headerView = findViewById( R.id.headerView );
            if (headerView != null) {
                if (about != null) {
                    String header_color = about.getColor1();
                    // An empty colour string leaves the header background from the layout
                    // unchanged.
                    if (header_color.length() > 0) {
                        headerView.setBackgroundColor( Statics.colorFromHEX( header_color ) );
                    }

                    TextView username = (TextView) headerView.findViewById( R.id.account_name );
                    TextView email = (TextView) headerView.findViewById( R.id.account_email );
                    ImageView userImage = (ImageView) headerView.findViewById( R.id.imageView );

                    username.setText( about.getTitle() );
                    email.setVisibility( View.GONE );

                    String imageURL = about.getMainLogoURLDark();
                    // With a non-empty URL, Picasso loads the logo into the header image.
                    // Otherwise the image view is hidden.
                    if (imageURL.length() > 0) {
                        Picasso.with( this.getApplicationContext() ).load( imageURL ).into( userImage );
                    } else {
                        userImage.setVisibility( View.GONE );
                    }
                }

                ImageButton langsbtn = (ImageButton) headerView.findViewById( R.id.languages );
                String count = Helper.getValueFromPrefs( "LangsAvailable" );
                // An empty stored value falls back to "1".
                if (count.length() == 0) {
                    count = "1";
                }
                this.updateLanguageIcon();

                Integer.parseInt( count );
                // The language button is hidden whenever the header view exists.
                langsbtn.setVisibility( View.GONE );
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById( R.id.drawer_layout );
        // The first back press closes an open drawer, and only a press with the drawer closed
        // leaves the activity.
        if (drawer.isDrawerOpen( Gravity.END )) {
            drawer.closeDrawer( Gravity.END );
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected( MenuItem item ) {
        DrawerLayout drawer = (DrawerLayout) findViewById( R.id.drawer_layout );
        drawer.closeDrawer( Gravity.END );
        // Returning true marks the tap as handled. Every item only closes the drawer.
        return true;
    }

    /**
     * Depth-first walk of the tree. A node with non-null entries counts as a group: its children
     * are visited and its own addresses are ignored. Only leaves contribute addresses. For
     * example, group A with children B (two addresses) and C (null addresses) adds two addresses.
     */
    public void getLastEntriesAddresses( List<DetailObj> detailObjArrayList ) {
        for (DetailObj detailObj : detailObjArrayList) {
            if (detailObj.getEntries() != null) {
                getLastEntriesAddresses( detailObj.getEntries() );
            } else {
                if (detailObj.getAddresses() != null) {
                    addressObjList.addAll( detailObj.getAddresses() );
                }
            }
        }
    }

    /**
     * Same walk as getLastEntriesAddresses, but it collects each leaf DetailObj that has addresses
     * instead of the addresses themselves.
     */
    public void getLastEntriesAddressesDetails( List<DetailObj> detailObjArrayList ) {
        for (DetailObj detailObj : detailObjArrayList) {
            if (detailObj.getEntries() != null) {
                getLastEntriesAddressesDetails( detailObj.getEntries() );
            } else {
                if (detailObj.getAddresses() != null) {
                    detailObjListMap.add( detailObj );
                }
            }
        }
    }

    /**
     * Leaves selectedDetailObj untouched when nothing matches, so callers must clear it first. The
     * break only leaves the inner loop and the walk goes on, so when several leaves hold an equal
     * address the last one in depth-first order wins.
     */
    public void getDetailFromAddress(List<DetailObj> detailObjArrayList, SimpleAddressObj addressObj){
        for (DetailObj detailObj : detailObjArrayList) {
            if (detailObj.getEntries() != null) {
                getDetailFromAddress( detailObj.getEntries(), addressObj );
            } else {
                if (detailObj.getAddresses() != null) {
                    for (SimpleAddressObj simpleAddressObj : detailObj.getAddresses()){
                        // Matches through SimpleAddressObj.equals, whereas the marker handlers
                        // compare parsed coordinates.
                        if (simpleAddressObj.equals( addressObj )){
                            selectedDetailObj = detailObj;
                            break;
                        }
                    }
                }
            }
        }
    }

    public void displayMarkers() {
        mainAppObject = this.getMainAppObject();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( this.getApplicationContext() );
        RecyclerView recyclerView = (RecyclerView) findViewById( R.id.navRecycler );
        // The drawer list shows the top-level entries. The cast needs the entry list to be an
        // ArrayList at runtime.
        ExternalNavigationViewAdapter adapter = new ExternalNavigationViewAdapter( (ArrayList<DetailObj>) mainAppObject.getInfo().getEntries(), this );
        recyclerView.setAdapter( adapter );
        recyclerView.setLayoutManager( linearLayoutManager );

        // Appends to detailObjListMap without clearing it.
        getLastEntriesAddressesDetails( mainAppObject.getInfo().getEntries() );

        displayPinLocationsTask = new DisplayPinLocationsTask( detailObjListMap, this, googleMap );
        displayPinLocationsTask.mClusterManager.setOnClusterItemInfoWindowClickListener( this );
        displayPinLocationsTask.mClusterManager.setOnClusterItemClickListener( new ClusterManager.OnClusterItemClickListener<MapClusterItem>() {
            @Override
            public boolean onClusterItemClick( MapClusterItem mapClusterItem ) {
                // The tapped item is stored statically before default handling. Returning false
                // lets the cluster manager go on with its default behaviour, such as showing the
                // info window.
                Helper.currentlyClickedClusterItem = mapClusterItem;
                System.out.println( "CLICKED CLUSTER ITEM" );
                return false;
            }
        } );
        // Called only after both listeners are set on the task's cluster manager.
        displayPinLocationsTask.startProcess();
    }

    /**
     * Walks the view tree depth-first. It detaches background callbacks and clears ImageView
     * bitmaps, then removes the children of each ViewGroup. AdapterView is skipped because its
     * removeAllViews throws UnsupportedOperationException. Any exception is printed, which stops
     * the rest of that call's work.
     */
    public void unbindDrawables( View view ) {
        try {
            if (view.getBackground() != null) {
                view.getBackground().setCallback( null );
            }
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap( null );
            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    unbindDrawables( viewGroup.getChildAt( i ) );
                }
                if (!(view instanceof AdapterView)) {
                    viewGroup.removeAllViews();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The location client is released here, whether or not a fix has arrived.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates( mGoogleApiClient, this );
            mGoogleApiClient.disconnect();
        }
        // Runs before unbindDrawables, so the map view is destroyed while still attached, and
        // super.onDestroy runs last.
        mMapView.onDestroy();
        unbindDrawables( findViewById( android.R.id.content ) );
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is forwarded after the activity resumes, and pause is forwarded before it pauses.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onConnected( @Nullable Bundle bundle ) {
        // Asks for updates every 1000 ms at balanced accuracy. No updates are requested unless
        // both location permissions are already granted.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval( 1000 );
        mLocationRequest.setFastestInterval( 1000 );
        mLocationRequest.setPriority( LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY );
        if (ActivityCompat.checkSelfPermission( this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission( this.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {

            // Requests are only made on a connected client.
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates( mGoogleApiClient, mLocationRequest, this );
            }
        }
    }

    @Override
    public void onConnectionSuspended( int i ) {

    }

    /**
     * The connection is asynchronous, so onConnected runs later. The map's own location layer is
     * enabled now if both permissions are held; otherwise only fine location is requested, and
     * onRequestPermissionsResult finishes the setup.
     */
    private void enableMyLocation() {
        locationEnabled = true;

        mGoogleApiClient = new GoogleApiClient.Builder( this.getApplicationContext() )
                .addConnectionCallbacks( this )
                .addOnConnectionFailedListener( this )
                .addApi( LocationServices.API )
                .build();
        mGoogleApiClient.connect();

        if (ActivityCompat.checkSelfPermission( this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission( this.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {

            googleMap.setMyLocationEnabled( true );
            googleMap.getUiSettings().setMyLocationButtonEnabled( true );

        } else {
            ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION );
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String permissions[], int[] grantResults ) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // Only the first result is checked, which matches the single permission that
                // enableMyLocation requests.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        googleMap.setMyLocationEnabled( true );
                        googleMap.getUiSettings().setMyLocationButtonEnabled( true );
                        // onConnected may have run before the grant; it asks for the updates now.
                        if (mGoogleApiClient.isConnected()) onConnected( null );
                    } catch (SecurityException ex) {

                    }
                }
            }
        }
    }

    @Override
    public void onLocationChanged( Location location ) {
        // Updates are removed after the first fix, so the camera is centred on the device only
        // once per connection. moveCamera keeps the current zoom.
        mLastLocation = location;
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }

        if (mGoogleApiClient != null)
            LocationServices.FusedLocationApi.removeLocationUpdates( mGoogleApiClient, this );

        LatLng latLng = new LatLng( location.getLatitude(), location.getLongitude() );
        googleMap.moveCamera( CameraUpdateFactory.newLatLng( latLng ) );
    }

    @Override
    public void onClusterItemInfoWindowClick( MapClusterItem mapClusterItem ) {

    }

    @Override
    public void onConnectionFailed( @NonNull ConnectionResult connectionResult ) {

    }

    /**
     * Finds the address whose parsed latitude and longitude exactly equal the marker position,
     * searching the leaf addresses first and then the about object's addresses. If the matching
     * detail holds an address titled like the marker, that detail's image is returned; otherwise
     * the about image. For example, a marker titled "X" at a leaf address returns that leaf's
     * image, but a title mismatch falls back to the about image. An empty string means no address
     * matched or there is no about object.
     */
    public String getImagePath( Marker marker ){
        SimpleAddressObj selectedAddress = null;
        for (SimpleAddressObj addressObj : addressObjList){
            System.out.println("1_: " +Double.parseDouble( addressObj.getLat() ) +" , "+marker.getPosition().latitude +" 2_: "+ Double.parseDouble( addressObj.getLon() ) +" , "+marker.getPosition().longitude);
            // Coordinates are stored as strings, and parseDouble throws NumberFormatException on
            // one that is not numeric.
            if (Double.parseDouble( addressObj.getLat() ) == marker.getPosition().latitude && Double.parseDouble( addressObj.getLon() ) == marker.getPosition().longitude){
                selectedAddress = addressObj;
                break;
            }
        }
        if (selectedAddress == null){
            for (SimpleAddressObj addressObj : this.getMainAppObject().getAbout().getAddresses()){
                if (Double.parseDouble( addressObj.getLat() ) == marker.getPosition().latitude && Double.parseDouble( addressObj.getLon() ) == marker.getPosition().longitude){
                    selectedAddress = addressObj;
                    break;
                }
            }
        }
        if (selectedAddress != null){
            // Cleared so that a walk with no match cannot leave the previous marker's detail in
            // place.
            selectedDetailObj = null;
            getDetailFromAddress( mainAppObject.getInfo().getEntries(), selectedAddress );
            if (selectedDetailObj != null){
                for (SimpleAddressObj simpleAddressObj : selectedDetailObj.getAddresses()){
                    if (simpleAddressObj.getTitle().equals( marker.getTitle() )){
                        return selectedDetailObj.getImage();
                    }
                }
            }
            // Fall back to the main about image
            if (this.getMainAppObject().getAbout() != null)
                return this.getMainAppObject().getAbout().getImage();
        }
        return "";
    }

    @Override
    public void onInfoWindowClick( Marker marker ) {
        // Only the leaf addresses are searched here, not the about addresses, so a tap on an
        // about-only marker does nothing.
        SimpleAddressObj selectedAddress = null;
        for (SimpleAddressObj addressObj : addressObjList){
            if (Double.parseDouble( addressObj.getLat() ) == marker.getPosition().latitude && Double.parseDouble( addressObj.getLon() ) == marker.getPosition().longitude){
                selectedAddress = addressObj;
                break;
            }
        }
        if (selectedAddress != null){
            getDetailFromAddress( mainAppObject.getInfo().getEntries(), selectedAddress );
            if (selectedDetailObj != null){
                // Opens the detail screen for the leaf that owns the tapped address.
                Statics.openDetailView( this, selectedDetailObj );
            }
        }
    }

    @Override
    public void onMapLoaded() {
        // Pins are drawn only once the map has fully loaded, which also makes this the point where
        // mainAppObject is set.
        this.displayMarkers();
    }

    /**
     * Clears every marker and re-clusters only the given details, with the same listeners that
     * displayMarkers sets.
     */
    public void zoomToNew( ArrayList<DetailObj> detailSimpleAddressObjs, String articleTitle, boolean closeDrawer ) {
        googleMap.clear();
        displayPinLocationsTask = new DisplayPinLocationsTask( detailSimpleAddressObjs, this, googleMap );
        displayPinLocationsTask.mClusterManager.setOnClusterItemInfoWindowClickListener( this );
        displayPinLocationsTask.mClusterManager.setOnClusterItemClickListener( new ClusterManager.OnClusterItemClickListener<MapClusterItem>() {
            @Override
            public boolean onClusterItemClick( MapClusterItem mapClusterItem ) {
                Helper.currentlyClickedClusterItem = mapClusterItem;
                System.out.println( "CLICKED CLUSTER ITEM" );
                return false;
            }
        } );
        displayPinLocationsTask.startProcess();
    }

    @Override
    public void onMapReady( GoogleMap googleMap ) {
        // Stored before enableMyLocation runs, because it uses this field.
        this.googleMap = googleMap;
        this.googleMap.setOnMapLoadedCallback( this );
        this.googleMap.setOnInfoWindowClickListener( this );
        CustomInfoWindowAdapter customInfoWindowAdapter = new CustomInfoWindowAdapter( this );
        googleMap.setInfoWindowAdapter( customInfoWindowAdapter );
        this.enableMyLocation();
    }
}
