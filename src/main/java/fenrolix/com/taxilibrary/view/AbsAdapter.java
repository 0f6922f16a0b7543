/*
 * Adds one abstract method to RecyclerView.Adapter; implementing classes must return their header
 * count, zero when there are none.
 */
package fenrolix.com.taxilibrary.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 适配器基类；getHeaderExtraViewCount 为列表前部额外的头部项数
 */
public abstract class AbsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract int getHeaderExtraViewCount();
}
