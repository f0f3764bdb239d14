// Stand-in for Google Play Services, which is a device-side Google service: only what the app calls.
package com.google.android.gms.common;

/**
 * Result codes of a Play Services check.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
}
