/*
 * Stand-in for GroupedRecyclerViewAdapter (com.donkingliang), which no registry serves: a
 * RecyclerView adapter over groups, each shown as an optional header, its children and an optional
 * footer. Subclasses say how many groups and children there are and bind each row; the adapter
 * flattens them into positions, inflates the layout each row type names, turns clicks back into
 * group and child positions, and turns group-level notifications into item notifications against
 * the shape the RecyclerView last saw.
 */
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_CHILD = 3;

    protected Context mContext;
    private OnHeaderClickListener onHeaderClickListener;
    private OnChildClickListener onChildClickListener;
    /** Per group {header rows, child rows, footer rows} as last reported to the RecyclerView. */
    private int[][] shown;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder,
                          int groupPosition, int childPosition);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    private int[][] shape() {
        int[][] shape = new int[getGroupCount()][];
        for (int g = 0; g < shape.length; g++) {
            shape[g] = new int[]{hasHeader(g) ? 1 : 0, getChildrenCount(g), hasFooter(g) ? 1 : 0};
        }
        return shape;
    }

    private static int start(int[][] shape, int groupPosition) {
        int position = 0;
        for (int g = 0; g < groupPosition; g++) {
            position += shape[g][0] + shape[g][1] + shape[g][2];
        }
        return position;
    }

    /** {group, row type, child index} of an adapter position. */
    private int[] locate(int position) {
        int[][] shape = shape();
        for (int g = 0; g < shape.length; g++) {
            if (position < shape[g][0]) {
                return new int[]{g, TYPE_HEADER, -1};
            }
            position -= shape[g][0];
            if (position < shape[g][1]) {
                return new int[]{g, TYPE_CHILD, position};
            }
            position -= shape[g][1];
            if (position < shape[g][2]) {
                return new int[]{g, TYPE_FOOTER, -1};
            }
            position -= shape[g][2];
        }
        throw new IndexOutOfBoundsException("No row at adapter position " + position);
    }

    @Override
    public int getItemCount() {
        shown = shape();
        return start(shown, shown.length);
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1];
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is only ever 1, 2 or 3 here, since the stub has no getHeaderViewType,
        // getChildViewType or getFooterViewType to override as the library does, so one layout
        // serves every header, every child and every footer.
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        final BaseViewHolder holder = new BaseViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        // Footer clicks reach no listener, because the stub has no setOnFooterClickListener, which
        // the library offers.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int[] row = locate(position);
            if (row[1] == TYPE_HEADER && onHeaderClickListener != null) {
                onHeaderClickListener.onHeaderClick(this, holder, row[0]);
            } else if (row[1] == TYPE_CHILD && onChildClickListener != null) {
                onChildClickListener.onChildClick(this, holder, row[0], row[2]);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int[] row = locate(position);
        if (row[1] == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, row[0]);
        } else if (row[1] == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, row[0]);
        } else {
            onBindChildViewHolder(holder, row[0], row[2]);
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void notifyGroupChanged(int groupPosition) {
        int[][] before = shown;
        int[][] now = shape();
        if (!sameShape(before, now, -1)) {
            notifyDataSetChanged();
            return;
        }
        int[] group = now[groupPosition];
        notifyItemRangeChanged(start(now, groupPosition), group[0] + group[1] + group[2]);
    }

    /**
     * The library reports all of the group's children as inserted here, and all as removed in
     * notifyChildrenRemoved; this stub instead diffs the child count against the last shown shape,
     * so both calls act the same.
     */
    public void notifyChildrenInserted(int groupPosition) {
        notifyChildrenCountChanged(groupPosition);
    }

    public void notifyChildrenRemoved(int groupPosition) {
        notifyChildrenCountChanged(groupPosition);
    }

    public void notifyChildRemoved(int groupPosition, int childPosition) {
        int[][] before = shown;
        int[][] now = shape();
        if (!sameShape(before, now, groupPosition)
                || now[groupPosition][1] != before[groupPosition][1] - 1) {
            notifyDataSetChanged();
            return;
        }
        shown = now;
        notifyItemRemoved(start(before, groupPosition) + before[groupPosition][0] + childPosition);
    }

    /** Announces the rows a group gained or lost, and rebinds its header and remaining children. */
    private void notifyChildrenCountChanged(int groupPosition) {
        int[][] before = shown;
        int[][] now = shape();
        if (!sameShape(before, now, groupPosition)) {
            notifyDataSetChanged();
            return;
        }
        shown = now;
        int header = start(now, groupPosition);
        int first = header + now[groupPosition][0];
        int was = before[groupPosition][1];
        int is = now[groupPosition][1];
        if (now[groupPosition][0] > 0) {
            notifyItemChanged(header);
        }
        if (Math.min(was, is) > 0) {
            notifyItemRangeChanged(first, Math.min(was, is));
        }
        if (is > was) {
            notifyItemRangeInserted(first + was, is - was);
        } else if (is < was) {
            notifyItemRangeRemoved(first + is, was - is);
        }
    }

    /** Whether both shapes agree, except for the child count of group {@code except}. */
    private static boolean sameShape(int[][] a, int[][] b, int except) {
        if (a == null || a.length != b.length) {
            return false;
        }
        for (int g = 0; g < a.length; g++) {
            if (a[g][0] != b[g][0] || a[g][2] != b[g][2] || (g != except && a[g][1] != b[g][1])) {
                return false;
            }
        }
        return true;
    }
}
