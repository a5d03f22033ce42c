/*
 * Connects a WoFragment to its views: puts the version_name TextView into the fragment and calls
 * target.shared() when the shared view is clicked, with DebouncingOnClickListener filtering rapid
 * repeat clicks. unbind clears the field and the listener and works once; a second call throws
 * IllegalStateException because target is already null.
 */
package com.teldalin.apkmanager.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teldalin.apkmanager.R;

public class WoFragment_ViewBinding implements Unbinder {
  private WoFragment target;

  private View sharedView;

  public WoFragment_ViewBinding(final WoFragment target, View source) {
    this.target = target;

    target.version_name = Utils.findRequiredViewAsType(source, R.id.version_name, "field 'version_name'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.shared, "method 'shared'");
    sharedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shared();
      }
    });
  }

  @Override
  public void unbind() {
    WoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version_name = null;

    sharedView.setOnClickListener(null);
    sharedView = null;
  }
}
