/*
 * Draws a WaveformView into a 100x100 bitmap and inspects pixels. Without data nothing is drawn.
 * With data a line is drawn whose height follows each byte: 0 at the top, 255 at the bottom, 128
 * in the middle.
 */
package com.obdara.lagulirikiisdahlia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Canvas write real pixels, which the pixel checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaveformViewTest {

    private static Bitmap draw(WaveformView view) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean drawn(Bitmap bitmap, int x, int y) {
        // A pixel counts as drawn when it has any alpha at all, whatever its color.
        return Color.alpha(bitmap.getPixel(x, y)) > 0;
    }

    @Test
    public void drawsALineThroughTheGivenBytesAndNothingWithoutThem() {
        WaveformView view = new WaveformView(RuntimeEnvironment.getApplication());
        // Gives the view the same 100x100 bounds as the bitmap it is drawn into.
        view.layout(0, 0, 100, 100);
        Bitmap empty = draw(view);
        for (int x = 0; x < 100; x++)
            for (int y = 0; y < 100; y++)
                assertEquals(0, empty.getPixel(x, y));

        // 0 is the top and 255 the bottom: a diagonal through the middle.
        view.updateWaveform(new byte[]{0, (byte) 255});
        Bitmap ramp = draw(view);
        // At x = 10 the diagonal should be near y = 10; either of two rows is accepted to allow
        // for rounding. The same holds at x = 90.
        assertTrue(drawn(ramp, 10, 9) || drawn(ramp, 10, 10));
        assertTrue(drawn(ramp, 90, 89) || drawn(ramp, 90, 90));
        assertTrue(!drawn(ramp, 10, 50) && !drawn(ramp, 90, 10));

        // Silence, 128, lies on the middle line.
        view.updateWaveform(new byte[]{(byte) 128, (byte) 128, (byte) 128});
        Bitmap silence = draw(view);
        // Three 128s draw a flat line at y = 50 across the width, and nothing near the top or the
        // bottom.
        assertTrue(drawn(silence, 10, 50) && drawn(silence, 90, 50));
        assertTrue(!drawn(silence, 10, 10) && !drawn(silence, 90, 89));
    }
}
