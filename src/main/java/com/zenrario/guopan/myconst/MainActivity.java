/*
 * Hosts the game: onCreate goes full screen and sets the layout, then InitParams builds the
 * splash, the SDK proxy and the web view in that order, reusing any that already exist. The page
 * calls the JavaAPI_ methods through the web view's bridge, and most of them forward to the SDK
 * proxy. The proxy also receives the lifecycle, result and key events handled here. Login flows
 * from a splash tap to the proxy, and LoginGame passes the login into the page only after the page
 * has reported ready. Calls into the web view are posted through mHandler so they run on the main
 * thread.
 */
package com.zenrario.guopan.myconst;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zenrario.guopan.R;
import com.zenrario.guopan.mychange.SDKProxy;

public class MainActivity extends Activity {

    /**
     * Set in InitParams to the latest instance, giving static access to the activity.
     */
    public static MainActivity _mainActivity = null;

    /**
     * Built during construction on the main thread; JavaAPI_ calls arrive on the web view's bridge
     * thread, so view work is posted here.
     */
    private Handler mHandler = new Handler();

    private MyWebView _myWebView = null;
    private Loading _loading = null;
    private SDKProxy _sdkProxy = null;

    /**
     * Set by the page through JavaAPI_JSReady and cleared on every InitParams; LoginGame refuses
     * to run until it is true.
     */
    private boolean _jsReady = false;

    /**
     * Loads the resources.
     * @param savedInstanceState Saved Instance State
     */
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("hotgame_log", "onCreate");
        super.onCreate(savedInstanceState);
        hideActionBar();
        setFullScreen();
        setContentView(R.layout.activity_main_hg);

        // Must follow setContentView, because Loading and MyWebView look up their views by id.
        InitParams();
        Log.i("hotgame_log", "onCreateEnd");
    }

    public void InitParams(){
        Log.i("hotgame_log", "InitParams");
        _mainActivity = this;

        // The web view's Init below loads the page again, so the page must report ready again
        // before LoginGame will inject a login.
        _jsReady = false;

        if(_loading == null) {
            _loading = new Loading(this);
        }
        _loading.Init();

        if(_sdkProxy == null) {
            _sdkProxy = new SDKProxy(this);
        }
        _sdkProxy.Init();


        if(_myWebView == null) {
            _myWebView = new MyWebView(this);
        }
        _myWebView.Init();
        Log.i("hotgame_log", "InitParamsEnd");
    }

    public void SDKLogin(){
        if(_sdkProxy != null) {
            _sdkProxy.Login();
        }
    }

    public void JSLogout(){
        mHandler.post(new Runnable() {
            public void run() {
                // Runs HotGame_Android_Logout() in the page with an empty argument list.
                _myWebView.LoadJavaScript("HotGame_Android_Logout", "");
                Log.i("hotgame_log", "Logout");
            }
        });
    }

    /**
     * Returns false without queuing anything if the web view or proxy is missing or the page has
     * not reported ready; true means the login script is queued, not that it has already run.
     */
    public boolean LoginGame(){
        if(_myWebView != null && _sdkProxy != null && _jsReady){
            mHandler.post(new Runnable() {
                public void run() {
                    // The script name and its argument text both come from the proxy and are
                    // joined by MyWebView.LoadJavaScript.
                    _myWebView.LoadJavaScript(_sdkProxy.GetLoginJavaScript(), _sdkProxy.GetLoginJavaScriptParams());
                    Log.i("hotgame_log", "LoginGameEnd");
                }
            });
            return true;
        }
        return false;
    }

    private void hideActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void setFullScreen() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void JavaAPI_JSReady(){
        _jsReady = true;
    }
    public void JavaAPI_Logout(){
        if(_sdkProxy != null) {
            _sdkProxy.Logout();
        }
    }

    public void JavaAPI_EnterGame(){
        Log.i("hotgame_log", "EnterGame");
        // Hide animates views, so it is posted from the bridge thread to the main thread; it may
        // also run from the splash timer.
        mHandler.post(new Runnable() {
            public void run() {
                if(_loading != null){
                    _loading.Hide();
                }
            }
        });
    }

    public void JavaAPI_Pay(String jsonStr){
        if(_sdkProxy != null) {
            _sdkProxy.Pay(jsonStr);
        }
    }

    public void JavaAPI_CreateRoleTime(String time){
        if(_sdkProxy != null) {
            _sdkProxy.CreateRoleTime(time);
        }
    }

    public void JavaAPI_RegisterLog(String uid, String sdkuid, String serverid, String level, String username, String serverName){
        if(_sdkProxy != null) {
            _sdkProxy.RegisterLog(uid ,sdkuid, serverid, level, username, serverName);
        }
    }
    public void JavaAPI_LoginLog(String uid, String sdkuid, String serverid, String level, String username, String serverName){
        if(_sdkProxy != null) {
            _sdkProxy.LoginLog(uid ,sdkuid, serverid, level, username, serverName);
        }
    }
    public void JavaAPI_LevelUpLog(String uid, String sdkuid, String serverid, String level, String username, String serverName){
        if(_sdkProxy != null) {
            _sdkProxy.LevelUpLog(uid ,sdkuid, serverid, level, username, serverName);
        }
    }

    /**
     * The child components release their resources before the activity's own teardown.
     */
    protected void onDestroy() {
        if (_myWebView != null) {
            _myWebView.onDestroy();
        }
        if (_sdkProxy != null) {
            _sdkProxy.onDestroy();
        }
        super.onDestroy();
    }

    protected void onPause() {
        if (_myWebView != null) {
            _myWebView.onPause();
        }
        if (_sdkProxy != null) {
            _sdkProxy.onPause();
        }
        super.onPause();
    }

    protected void onRestart() {
        super.onRestart();
        if (_sdkProxy != null) {
            _sdkProxy.onRestart();
        }
    }

    protected void onResume() {
        super.onResume();
        if (_myWebView != null) {
            _myWebView.onResume();
        }
        if (_sdkProxy != null) {
            _sdkProxy.onResume();
        }
    }

    protected void onStop() {
        if (_sdkProxy != null) {
            _sdkProxy.onStop();
        }
        super.onStop();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (_sdkProxy != null) {
            _sdkProxy.onSaveInstanceState(outState);
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (_sdkProxy != null) {
            _sdkProxy.onNewIntent(intent);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (_sdkProxy != null) {
            _sdkProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the proxy exists it decides the outcome of every key, including Back; the exit
        // dialog below is used only without a proxy.
        if (_sdkProxy != null) {
            return _sdkProxy.onKeyDown(keyCode, event);
        }
        else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                new AlertDialog.Builder(this)
                        .setTitle("确认退出游戏吗？")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        // finish alone would leave the process running; killing it
                                        // ends the process as well.
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                })
                        .setNegativeButton("返回",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                // Returning true consumes Back, so the activity is not closed before the user
                // answers.
                return true;
            }
            return false;
        }
    }

    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions, grantResults);
        _sdkProxy.onRequestPermissionsResult(requestCode,permissions, grantResults);
    }
}
