/*
 * Lets the user pick a map point, and optionally a radius, and returns them to the calling
 * activity as result extras. onCreate reads the starting latitude, longitude, radius, unit and
 * radius flag from the launching intent, shows or hides the radius controls, and requests the map
 * asynchronously. Once onMapReady stores the map, updateMap becomes the shared redraw step: it
 * refreshes the coordinate labels, re-places the marker, redraws the circle when the radius is
 * enabled and moves the camera. onValidateButtonClick sends back whatever the fields hold at that
 * moment, under the same extra keys onCreate reads.
 */
package com.zendeno.nfctasks;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.google.maps.android.SphericalUtil;

public class SelectGPSLocationActivity extends android.support.v7.app.e implements OnMapReadyCallback {

	/**
	 * Null until onMapReady runs, and updateMap does nothing while it is null, so any earlier
	 * calls draw nothing.
	 */
	GoogleMap map;
	private Marker marker;
	private Circle circle;
	double latitude = 47.321472;
	double longitude = 5.041382;
	/**
	 * Read in the unit picked by radiusUnit: 0 keeps it as is, 1 multiplies it by 1000 in
	 * updateMap before it is used as the circle radius in metres.
	 */
	int radius = 30;
	int radiusUnit = 0;
	private boolean radiusEnabled = false;
	private TextView latView;
	private TextView lngView;
	EditText radiusEdit;
	private Spinner radiusUnitSpinner;

	/**
	 * Each call rebuilds the marker and, when the radius is enabled, the circle from the current
	 * fields, then moves the camera only if the point or radius differs from the defaults.
	 */
	final void updateMap() {
		if (map != null) {
			latView.setText(getString(R.string.gps_location_lat) + " "
					+ String.valueOf(latitude));
			lngView.setText(getString(R.string.gps_location_lng) + " "
					+ String.valueOf(longitude));

			LatLng latLng = new LatLng(latitude, longitude);

			if (marker != null)
				marker.a();
			marker = map.addMarker(new MarkerOptions().position(latLng));

			if (radiusEnabled) {
				if (circle != null)
					circle.remove();
				// Example: radius 30 with radiusUnit 1 gives 30000 metres; with radiusUnit 0 it
				// stays 30. Any other unit value is treated like 0.
				int effectiveRadius = radius;
				if (radiusUnit == 1) {
					effectiveRadius = (radius * 1000);

				}
				circle = map.addCircle(new CircleOptions()
						.center(latLng)
						.radius((double) effectiveRadius)
						.a(Color.BLACK)
						.b(Color.argb(80, 0, 0, 0)));

				// When radius, latitude and longitude all equal the defaults, the camera is left
				// where it is.
				if (DEFAULT_RADIUS != radius || DEFAULT_LATITUDE != latitude
						|| DEFAULT_LONGITUDE != longitude) {

					// The bounds are built from four points derived from the centre and
					// effectiveRadius at angles 0, 90, 180 and 270, then framed with 100 pixels of
					// padding.
					LatLngBounds.Builder mapBoundsByMeters = new LatLngBounds.Builder();
					LatLngBounds latlngBounds = mapBoundsByMeters
							.include(SphericalUtil.a(latLng, effectiveRadius, 0))
							.include(SphericalUtil.a(latLng, effectiveRadius, 90))
							.include(SphericalUtil.a(latLng, effectiveRadius, 180))
							.include(SphericalUtil.a(latLng, effectiveRadius, 270)).build();
					// Any exception from this camera update is caught and dropped, so updateMap
					// still returns normally.
					try {
						map.b(CameraUpdateFactory.newLatLngBounds(latlngBounds, 100));
					} catch (Exception ex) {

					}
				}
			} else {
				// Without a radius, the camera animates to the point over 1000 ms, but only when
				// the point is not the default one.
				if (DEFAULT_LATITUDE != latitude
						|| DEFAULT_LONGITUDE != longitude) {
					map.animateCamera(CameraUpdateFactory.newLatLng(latLng), 1000, null);
				}
			}
		}
	}

	/**
	 * Also used as the fallbacks for missing intent extras in onCreate, which is why updateMap can
	 * compare against them to detect a value the caller supplied.
	 */
	private static final double DEFAULT_LATITUDE = 47.321472;
	private static final double DEFAULT_LONGITUDE = 5.041382;
	private static final int DEFAULT_RADIUS = 30;

	@Override
	public void onMapReady(GoogleMap googlemap) {
		map = googlemap;
		map.a(true);
		UiSettings uiSettings = map.getUiSettings();
		uiSettings.a(true);
		uiSettings.b(true);
		uiSettings.c(false);

		map.a(new MapTouchListener(this));

		map.a(new MapLocationListener(this, this));

		// The first real draw happens here, because any updateMap call made before the map arrived
		// returned without drawing.
		updateMap();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_gps_location_activity);

		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		myToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

		setSupportActionBar(myToolbar);

		MapFragment mapFrag = (MapFragment) getFragmentManager()
				.findFragmentById(R.id.myGoogleMap);
		// The map is delivered later through onMapReady; until then map stays null.
		mapFrag.getMapAsync(this);

		Intent extrasIntent = getIntent();
		// The keys match the ones onValidateButtonClick writes, so a caller can pass back a
		// previous result to reopen at that location.
		latitude = extrasIntent.getDoubleExtra("GPSLocationLat",
				DEFAULT_LATITUDE);
		longitude = extrasIntent.getDoubleExtra("GPSLocationLng",
				DEFAULT_LONGITUDE);
		radius = extrasIntent.getIntExtra("GPSLocationRadius", DEFAULT_RADIUS);
		radiusUnit = extrasIntent.getIntExtra("GPSLocationRadiusUnit", 0);
		radiusEnabled = extrasIntent.getBooleanExtra("GPSLocationRadiusEnabled",
				false);

		latView = (TextView) findViewById(R.id.myTextviewLat);
		lngView = (TextView) findViewById(R.id.myTextviewLng);
		radiusEdit = (EditText) findViewById(R.id.textEditRadius);
		radiusUnitSpinner = (Spinner) findViewById(R.id.radius_unit_spinner);

		// When the radius is disabled, the radius row is hidden and no listeners are attached, so
		// radius and radiusUnit keep their intent values.
		if (!radiusEnabled) {
			
			LinearLayout myLayoutRadius = (LinearLayout) findViewById(R.id.myLayoutRadius);
			myLayoutRadius.setVisibility(View.GONE);

		} else {

			radiusEdit.setText(String.valueOf(radius));
			
			// Only 0 and 1 move the spinner; any other stored unit leaves the spinner at its
			// default item while radiusUnit keeps its value.
			if (radiusUnit == 0 || radiusUnit == 1) {
				radiusUnitSpinner.setSelection(radiusUnit);
			}

			radiusEdit.addTextChangedListener(new RadiusTextWatcher(this));

			radiusUnitSpinner
					.setOnItemSelectedListener(new RadiusUnitSelectedListener(this));

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The toolbar's home arrow goes through onBackPressed, so it gets the same slide-out
		// animation.
		case android.R.id.home:
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void onValidateButtonClick(View arg0) {

		Intent returnIntent = new Intent();
		returnIntent.putExtra("GPSLocationLat", latitude);
		returnIntent.putExtra("GPSLocationLng", longitude);
		// The radius and unit extras are only written when the radius is enabled, so the caller
		// gets no radius keys otherwise.
		if (radiusEnabled) {
			returnIntent.putExtra("GPSLocationRadius", radius);
			returnIntent.putExtra("GPSLocationRadiusUnit", radiusUnit);
		}
		setResult(RESULT_OK, returnIntent);
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

}
