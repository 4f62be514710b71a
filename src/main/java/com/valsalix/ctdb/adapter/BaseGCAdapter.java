/*
 * Base for list adapters: the constructor stores the given Context and builds a LayoutInflater
 * from it, so subclasses can inflate row layouts in getView.
 */
package com.valsalix.ctdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * 它封装了几个所有Adapter都有的成员
 * 
 */
public abstract class BaseGCAdapter extends BaseAdapter
{

    /** 所有Adapter用的都是这个LayoutInflater */
    public LayoutInflater mInflater;

    /** 提供Context给子adapter使用 */
    public Context context;

    public BaseGCAdapter(Context context)
    {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    protected void gc()
    {
    }
}
