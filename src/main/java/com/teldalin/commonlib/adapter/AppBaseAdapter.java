/*
 * Keeps a list of items for a ListView-style adapter and builds each row in two steps. A row view
 * is made by the subclass only when no recycled view arrives, and every row is then handed to
 * appGetView to fill. The adapter starts with its own empty list, and setItems replaces it with
 * the caller's list object itself.
 */
package com.teldalin.commonlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for ListView-style adapters. Subclasses create a row in createItemView and fill it in
 * appGetView.
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter{

    protected Context mContext;
    protected List<T> mItems;

    public AppBaseAdapter(Context context) {
        mContext = context;
        mItems= new ArrayList<>();

    }

    /**
     * The index must lie between 0 and the current size, or List.addAll throws. A null list on
     * either side makes this a no-op. No change notification is sent, so the caller must call
     * notifyDataSetChanged.
     */
    public void addMoreItems(int index,List<T> items) {
        if(mItems!=null&&items!=null)
        mItems.addAll(index,items);
    }

    public void addMoreItems(List<T> items) {
        if(mItems!=null&&items!=null)
            mItems.addAll(items);
    }

    /**
     * A null list, which setItems(null) can leave, counts as empty.
     */
    public int getCount() {
        return (mItems == null) ? 0 : mItems.size();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public void setItems(List<T> items) {
        this.mItems = items;
    }


    public List<T> getItems() {
        return mItems;
    }

    /**
     * The id is the position, so an item's id changes when items before it are added or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * createItemView runs only when no recycled view is passed in, so appGetView must set every
     * field of the row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = createItemView(position, parent);
        }
        return appGetView(position, convertView, parent);
    }
    protected View inflateView(ViewGroup parent, int resource) {
        return LayoutInflater.from(mContext).inflate(resource, parent, false);
    }

    protected abstract View createItemView(int position, ViewGroup parent);
    public T getData(int position){
        return mItems.get(position);
    }
    protected abstract View appGetView(int position, View convertView, ViewGroup parent);
}
