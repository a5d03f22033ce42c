/*
 * Drives a SlideLayout under Robolectric with a rightward drag and checks whether its activity
 * ends up finishing. The swipe helper builds the activity, binds the layout, sends one down, five
 * moves and one up, then advances the main looper frame by frame and draws the decor view so the
 * slide animation can play out. A drag over half the width must finish the activity, and a drag
 * over a tenth must not.
 */
package com.teldalin.commonlib.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SlideLayoutTest {

    /** Swipes right over a fraction of the width, then lets the slide animation run frame by frame. */
    private static Activity swipe(float fraction) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new View(activity));
        SlideLayout slide = new SlideLayout(activity);
        slide.bind();
        // Idling the looper first lets pending layout run before the layout's width and height are
        // read below.
        shadowOf(Looper.getMainLooper()).idle();

        float end = 10 + slide.getWidth() * fraction;
        int y = slide.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Each move covers a fifth of the way. For a width of 480 and fraction 0.5, end is 250
            // and x goes 58, 106, 154, 202, 250.
            slide.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 10 + (end - 10) * i / 5, y, 0));
        }
        slide.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, end, y, 0));

        Canvas canvas = new Canvas(Bitmap.createBitmap(slide.getWidth(), slide.getHeight(), Bitmap.Config.ARGB_8888));
        // Thirty 16 ms steps give the animation about half a second, with a draw after each step
        // as a frame would have.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
        return activity;
    }

    @Test
    public void swipeRightClosesTheActivity() {
        assertTrue(swipe(0.5f).isFinishing());
    }

    @Test
    public void shortSwipeDoesNotClose() {
        assertFalse(swipe(0.1f).isFinishing());
    }
}
