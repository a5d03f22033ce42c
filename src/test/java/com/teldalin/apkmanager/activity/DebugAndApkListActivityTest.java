/*
 * Launches two activities under Robolectric and checks what they show right after setup.
 * DebugActivity puts its "text" intent extra into its text view. ApkListActivity starts with its
 * title set, and its multi-state view is in the loading state with a RecyclerView as its content
 * view. Each test builds its own activity, so the two share no state.
 */
package com.teldalin.apkmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.apkmanager.R;
import com.teldalin.commonlib.widget.MultiStateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugAndApkListActivityTest {

    @Test
    public void debugActivityShowsItsTextExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class).putExtra("text", "trace line");
        // setup() runs create, start and resume, so the extra has been read before the text view
        // is checked.
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        assertEquals("trace line", ((TextView) activity.findViewById(R.id.text_view)).getText().toString());
    }

    @Test
    public void apkListActivityOpensWithItsTitleAndLoading() {
        ApkListActivity activity = Robolectric.buildActivity(ApkListActivity.class).setup().get();
        assertEquals("Apk安装包管理", ((TextView) activity.findViewById(com.teldalin.commonlib.R.id.title_bar_title)).getText().toString());
        MultiStateView states = activity.findViewById(com.teldalin.commonlib.R.id.multi_state_view);
        assertEquals(MultiStateView.ViewState.LOADING, states.getViewState());
        assertTrue(states.getView(MultiStateView.ViewState.CONTENT) instanceof RecyclerView);
    }
}
