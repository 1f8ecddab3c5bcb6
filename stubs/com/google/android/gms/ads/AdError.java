// Stand-in for the ad service's error.
package com.google.android.gms.ads;

public class AdError {
}
