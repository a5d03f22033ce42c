/*
 * Base for the app-list screens: a RecyclerView of APKInfo rows, where the header row opens a
 * filter popup and each app row opens the detail screen. Subclasses keep the full list in
 * mOriginApkInfos, decide which items pass the filter with assembleCondition and which are stale
 * with isStaleData, and redraw in notifyData. The fragment stays registered on EventBus from
 * onCreate to onDestroy. When the detail screen posts ApkDetailEvent, stale entries are removed
 * from the full list and the view is rebuilt.
 */
package com.teldalin.apkmanager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.apkmanager.R;
import com.teldalin.apkmanager.activity.ApkDetailActivity;
import com.teldalin.apkmanager.adapter.ApkInfoAdapter;
import com.teldalin.apkmanager.dialog.RadioPopup;
import com.teldalin.apkmanager.entity.APKInfo;
import com.teldalin.apkmanager.event.ApkDetailEvent;
import com.teldalin.apkmanager.manager.APKManager;
import com.teldalin.commonlib.adapter.BaseRecycleAdapter;
import com.teldalin.commonlib.fragment.BaseLoadingFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用列表的基类：列表、筛选(全部/系统/用户)、点击进入详情、详情页关闭后刷新
 */
public abstract class BaseApkFragment<T> extends BaseLoadingFragment implements BaseRecycleAdapter.OnItemClickListener<RecyclerView.ViewHolder> {

    /**
     * Created in getContentView; onItemClick and getItemCount read it, so they assume the view has
     * already been built.
     */
    protected ApkInfoAdapter mAdapter;
    /**
     * 筛选条件：0 全部，1 系统应用，2 用户应用
     */
    protected int mCurrentSelect = 0;
    /**
     * 未筛选的全部数据
     */
    protected List<T> mOriginApkInfos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the fragment: the detail screen posts its event while
        // this page is stopped behind it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View view = super.getContentView(inflater, container);
        setLoadingContent(R.layout.activity_apk_list);
        RecyclerView recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ApkInfoAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    protected void loadApk(APKManager.CallBack callBack) {
        APKManager.getInstance(getActivity()).loadApk(callBack);
    }

    /**
     * 按assembleCondition筛选
     */
    protected List<T> assembleData(List<T> data) {
        // Returns a new list in the input's order and leaves data itself unchanged.
        List<T> list = new ArrayList<>();
        for (T item : data) {
            if (assembleCondition(item)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 列表中应用的个数，不含头部
     */
    protected int getItemCount() {
        int count = 0;
        // Header rows carry no PackageInfo, so only app rows are counted.
        for (APKInfo apkInfo : mAdapter.getItems()) {
            if (apkInfo.getPackageInfo() != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * 头部打开筛选，应用行打开详情
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        APKInfo apkInfo = mAdapter.getItems().get(position);
        if (apkInfo.getPackageInfo() == null) {
            showSelectPopup(holder.itemView);
            return;
        }
        Intent intent = new Intent(getActivity(), ApkDetailActivity.class);
        // The whole APKInfo goes as the "apkInfo" extra, so APKInfo must be a Parcelable or
        // Serializable type that putExtra accepts.
        intent.putExtra("apkInfo", apkInfo);
        startActivity(intent);
    }

    private void showSelectPopup(View anchor) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_radio, null);
        RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        ((RadioButton) radioGroup.getChildAt(mCurrentSelect)).setChecked(true);
        final RadioPopup popup = new RadioPopup(getActivity(), view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Index of the checked button; for example, the second child gives 1 (system
                // apps). notifyData is then left to apply the new filter.
                mCurrentSelect = group.indexOfChild(group.findViewById(checkedId));
                popup.dismiss();
                notifyData();
            }
        });
        popup.showAsDropDown(anchor);
    }

    /**
     * 详情页关闭后，去掉已不存在的数据并刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApkDetailEvent(ApkDetailEvent event) {
        // The event can arrive before the first load has filled the full list; in that case there
        // is nothing to prune.
        if (mOriginApkInfos == null) {
            return;
        }
        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // being walked.
        Iterator<T> iterator = mOriginApkInfos.iterator();
        while (iterator.hasNext()) {
            if (isStaleData(iterator.next())) {
                iterator.remove();
            }
        }
        notifyData();
    }

    public abstract boolean assembleCondition(T data);

    public abstract boolean isStaleData(T data);

    protected abstract void notifyData();
}
