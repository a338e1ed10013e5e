package com.zenrario.guopan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.StandInGPApi;
import com.zenrario.guopan.myconst.MainActivity;
import com.zenrario.guopan.myconst.MyWebView;
import com.zenrario.guopan.myconst.SDKParams;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private MyWebView page;
    private StandInGPApi sdk;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webview);
        page = (MyWebView) shadowOf(webView).getJavascriptInterface("java_api");
        sdk = GPApiFactory.sApi;
        waitFor(() -> sdk.getLoginUin() != null);
    }

    @Test
    public void startShowsSplashAndLoadsGamePage() {
        assertEquals("https://cdn.example/quick/index_guopan.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.snow).getVisibility());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A same-site link returns true and is loaded in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://cdn.example/quick/rank.html"));
        assertEquals("https://cdn.example/quick/rank.html", lastUrl());
        // A foreign link also returns true, but it leaves the last loaded URL unchanged and goes
        // out as an ACTION_VIEW intent instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/"));
        assertEquals("https://cdn.example/quick/rank.html", lastUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/", browser.getDataString());
    }

    @Test
    public void loginReachesPageOnlyAfterJSReady() throws InterruptedException {
        // 300 ms of sleep plus looper work, without JSReady, must still leave the page with no
        // login call.
        Thread.sleep(300);
        idle();
        assertEquals("https://cdn.example/quick/index_guopan.html", shadowOf(webView).getLastLoadedUrl());

        page.JSReady();
        // The login arrives as a javascript: URL that wraps a JSON object in single quotes.
        waitFor(() -> lastUrl().startsWith("javascript:HotGame_Android_Login('{"));
        assertTrue(lastUrl().contains("\"game_uin\":\"" + sdk.getLoginUin() + "\""));
        assertTrue(lastUrl().contains("\"token\":\"" + sdk.getLoginToken() + "\""));
        assertTrue(lastUrl().endsWith("}')"));

        SDKParams params = new SDKParams("HotGame_Android_Login");
        params.AddParams("name");
        params.AddParams("O'Neil \"Jr\"");
        // As a plain string the expected value is '{"name":"O\'Neil \\"Jr\\""}'. The apostrophe
        // gets one backslash so it cannot close the JS literal, and each inner double quote gets
        // its JSON backslash, which is itself doubled for the JS literal.
        assertEquals("'{\"name\":\"O\\'Neil \\\\\"Jr\\\\\"\"}'", params.GetJavaScriptParams());
    }

    @Test
    public void splashTapLogsInOnceAndSplashFades() {
        View image = activity.findViewById(R.id.imageView);
        String uin = sdk.getLoginUin();
        tap(image);
        // A tap while signed in must not start another sign-in, so the uin stays the same.
        assertEquals(uin, sdk.getLoginUin());

        page.Logout();
        assertNull(sdk.getLoginUin());
        tap(image);
        waitFor(() -> sdk.getLoginUin() != null);
        assertNotEquals(uin, sdk.getLoginUin());

        page.EnterGame();
        // 600 ms of looper time after EnterGame is enough for the splash and the snow to end
        // INVISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.INVISIBLE, image.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.snow).getVisibility());

        // A second activity in the same process must hide its splash with no tap and no EnterGame;
        // each polling round advances the looper by 100 ms.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return second.findViewById(R.id.imageView).getVisibility() == View.INVISIBLE;
        });
    }

    @Test
    public void snowFalls() {
        View snow = activity.findViewById(R.id.snow);
        // Laying out at 100 by 1000 triggers onSizeChanged, which places the flakes inside that
        // area.
        snow.layout(0, 0, 100, 1000);
        List<Float> first = drawSnow(snow);
        List<Float> next = drawSnow(snow);
        assertFalse(first.isEmpty());
        for (int i = 0; i < first.size(); i++) {
            // Each draw moves a flake down by its speed of 1 to 5, or sends it back to minus its
            // radius once it has passed the bottom, which is why a negative value is also
            // accepted.
            assertTrue(next.get(i) > first.get(i) || next.get(i) < 0);
        }
    }

    @Test
    public void logoutTellsPageAndSdkLogoutSignsInAgain() {
        page.JSReady();
        waitFor(() -> lastUrl().startsWith("javascript:HotGame_Android_Login"));
        String oldUin = sdk.getLoginUin();

        page.Logout();
        assertNull(sdk.getLoginUin());

        sdk.logoutFromMenu();
        // Two single tasks are run instead of idle(), so the check sees the logout call before the
        // sign-in that follows it loads over the last URL.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("javascript:HotGame_Android_Logout()", lastUrl());
        waitFor(() -> lastUrl().startsWith("javascript:HotGame_Android_Login"));
        assertTrue(lastUrl().contains("\"game_uin\":\"" + sdk.getLoginUin() + "\""));
        assertFalse(lastUrl().contains(oldUin));
    }

    @Test
    public void payBecomesSdkPaymentAndShowsAnswer() {
        ShadowLog.clear();
        page.Pay("{\"goodsName\":\"Gems\",\"goodsDesc\":\"60 gems\",\"rmb\":\"1250\",\"cp_order\":\"order-7\","
                + "\"goodsId\":\"gem60\",\"sdkuid\":\"p9\",\"userName\":\"Hero\",\"serverID\":\"s3\",\"serverName\":\"North\"}");
        idle();
        assertEquals("buy order=order-7 item=gem60 name=Gems price=12.5 orig=12.5 rate=100.0 server=s3 North"
                + " player=p9 Hero answer=4", sdkLog());
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());

        sdk.payAnswer = 0;
        // A payload holding only rmb is still accepted, and answer 0 toasts "succ".
        page.Pay("{\"rmb\":\"600\"}");
        idle();
        assertEquals("succ", ShadowToast.getTextOfLatestToast());

        ShadowLog.clear();
        // Malformed JSON must lead to no buy call, so the freshly cleared GPSDK log stays empty.
        page.Pay("not json");
        idle();
        assertNull(sdkLog());
    }

    @Test
    public void playerReportsReachSdk() {
        ShadowLog.clear();
        page.RegisterLog("u1", "p9", "s3", "5", "Hero", "North");
        // Register maps to createPlayerInfo; login and level-up map to uploadPlayerInfo, with type
        // 100 for login and 101 for level-up, and the level string passes through unchanged.
        assertEquals("createPlayerInfo type=100 level=5 player=p9 Hero server=s3 North", sdkLog());
        page.LoginLog("u1", "p9", "s3", "6", "Hero", "North");
        assertEquals("uploadPlayerInfo type=100 level=6 player=p9 Hero server=s3 North", sdkLog());
        page.LevelUpLog("u1", "p9", "s3", "7", "Hero", "North");
        assertEquals("uploadPlayerInfo type=101 level=7 player=p9 Hero server=s3 North", sdkLog());
        idle();
    }

    @Test
    public void backKeyAsksToExit() {
        AlertDialog dialog = pressBack();
        assertEquals("确认退出游戏吗？", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Any exit answer other than 1, here 7, keeps the activity running.
        sdk.exitAnswer = 7;
        pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        sdk.exitAnswer = 1;
        pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SecurityManager before = System.getSecurityManager();
        // System.exit must not end the test JVM, so this manager allows every permission but
        // throws on checkExit, carrying the exit status in its message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            idle();
            // Reached only if idle() finished without exit being called.
            throw new AssertionError("no System.exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The exit path also finishes the activity and kills the app's own process.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void pauseHidesWebViewAndResumeShowsIt() {
        controller.pause();
        // Pause hides the WebView and calls its onPause; resume makes it visible again.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        controller.resume();
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    private AlertDialog pressBack() {
        // onKeyDown must consume the back key and show an AlertDialog, which is read back as the
        // latest dialog.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void tap(View view) {
        // Only an ACTION_DOWN at (10, 10) is sent, so the splash must react to the down event
        // alone.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
    }

    private List<Float> drawSnow(View snow) {
        List<Float> ys = new ArrayList<>();
        // This Canvas records the y of each drawCircle in flake order, so two draws can be
        // compared index by index; each y is taken before onDraw moves the flake.
        snow.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                ys.add(cy);
            }
        });
        return ys;
    }

    private String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static String sdkLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GPSDK");
        // Only the newest GPSDK message is compared, and null means nothing was logged since the
        // last clear.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's timer threads and the main looper run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Each round sleeps 10 ms for background timer threads, then runs the due main-looper
        // tasks; the loop stops early once the condition holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
