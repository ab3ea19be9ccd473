/*
 * Holds map camera and display settings (latitude, longitude, zoom, map type, my-location flag) as
 * LiveData in a ViewModel, so they outlive screen recreation. Requests become MapAction or
 * MapError events. Each setting has a setter, a LiveData getter for observing, and a getter taking
 * a fallback for one-off reads. configureMap checks location permissions before posting
 * CONFIGURE_MAP, while updateMap and cancel post unconditionally.
 */
package app.task;

import android.Manifest;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.event.UiEvent;
import app.util.PermissionHelper;

public class MapViewModel extends ViewModel {

    /**
     * Both coarse and fine location must be granted for configureMap to proceed; the array is
     * public, static and mutable, so every instance shares it.
     */
    public static String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    public static class MapViewModelFactory implements ViewModelProvider.Factory {

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new MapViewModel();
        }
    }

    public enum MapError {
        PERMISSIONS_NOT_GRANTED,
        LOCATION_IS_DISABLED
    }

    public enum MapAction {
        CANCEL_AND_CLOSE,
        CONFIGURE_MAP,
        UPDATE_MAP
    }

    private MutableLiveData latitude = new MutableLiveData();
    private MutableLiveData longitude = new MutableLiveData();
    private MutableLiveData zoom = new MutableLiveData();
    private MutableLiveData mapType = new MutableLiveData();
    private MutableLiveData myLocationEnabled = new MutableLiveData();
    private MutableLiveData errors = new MutableLiveData();
    private MutableLiveData actions = new MutableLiveData();

    public void setLatitude(double value) {
        latitude.setValue(value);
    }

    public void setLongitude(double value) {
        longitude.setValue(value);
    }

    public void setZoom(int value) {
        zoom.setValue(value);
    }

    public void setMyLocationEnabled(boolean value) {
        myLocationEnabled.setValue(value);
    }

    public void setMapType(int value) {
        mapType.setValue(value);
    }

    public void configureMap() {
        // A missing permission posts PERMISSIONS_NOT_GRANTED on errors instead of CONFIGURE_MAP on
        // actions, so each call produces exactly one of the two.
        if (PermissionHelper.arePermissionsGranted(locationPermissions))
            actions.setValue(new UiEvent(MapAction.CONFIGURE_MAP));
         else
            errors.setValue(new UiEvent(MapError.PERMISSIONS_NOT_GRANTED));
    }

    public void updateMap() {
        actions.setValue(new UiEvent(MapAction.UPDATE_MAP));
    }

    public void cancel() {
        actions.setValue(new UiEvent(MapAction.CANCEL_AND_CLOSE));
    }

    public LiveData<UiEvent<MapAction>> getActions() {
        return actions;
    }

    /**
     * Returns defaultValue only when no value is held. The constructor seeds every field and the
     * setters take primitives, so on a fresh model getLatitude(51.5) returns 0.0, not 51.5.
     */
    public double getLatitude(double defaultValue) {
        return (this.latitude.getValue() != null) ? (double) this.latitude.getValue() : defaultValue;
    }

    public double getLongitude(double defaultValue) {
        return (this.longitude.getValue() != null) ? (double) this.longitude.getValue() : defaultValue;
    }

    public int getZoom(int defaultValue) {
        return (this.zoom.getValue() != null) ? (int) this.zoom.getValue() : defaultValue;
    }

    public boolean getMyLocationEnabled(boolean defaultValue) {
        return (this.myLocationEnabled.getValue() != null) ? (boolean) this.myLocationEnabled.getValue() : defaultValue;
    }

    public int getMapType(int defaultValue) {
        return (this.mapType.getValue() != null) ? (int) this.mapType.getValue() : defaultValue;
    }

    public LiveData<UiEvent<MapError>> getErrors() {
        return errors;
    }

    public LiveData<Double> getLatitude() {
        return latitude;
    }

    public LiveData<Double> getLongitude() {
        return longitude;
    }

    public LiveData<Integer> getZoom() {
        return zoom;
    }

    public LiveData<Boolean> getMyLocationEnabled() {
        return myLocationEnabled;
    }

    public LiveData<Integer> getMapType() {
        return mapType;
    }

    /**
     * Seeds each setting with zero or false so observers receive a value at once and the fallback
     * getters unbox a non-null value. The casts make the stored types Double, Integer and Boolean,
     * matching the typed LiveData getters.
     */
    public MapViewModel() {
        latitude.setValue((double) 0);
        longitude.setValue((double) 0);
        zoom.setValue((int) 0);
        mapType.setValue((int) 0);
        myLocationEnabled.setValue((boolean) false);
    }

}
