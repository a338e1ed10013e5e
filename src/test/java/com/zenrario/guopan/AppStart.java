package com.zenrario.guopan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.zenrario.guopan.myconst.MainActivity;
import com.zenrario.guopan.myconst.MyWebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, with Robolectric as the host: launches MainActivity, plays the game page as far
 * as its JSReady call, runs past the 3 s splash and prints the app's log and what the WebView was
 * asked to load. Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // This is the first URL, printed before the page has called JSReady.
        System.out.println("WebView loads: " + shadowOf(webView).getLastLoadedUrl());

        ((MyWebView) shadowOf(webView).getJavascriptInterface("java_api")).JSReady();
        // 35 rounds of 100 ms make 3.5 s, past the 3 s splash. The sleep lets the app's own timer
        // threads run in real time while idleFor moves the main looper's clock by the same amount.
        for (int i = 0; i < 35; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("hotgame_log")) {
            System.out.println("hotgame_log: " + item.msg);
        }
        System.out.println("WebView runs: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Splash image visible: " + activity.findViewById(R.id.imageView).isShown());
    }
}
