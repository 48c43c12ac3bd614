/*
 * Custom view that draws a byte waveform as line segments joined across its full width and height.
 */
package com.obdara.lagulirikiisdahlia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class WaveformView extends View {
    private Paint paint;
    private Rect bounds;
    private byte[] waveform;
    private float[] points;

    public WaveformView(Context context) {
        super(context);
        paint = new Paint();
        bounds = new Rect();
    }

    /** Hands the view the bytes to draw, 128 being silence, and redraws it. */
    public void updateWaveform(byte[] waveform) {
        this.waveform = waveform;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform != null) {
            // The array is reused across draws and only grows; each segment takes four floats, its
            // two end points.
            if (points == null || points.length < waveform.length * 4) {
                points = new float[waveform.length * 4];
            }
            bounds.set(0, 0, getWidth(), getHeight());
            for (int i = 0; i < waveform.length - 1; i++) {
                // With 5 bytes on a 400-wide view, segment i starts at x = 100 * i.
                points[i * 4] = bounds.width() * i / (waveform.length - 1);
                // Each byte holds an unsigned sample; adding 128 and casting back makes it signed,
                // so stored 128 becomes 0 and lands on the middle line.
                points[i * 4 + 1] = bounds.height() / 2 + (byte) (waveform[i] + 128)
                        * (bounds.height() / 2) / 128;
                points[i * 4 + 2] = bounds.width() * (i + 1) / (waveform.length - 1);
                points[i * 4 + 3] = bounds.height() / 2 + (byte) (waveform[i + 1] + 128)
                        * (bounds.height() / 2) / 128;
            }
            canvas.drawLines(points, paint);
        }
    }
}
