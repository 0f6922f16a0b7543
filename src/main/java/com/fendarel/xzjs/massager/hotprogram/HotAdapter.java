/*
 * Shows a ranked list of DIY programs with one extra footer row after the last program, using a
 * separate view type and holder for each kind of row. The adapter keeps its own list: `updateData`
 * appends a page and `clearData` empties it, and both redraw the whole list. The footer shows
 * either a loading spinner or an end-of-list message, depending on a flag set with
 * `setNoMoreData`. Tapping a program row opens the program editor in "hot" mode with that program
 * attached.
 */
package com.fendarel.xzjs.massager.hotprogram;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.massager.diy.EditProgramActivity;
import com.fendarel.xzjs.massager.model.DIYProgramBean;

import java.util.ArrayList;
import java.util.List;

public class HotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<DIYProgramBean> datas;
    private Context mContext;

    private boolean isNoMoreData = false;

    /**
     * The list passed in is copied, so later changes to the caller's list do not reach the
     * adapter; only `updateData` and `clearData` change the rows.
     */
    public HotAdapter(Context context, List<DIYProgramBean> datas) {
        this.mContext = context;
        this.datas = new ArrayList<>();
        this.datas.addAll(datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // View type 0 is a program row and any other type is the footer, matching the values
        // returned by `getItemViewType`.
        if (viewType == 0) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.rv_hot_program, parent, false));
        } else {
            return new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.footer_view, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. For example, 3 programs give a count of 4:
        // positions 0 to 2 are rows and position 3 is the footer.
        if (position < getItemCount() - 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports 0 items rather than 1, so no footer is shown until at least one
        // program has loaded.
        return datas.size() == 0 ? 0 : datas.size() + 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // This uses the same rule as `getItemViewType`, so the holder cast below matches the
        // holder created for this position.
        if (position < getItemCount() - 1) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final DIYProgramBean bean = datas.get(position);
            int index = bean.getIndex();
            // Indices below 4 show an image badge instead of the number text. Indices 1 to 3 each
            // pick their own image, and 4 or higher shows the plain number.
            if (index < 4) {
                viewHolder.tvIndex.setVisibility(View.GONE);
                viewHolder.ivIndex.setVisibility(View.VISIBLE);
                if (index == 1) {
                    viewHolder.ivIndex.setImageResource(R.mipmap.icon_no1);
                } else if (index == 2) {
                    viewHolder.ivIndex.setImageResource(R.mipmap.icon_no2);
                } else if (index == 3) {
                    viewHolder.ivIndex.setImageResource(R.mipmap.icon_no3);
                }

            } else {
                viewHolder.tvIndex.setVisibility(View.VISIBLE);
                viewHolder.ivIndex.setVisibility(View.GONE);
            }
            // The application context is used for loading, so the image request is not bound to
            // the activity that hosts the list.
            Glide.with(MyApplication.getmContext())
                    .load(bean.getHeadimgurl())
                    .into(viewHolder.ivHeader);
            // The number text is set on every bind, even when it is hidden, so a recycled row that
            // later shows it has the right value.
            viewHolder.tvIndex.setText(index + "");
            viewHolder.tvNickName.setText(bean.getNickname() + "");
            viewHolder.tvProgramName.setText(bean.getName() + "");
            viewHolder.tvHotNum.setText(mContext.getResources().getString(R.string.text_hot) + bean.getCount());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, EditProgramActivity.class);
                    intent.putExtra(EditProgramActivity.TYPE, EditProgramActivity.TYPE_HOT);
                    // The clicked program is passed whole as the "DIY_BEAN" extra, next to the
                    // `TYPE_HOT` marker that the editor reads through its `TYPE` key.
                    intent.putExtra("DIY_BEAN",bean);
                    mContext.startActivity(intent);
                }
            });
        } else {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // The footer reads the flag only when it is bound, so a flag change appears on screen
            // only after the next redraw.
            if (isNoMoreData) {
                footerHolder.tvTips.setText(mContext.getResources().getString(R.string.no_more_data));
                footerHolder.progressBar.setVisibility(View.GONE);
            } else {
                footerHolder.tvTips.setText(mContext.getResources().getString(R.string.loding));
                footerHolder.progressBar.setVisibility(View.VISIBLE);
            }


        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvIndex, tvNickName, tvProgramName, tvHotNum;
        ImageView ivIndex, ivHeader;

        public ViewHolder(View itemView) {
            super(itemView);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            tvNickName = (TextView) itemView.findViewById(R.id.tv_nick_name);
            tvProgramName = (TextView) itemView.findViewById(R.id.tv_program_name);
            tvHotNum = (TextView) itemView.findViewById(R.id.tv_hot_num);
            ivIndex = (ImageView) itemView.findViewById(R.id.iv_index);
            ivHeader = (ImageView) itemView.findViewById(R.id.iv_category);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tvTips;
        ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tvTips = (TextView) itemView.findViewById(R.id.tv_tips);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }

    }

    /**
     * This appends rather than replaces, because each call brings in the next page. The full
     * redraw also rebinds the footer with the current flag.
     */
    public void updateData(List<DIYProgramBean> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearData() {
        this.datas.clear();
        notifyDataSetChanged();
    }

    public boolean isNoMoreData() {
        return isNoMoreData;
    }

    /**
     * This does not redraw anything by itself; callers must trigger a redraw afterwards for the
     * footer to change.
     */
    public void setNoMoreData(boolean noMoreData) {
        isNoMoreData = noMoreData;
    }

}
