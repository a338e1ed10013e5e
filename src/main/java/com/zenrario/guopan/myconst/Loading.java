/*
 * Runs the startup splash: the layout fades in, the image and snow view are shown, a touch on the
 * image starts the SDK login, and the splash fades out three seconds later or when Hide is called
 * from outside. Static fields hold the latest instance and its views so the timer and listener
 * callbacks can reach them.
 */
package com.zenrario.guopan.myconst;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrario.guopan.R;

import java.util.Timer;
import java.util.TimerTask;

public class Loading {

    public static ImageView _imageView;
    public static SnowView _snow;
    public static MainActivity _mainActivity;
    public static Loading _loading;

    /**
     * Created on the thread that constructs Loading, which is the activity's main thread via
     * InitParams, so runnables posted here can touch views.
     */
    private Handler mHandler = new Handler();

    public Loading(MainActivity mainActivity) {
        _loading = this;
        _mainActivity = mainActivity;
    }

    public void Init() {
        RelativeLayout layoutSplash = _mainActivity.findViewById(R.id.MyLayout);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
        alphaAnimation.setDuration(500);
        layoutSplash.startAnimation(alphaAnimation);

        InitLoading();
    }

    public void InitLoading(){
        _imageView = _mainActivity.findViewById(R.id.imageView);
        _imageView.setVisibility(View.VISIBLE);
        _imageView.setAlpha(1.0f);

        _snow = _mainActivity.findViewById(R.id.snow);
        _snow.setVisibility(View.VISIBLE);
        _snow.setAlpha(1.0f);

        _imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                        // Every touch event posts a login request, not only a completed tap;
                        // returning false leaves the event unconsumed.
                        mHandler.post(new Runnable() {
                            public void run() {
                                _mainActivity.SDKLogin();
                            }
                        });
                return false;
            }
        });

        // Hide the splash once after 3 seconds
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // The Timer runs its task on its own thread, so the hide is posted to the main
                // thread.
                mHandler.post(new Runnable() {
                    public void run() {
                        _loading.Hide();
                    }
                });
                // Cancelling inside the first run turns the one-second repeating schedule into a
                // single run at three seconds.
                timer.cancel();
            }
        };
        timer.schedule(task, 3000, 1000);
    }

    public void Hide(){
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(500);
        _imageView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            // Visibility changes only when the 500 ms fade from full to 10% opacity ends; the snow
            // view is hidden together with the image but is not faded.
            public void onAnimationEnd(Animation animation) {
                _imageView.setVisibility(View.INVISIBLE);
                _snow.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
