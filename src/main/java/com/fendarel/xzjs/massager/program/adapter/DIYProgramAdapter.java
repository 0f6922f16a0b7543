/*
 * Shows a list of FangAnBean entries as RecyclerView rows, each with a usage count, a name and a
 * picture that Glide loads from the entry's URL. Tapping a row opens HotProgramActivity and passes
 * the entry's name flag under the "POSITION" extra. The adapter only reads the list it was given
 * and never changes it.
 */
package com.fendarel.xzjs.massager.program.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.massager.hotprogram.HotProgramActivity;
import com.fendarel.xzjs.massager.model.ProgramBean;

import java.util.ArrayList;
import java.util.List;

public class DIYProgramAdapter extends RecyclerView.Adapter<DIYProgramAdapter.MyViewHolder> {

    /**
     * The constructor replaces this list with its argument, so the empty list is never used. A
     * null argument makes getItemCount throw.
     */
    private List<ProgramBean.DataBean.FangAnBean> datas = new ArrayList<>();
    private Context mContext;

    public DIYProgramAdapter(Context context, List<ProgramBean.DataBean.FangAnBean> data) {
        this.mContext = context;
        this.datas = data;
    }

    @Override
    public DIYProgramAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_diy_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DIYProgramAdapter.MyViewHolder holder, final int position) {
        final ProgramBean.DataBean.FangAnBean bean = datas.get(position);
        // The count is turned into text and the text_use_num string is appended with no separator,
        // so a count of 12 shows as "12" followed directly by that string.
        holder.mTvCategoryNum.setText(bean.getCount() + mContext.getResources().getString(R.string.text_use_num));
        holder.mTvCategory.setText(bean.getName());
        Glide.with(MyApplication.getmContext())
                .load(bean.getPicUrl()).
                into(holder.mIvCategory);
        // A new listener is set on every bind and captures the bean bound at that moment, so a
        // recycled row always opens the entry it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent hotProgram = new Intent(mContext, HotProgramActivity.class);
                hotProgram.putExtra("POSITION", bean.getNameFlag());
                mContext.startActivity(hotProgram);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the three row views once per inflated row, so binding only has to set their
     * content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
            mIvCategory = (ImageView) itemView.findViewById(R.id.iv_category);
            mIvCategory = (ImageView) itemView.findViewById(R.id.iv_category);
            mTvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            mTvCategoryNum = (TextView) itemView.findViewById(R.id.tv_category_num);
        }

        ImageView mIvCategory;
        TextView mTvCategory;
        TextView mTvCategoryNum;

    }

}
