// Stand-in for the location library: asks the permission, answers the last known location.
package mumayank.com.airlocationlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class AirLocation {
    private static final int REQUEST = 1235;
    private final Activity activity;
    private final Callbacks callbacks;

    /**
     * askPermission and highAccuracy are ignored and a missing permission is always requested,
     * while the library honours both flags.
     */
    public AirLocation(Activity activity, boolean askPermission, boolean highAccuracy, Callbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
        if (ActivityCompat.checkSelfPermission(activity, ACCESS_FINE_LOCATION) == PERMISSION_GRANTED) answer();
        else ActivityCompat.requestPermissions(activity, new String[]{ACCESS_FINE_LOCATION}, REQUEST);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST) return;
        if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) answer();
        else callbacks.onFailed(LocationFailedEnum.PERMISSION_REFUSED);
    }

    /**
     * Reports only a cached last-known fix, where the library requests a fresh fused location.
     */
    private void answer() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{"gps", "network", "passive"}) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                callbacks.onSuccess(location);
                return;
            }
        }
        callbacks.onFailed(LocationFailedEnum.NO_LOCATION);
    }

    public interface Callbacks {
        void onSuccess(Location location);
        void onFailed(LocationFailedEnum locationFailedEnum);
    }

    public enum LocationFailedEnum { PERMISSION_REFUSED, NO_LOCATION }
}
