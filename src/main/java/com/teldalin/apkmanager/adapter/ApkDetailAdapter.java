/*
 * Binds DetailItem entries, each a title and a content string, to rows with a title view and an
 * info view, fetching each entry by position through getItem of BaseRecycleAdapter.
 */
package com.teldalin.apkmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.apkmanager.R;
import com.teldalin.apkmanager.entity.DetailItem;
import com.teldalin.apkmanager.widget.TypefaceTextView;
import com.teldalin.commonlib.adapter.BaseRecycleAdapter;

public class ApkDetailAdapter extends BaseRecycleAdapter<ApkDetailAdapter.ApkDetailViewHolder,DetailItem> {


    public ApkDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public ApkDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, as RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_detail_item_layout, parent, false);
        return new ApkDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ApkDetailViewHolder holder, int position) {
        super.onBindViewHolder(holder,position);
        DetailItem detailItem = getItem(position);
        // Each bind overwrites both texts, so a recycled row shows nothing of its previous entry.
        holder.apkItemTitle.setText(detailItem.title);
        holder.apkItemInfo.setText(detailItem.content);
    }

    public static class ApkDetailViewHolder extends RecyclerView.ViewHolder {

        TypefaceTextView apkItemTitle;
        TypefaceTextView apkItemInfo;

        ApkDetailViewHolder(View itemView) {
            super(itemView);
            // The title view has id item_holder in apk_detail_item_layout; the lookup yields null
            // if that id changes.
            apkItemTitle = itemView.findViewById(R.id.item_holder);
            apkItemInfo = itemView.findViewById(R.id.apk_item_info);
        }
    }
}
