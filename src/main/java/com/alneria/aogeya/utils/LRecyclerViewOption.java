package com.alneria.aogeya.utils;

import android.content.Context;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.alneria.aogeya.R;

/**
 * The overloads differ only in the header colours: the second uses zhuti and bg_gray where the
 * first uses white and zhuti. themedHeader only selects the overload.
 */
public class LRecyclerViewOption {
    public static void setOption(LRecyclerView mRecyclerView, Context context){
        mRecyclerView.setRefreshProgressStyle(2);//设置进度条的样式
        mRecyclerView.setLoadingMoreProgressStyle(2);
        mRecyclerView.setHeaderViewColor(R.color.gray, R.color.white ,R.color.zhuti);//设置刷新标题文字颜色
        mRecyclerView.setFooterViewColor(R.color.gray, R.color.gray ,R.color.bg_gray);//设置加载更多文字颜色
        // Footer hints are passed in this order: loading, all loaded, network problem.
        mRecyclerView.setFooterViewHint(context.getResources().getString(R.string.loading), context.getResources().getString(R.string.loading_finish), context.getResources().getString(R.string.network_not_good));//设置加载更多文字
    }
    public static void setOption(LRecyclerView mRecyclerView, Context context,boolean themedHeader){
        mRecyclerView.setRefreshProgressStyle(2);//设置进度条的样式
        mRecyclerView.setLoadingMoreProgressStyle(2);
        mRecyclerView.setHeaderViewColor(R.color.gray, R.color.zhuti ,R.color.bg_gray);//设置刷新标题文字颜色
        mRecyclerView.setFooterViewColor(R.color.gray, R.color.gray ,R.color.bg_gray);//设置加载更多文字颜色
        mRecyclerView.setFooterViewHint(context.getResources().getString(R.string.loading), context.getResources().getString(R.string.loading_finish), context.getResources().getString(R.string.network_not_good));//设置加载更多文字
    }
}
