/* Stand-in for Google Mobile Ads: an error handed to the failure callbacks. */
package com.google.android.gms.ads;

public class AdError {
}
