/* Stand-in for Google Mobile Ads: a failed load. Every load here ends in "No fill", handed over
 * later on the main thread as a real load would. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class LoadAdError extends AdError {

    /** Posts a "No fill" error to the callback on the main looper. */
    public static void deliverNoFill(Consumer<LoadAdError> callback) {
        LoadAdError error = new LoadAdError();
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(error));
    }
}
