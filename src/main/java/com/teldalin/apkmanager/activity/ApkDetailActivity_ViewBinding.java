/*
 * Connects the four action buttons of ApkDetailActivity to its apkShared, apkUninstall, openApk
 * and mailSend methods, and unbind detaches them again. Each view is looked up in the given source
 * view and gets a DebouncingOnClickListener, which ignores rapid repeat clicks.
 */
package com.teldalin.apkmanager.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teldalin.apkmanager.R;

public class ApkDetailActivity_ViewBinding implements Unbinder {
  private ApkDetailActivity target;

  private View viewApkShared;

  private View viewApkUninstall;

  private View viewApkOpen;

  private View viewApkSend;

  public ApkDetailActivity_ViewBinding(ApkDetailActivity target) {
    // Without an explicit source, the buttons are searched for in the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ApkDetailActivity_ViewBinding(final ApkDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the source view, and names the bound
    // method in its message.
    view = Utils.findRequiredView(source, R.id.apk_shared, "method 'apkShared'");
    viewApkShared = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.apkShared();
      }
    });
    view = Utils.findRequiredView(source, R.id.apk_uninstall, "method 'apkUninstall'");
    viewApkUninstall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.apkUninstall();
      }
    });
    view = Utils.findRequiredView(source, R.id.apk_open, "method 'openApk'");
    viewApkOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openApk();
      }
    });
    view = Utils.findRequiredView(source, R.id.apk_send, "method 'mailSend'");
    viewApkSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mailSend();
      }
    });
  }

  @Override
  public void unbind() {
    ApkDetailActivity target = this.target;
    // unbind may run only once. A second call throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener is removed and its view reference dropped, so the views no longer call into
    // the activity.
    viewApkShared.setOnClickListener(null);
    viewApkShared = null;
    viewApkUninstall.setOnClickListener(null);
    viewApkUninstall = null;
    viewApkOpen.setOnClickListener(null);
    viewApkOpen = null;
    viewApkSend.setOnClickListener(null);
    viewApkSend = null;
  }
}
