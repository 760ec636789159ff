/*
 * Adapter showing BookStatus entries as drop-down rows, each tinted with the primary colour when
 * selected and the common text colour otherwise. currentType gates getCount, getItem and getView:
 * only TYPE_INSPECT_TYPE yields rows, and both assignments in the class set that value.
 * setInspectType keeps the given list by reference and does not notify observers, so the caller
 * refreshes the list view.
 */
package com.quanebex.clpc.MVP.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanebex.baselib.utils.ResourceUtils;
import com.quanebex.clpc.R;
import com.quanebex.clpc.data.domain.BookStatus;

import java.util.List;

public class ExpandListAdapter extends BaseAdapter {
    private static final int TYPE_INSPECT_STATUS = 53;
    private static final int TYPE_INSPECT_TYPE = 740;
    private Context mContext;
    private List<BookStatus> mInspectType;
    private int currentType = TYPE_INSPECT_TYPE;


    public ExpandListAdapter(Context context) {
        mContext = context;
    }

    public void setInspectType(List<BookStatus> list) {
        mInspectType = list;
        currentType = TYPE_INSPECT_TYPE;
    }


    @Override
    public int getCount() {
        if (currentType != TYPE_INSPECT_TYPE) return 0;
        // A null list gives zero rows.
        return mInspectType == null ? 0 : mInspectType.size();
    }

    @Override
    public Object getItem(int position) {
        if (currentType != TYPE_INSPECT_TYPE) return null;
        // Position must lie inside the current list.
        return mInspectType.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflates only when no recycled row is offered; the ViewHolder stored as the tag saves
        // the lookup on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_drop_down, null);
            viewHolder = new ViewHolder();

            viewHolder.mTvDropDown = convertView.findViewById(R.id.mTvDropDown);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (currentType == TYPE_INSPECT_TYPE) {
            setData(mInspectType.get(position), viewHolder);
        }
        return convertView;
    }

    private void setData(BookStatus type, ViewHolder viewHolder) {
        // Both branches set a colour because a recycled row would otherwise keep the previous
        // item's colour.
        if (type.isSelect()) {
            viewHolder.mTvDropDown.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
        } else {
            viewHolder.mTvDropDown.setTextColor(ResourceUtils.getColor(R.color.text_common));
        }
        viewHolder.mTvDropDown.setText(type.getName());

    }

    class ViewHolder {
        TextView mTvDropDown;
    }
}
