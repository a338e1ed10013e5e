package com.zenrario.guopan.myconst;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Snow over the splash: white flakes of random place, size and speed fall a step each frame and
 * start again at the top once they leave the bottom. It redraws itself while it is shown.
 */
public class SnowView extends View {

    /**
     * The drawing loops cover every slot, so all four arrays must stay this length.
     */
    private static final int FLAKE_COUNT = 80;

    private RandomGenerator _random = new RandomGenerator();
    private Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] _x = new float[FLAKE_COUNT];
    private float[] _y = new float[FLAKE_COUNT];
    private float[] _size = new float[FLAKE_COUNT];
    private float[] _speed = new float[FLAKE_COUNT];

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _paint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Every flake is placed again over the new bounds. Before the first size change all four
        // arrays hold zeros, so each flake is drawn at 0,0 with radius 0 and never moves.
        for (int i = 0; i < FLAKE_COUNT; i++) {
            _x[i] = _random.getRandom((float) w);
            _y[i] = _random.getRandom((float) h);
            _size[i] = _random.getRandom(2f, 6f);
            _speed[i] = _random.getRandom(1f, 5f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < FLAKE_COUNT; i++) {
            canvas.drawCircle(_x[i], _y[i], _size[i], _paint);
            _y[i] += _speed[i];
            // A flake only restarts once its top edge is below the bottom, so it leaves fully;
            // with size 4 on a 1000 px view that is at y > 1004, and it returns at y = -4, just
            // out of sight above.
            if (_y[i] - _size[i] > getHeight()) {
                _y[i] = -_size[i];
                _x[i] = _random.getRandom((float) getWidth());
            }
        }
        // Moving the flakes in onDraw ties speed to frames: a speed of 3 is 3 px per drawn frame.
        postInvalidateOnAnimation();
    }
}
