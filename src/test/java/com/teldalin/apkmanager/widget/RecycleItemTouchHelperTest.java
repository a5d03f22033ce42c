/*
 * Checks that RecycleItemTouchHelper, attached through an ItemTouchHelper, moves an item when a
 * row is long-pressed and dragged, and removes one when a row is swiped sideways. A RecyclerView
 * of four TextAdapter rows is laid out in a bare activity and fed hand-built MotionEvents. The
 * assertions read the list handed to the adapter, so they expect both changes to land in that
 * list.
 */
package com.teldalin.apkmanager.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.commonlib.adapter.AdaptersTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecycleItemTouchHelperTest {

    private final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
    private RecyclerView list;
    /**
     * Down time shared by every event of one gesture; it is reset before each new gesture.
     */
    private long down;

    private void touch(int action, float x, float y) {
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        // Twenty milliseconds of looper time after each event let the long-press timer and the
        // helper's animations advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void dragMovesAnItemAndSwipeRemovesOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdaptersTest.TextAdapter adapter = new AdaptersTest.TextAdapter(activity, items);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        new ItemTouchHelper(new RecycleItemTouchHelper(adapter, ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)).attachToRecyclerView(list);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // Every row is inflated from the same layout, so the first row's height serves as the
        // height of each.
        int row = list.getChildAt(0).getHeight(), x = list.getWidth() / 2;

        // long press on "a", then drag it a little over two rows down
        down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, row / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Quarter-row steps take the finger from 0.5 to 2.75 rows, past the centres of b at 1.5
        // and c at 2.5, so a passes both and ends third.
        for (int i = 1; i <= 9; i++) {
            touch(MotionEvent.ACTION_MOVE, x, row / 2f + row * i / 4f);
        }
        touch(MotionEvent.ACTION_UP, x, row * 2.75f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("b", "c", "a", "d"), items);

        // swipe the second row ("c") out to the right
        down = SystemClock.uptimeMillis();
        // No long-press wait here: the move is sideways, and at 1.5 rows the finger is on the
        // second row, which after the drag holds c.
        touch(MotionEvent.ACTION_DOWN, 10, row * 1.5f);
        for (int i = 1; i <= 8; i++) {
            touch(MotionEvent.ACTION_MOVE, 10 + list.getWidth() * i / 10f, row * 1.5f);
        }
        touch(MotionEvent.ACTION_UP, 10 + list.getWidth() * 0.8f, row * 1.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("b", "a", "d"), items);
        assertEquals(3, adapter.getItemCount());
    }
}
