/*
 * Wraps the activity's WebView that runs the game page. Init configures the view and loads the
 * game page. LoadJavaScript runs a named page function with a prepared argument string. The page
 * calls back through the methods exported under the name java_api, each forwarding to the matching
 * MainActivity method. Navigation stays inside the view only for the game host, pages with
 * certificate errors are not loaded, and the activity must pass its lifecycle calls in so the page
 * pauses, resumes and is destroyed with it.
 */
package com.zenrario.guopan.myconst;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrario.guopan.R;

public class MyWebView {

    private MainActivity _mainActivity;
    /**
     * Null until Init runs; LoadJavaScript and the lifecycle methods do nothing before then.
     */
    private WebView _webView;

    public MyWebView(MainActivity mainActivity) {
        _mainActivity = mainActivity;
    }

    public void Init(){
        Log.i("hotgame_log", "InitWeb");

        _webView = _mainActivity.findViewById(R.id.webview);
        WebViewInit(_webView);
        _webView.loadUrl("https://cdn.example/quick/index_guopan.html");
        Log.i("hotgame_log", "InitWeb:" + "https://cdn.example/quick/index_guopan.html");
    }

    /**
     * For example, the name HotGame_Android_Logout with param "" loads
     * javascript:HotGame_Android_Logout(), and a param of '50%' is sent as '50%25'.
     */
    public void LoadJavaScript(String javaScript, String param) {
        if (_webView != null) {
            // The page percent-decodes a javascript: URL, so a % in the parameters is sent as %25
            String url = "javascript:" + javaScript + "(" + param.replace("%", "%25") + ")";
            _webView.loadUrl(url);
        }
    }

    private void WebViewInit(WebView webview) {
        webview.requestFocus();
        // Exposes this object's @JavascriptInterface methods to the page's scripts as
        // window.java_api.
        webview.addJavascriptInterface(this, "java_api");

        WebSettings webSetting = webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        WebView.setWebContentsDebuggingEnabled((_mainActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0); // 只有可调试的版本允许调试
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT); //设置联网模式
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH); //最高优先渲染
        webSetting.setDomStorageEnabled(true); // dom特性支持
        webSetting.setDatabaseEnabled(true); //设置数据库缓存
        // One directory under app-private storage serves both the database and the app cache.
        String cacheDirPath = _mainActivity.getFilesDir().getAbsolutePath() + "/webcache"; //设置缓存路径
        webSetting.setDatabasePath(cacheDirPath);
        webSetting.setAppCachePath(cacheDirPath);
        webSetting.setAppCacheEnabled(true);

        // 允许JS打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        // Leaves the app cache size effectively unbounded.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);


        //设置WebViewClient类
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //游戏站点的新网页在当前界面显示,其他网站交给浏览器打开,不让它们接触java_api
                if ("cdn.example".equals(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
                    _mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // True in both branches, so the view never follows a link by itself; even the
                // in-host page is loaded by the loadUrl call above.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                //证书无效时拒绝加载
                handler.cancel();
            }
        });

        //设置WebChromeClient类
        webview.setWebChromeClient(new WebChromeClient() {
            // These overrides only delegate to the defaults, leaving dialogs to the WebView's
            // standard handling.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue,
                        result);
            }
        });
    }

    public void onDestroy() {
        if (_webView != null) {
            _webView.destroy();
        }
    }

    /**
     * Pausing also hides the view, and onResume shows it again.
     */
    public void onPause() {
        if (_webView != null) {
            _webView.onPause();
            _webView.setVisibility(View.INVISIBLE);
        }
    }

    public void onResume() {
        if (_webView != null) {
            _webView.onResume();
            _webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bridge methods run on the WebView's JavaScript thread, not the main thread, so anything they
     * reach must not touch views directly.
     */
    @JavascriptInterface
    public void JSReady() {
        _mainActivity.JavaAPI_JSReady();
    }
    @JavascriptInterface
    public void Logout() {
        _mainActivity.JavaAPI_Logout();
    }
    @JavascriptInterface
    public void EnterGame() {
        _mainActivity.JavaAPI_EnterGame();
    }
    @JavascriptInterface
    public void Pay(String jsonStr) {
        _mainActivity.JavaAPI_Pay(jsonStr);
    }
    @JavascriptInterface
    public void CreateRoleTime(String time) {
        _mainActivity.JavaAPI_CreateRoleTime(time);
    }
    @JavascriptInterface
    public void RegisterLog(String uid, String sdkuid, String serverid, String level, String username, String serverName) {
        _mainActivity.JavaAPI_RegisterLog(uid, sdkuid, serverid, level, username, serverName);
    }
    @JavascriptInterface
    public void LoginLog(String uid, String sdkuid, String serverid, String level, String username, String serverName) {
        _mainActivity.JavaAPI_LoginLog(uid, sdkuid, serverid, level, username, serverName);
    }
    @JavascriptInterface
    public void LevelUpLog(String uid, String sdkuid, String serverid, String level, String username, String serverName) {
        _mainActivity.JavaAPI_LevelUpLog(uid, sdkuid, serverid, level, username, serverName);
    }
}
