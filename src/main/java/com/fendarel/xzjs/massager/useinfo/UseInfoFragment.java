/*
 * onCreate fires the picture request by the bean's nameFlag before any view exists, and
 * onCreateView then builds the pager and counter over the same datas list. The response arrives
 * asynchronously, so the counter first reads "1/0". The callback then appends the URLs, notifies
 * the adapter and rewrites the counter. The callback uses adapter and tvPos, which are assigned in
 * onCreateView.
 */
package com.fendarel.xzjs.massager.useinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.massager.model.ProgramBean;

import java.util.ArrayList;
import java.util.List;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

/**
 * Image pager for usage steps, with a "current/total" counter. The images come from datas, which
 * onCreate fills with the position's pictures from getSitePic.
 */
public class UseInfoFragment extends Fragment {
    private TextView tvPos;
    private MyPagerAdapter adapter;
    /**
     * Shared by the pager adapter, for getCount and the image URL, and by the counter text, for
     * the total.
     */
    private List<String> datas = new ArrayList<>();

    public static UseInfoFragment newInstance(ProgramBean.DataBean.BuweiBean bean) {
        Bundle args = new Bundle();
        args.putSerializable("POSITION", bean);
        UseInfoFragment fragment = new UseInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_use_info, container, false);
        tvPos = (TextView) view.findViewById(R.id.tv_pos);
        // The counter is position + 1 over the list size, and starts from page 0.
        tvPos.setText((0 + 1) + "/" + datas.size());
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        adapter = new MyPagerAdapter();

        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // For example, selecting the third of five pages gives position 2 and shows "3/5".
                tvPos.setText((position + 1) + "/" + datas.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        ProgramBean.DataBean.BuweiBean bean = (ProgramBean.DataBean.BuweiBean) arguments.getSerializable("POSITION");
        // Cleared so that the list holds only the URLs from this request.
        datas.clear();
        // getSitePic takes nameFlag as a string here, unlike the int parse used by the other
        // screens.
        HttpService.getInstance().getSitePic(bean.getNameFlag(), new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                // fastjson parses the response as an array of strings. The adapter is notified
                // before the counter is reset to the first page with the new total.
                datas.addAll(JSON.parseArray(object.toString(), String.class));
                adapter.notifyDataSetChanged();
                tvPos.setText((0 + 1) + "/" + datas.size());
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                // Server-side failures show the response's error string, and the pager stays
                // empty.
                ToastUtils.show(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                ToastUtils.show(R.string.text_err_net);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Each page is a fresh ImageView that is added to the container and returned as its own key,
     * then removed again in destroyItem.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView iv = new ImageView(getActivity());
            // Glide is bound to the application context rather than the fragment, so the load is
            // tied to the application's lifecycle.
            Glide.with(MyApplication.getmContext())
                    .load(datas.get(position))
                    .into(iv);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // This mirrors the addView in instantiateItem, which keeps only the pager's live pages
            // attached.
            container.removeView((View) object);
        }
    }
}
