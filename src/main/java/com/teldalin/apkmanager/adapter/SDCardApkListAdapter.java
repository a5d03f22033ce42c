/*
 * Lists APK files as rows showing the file name and a formatted size, each with install, path,
 * delete and send actions. Install is handled here by passing the file's absolute path to
 * AppUtils.installAPK; the other three are forwarded to one OnApkClickListener, which tells them
 * apart by the tag set on the clicked view: "path", "del" or "send".
 */
package com.teldalin.apkmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.apkmanager.R;
import com.teldalin.apkmanager.entity.FileInfo;
import com.teldalin.apkmanager.utility.AppUtils;
import com.teldalin.commonlib.adapter.BaseRecycleAdapter;
import com.teldalin.commonlib.utility.DeviceUtils;

import java.io.File;

public class SDCardApkListAdapter extends BaseRecycleAdapter<SDCardApkListAdapter.ApkViewHolder, FileInfo> {

    /**
     * Optional; while null, path, delete and send clicks do nothing.
     */
    private OnApkClickListener onApkClickListener;

    public SDCardApkListAdapter(Context context) {
        super(context);
    }

    public void setOnApkClickListener(OnApkClickListener onApkClickListener) {
        this.onApkClickListener = onApkClickListener;
    }

    @Override
    public ApkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_item, parent, false);
        return new ApkViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ApkViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // item and position are final so the click listeners made below capture this row's values;
        // new listeners are set on every bind, so a recycled holder acts on its current entry.
        final FileInfo item = getItem(position);
        File file = item.file;

        holder.apk_name.setText(file.getName());
        // File.length() gives 0 for a file that no longer exists, so such a row shows a zero size.
        holder.apk_size.setText(DeviceUtils.convertFileSize(file.length()));

        holder.apk_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.installAPK(mContext, item.file.getAbsolutePath());
            }
        });

        holder.apk_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set before forwarding, and the listener reads it to learn which
                // action was chosen.
                v.setTag("path");
                if (onApkClickListener != null) {
                    onApkClickListener.clickItem(item, v, position);
                }
            }
        });

        holder.apk_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag("del");
                if (onApkClickListener != null) {
                    onApkClickListener.clickItem(item, v, position);
                }
            }
        });

        holder.apk_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag("send");
                if (onApkClickListener != null) {
                    onApkClickListener.clickItem(item, v, position);
                }
            }
        });
    }

    static class ApkViewHolder extends RecyclerView.ViewHolder {
        TextView apk_name;
        TextView apk_size;
        TextView apk_path;
        TextView apk_del;
        TextView apk_install;
        TextView apk_send;

        ApkViewHolder(View itemView) {
            super(itemView);
            apk_send = itemView.findViewById(R.id.apk_send);
            apk_size = itemView.findViewById(R.id.apk_size);
            apk_del = itemView.findViewById(R.id.apk_del);
            apk_path = itemView.findViewById(R.id.apk_path);
            apk_install = itemView.findViewById(R.id.apk_install);
            apk_name = itemView.findViewById(R.id.apk_name);
        }
    }

    /**
     * Receives the row's FileInfo, the clicked view carrying its action tag, and the position
     * captured when the row was bound.
     */
    public interface OnApkClickListener {
        void clickItem(FileInfo fileInfo, View v, int position);
    }
}
