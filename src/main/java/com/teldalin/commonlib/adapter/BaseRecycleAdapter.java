package com.teldalin.commonlib.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * @类描述 RecyclerView适配器基类
 */
public abstract class BaseRecycleAdapter<H extends RecyclerView.ViewHolder,T> extends RecyclerView.Adapter<H> {

    /**
     * Null until setItems is called; getItemCount reports 0 until then.
     */
    protected List<T> mItems;
    protected Context mContext;
    protected OnItemClickListener<H> mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<H> listener){
        this.mOnItemClickListener = listener;
    }

    public BaseRecycleAdapter(Context context){
        mContext = context;
    }

    public void setItems(List<T> items){
        mItems = items;
    }

    /**
     * Throws if setItems was never called.
     */
    protected T getItem(int position) {
        return mItems.get(position);
    }

    public List<T> getItems() {
        return mItems;
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder{

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Subclasses that override this must call super to keep item clicks. The listener is read at
     * click time, so it may be set after binding. The position passed is the row's position at
     * click time, which rows inserted or removed above it change without a new bind.
     */
    @Override
    public void onBindViewHolder(final H holder, final int position) {
        // 根据需求处理点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null && holder.getBindingAdapterPosition()!=RecyclerView.NO_POSITION)
                    mOnItemClickListener.onItemClick(holder,holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems!=null ? mItems.size() : 0;
    }

    public interface OnItemClickListener<VH>{
        void onItemClick(VH holder,int position);
    }
}
