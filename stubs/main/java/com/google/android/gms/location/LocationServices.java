// Stand-in for Google Play services' location API, whose fused client only talks to the Play
// services app, which this host lacks: the client answers from the device's LocationManager.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
