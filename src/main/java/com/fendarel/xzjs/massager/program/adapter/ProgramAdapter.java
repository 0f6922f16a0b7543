/*
 * Lists ProgramBean entries with a title, a description and a check mark. Row taps are handed back
 * to the owner through OnItemClickLisetener instead of being acted on here. The adapter keeps the
 * list it was given, and refreshData rewrites that same list in place before redrawing.
 */
package com.fendarel.xzjs.massager.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendarel.xzjs.R;
import com.fendarel.xzjs.bean.ProgramBean;

import java.util.List;

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ViewHolder> {

    private Context context;
    private List<ProgramBean> datas;

    private OnItemClickLisetener onItemClickLisetener;

    public void setOnItemClickLisetener(OnItemClickLisetener onItemClickLisetener) {
        this.onItemClickLisetener = onItemClickLisetener;
    }

    public ProgramAdapter(Context context, List<ProgramBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_program, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ProgramBean bean = datas.get(position);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvDesc.setText(bean.getDesc());
        // The title is shown twice, once in the title view and once in the position view.
        holder.tvPos.setText(bean.getTitle());
        // INVISIBLE rather than GONE keeps the mark's space, so checked and unchecked rows line
        // up.
        holder.ivSelect.setVisibility(bean.isCheck() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (onItemClickLisetener != null) {
                    onItemClickLisetener.onItermClick(position);
                }
            }
        });
    }

    /**
     * The owner implements this to react to a tapped row. It receives the adapter position that
     * was bound when the row was last drawn.
     */
    public interface OnItemClickLisetener {
        public void onItermClick(int position);
    }


    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvDesc;
        TextView tvPos;
        ImageView ivSelect;
        ImageView img;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvDesc = view.findViewById(R.id.tv_desc);
            img = view.findViewById(R.id.iv_program);
            ivSelect = view.findViewById(R.id.iv_select);
            tvPos = view.findViewById(R.id.tv_program_pos);
        }
    }

    /**
     * Clears and refills the list object given to the constructor, so the caller's list changes
     * too and must be mutable. Passing that same list back leaves it empty, because clear runs
     * before addAll.
     */
    public void refreshData(List<ProgramBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }
}
