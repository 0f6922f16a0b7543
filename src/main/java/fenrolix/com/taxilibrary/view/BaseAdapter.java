/*
 * Stores a context and a data list and routes RecyclerView's type, create and bind callbacks
 * straight to the three abstract methods with unchanged positions.
 */
package fenrolix.com.taxilibrary.view;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有数据列表的适配器（不拷贝调用方的列表），子类只需提供类型、创建和绑定
 */
public abstract class BaseAdapter<T, VH extends BaseHolder> extends AbsAdapter<VH> {
    protected Context mContext;
    protected List<T> mList;

    public BaseAdapter(Context context) {
        this(context, null);
    }

    public BaseAdapter(Context context, List<T> list) {
        mContext = context;
        // null becomes a fresh empty list, so getItemCount never fails; a given list is kept by
        // reference, so changes to it need a notify call.
        mList = list == null ? new ArrayList<T>() : list;
    }

    public abstract int getCustomViewType(int position);

    public abstract VH createCustomViewHolder(ViewGroup parent, int viewType);

    public abstract void bindCustomViewHolder(VH holder, int position);

    public T getValueAt(int position) {
        // position is a list index; outside 0 to size-1, List.get throws
        // IndexOutOfBoundsException.
        return mList.get(position);
    }

    @Override
    public int getHeaderExtraViewCount() {
        // Zero headers, so adapter positions equal list indices.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getCustomViewType(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCustomViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindCustomViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
