/*
 * Base for ListView and GridView adapters over a list of strings. It keeps the context, an
 * inflater and the list, and answers count, item and id from that list. Subclasses supply getView.
 */
package com.quanebex.contentlib.MVP.announce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over a list of strings (picture paths); subclasses inflate the rows in getView.
 */
public abstract class CommonAdapter2 extends BaseAdapter {

    protected Context mContext;
    protected List<String> mDatas;
    protected LayoutInflater mInflater;

    public CommonAdapter2(Context context, List<String> datas) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // Kept as given; a null list becomes an empty one so that getCount and add work.
        this.mDatas = datas != null ? datas : new ArrayList<String>();
    }

    /**
     * Keeps the caller's list by reference; its later changes show after the next
     * notifyDataSetChanged.
     */
    public void setDatas(List<String> datas) {
        this.mDatas = datas != null ? datas : new ArrayList<String>();
        // Makes the attached AdapterView re-read getCount and redraw its rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws from List.get.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items before a row are added or
        // removed.
        return position;
    }
}
