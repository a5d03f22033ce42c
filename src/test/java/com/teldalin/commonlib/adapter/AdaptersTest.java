/*
 * Exercises the common adapter base classes through small subclasses that all inflate
 * base_state_empty and put the item text in its empty_message TextView. The recycler case checks
 * that row clicks report positions that stay current after an insert. The other case fills a
 * ListView, a ViewPager of views and a ViewPager of fragments, and checks what each shows.
 * TextAdapter is public and static so that other tests can build lists with it.
 */
package com.teldalin.commonlib.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teldalin.commonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * Built per test instance, since JUnit creates one instance per test, so each test has a fresh
     * resumed activity to host its views.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /**
     * Idling after setContentView lets the pending layout pass run, so children exist before the
     * test reads them.
     */
    private void show(View view) {
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        return ((TextView) view.findViewById(R.id.empty_message)).getText().toString();
    }

    /** A BaseRecycleAdapter as the app writes them: rows from a layout, bound with super kept. */
    public static class TextAdapter extends BaseRecycleAdapter<RecyclerView.ViewHolder, String> {
        public TextAdapter(android.content.Context context, List<String> items) {
            super(context);
            setItems(items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = View.inflate(mContext, R.layout.base_state_empty, null);
            // View.inflate with a null parent leaves the row without layout params, so
            // RecyclerView ones are set here, matching the list's width.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The base binding runs first, before the text is set; the click test exercises the
            // adapter in this form.
            super.onBindViewHolder(holder, position);
            ((TextView) holder.itemView.findViewById(R.id.empty_message)).setText(getItem(position));
        }
    }

    @Test
    public void recycleAdapterReportsItemClicks() {
        List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
        TextAdapter adapter = new TextAdapter(activity, items);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        show(list);
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((holder, position) -> clicked.add(position));

        list.getChildAt(1).performClick();

        assertEquals("b", text(list.getChildAt(1)));
        items.add(0, "z"); // a row above "b", whose row is not bound again
        adapter.notifyItemInserted(0);
        shadowOf(Looper.getMainLooper()).idle();
        // b was bound at position 1 and has not been rebound, yet its click must now report 2. The
        // listener therefore has to read the holder's current position rather than the one it was
        // bound at.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("b", text(list.findViewHolderForAdapterPosition(2).itemView));
        assertEquals(Arrays.asList(1, 2), clicked);
    }

    @Test
    public void listAndPagerAdaptersShowTheirItems() {
        AppBaseAdapter<String> rows = new AppBaseAdapter<String>(activity) {
            @Override
            protected View createItemView(int position, ViewGroup parent) {
                return inflateView(parent, R.layout.base_state_empty);
            }

            @Override
            protected View appGetView(int position, View convertView, ViewGroup parent) {
                ((TextView) convertView.findViewById(R.id.empty_message)).setText(getItem(position));
                return convertView;
            }
        };
        // Appending b and c, then inserting a at index 0, gives a, b, c, which the first and third
        // rows confirm.
        rows.addMoreItems(Arrays.asList("b", "c"));
        rows.addMoreItems(0, Collections.singletonList("a"));
        ListView listView = new ListView(activity);
        listView.setAdapter(rows);
        show(listView);
        assertEquals(3, listView.getChildCount());
        assertEquals("a", text(listView.getChildAt(0)));
        assertEquals("c", text(listView.getChildAt(2)));

        BasePagerAdapter<String> views = new BasePagerAdapter<String>(activity) {
            @Override
            public void binderData(View view, int position) {
                ((TextView) view.findViewById(R.id.empty_message)).setText(getData(position));
            }

            @Override
            public int resView(int position) {
                return R.layout.base_state_empty;
            }
        };
        // A ViewPager keeps one page on each side of the current one by default, so at page 0 of
        // four only pages 0 and 1 are children.
        views.setItems(new ArrayList<>(Arrays.asList("x", "y", "z", "w")));
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(views);
        show(pager);
        assertEquals(2, pager.getChildCount());
        assertEquals("y", text(views.getViews().get(1)));
        // Jumping to the last page and back without smooth scrolling destroys pages and creates
        // others; the views list must then hold as many views as the pager has children.
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(0, false);
        assertEquals(pager.getChildCount(), views.getViews().size());

        BaseStatePagerAdapter<String> fragments = new BaseStatePagerAdapter<String>(activity.getSupportFragmentManager(), activity) {
            @Override
            protected Bundle getArgs(int position) {
                Bundle args = new Bundle();
                args.putString("channel", getDataItem(position));
                return args;
            }

            @Override
            protected String getFragmentName() {
                return Fragment.class.getName();
            }
        };
        fragments.setChannels(new ArrayList<>(Arrays.asList("news", "video")));
        ViewPager fragmentPager = new ViewPager(activity);
        // Fragment transactions place fragments into a container by view id, so the pager needs
        // one of its own.
        fragmentPager.setId(View.generateViewId());
        fragmentPager.setAdapter(fragments);
        show(fragmentPager);
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // Both channels fall within the offscreen limit, so both fragments exist, and the second
        // carries video from getArgs.
        assertEquals(2, shown.size());
        assertEquals("video", shown.get(1).getArguments().getString("channel"));
    }
}
