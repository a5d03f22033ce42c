/*
 * Shows APK files found on storage and lets the user mail, delete or view the path of each one.
 * Building the view starts a scan with the ".apk" filter; onScanEnd receives the result and fills
 * the adapter on the UI thread. Item clicks go through clickItem, which records the file in
 * mFileInfo and picks an action from the tag of the clicked view. The delete and copy dialogs read
 * mFileInfo when confirmed, and mail sending runs on a pool thread and reports back on the UI
 * thread.
 */
package com.teldalin.apkmanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.apkmanager.R;
import com.teldalin.apkmanager.adapter.SDCardApkListAdapter;
import com.teldalin.apkmanager.dialog.BaseDialog;
import com.teldalin.apkmanager.dialog.DialogUtils;
import com.teldalin.apkmanager.dialog.InputDialog;
import com.teldalin.apkmanager.entity.FileInfo;
import com.teldalin.apkmanager.mail.EmailUtil;
import com.teldalin.apkmanager.manager.APKManager;
import com.teldalin.apkmanager.utility.AppUtils;
import com.teldalin.apkmanager.utility.ThreadPoolUtils;
import com.teldalin.commonlib.App;
import com.teldalin.commonlib.fragment.BaseLoadingFragment;

import java.util.List;

public class OtherApkFragment extends BaseLoadingFragment implements APKManager.SDCardApkCallBack, SDCardApkListAdapter.OnApkClickListener {

    private SDCardApkListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View view = super.getContentView(inflater, container);
        setLoadingContent(R.layout.activity_apk_list);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable
                .recycle_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        mAdapter = new SDCardApkListAdapter(getActivity());
        mAdapter.setOnApkClickListener(this);
        recyclerView.setAdapter(mAdapter);
        // The scan starts only after the adapter exists, so the later onScanEnd can fill mAdapter.
        APKManager.getInstance(getActivity()).loadSDCardApk(getActivity(), ".apk", this);
    }

    @Override
    protected void onRetry() {

    }

    @Override
    public void onScanEnd(final List<FileInfo> apkList) {
        // The scan can finish after the fragment has left its activity; without a host there is no
        // UI thread to post to.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, because the fragment may be detached between
                // posting and running.
                if (isAdded()) {
                    showContentState();
                    mAdapter.setItems(apkList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void createView() {

    }

    /**
     * Last clicked file, set on each click before any dialog opens; the confirm callbacks read
     * this field instead of a captured item, so they act on whichever file was clicked last.
     */
    private FileInfo mFileInfo;

    private void copyApkInfo(String text) {
        AppUtils.copyMessage(App.context, text);
        showToast(getString(R.string.apk_info_copy_success));
    }

    private void delApk(FileInfo info) {
        // The list row is removed only when the file itself was deleted, so a failed delete leaves
        // the row in place.
        if (info.file.delete()) {
            showToast("删除成功");
            mAdapter.getItems().remove(info);
            mAdapter.notifyDataSetChanged();
        } else {
            showToast("删除失败，请手动删除");
        }
    }

    /**
     * apkPath is only shown as the message; the copy action takes the path from mFileInfo, which
     * clickItem has just set to the same file.
     */
    private void apkPromptDialog(final String apkPath) {
        DialogUtils.showCommonDialog(getActivity(), "详细信息", apkPath, "取消", "复制", new BaseDialog.PositiveClickListener() {
            @Override
            public void positive(View view) {
                copyApkInfo(mFileInfo.file.getAbsolutePath());
            }
        }, null);
    }

    private void apkDelDialog() {
        DialogUtils.showCommonDialog(getActivity(), "删除apk", "确定删除APK安装包？", "取消", "删除", new BaseDialog.PositiveClickListener() {
            @Override
            public void positive(View view) {
                delApk(mFileInfo);
            }
        }, null);
    }

    @Override
    public void clickItem(final FileInfo info, View view, int position) {
        mFileInfo = info;
        // A view with no tag, or with a tag other than send, del or path, does nothing; the cast
        // expects every tag to be a String.
        if (view.getTag() != null) {
            switch ((String) view.getTag()) {
                case "send":
                    mailSend(info);
                    break;
                case "del":
                    apkDelDialog();
                    break;
                case "path":
                    apkPromptDialog(info.file.getAbsolutePath());
                    break;
                default:
                    break;
            }
        }
    }

    private void mailSend(final FileInfo info) {
        final InputDialog dialog = new InputDialog(getActivity());
        dialog.setPositiveClickListener(new BaseDialog.PositiveClickListener() {
            @Override
            public void positive(View view) {
                // The address is read when the user confirms, still on the UI thread, before the
                // send moves to a pool thread.
                final String mailTo = dialog.getInput();
                //提示
                showProgress(getString(R.string.sending));
                // Sending runs on a pool thread. The toast and dismissProgress go back to the UI
                // thread, so progress closes on success and on failure; the toast shows only while
                // the fragment is still attached (getString and showToast need its context).
                ThreadPoolUtils.getInstance().executor(new Runnable() {
                    @Override
                    public void run() {
                        // The file name is passed as the first two arguments and the file's
                        // absolute path as the only attachment; the result is kept final so the
                        // UI-thread runnable can read it.
                        final boolean isSendSuccess = EmailUtil.autoSendFileMail(info.file.getName(), info.file.getName(), mailTo, new String[]{info.file.getAbsolutePath()});
                        ThreadPoolUtils.getInstance().executorUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    showToast(isSendSuccess ? "发送成功" : getString(R.string.mail_send_fail));
                                }
                                dismissProgress();
                            }
                        });
                    }
                });
            }
        });
        dialog.show();
    }
}
