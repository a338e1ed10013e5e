/*
 * Connects a game activity to the Flamingo operations SDK for start-up, login, payment,
 * player-data reports and exit. Init fetches the SDK handle asynchronously, and the init callback
 * then calls Login. The login callback collects the uin and token into _sdkLoginParams and hands
 * off to RealLogin. RealLogin starts a timer that polls the activity every 100 ms until the game
 * side accepts the login, and the page can read the collected values through GetLoginJavaScript.
 * Every call that touches mIGPApi requires the Init callback to have run first, because the handle
 * is only assigned there.
 */
package com.zenrario.guopan.mychange;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.zenrario.guopan.myconst.MainActivity;
import com.zenrario.guopan.myconst.SDKParams;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKProxy    {
	/**
	 * Stores the activity only; nothing reaches the SDK until Init is called.
	 */
	public SDKProxy(MainActivity activity)
	{
		_mainActivity = activity;
	}
	
	/**
	 * Clears the login guard, then waits for the factory callback; only that callback assigns
	 * mIGPApi, installs the logout observer and starts SDK init with mInitObsv.
	 */
	public void Init()
	{
		_loginFlag = false;
		GPApiFactory.getGPApiForMarshmellow(_mainActivity, new Callback() {
            @Override
            public void onCallBack(IGPApi igpApi) {
                mIGPApi = igpApi;
                mIGPApi.setLogOpen(false);
                mIGPApi.onCreate(_mainActivity);
                // An SDK-side logout clears local state, tells the page to log out, and
                // immediately reopens the SDK login so the player can sign in again.
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkLogout() {
                        Logout();
                        _mainActivity.JSLogout();
                        writeLog("sdk登出回调:登录成功");
                        mIGPApi.login(_mainActivity.getApplication(), mUserObsv);
                    }

                    @Override
                    public void onSdkSwitchAccount() {
                    }
                });
                mIGPApi.initSdk(_mainActivity, APP_ID, APP_KEY, mInitObsv);
            }
        });
	}
	
    /**
     * Does nothing while a login has already completed (_loginFlag) or before init succeeded; the
     * init callback calls this itself once mIsInitSuc is set, so login starts without the page
     * asking.
     */
    public void Login()
    {
    	Log.i("hotgame_log","Login");
    	if(_loginFlag)
    	{
    		Log.i("hotgame_log","Logining...");
    		return;
    	}
    	if(mIsInitSuc)
    	{
    		mIGPApi.login(_mainActivity.getApplication(), mUserObsv);
    	}
    }
    
    /**
     * Runs on every successful SDK login callback. The callback starts a new parameter list for
     * each login, so the page gets only this login's entries.
     */
    private void RealLogin()
    {
    	// Setting the flag here makes later Login calls no-ops until Logout or Init clears it.
    	Log.i("hotgame_log","RealLogin");
    	_loginFlag = true;
    	_sdkLoginParams.AddParams("uid");
    	_sdkLoginParams.AddParams("token");
    	//请注意，这里只是通知游戏开启取sdkuid、sdktoken给客户端的流程，参数类型、尾巴参数的追加以及是否登录成功的状态以客户实际游戏功能为准
    	LoginGame();
    	Log.i("hotgame_log","RealLoginEnd");
    }
    
    // 每100ms尝试一次，直到游戏登录成功
    private synchronized void LoginGame()
    {
    	// Any timer left from an earlier login is cancelled before a new one is made, so at most
    	// one polling loop is owned through these fields.
    	if(_timer != null)
    	{
    		_timer.cancel();
    		_timer = null;
    	}
    	_timer = new Timer();
    	
    	if(_timerTask != null)
    	{
    		_timerTask.cancel();
    		_timerTask = null;
    	}
    	_timerTask = new TimerTask() {   
    		@Override  
    		public void run()
    		{
    			// LoginGame swaps the shared pair under the same lock, so a task that a newer login
    			// has replaced stops only itself and leaves the new pair running.
    			synchronized (SDKProxy.this)
    			{
    				// MainActivity.LoginGame is retried on each tick; the first true result
    				// cancels both the task and its timer, which ends the polling.
    				if( _timerTask == this && _mainActivity.LoginGame() )
					{
    					if(_timerTask != null)
    			    	{
    			    		_timerTask.cancel();
    			    		_timerTask = null;
    			    	}
    			    	if(_timer != null)
    			    	{
    			    		_timer.cancel();
    			    		_timer = null;
    			    	}
					}
    			}
    		}   
    	};
    	// The first attempt runs after 1 ms, then every 100 ms until the page reports success.
    	_timer.schedule(_timerTask, 1, 100);  
    }

    public void Logout()
    {
    	Log.i("hotgame_log","Logout");
    	// Clearing the guard first lets the next Login call reach the SDK again.
    	_loginFlag = false;
    	mIGPApi.logout();
    	Log.i("hotgame_log","LogoutEnd");
    }

    /**
     * Reads order data from a JSON string and passes it to the SDK buy call; the result arrives in
     * mPayObsv. Missing keys become empty strings through optString.
     */
    public void Pay(String param)
    {	
    	//flamingo支付处理过程
    	GPSDKGamePayment payParam = new GPSDKGamePayment();
    	try {
    		JSONObject jsonobject = new JSONObject(param);
    		String goodsDesc = jsonobject.optString("goodsDesc");
    		String goodsName = jsonobject.optString("goodsName");
    		// rmb is read in cents, so "600" becomes 6.0 after the division below; an empty or
    		// non-numeric value makes Float.valueOf throw NumberFormatException, which the
    		// JSONException handler does not catch.
    		String rmb = jsonobject.optString("rmb");
    		
    		String cp_order = jsonobject.optString("cp_order");//游戏方的订单id
    		String goodId = jsonobject.optString("goodsId");
    		// The millisecond timestamp gives each call its own reserved value.
    		String reserved = "reserved_string_" + System.currentTimeMillis();
    		
    		String userId = jsonobject.optString("sdkuid");
    		String userName = jsonobject.optString("userName");
    		String serverID = jsonobject.optString("serverID");
    		String serverName = jsonobject.optString("serverName");
    		
    		payParam.mItemName = goodsName;//产品名称
    		payParam.mPaymentDes = goodsDesc;
    		//flamingo货币单位是元
    		payParam.mItemOrigPrice = Float.valueOf(rmb) /100.0f;//产品原始价格
    		payParam.mItemPrice = Float.valueOf(rmb) /100.0f;//产品实际金额
    		
    		payParam.mCurrentActivity = _mainActivity;
    		payParam.mSerialNumber = cp_order;//游戏订单
    		payParam.mItemId = goodId;
    		
    		payParam.mReserved = reserved;
    		payParam.mRate = 100;//汇率
    		payParam.mServerName =  serverName;//服务器名字
    		payParam.mServerId = serverID;//服务器id
    		payParam.mPlayerId = userId;//角色id
    		payParam.mPlayerNickName = userName;
    	    	
    		Log.e(TAG,payParam.mReserved);//debug

    		mIGPApi.buy(payParam, mPayObsv);

    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }

    public void CreateRoleTime(String createRoleTime)
    {
    	Log.i("hotgame_log","CreateRoleTime");
    	// Only stored; nothing shown here reads it back.
    	_createRoleTime = createRoleTime;
    }

    /**
     * Sends a role-creation record through createPlayerInfo, while LoginLog and LevelUpLog use
     * uploadPlayerInfo. All three set a zero balance, VIP level "0" and an empty party name, and
     * all report to mGPUploadPlayerInfoObsv.
     */
    public void RegisterLog(String uid,String sdkuid,String serverid,String level,String username,String serverName)
    {
    	
    	GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
    	playerInfo.mType = 100;//阶段：100->角色创建 101->升级
    	playerInfo.mGameLevel = level;
    	playerInfo.mPlayerId = sdkuid;
    	playerInfo.mPlayerNickName = username;
    	playerInfo.mServerId = serverid;
    	playerInfo.mServerName = serverName;
    	playerInfo.mBalance = 0.0f;
    	playerInfo.mGameVipLevel = "0";
    	playerInfo.mPartyName = "";
    	
    	writeLog("上报的信息为:" + playerInfo.mGameLevel + ";"+playerInfo.mPlayerId + ";"+playerInfo.mPlayerNickName + ";"+playerInfo.mServerId + ";"+playerInfo.mServerName);
    	mIGPApi.createPlayerInfo(playerInfo, mGPUploadPlayerInfoObsv);
    	Log.i("hotgame_log","RegisterLog");
    }
    
    public void LoginLog(String uid,String sdkuid,String serverid,String level,String username,String serverName)
    {
    	GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
    	// Uses the same stage code as role creation, but goes through uploadPlayerInfo.
    	playerInfo.mType = 100;
    	playerInfo.mGameLevel = level;
    	playerInfo.mPlayerId = sdkuid;
    	playerInfo.mPlayerNickName = username;
    	playerInfo.mServerId = serverid;
    	playerInfo.mServerName = serverName;
    	playerInfo.mBalance = 0.0f;
    	playerInfo.mGameVipLevel = "0";
    	playerInfo.mPartyName = "";
    	writeLog("上报的信息为:" + playerInfo.mGameLevel + ";"+playerInfo.mPlayerId + ";"+playerInfo.mPlayerNickName + ";"+playerInfo.mServerId + ";"+playerInfo.mServerName);
    	mIGPApi.uploadPlayerInfo(playerInfo, mGPUploadPlayerInfoObsv);
    	Log.i("hotgame_log","LoginLog");
    }
    
    public void LevelUpLog(String uid,String sdkuid,String serverid,String level,String username,String serverName)
    {
    	GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
    	// Stage 101 marks a level-up report.
    	playerInfo.mType = 101;
    	playerInfo.mGameLevel = level;
    	playerInfo.mPlayerId = sdkuid;
    	playerInfo.mPlayerNickName = username;
    	playerInfo.mServerId = serverid;
    	playerInfo.mServerName = serverName;
    	playerInfo.mBalance = 0.0f;
    	playerInfo.mGameVipLevel = "0";
    	playerInfo.mPartyName = "";
    	writeLog("上报的信息为:" + playerInfo.mGameLevel + ";"+playerInfo.mPlayerId + ";"+playerInfo.mPlayerNickName + ";"+playerInfo.mServerId + ";"+playerInfo.mServerName);
    	mIGPApi.uploadPlayerInfo(playerInfo, mGPUploadPlayerInfoObsv);
    	Log.i("hotgame_log","LevelUpLog");
    }
    
    /**
     * These lifecycle hooks are forwarded here but do nothing.
     */
    public void onRestart() {
    }
    
    public void onDestroy() {
    }
    
    public void onPause() {
    }
    
    public void onResume() {
    }
    
    public void onStop() {
    }
    
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }
    
    public void onNewIntent(Intent intent) {
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
    
    /**
     * Consumes the back key by showing a confirmation dialog and returning true. Confirming calls
     * the SDK exit flow, whose outcome arrives in mExitObsv, and cancelling just closes the
     * dialog. Any other key returns false, so the activity handles it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	//Android拦截后退按钮时
    	if (keyCode == KeyEvent.KEYCODE_BACK) 
    	{
    		AlertDialog dialog = new AlertDialog.Builder(_mainActivity)
    		.setTitle("确认退出游戏吗？")
    		.setIcon(android.R.drawable.ic_dialog_info)
    		.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
                mIGPApi.exit(mExitObsv);
    		}
    		})
    		.setNegativeButton("返回",
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
    		}
    		}).show();
    			return true;
    	}else{
    		return false;
    	}
    }
    
    /**
     * Returns an empty string only when _sdkLoginParams is null; it is set at construction, so
     * normally the current login's parameters are returned.
     */
    public String GetLoginJavaScript()
    {
    	if(_sdkLoginParams != null)
    	{
    		return _sdkLoginParams.GetJavaScript();
    	}
    	
    	return "";
    }
    
    /**
     * Mirrors GetLoginJavaScript for the parameter string, with the same empty-string fallback.
     */
    public String GetLoginJavaScriptParams()
    {
    	if(_sdkLoginParams != null)
    	{
    		return _sdkLoginParams.GetJavaScriptParams();
    	}
    	
    	return "";
    }
    
    private MainActivity _mainActivity;
    /**
     * Replaced on each successful login by the user callback, which seeds the new list from this
     * one's GetJavaScript value.
     */
    private SDKParams _sdkLoginParams = new SDKParams("HotGame_Android_Login");
    private boolean _loginFlag = false;
    
    /**
     * Static, so one polling timer and task pair is shared by every SDKProxy instance.
     */
    private static Timer _timer = null;
    private static TimerTask _timerTask = null;
    private String _createRoleTime;
    View mGoToLogin;
    
    String TAG = "MainActivity";
    private String APP_ID = "YOUR_APP_ID";
    private String APP_KEY  = "YOUR_APP_KEY";
    /**
     * Set only by the init callback on code 0; while false, Login does nothing.
     */
    private boolean mIsInitSuc = false;
    TextView mTvLog;
    private int mLogCount = 0;
    /**
     * Entries are prepended by writeLog and trimmed once the count passes this limit.
     */
    private static final int MAX_LOG_COUNT = 30;//日志最大显示数
    private String mLogStr = "";//日志
   	/**
   	 * IGPApi 游戏运营SDK能力接口
   	 */
   	private IGPApi mIGPApi;

    /**
   	 * login callback 登录回调接口
   	 */
   	private IGPUserObsv mUserObsv = new IGPUserObsv() {
   		@Override
   		public void onFinish(GPUserResult paramResult) {
   			// Code 0 rebuilds the login parameters and continues into RealLogin; code 1 only logs,
   			// and any other code is ignored.
   			switch (paramResult.mErrCode) {
   			case 0:
   				writeLog("登录回调:登录成功");
                writeLog("可通过getLoginUin获取用户唯一uid");
                writeLog("可通过getLoginToken获取用户的令牌");
                
       			_sdkLoginParams = new SDKParams(_sdkLoginParams.GetJavaScript());
       			// Each value is appended right after its label: the SDK uin after "game_uin", then
       			// the token after "token".
       			_sdkLoginParams.AddParams("game_uin");
            	_sdkLoginParams.AddParams(mIGPApi.getLoginUin());
               	_sdkLoginParams.AddParams("token");
               	_sdkLoginParams.AddParams(mIGPApi.getLoginToken());
            	
                RealLogin();
   				break;
   			case 1:
   				writeLog("登录回调:登录失败");
   				break;
   			}
   		}
   	};

   	/**
   	 * init callback, call before login 初始化回调接口
   	 */
   	private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {
   		@Override
   		public void onInitFinish(GPSDKInitResult paramResult) {
			 Log.i(TAG, "GPSDKInitResult mInitErrCode: " + paramResult.mInitErrCode);
             // Logs only whether a token exists, never the token itself.
             Log.i(TAG, "loginToken present: " + (mIGPApi.getLoginToken() != null));
   			// Only code 0 enables login; network, configuration and update-required results are
   			// logged, leaving mIsInitSuc false.
   			switch (paramResult.mInitErrCode) {
   			case 0:
   				writeLog("初始化回调:初始化成功");
                mIsInitSuc = true;
                Login();
   				break;
   			case 1:
   				writeLog("初始化回调:初始化网络错误");
   				break;
   			case 2:
   				writeLog("初始化回调:初始化配置错误");
   				break;
   			case 3:
   				writeLog("初始化回调:游戏需要更新");
   				break;
   			}
   		}
   	};
   	
   	/**
   	 *UploadPlayerInfo callback
   	 */
    private IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {
        @Override
        public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
            // The result is handled on the UI thread, so writeLog runs there for upload results.
            _mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (gpUploadPlayerInfoResult.mResultCode == 0) {
                        writeLog("上报数据回调:成功");
                    }else{
                        writeLog("上报数据回调:失败");
                    }
                }
            });
        }
    };
   	
   	/**
   	 * buy callback 购买回调接口
   	 */
   	private IGPPayObsv mPayObsv = new IGPPayObsv() {
   		@Override
   		public void onPayFinish(GPPayResult paramResult) {

   			// A null result is dropped without logging or showing anything.
   			if (null == paramResult) {
   				return;
   			}

   			// 显示充值结果
   			showPayResult(paramResult);
   		}
   	};
   	/**
     * exit callback 退出回调接口
     */
   	private IGPExitObsv mExitObsv = new IGPExitObsv() {
   		@Override
   		public void onExitFinish(GPExitResult paramResult) {
   			// Code 1 means the player chose to quit: the activity is finished and the process is
   			// ended. Codes 7 and 6 (dialog closed, dialog failed) are only logged.
   			switch (paramResult.mResultCode) {
               case 1:
                   writeLog("退出回调:调用退出游戏，请执行退出逻辑");
                    _mainActivity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    Toast.makeText(_mainActivity, "GPSDKExitResultCodeExitGame", Toast.LENGTH_SHORT).show();
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    _mainActivity.startActivity(home);
                    System.exit(0);
                   break;
               case 7:
                   writeLog("退出回调:调用关闭退出弹框");
                    break;
               case 6:
                   writeLog("退出回调:调用退出弹框失败");
                   break;
               default:
                   break;
   			}
   		}
   	};
   	
   	/**
   	 * Builds a newest-first string. Once mLogCount passes MAX_LOG_COUNT, the first trim removes
   	 * only the trailing newline, and each later call drops the oldest entry. For example, after 32
   	 * calls, entries 2 to 32 remain.
   	 */
   	private void writeLog(String log) 
   	{
   		mLogStr = log + "\n" + mLogStr;
   		mLogCount +=1;
   		if(mLogCount  > MAX_LOG_COUNT)
   		{
   			int index = mLogStr.lastIndexOf("\n");
   			mLogStr = mLogStr.substring(0, index);
   		}
   	}
   	
	/**
	 * Maps each SDK payment code to a log line and a short toast. An unlisted code shows the
	 * result's toString so the raw value is visible.
	 */
	void showPayResult(GPPayResult paramResult) {
		String paraMsg = "";
		switch (paramResult.mErrCode) {
		case -2://输入参数错误
			writeLog("支付回调:参数错误");
			show(_mainActivity, paraMsg + "参数错误");
			break;
		case -1://无登陆
			writeLog("支付回调:无登陆");
			show(_mainActivity, paraMsg + "无登陆");
			break;
		case 0:
			writeLog("支付回调:购买成功");
			show(_mainActivity, paraMsg + "succ");
			break;
		case 1:
			writeLog("支付回调:用户被限制");
			show(_mainActivity, paraMsg + "用户被限制");
			break;
		case 2:// 余额不足
			writeLog("支付回调:余额不足");
			show(_mainActivity, paraMsg + "余额不足");
			break;
		case 3://该订单已经完成
			writeLog("支付回调:该订单已经完成");
			show(_mainActivity, paraMsg + "该订单已经完成");
			break;
		case 4://用户取消
			writeLog("支付回调:用户取消");
			show(_mainActivity, paraMsg + "用户取消");
			break;
		case 5://服务器错误
			writeLog("支付回调:服务器错误");
			show(_mainActivity, paraMsg + "服务器错误");
			break;
		case 6://后台正在轮循订单
			writeLog("支付回调:后台正在轮循购买");
			show(_mainActivity, paraMsg + "后台正在轮循购买");
			break;
		case 7://后台购买成功
			writeLog("支付回调:后台购买成功");
			show(_mainActivity, paraMsg + "后台购买成功");
			break;
		case 8://后台购买超时
			writeLog("支付回调:后台购买超时");
			show(_mainActivity, paraMsg + "后台购买超时");
			break;
		case 9://登录态失效
			writeLog("支付回调:登录态失效");
			show(_mainActivity, paraMsg + "登录态失效");
			break;
		case 1000://其他错误
			writeLog("支付回调:其他错误");
			show(_mainActivity, paraMsg + "其他错误");
			break;
		default://其他未知错误
			writeLog("支付回调:未知错误 " + paramResult.toString());
			show(_mainActivity, paraMsg + "fail " + paramResult.toString());
			break;
		}
	}
    
	/**
	 * Shows a short toast with the given text.
	 */
	public static void show(Context context, CharSequence text) {

		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
