/*
 * "My" page: inflates its layout, binds click handlers with ButterKnife, shows the version name
 * from BuildConfig, and opens a share dialog when the share view is tapped.
 */
package com.teldalin.apkmanager.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.teldalin.apkmanager.BuildConfig;
import com.teldalin.apkmanager.R;
import com.teldalin.apkmanager.dialog.SharedDialog;
import com.teldalin.apkmanager.shared.SharedUtils;
import com.teldalin.commonlib.fragment.BaseFragment;

/**
 * 我的：版本号和分享本应用
 */
public class WoFragment extends BaseFragment {

    TextView version_name;

    private Unbinder mUnbinder;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_wo, container, false);
        // The returned Unbinder is kept because onDestroyView must release these bindings when the
        // view goes away.
        mUnbinder = ButterKnife.bind(this, view);
        version_name.setText(getString(R.string.version_holder, BuildConfig.VERSION_NAME));
        return view;
    }

    @Override
    protected void createView() {

    }

    @OnClick(R.id.shared)
    void shared() {
        SharedDialog dialog = new SharedDialog(getActivity());
        dialog.setTitleText("分享");
        // Both WeChat targets send the same web page card, titled with the app name and described
        // by share_app_desc; they differ only in SharedType (chat or Moments).
        dialog.setListener(new SharedDialog.SharedListener() {
            @Override
            public void sharedWechat() {
                SharedUtils.shareToWebPager(SharedUtils.SharedType.Wechat, getString(R.string.app_name), getString(R.string.share_app_desc), "http://www.a.com");
            }

            @Override
            public void sharedWechatMoments() {
                SharedUtils.shareToWebPager(SharedUtils.SharedType.WechatMoments, getString(R.string.app_name), getString(R.string.share_app_desc), "http://www.a.com");
            }

            @Override
            public void sharedWord() {

            }

            @Override
            public void sharedImage() {

            }

            @Override
            public void sharedCancel() {

            }
        });
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super.onDestroyView drops the references to the destroyed view
        // hierarchy, so a fragment kept on the back stack holds no stale views.
        mUnbinder.unbind();
    }
}
