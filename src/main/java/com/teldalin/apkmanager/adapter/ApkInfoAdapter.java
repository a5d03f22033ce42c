/*
 * Shows a mixed list of APKInfo entries: an entry without PackageInfo is a section header showing
 * its listDesc, any other is an app row with a rounded icon, name, package and size.
 * getItemViewType picks 0 or 1 from that test, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder casts the holder by the same test.
 */
package com.teldalin.apkmanager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.apkmanager.R;
import com.teldalin.apkmanager.entity.APKInfo;
import com.teldalin.commonlib.adapter.BaseRecycleAdapter;
import com.teldalin.commonlib.utility.BitmapUtils;

public class ApkInfoAdapter extends BaseRecycleAdapter<RecyclerView.ViewHolder,APKInfo> {


    public ApkInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // 0 means header and 1 app row; onCreateViewHolder and the casts in onBindViewHolder rely
        // on exactly these two values.
        return getItem(position).getPackageInfo() == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_header_view, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_info_item_layout, parent, false);
            return new MaterialViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder,position);
        // Recomputing the type here keeps each cast in step with the holder created for that
        // position.
        if (getItemViewType(position) == 1) {
            MaterialViewHolder viewHolder = (MaterialViewHolder) holder;
            APKInfo apkInfo = getItem(position);
            viewHolder.apkName.setText(apkInfo.getApkName());
            Bitmap iconBitmap = BitmapUtils.drawable2Bitmap(apkInfo.getApkIcon());
            // The icon drawable is turned into a bitmap and given rounded corners with radius 30
            // before display.
            viewHolder.apkIcon.setImageBitmap(BitmapUtils.getRoundedCornersBitmap(viewHolder.apkIcon, iconBitmap, 30));
            // The package name goes into the view with id apk_update_time.
            viewHolder.apkPackage.setText(apkInfo.getApkPackage());
            viewHolder.apkSize.setText(apkInfo.getApkSize());
        } else {
            APKInfo apkInfo = getItem(position);
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Header rows read the public listDesc field directly.
            headerViewHolder.apk_header_text.setText(apkInfo.listDesc);
        }

    }

    /**
     * Holder for header rows, holding only the header text view.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView apk_header_text;

        HeaderViewHolder(View itemView) {
            super(itemView);
            apk_header_text = itemView.findViewById(R.id.apk_header_text);
        }
    }

    private static class MaterialViewHolder extends RecyclerView.ViewHolder {


        ImageView apkIcon;
        TextView apkName;
        TextView apkPackage;
        TextView apkSize;

        MaterialViewHolder(View itemView) {
            super(itemView);
            apkIcon = itemView.findViewById(R.id.apk_icon);
            apkName = itemView.findViewById(R.id.apk_name);
            apkPackage = itemView.findViewById(R.id.apk_update_time);
            apkSize = itemView.findViewById(R.id.apk_file_size);
        }
    }
}
