/*
 * Lets the user pick a map point, with an optional radius, and returns it to the caller as result
 * extras. onCreate copies the intent extras into a MapViewModel and subscribes to its LiveData.
 * Those observers keep the coordinate labels, radius field, unit spinner and radius row in step
 * with the model, and they redraw the map on UPDATE_MAP actions. Map clicks, the my-location
 * button, radius edits and spinner changes all write to the model and then call
 * viewModel.updateMap. Permission and location errors go through three dialogs: a permission
 * prompt that starts the system request, a location prompt that opens location settings, and an
 * error dialog that opens app settings after a denial. The validate button packs the model's
 * values into the result, and back or the toolbar home go through viewModel.cancel.
 */
package com.zendeno.nfctasks.views;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.dialog.ui.InputDialogFragment;
import app.task.MapViewModel;
import app.util.ActivityTheme;
import app.util.DialogBuilder;
import app.util.PermissionHelper;
import app.util.RadioControl;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import java.util.ArrayList;
import java.util.Map;

import app.event.ObserverFactory;

/**
 * Implements OnMapReadyCallback so that each getMapAsync(this) call, from onCreate and from
 * configureMap, delivers the map to onMapReady.
 */
public class SelectGpsLocationActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Stays null until onMapReady runs, and updateMap does nothing while it is null.
     */
    private GoogleMap googleMap;
    /**
     * Kept between updates so updateMap can remove the previous marker and circle before adding
     * new ones, which leaves a single copy of each on the map.
     */
    private Marker marker;
    private Circle circle;
    private TextView latitudeView;
    private TextView longitudeView;
    private EditText radiusEdit;
    private Spinner radiusUnitSpinner;
    private DialogBuilder permissionDialog;
    private DialogBuilder locationDialog;
    private DialogBuilder errorDialog;
    /**
     * Obtained through ViewModelProvider, so it outlives configuration changes and holds the
     * latitude, longitude, radius, radius unit and radius-enabled flag that this activity only
     * displays.
     */
    private MapViewModel viewModel;

    /**
     * Handles events on MapViewModel
     *
     * @param mapAction Action
     */
    private void handleViewAction(MapViewModel.MapAction mapAction) {
        // Actions with no case here are ignored; the activity closes without a result only on
        // CANCEL_AND_CLOSE.
        switch (mapAction) {
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                // Called after finish so the slide-out animation replaces the default exit
                // transition.
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;

            case CONFIGURE_MAP:
                configureMap();
                break;

            case UPDATE_MAP:
                updateMap();
                break;
        }
    }

    /**
     * PermissionDialog result
     *
     * @param resultBundle Result bundle
     */
    private void onPermissionDialogResult(Bundle resultBundle) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(resultBundle);

        // getEvent can yield null, and such bundles are dropped without dismissing the dialog.
        if (event == null) {
            return;
        }
        switch (event) {
            case ON_CANCEL:
            case ON_FINISHED:
            case ON_SELECT_NO:
                // Declining only dismisses, so no permission is requested and the map keeps its
                // current state.
                permissionDialog.dismissExisting();
                break;
            case ON_SELECT_YES:
                permissionDialog.dismissExisting();

                // The answer arrives asynchronously in handlePermissionResults, which either
                // reconfigures the map or shows the error dialog.
                this.permissionLauncher.launch(MapViewModel.locationPermissions);
                break;
        }
    }

    /**
     * LocationDialog result
     *
     * @param resultBundle Result bundle
     */
    private void onLocationDialogResult(Bundle resultBundle) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(resultBundle);
        if (event == null) {
            return;
        }
        switch (event) {
            case ON_CANCEL:
            case ON_FINISHED:
            case ON_SELECT_NO:
                locationDialog.dismissExisting();
                break;
            case ON_SELECT_YES:
                locationDialog.dismissExisting();

                // Go to Configuration -> Location
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
        }
    }

    /**
     * ErrorDialog result
     *
     * @param resultBundle Result bundle
     */
    private void onErrorDialogResult(Bundle resultBundle) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(resultBundle);
        if (event == null) {
            return;
        }
        switch (event) {
            case ON_CANCEL:
            case ON_FINISHED:
            case ON_SELECT_NO:
                errorDialog.dismissExisting();
                break;
            case ON_SELECT_YES:
                errorDialog.dismissExisting();

                // Opens this package's system settings page so the user can grant the denied
                // permission by hand.
                PermissionHelper.openAppSettings("com.zendeno.nfctasks");
                break;
        }
    }

    /**
     * Handles permission state changes
     *
     * @param mapError Permission state
     */
    private void handlePermissionState(MapViewModel.MapError mapError) {
        switch (mapError) {
            case PERMISSIONS_NOT_GRANTED:
                // Arguments are set again on every error before show, so repeated
                // PERMISSIONS_NOT_GRANTED errors reshow the same prompt.
                permissionDialog.addArguments(InputDialogFragment.createBundleWithoutInput(R.string.perm_default_title, R.string.perm_gps_position, R.string.ok_button, R.drawable.police_icon));
                permissionDialog.show();
                break;

            case LOCATION_IS_DISABLED:
                showLocationDialog();
                break;
        }
    }

    /**
     * Show latitude
     *
     * @param lat Latitude
     */
    private void showLatitude(Double lat) {
        // String concatenation turns a null Double into the text "null" rather than throwing.
        String latString = getString(R.string.gps_location_lat) + " " + lat;
        latitudeView.setText(latString);
    }

    /**
     * Show longitude
     *
     * @param lng Longitude
     */
    private void showLongitude(Double lng) {
        String lngString = getString(R.string.gps_location_lng) + " " + lng;
        longitudeView.setText(lngString);
    }

    /**
     * Show radius
     *
     * @param radius Radius
     */
    private void showRadius(Integer radius) {
        String radiusString = String.valueOf(radius);
        // Skipping an unchanged value stops a loop: setText fires the TextWatcher, which calls
        // setZoom and updateMap. That posts the same value back here, and the text then already
        // matches.
        if (!radiusEdit.getText().toString().equals(radiusString)) {
            radiusEdit.setText(radiusString);
        }
    }

    /**
     * Show radius unit
     *
     * @param radiusUnit Unit
     */
    private void showRadiusUnit(Integer radiusUnit) {
        // Only positions 0 and 1 exist. updateMap treats 1 as kilometres and anything else as
        // metres, and any other value leaves the spinner where it is.
        if (radiusUnit == 0 || radiusUnit == 1) {
            radiusUnitSpinner.setSelection(radiusUnit);
        }
    }

    /**
     * Observe view actions
     */
    private void observeViewActions() {
        this.viewModel.getActions().observe(this, ObserverFactory.create(mapAction -> {
            handleViewAction(mapAction);
        }));
    }

    /**
     * Bind permission dialog result
     */
    private void bindPermissionDialog() {
        // Bind dialog result
        permissionDialog.setResultListener(this::onPermissionDialogResult);
    }

    /**
     * Bind location dialog result
     */
    private void bindLocationDialog() {
        // Bind dialog result
        locationDialog.setResultListener(this::onLocationDialogResult);
    }

    /**
     * Bind error dialog result
     */
    private void bindErrorDialog() {
        // Bind dialog result
        errorDialog.setResultListener(this::onErrorDialogResult);
    }

    /**
     * Observe permission state
     */
    private void observePermissionState() {
        this.viewModel.getErrors().observe(this, ObserverFactory.create(mapError -> {
            handlePermissionState(mapError);
        }));
    }

    /**
     * Show location dialog
     */
    private void showLocationDialog() {
        locationDialog.addArguments(InputDialogFragment.createBundleFromResourcesWithIcon(R.string.gps_location_use_location_title, R.string.gps_location_use_location_content, R.string.yes, R.string.no, R.drawable.icon_cross));
        locationDialog.show();
    }

    /**
     * Update map
     */
    private void updateMap() {
        // Map updates requested before onMapReady are dropped; onMapReady calls
        // viewModel.updateMap itself once listeners are set.
        if (googleMap == null) {
            return;
        }
        double currentLat;
        double currentLng;
        int currentZoom;
        int radiusUnit;
        boolean myLocationEnabled;

        // Read current values, with defaults
        currentLat = viewModel.getLatitude(47.321472);
        currentLng = viewModel.getLongitude(5.041382);
        currentZoom = viewModel.getZoom(30);
        radiusUnit = viewModel.getMapType(0);
        myLocationEnabled = viewModel.getMyLocationEnabled(false);

        LatLng currentLocation = new LatLng(currentLat, currentLng);

        // Remove marker
        if (marker != null) {
            marker.remove();
        }
        // Add a marker
        marker = googleMap.addMarker(new MarkerOptions().position(currentLocation));

        // The circle is drawn only when the radius option is on.
        if (myLocationEnabled) {
            // Remove circle
            if (circle != null) {
                circle.remove();
            }
            // The value read through getZoom is the circle radius. With unit 1, a radius of 30
            // becomes 30000 metres; with unit 0 it stays 30 metres.
            int myRadius = currentZoom;

            // Add a circle
            // Meters or km
            if (radiusUnit == 1) {
                myRadius = myRadius * 1000;
            }
            circle = googleMap.addCircle(new CircleOptions().center(currentLocation).radius(myRadius).strokeColor(Color.BLACK).fillColor(Color.argb(80, 0, 0, 0)));

            // Do not update location if default values are used
            if (30 != currentZoom || 47.321472 != currentLat || 5.041382 != currentLng) {
                // Update position and zoom level to fit the circle
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // Takes four points one radius away at bearings 0, 90, 180 and 270 degrees; the
                // bounds enclosing them contain the whole circle, and the camera fits them with
                // 100 pixels of padding.
                builder.include(computeDestination(currentLocation, myRadius, 0));
                builder.include(computeDestination(currentLocation, myRadius, 90));
                builder.include(computeDestination(currentLocation, myRadius, 180));
                builder.include(computeDestination(currentLocation, myRadius, 270));
                LatLngBounds bounds = builder.build();

                // newLatLngBounds throws if the map view has not been laid out yet. The exception
                // is only logged, and the camera then stays where it was.
                try {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                } catch (Exception e) {
                    AppCore.printException(e);
                }
            }
        } else {
            // Update location if default values are not used
            if (47.321472 != currentLat || 5.041382 != currentLng) {
                // Without a radius, the camera pans to the point over 1000 ms and keeps the
                // current zoom.
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(currentLocation), 1000, null);
            }
        }
    }

    /**
     * On BackPressedCallback
     */
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            navigateBack();
        }
    };

    public void navigateBack() {
        // Only asks the view model to cancel; the activity closes when the view model emits
        // CANCEL_AND_CLOSE.
        this.viewModel.cancel();
    }

    /**
     * Compute destination
     *
     * @param from      Current position
     * @param meters    Distance
     * @param angle     Angle
     * @return LatLng
     */
    public LatLng computeDestination(LatLng from, double meters, double angle) {
        // Earth radius in metres, used as a sphere for the destination-point formula below.
        final double RADIUS_EARTH = 6371009;

        // Angular distance in radians. For example, 30000 m / 6371009 gives about 0.00471 rad.
        final double d = meters / RADIUS_EARTH;
        final double bearing = Math.toRadians(angle);

        final double latOrigin = Math.toRadians(from.latitude);
        final double lngOrigin = Math.toRadians(from.longitude);
        final double cosD = Math.cos(d);
        final double sinD = Math.sin(d);
        final double sinLatOrigin = Math.sin(latOrigin);
        final double cosLatOrigin = Math.cos(latOrigin);

        // Holds the sine of the destination latitude, and asin on the return line converts it.
        // From latitude 0 at bearing 0 it equals sin(0.00471), which gives about 0.27 degrees
        // north.
        final double latResult = sinLatOrigin * cosD + cosLatOrigin * sinD * Math.cos(bearing);
        // At bearings 0 and 180 the sine of the bearing is 0, so the atan2 term is 0 and the
        // longitude is unchanged; only the east and west points shift longitude.
        final double lngResult = lngOrigin + Math.atan2(Math.sin(bearing) * sinD * cosLatOrigin, cosD - sinLatOrigin * latResult);

        return new LatLng(Math.toDegrees(Math.asin(latResult)), Math.toDegrees(lngResult));
    }

    /**
     * On permission result
     *
     * @param requestCode  the code identifying the permission request
     * @param permissions  Requested permissions
     * @param grantResults Grant results
     */
    public void handlePermissionRequestResult(int requestCode, ArrayList<String> permissions, ArrayList<Integer> grantResults) {
        // Only code 44 is handled, and handlePermissionResults always passes 44.
        if (requestCode == 44) {
            // When every permission is granted the map setup runs again through the view model;
            // any single denial shows the error dialog instead.
            if (PermissionHelper.areAllGranted(grantResults)) {
                viewModel.configureMap();
            } else {
                // Permission has been denied
                errorDialog.addArguments(InputDialogFragment.createBundleFromResourcesWithIcon(R.string.perm_req_error_default_title, R.string.perm_req_error_default_message, R.string.perm_req_error_default_go_button, R.string.perm_req_error_default_cancel_button, R.drawable.police_icon));
                errorDialog.show();
            }
        }
    }

    /**
     * Initialised as a field so registration happens while the activity is constructed, before it
     * reaches STARTED as registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::handlePermissionResults);

    /**
     * Turns the permission-to-granted map into parallel lists of PackageManager grant codes, so
     * results go through handlePermissionRequestResult.
     */
    private void handlePermissionResults(Map<String, Boolean> permissionResult) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<Integer> values = new ArrayList<>();

        for (Map.Entry<String, Boolean> entry : permissionResult.entrySet()) {
            keys.add(entry.getKey());
            values.add(entry.getValue() ? PackageManager.PERMISSION_GRANTED :
                    PackageManager.PERMISSION_DENIED);
        }
        this.handlePermissionRequestResult(44, keys, values);
    }

    /**
     * Configure Map
     */
    private void configureMap() {
        // Get maps
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.my_google_map);
        // Enable callback
        mapFragment.getMapAsync(this);
    }

    /**
     * Callback for Google Map
     *
     * @param googleMapInstance Google Map instance
     */
    @Override
    public void onMapReady(GoogleMap googleMapInstance) {
        googleMap = googleMapInstance;

        try {
            // Enabling the my-location layer throws a SecurityException without location
            // permission; catching it lets the rest of the setup continue.
            googleMap.setMyLocationEnabled(true);
        } catch (Exception e) {
            AppCore.printException(e);
        }

        // Map UI controls
        UiSettings mUiSettings = googleMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(true);
        mUiSettings.setMyLocationButtonEnabled(true);
        mUiSettings.setMapToolbarEnabled(false);

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap moves the chosen point, and the marker moves once the view model emits
                // UPDATE_MAP.
                viewModel.setLatitude(latLng.latitude);
                viewModel.setLongitude(latLng.longitude);
                viewModel.updateMap();
            }
        });

        googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

            @Override
            public boolean onMyLocationButtonClick() {
                // Check if Location is enabled
                if (!RadioControl.isLocationEnabled()) {
                    // Show Alert Dialog
                    showLocationDialog();
                }

                // Can be null when no fix is available, and then nothing moves.
                Location newPosition = googleMap.getMyLocation();

                if (newPosition != null) {
                    // Centres on the device at zoom level 15 and copies the position into the
                    // model so the marker follows.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(newPosition.getLatitude(), newPosition.getLongitude()), 15));
                    // Update view model
                    viewModel.setLatitude(newPosition.getLatitude());
                    viewModel.setLongitude(newPosition.getLongitude());

                    viewModel.updateMap();
                }

                // Don't execute default
                return true;
            }
        });


        // Update map
        viewModel.updateMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_gps_location_activity);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        myToolbar.setNavigationIcon(R.drawable.arrow_back_white);
        setSupportActionBar(myToolbar);

        // Theme
        ActivityTheme.apply(this);

        latitudeView = (TextView) findViewById(R.id.my_textview_lat);
        longitudeView = (TextView) findViewById(R.id.my_textview_lng);

        radiusEdit = (EditText) findViewById(R.id.textedit_radius);
        radiusUnitSpinner = (Spinner) findViewById(R.id.radius_unit_spinner);

        // Captured by the myLocationEnabled observer, which shows the row when the flag is true
        // and hides it when false.
        LinearLayout radiusLayout = (LinearLayout) findViewById(R.id.my_layout_radius);

        Button validButton = findViewById(R.id.my_valid_location_button);
        validButton.setOnClickListener((this::onValidateButtonClick));

        // Get maps
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.my_google_map);
        // Use callback for Google Map
        mapFragment.getMapAsync(this);

        // Receive view model
        viewModel = new ViewModelProvider(this, new MapViewModel.MapViewModelFactory()).get(MapViewModel.class);
        // View model observers
        viewModel.getLatitude().observe(this, (latitude) -> {
            // Show latitude
            showLatitude(latitude);
        });
        viewModel.getLongitude().observe(this, (longitude) -> {
            // Show longitude
            showLongitude(longitude);
        });
        viewModel.getZoom().observe(this, (radius) -> {
            // Show radius
            showRadius(radius);
        });
        viewModel.getMapType().observe(this, (radiusUnit) -> {
            // Show radius unit
            showRadiusUnit(radiusUnit);
        });
        viewModel.getMyLocationEnabled().observe(this, (myLocationEnabled) -> {
            // Show radius if location enabled
            if (myLocationEnabled) {
                radiusLayout.setVisibility(View.VISIBLE);
            } else {
                radiusLayout.setVisibility(View.GONE);
            }
        });

        // View model actions
        observeViewActions();

        // View model errors
        observePermissionState();

        // Bind dialogs
        permissionDialog = new DialogBuilder(this, InputDialogFragment.class, "SelectGpsLocationActivity.DialogAlertFragment.dialogPermissionRequired");
        // The dialogs are built after the observers subscribe. This works because LiveData
        // delivers values only once the activity reaches STARTED, after onCreate has returned.
        locationDialog = new DialogBuilder(this, InputDialogFragment.class, "SelectGpsLocationActivity.DialogAlertFragment.dialogTurnLocationOn");
        errorDialog = new DialogBuilder(this, InputDialogFragment.class, "SelectGpsLocationActivity.DialogAlertFragment.dialogUnableToRequestPermission");

        // Bind results
        bindPermissionDialog();
        // Result listeners are attached here, and onDestroy clears them through clearResult.
        bindLocationDialog();
        bindErrorDialog();

        // Radius edit
        radiusEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty or non-numeric text throws NumberFormatException; it is logged and the
                    // model keeps its previous radius.
                    int newZoom = Integer.parseInt(radiusEdit.getText().toString());
                    // Update view model
                    viewModel.setZoom(newZoom);

                    // Update map
                    viewModel.updateMap();
                } catch (Exception e) {
                    AppCore.printException(e);
                }
            }
        });

        radiusUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is stored directly as the radius unit: 0 means metres and 1
                // means kilometres.
                viewModel.setMapType(position);

                // Update map
                viewModel.updateMap();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Receive intent
        Intent intent = getIntent();
        // The keys and defaults match those written by onValidateButtonClick, so a returned result
        // can be passed back in unchanged.
        viewModel.setLatitude(intent.getDoubleExtra("GPSLocationLat", 47.321472));
        viewModel.setLongitude(intent.getDoubleExtra("GPSLocationLng", 5.041382));
        viewModel.setZoom(intent.getIntExtra("GPSLocationRadius", 30));
        viewModel.setMapType(intent.getIntExtra("GPSLocationRadiusUnit", 0));
        viewModel.setMyLocationEnabled(intent.getBooleanExtra("GPSLocationRadiusEnabled", false));

        // Load location
        viewModel.configureMap();
    }


    @Override
    public void onDestroy() {
        // The null checks cover an onCreate that failed before the dialogs were assigned.
        if (permissionDialog != null) {
            permissionDialog.clearResult();
        }
        if (locationDialog != null) {
            locationDialog.clearResult();
        }
        if (errorDialog != null) {
            errorDialog.clearResult();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow takes the same cancel route as the back callback.
        if (id == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onValidateButtonClick(View v) {
        Intent intent = new Intent();
        // Location
        intent.putExtra("GPSLocationLat", viewModel.getLatitude(47.321472));
        intent.putExtra("GPSLocationLng", viewModel.getLongitude(5.041382));

        // Radius and unit are added only when the flag is on. The flag itself is not returned, so
        // callers detect it from the missing radius keys.
        boolean myLocationEnabled = viewModel.getMyLocationEnabled(false);
        // If Location Radius is true
        if (myLocationEnabled) {
            intent.putExtra("GPSLocationRadius", viewModel.getZoom(30));
            intent.putExtra("GPSLocationRadiusUnit", viewModel.getMapType(0));
        }

        // The result is set before finish so the caller receives RESULT_OK with these extras.
        setResult(RESULT_OK, intent);
        finish();

        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
