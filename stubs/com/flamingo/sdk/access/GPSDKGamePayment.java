// Stand-in for the channel SDK com.flamingo.sdk.access (sign-in and billing), which no registry
// serves: only the members that SDKProxy calls.
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public String mItemName;
    public String mPaymentDes;
    public float mItemOrigPrice;
    public float mItemPrice;
    public Activity mCurrentActivity;
    public String mSerialNumber;
    public String mItemId;
    public String mReserved;
    public float mRate;
    public String mServerName;
    public String mServerId;
    public String mPlayerId;
    public String mPlayerNickName;
}
