// Stand-in for the channel SDK com.flamingo.sdk.access (sign-in and billing), which no registry
// serves: only the members that SDKProxy calls, and the stand-in it hands out for a test to reach.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GPApiFactory {
    /** The stand-in SDK handed out last. */
    public static StandInGPApi sApi;

    public static void getGPApiForMarshmellow(Activity activity, final Callback callback) {
        final StandInGPApi api = sApi = new StandInGPApi();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCallBack(api));
    }
}
