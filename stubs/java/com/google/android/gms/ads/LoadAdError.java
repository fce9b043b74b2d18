/* Stand-in for Google Mobile Ads: a failed load. Every load here ends in "No fill", handed over
 * later on the main thread as a real load would. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Posts a "No fill" error (code 3) to the callback on the main looper. */
    public static void deliverNoFill(Consumer<LoadAdError> callback) {
        LoadAdError error = new LoadAdError(3, "No fill", "com.google.android.gms.ads");
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(error));
    }
}
