/*
 * Receives location updates for the login activity. Each location, together with the activity,
 * goes to a new background thread running androidx.browser.trusted.DeferredTask, so the handling
 * stays off the calling thread. Provider enable and disable events are ignored.
 */
package app.extras;

import android.location.Location;
import android.location.LocationListener;

import se.talvitec.mumla.app.LoginActivity;

public final class LocationUpdateListener implements LocationListener {
    public final LoginActivity activity;

    public LocationUpdateListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override // android.location.LocationListener
    public final void onLocationChanged(Location bestLocation) {
        // A fresh thread starts for every update, so frequent updates can be processed
        // concurrently.
        new Thread(new androidx.browser.trusted.DeferredTask(9, activity, bestLocation)).start();
    }

    @Override // android.location.LocationListener
    public final void onProviderDisabled(String provider) {
    }

    @Override // android.location.LocationListener
    public final void onProviderEnabled(String provider) {
    }
}
