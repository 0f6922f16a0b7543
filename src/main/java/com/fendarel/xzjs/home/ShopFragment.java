/*
 * Shows a shop screen: a RecyclerView of commodity rows under an inflated header that holds an
 * image banner. initView wires the list to an adapter over the shared commodList, starts the
 * banner request and loads the goods once without a progress dialog. The goods callback refills
 * commodList in place and notifies the adapter, so fragment and adapter keep working on one list
 * object. getDataSuccess and isFrist together let onHiddenChanged retry the goods load, with a
 * dialog, when the fragment is shown again after a first load that did not succeed. Tapping a row
 * opens the product in Taobao or JD by its redirect id.
 */
package com.fendarel.xzjs.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.bean.CommodityBean;
import com.fendarel.xzjs.bean.RedirectShopEnum;
import com.fendarel.xzjs.usercenter.register.SelectCountryActivity;
import com.fendarel.xzjs.util.GlideImageLoader;
import com.fendarel.xzjs.util.JumpThirdAppUtil;
import com.fendarel.xzjs.util.MyLogUtil;
import com.youth.banner.Banner;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;
import fenrolix.com.taxilibrary.utils.common.CommonString;
import fenrolix.com.taxilibrary.view.RecyclerViewHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description  ${商城}
 */
public class ShopFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the shop flag and onCreate reads it back.
     */
    private static final String SHOP = "SHOW_HEAD";

    /**
     * Backing list for the adapter; it is changed in place and not reassigned, because the adapter
     * holds this same reference.
     */
    private List<CommodityBean> commodList = new ArrayList<>();
    private RecyclerViewAdapter mAdapter;

    /**
     * Set only when the goods request returns a list; it stays false after either error callback,
     * which is what allows the retry in onHiddenChanged.
     */
    private boolean getDataSuccess;

    private RecyclerView mRecyclerView;

    /**
     * True until initData first runs, so onHiddenChanged cannot start a load before initView has
     * sent the first request.
     */
    private boolean isFrist=true;

    /**
     * Flag taken from the arguments; it keeps the default true when the fragment has no arguments.
     */
    private boolean shop=true;

    private Banner banner;


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_shop;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.index_text2;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }


    @Override
    protected void initView(View mRootView) {

        // The back arrow finishes the hosting activity, not just this fragment.
        mRootView.findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_shop);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets the live commodList, so a later clear and addAll followed by
        // notifyDataSetChanged is all a refresh needs.
        mAdapter = new RecyclerViewAdapter(mContext, commodList);
        mRecyclerView.setAdapter(mAdapter);

        RecyclerViewHeader header = RecyclerViewHeader.fromXml(mContext, R.layout.layout_head_shop);
        header.attachTo(mRecyclerView);
        banner = (Banner) mRootView.findViewById(R.id.banner);
        initBanner();

        // The first load runs without a progress dialog; isFrist is cleared inside initData.
        initData(false);

    }

    private void initBanner() {
        // Builds a language-country tag such as zh-CN and maps it to the numeric code the banner
        // request takes: zh-CN gives 1, zh-TW or zh-HK gives 2, any other locale, for example
        // en-US, gives 3.
        String language = Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry();
        MyLogUtil.e(language);
        if (language.equals("zh-CN")) {
            language="1";
        }else if (language.equals("zh-TW")||language.equals("zh-HK")) {
            language="2";
        }else {
            language="3";
        }
        final List<String> imgUrls = new ArrayList<>();
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        // Banner height follows screen width at a 39:75 ratio with integer division; for a width
        // of 750 px the height becomes 750 * 39 / 75 = 390 px.
        params.height = DeviceInfo.width * 39 / 75;
        banner.setImageLoader(new GlideImageLoader());
        banner.setIndicatorGravity(6);

        // language holds only "1", "2" or "3" at this point, so parseInt always receives a digit.
        HttpService.getInstance().getBanner(Integer.parseInt(language), new NetworkCallback() {
            @Override
            public void onResponse(Object obj, ResponseCommonParamsBean response) {
                MyLogUtil.e(obj.toString());
                // The list is cleared before parsing so a repeated response does not append to
                // earlier URLs.
                imgUrls.clear();
                try {
                    // The response text is read as a JSON array of objects, each giving its
                    // imgUrl; a parse error ends the loop early, but URLs already read are still
                    // handed to the banner.
                    JSONArray jsonArray = new JSONArray(obj.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String imgurl = jsonArray.getJSONObject(i).getString("imgUrl");
                        imgUrls.add(imgurl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //设置图片集合
                banner.setImages(imgUrls);
                //banner设置方法全部调用完毕时最后调用
                banner.start();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean response) {

            }

            @Override
            public void onErrorNetwork(String response) {
                // On a network failure the banner is not started; only the dialog is dismissed and
                // a toast shown.
                dismissProgressDialog();
                ToastUtils.show(R.string.text_err_net);
            }
        });


    }

    private void initData(boolean needProcess) {
        // needProcess is true only for the retry from onHiddenChanged, where a progress dialog
        // stays up until one of the callbacks dismisses it.
        if (needProcess) {
            showProgressDialog();
        }
        HttpService.getInstance().tempGoodsList(1, new NetworkListCallback<CommodityBean>() {
            @Override
            public void onResponse(List<CommodityBean> obj, ResponseCommonParamsBean response) {
                // Success is recorded before the refresh so a later show of the fragment does not
                // reload.
                getDataSuccess = true;
                LogUtil.e(TAG, obj.toString());
                // The contents are replaced rather than the list, so the adapter's reference stays
                // valid; an empty response just clears all rows.
                if (commodList != null) {
                    commodList.clear();
                }
                commodList.addAll(obj);
                mAdapter.notifyDataSetChanged();
                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean response) {
                LogUtil.e(TAG, response.toString());
                dismissProgressDialog();
                ToastUtils.showLong(response.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String response) {
                LogUtil.e(TAG, response);
                dismissProgressDialog();
                ToastUtils.showLong(CommonString.ERROR_NETWORK);
            }
        });

        // Cleared as soon as the request is sent, not when it completes, so hiding and showing the
        // fragment while this first request is pending can already trigger a second load.
        isFrist=false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when becoming visible, after the first load was sent, and while no list has
        // arrived yet.
        if (!hidden ) {
            if (!getDataSuccess&&!isFrist) {
                initData(true);
            }
        }
    }

    /**
     * Puts the shop flag in the arguments bundle, which Android restores when it recreates the
     * fragment.
     */
    public static ShopFragment newInstance(boolean shop) {
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHOP, shop);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shop = getArguments().getBoolean(SHOP);
        }
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Adapter over the fragment's commodList; it reads the list on every bind and count, so it
     * reflects changes once notified.
     */
    private static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private List<CommodityBean> list;
        private Context mContext;

        public RecyclerViewAdapter(Context mContext, List<CommodityBean> list) {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop,
                    parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final CommodityBean bean = getValueAt(position);
            holder.nameTv.setText(bean.getName());
            // The discount price gets a yuan sign prefix, the regular price is shown bare, and the
            // sales count is appended to the localized sales label.
            holder.disPriceTv.setText("¥" + bean.getDiscountPrice());
            holder.priceTv.setText(bean.getPrice() + "");
            holder.salesTv.setText(mContext.getResources().getString(R.string.sales) + bean.getSales());
            // Images load through the application context, showing a placeholder until the image
            // arrives.
            Glide.with(MyApplication.getmContext()).load(bean.getImgUrl())
                    .placeholder(R.drawable.def_img_s).into(holder.imgIv);

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The redirect string is matched to a RedirectShopEnum constant by exact name;
                    // TAOBAO opens Taobao and every other constant opens JD, both with the item's
                    // redirect id.
                    RedirectShopEnum redirectEnum = RedirectShopEnum.valueOf(bean.getRedirect());
                    if (redirectEnum == RedirectShopEnum.TAOBAO) {
                        JumpThirdAppUtil.startTaobao(mContext, bean.getRedirectId());
                    } else {
                        JumpThirdAppUtil.startJd(mContext, bean.getRedirectId());
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Returns the row item at an adapter position, which RecyclerView keeps below
         * getItemCount.
         */
        public CommodityBean getValueAt(int position) {
            return list.get(position);
        }

        /**
         * Holds a row's views, looked up once per inflated item_shop layout so each bind reuses
         * them without another findViewById.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView nameTv;
            public final TextView disPriceTv;
            public final ImageView imgIv;
            public final TextView priceTv;
            public final TextView salesTv;


            public ViewHolder(View view) {
                super(view);
                mView = view;
                nameTv = (TextView) view.findViewById(R.id.tv_shop_item_name);
                disPriceTv = (TextView) view.findViewById(R.id.tv_shop_item_discountprice);
                imgIv = (ImageView) view.findViewById(R.id.iv_shop_item);
                priceTv = (TextView) view.findViewById(R.id.tv_shop_item_price);
                salesTv = (TextView) view.findViewById(R.id.tv_shop_item_sales);


            }
        }


    }

    /**
     * Intent for SelectCountryActivity, built on the fragment's context.
     */
    private Intent getLoginIntent() {
        return new Intent(mContext, SelectCountryActivity.class);
    }


}
