// Stand-in for the channel SDK com.flamingo.sdk.access (sign-in and billing), which no registry
// serves: it signs in with a new uin and token each time, answers a payment unpaid (user
// cancelled) and takes player reports and exit, logging what it got. Its answers come on the main
// thread, as the SDK's own screens would give them. Only a test's own call sets other answers.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class StandInGPApi implements IGPApi {
    private static final String TAG = "GPSDK";
    private static int sSignIns = 0;

    /** The answer to buy: 4, user cancelled. */
    public int payAnswer = 4;
    /** The answer to exit: 1, exit the game. */
    public int exitAnswer = 1;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private IGPSDKInnerEventObserver mInnerEventObserver;
    private String mUin;
    private String mToken;

    public void setLogOpen(boolean open) {
    }

    public void onCreate(Activity activity) {
    }

    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        mInnerEventObserver = observer;
    }

    public void initSdk(Context context, String appId, String appKey, final IGPSDKInitObsv observer) {
        Log.i(TAG, "initSdk " + appId);
        final GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = 0;
        mMain.post(() -> observer.onInitFinish(result));
    }

    public void login(Context context, final IGPUserObsv observer) {
        mMain.post(() -> {
            mUin = String.valueOf(10000 + ++sSignIns);
            mToken = UUID.randomUUID().toString();
            Log.i(TAG, "login uin=" + mUin);
            GPUserResult result = new GPUserResult();
            result.mErrCode = 0;
            observer.onFinish(result);
        });
    }

    public void logout() {
        Log.i(TAG, "logout uin=" + mUin);
        mUin = null;
        mToken = null;
    }

    /** The player logs out in the SDK's own menu. */
    public void logoutFromMenu() {
        logout();
        mMain.post(() -> mInnerEventObserver.onSdkLogout());
    }

    public String getLoginUin() {
        return mUin;
    }

    public String getLoginToken() {
        return mToken;
    }

    public void buy(GPSDKGamePayment payment, final IGPPayObsv observer) {
        Log.i(TAG, "buy order=" + payment.mSerialNumber + " item=" + payment.mItemId + " name=" + payment.mItemName
                + " price=" + payment.mItemPrice + " orig=" + payment.mItemOrigPrice + " rate=" + payment.mRate
                + " server=" + payment.mServerId + " " + payment.mServerName
                + " player=" + payment.mPlayerId + " " + payment.mPlayerNickName + " answer=" + payAnswer);
        final GPPayResult result = new GPPayResult();
        result.mErrCode = payAnswer;
        mMain.post(() -> observer.onPayFinish(result));
    }

    public void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) {
        report("createPlayerInfo", playerInfo, observer);
    }

    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) {
        report("uploadPlayerInfo", playerInfo, observer);
    }

    private void report(String call, GPSDKPlayerInfo info, final IGPUploadPlayerInfoObsv observer) {
        Log.i(TAG, call + " type=" + info.mType + " level=" + info.mGameLevel + " player=" + info.mPlayerId
                + " " + info.mPlayerNickName + " server=" + info.mServerId + " " + info.mServerName);
        final GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
        result.mResultCode = 0;
        mMain.post(() -> observer.onUploadFinish(result));
    }

    public void exit(final IGPExitObsv observer) {
        Log.i(TAG, "exit answer=" + exitAnswer);
        final GPExitResult result = new GPExitResult();
        result.mResultCode = exitAnswer;
        mMain.post(() -> observer.onExitFinish(result));
    }
}
