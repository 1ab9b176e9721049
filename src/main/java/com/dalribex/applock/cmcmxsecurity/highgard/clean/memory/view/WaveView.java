/*
 * Draws two filled shapes with sine-wave top edges on every onDraw, using the current level.
 * setLevel and setColors invalidate, so a change shows on the next frame. One Path is reset and
 * reused for both waves, so drawing allocates nothing.
 */
package com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two waves, back and front, filled from the bottom up to the level, a fraction 0 to 1 of the
 * height.
 */
public class WaveView extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Not clamped: a value outside 0 to 1 puts the edge above the top or below the bottom, and
     * makes the amplitude negative, which flips the wave.
     */
    private float level;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int backColor, int frontColor) {
        backPaint.setColor(backColor);
        frontPaint.setColor(frontColor);
        invalidate();
    }

    public float getLevel() {
        return level;
    }

    public void setLevel(float level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawWave(canvas, backPaint, 0);
        // The front wave is shifted by half a period, so its crests fall where the back wave's
        // troughs are.
        drawWave(canvas, frontPaint, (float) Math.PI);
    }

    private void drawWave(Canvas canvas, Paint paint, float phase) {
        int width = getWidth();
        int height = getHeight();
        // Level 0.75 on a view 400 px high puts the mean edge at y = 100, with amplitude 400 × 0.1
        // × 0.25 = 10 px.
        float top = height * (1 - level);
        // the crest shrinks to nothing at an empty or a full level
        float amplitude = height * 0.1f * Math.min(level, 1 - level);
        path.reset();
        path.moveTo(0, height);
        // Samples every 4 px; when width is not a multiple of 4 the last sample falls short of the
        // edge, and the line down to the bottom-right corner covers the gap.
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, top + amplitude * (float) Math.sin(2 * Math.PI * x / width + phase));
        }
        // Down to the bottom-right and then closed back to the bottom-left start, so everything
        // below the wave is filled.
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
