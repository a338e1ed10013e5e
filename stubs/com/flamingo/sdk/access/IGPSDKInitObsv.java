// Stand-in for the channel SDK com.flamingo.sdk.access (sign-in and billing), which no registry
// serves: only the members that SDKProxy calls.
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}
