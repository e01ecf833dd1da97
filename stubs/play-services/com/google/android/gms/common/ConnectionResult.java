/* Stand-in for Google Play services' ConnectionResult (play-services-base): only the status code the app compares with. */
package com.google.android.gms.common;

public final class ConnectionResult {

    /** Google Play services is present and usable. */
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
