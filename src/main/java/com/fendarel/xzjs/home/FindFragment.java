/*
 * Shows the discovery screen: a title, two images that open the nearby screen for hospitals or for
 * stores, and a list of health categories loaded from the server. onCreateView inflates the
 * layout, then binds the views and the image click listener. onViewCreated then shows the progress
 * dialog and requests the categories. The reply is parsed into classifyBeenList, the one list
 * shared with the adapter, which draws each element as a row with title, description and image.
 * Tapping a row starts HealthInfoActivity with that row's bean.
 */
package com.fendarel.xzjs.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.bean.HealthClassifyBean;
import com.fendarel.xzjs.discovery.healthinfo.HealthInfoActivity;
import com.fendarel.xzjs.discovery.nearby.NearbyActivity;
import com.fendarel.xzjs.discovery.nearby.NearbyEnum;
import com.fendarel.xzjs.util.MyLogUtil;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends AbsFragment {
    private static final String TAG = "FindFragment";

    private static final String classifyArrayStr = "[\n" +
            "        {\n" +
            "            \"description\": \"减肥瘦身,美丽一生,减肥资讯 瘦身资讯 ,减肥瘦身健康知识,减肥瘦身信息专题\",\n" +
            "            \"id\": 11,\n" +
            "            \"keywords\": \"减肥瘦身\",\n" +
            "            \"name\": \"减肥瘦身\",\n" +
            "            \"seq\": 1,\n" +
            "            \"title\": \"减肥瘦身\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_jfss.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"女性保养 女性健康资讯 女性生活 女性健康 注意女性健康 女性专题 女性健康网\",\n" +
            "            \"id\": 5,\n" +
            "            \"keywords\": \"女性保养\",\n" +
            "            \"name\": \"女性保养\",\n" +
            "            \"seq\": 3,\n" +
            "            \"title\": \"女性保养\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_nxby.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"孕婴手册 孕妇健康 怀孕健康知识 育儿健康 孕婴专题 孕婴健康专题\",\n" +
            "            \"id\": 6,\n" +
            "            \"keywords\": \"孕婴手册\",\n" +
            "            \"name\": \"孕婴手册\",\n" +
            "            \"seq\": 5,\n" +
            "            \"title\": \"孕婴手册\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_yysc.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"健康饮食 食品健康 饮食健康 生活饮食 食品知识   饮食专题 \",\n" +
            "            \"id\": 3,\n" +
            "            \"keywords\": \"健康饮食\",\n" +
            "            \"name\": \"健康饮食\",\n" +
            "            \"seq\": 7,\n" +
            "            \"title\": \"健康饮食\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_ysjk.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"老人健康 老人护理 老人生活 长寿知识 老人专题\",\n" +
            "            \"id\": 1,\n" +
            "            \"keywords\": \"老人健康\",\n" +
            "            \"name\": \"老人健康\",\n" +
            "            \"seq\": 8,\n" +
            "            \"title\": \"老人健康\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_lrjk.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"孩子健康 孩子教育 孩子生活 孩子成长 孩子健康专题\",\n" +
            "            \"id\": 2,\n" +
            "            \"keywords\": \"孩子健康\",\n" +
            "            \"name\": \"孩子健康\",\n" +
            "            \"seq\": 8,\n" +
            "            \"title\": \"孩子健康\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_hzjk.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"四季养生 春节养生 夏季养生 秋季养生 冬季养生 养生健康知识 养生专题 \",\n" +
            "            \"id\": 10,\n" +
            "            \"keywords\": \"四季养生\",\n" +
            "            \"name\": \"四季养生\",\n" +
            "            \"seq\": 10,\n" +
            "            \"title\": \"四季养生\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_sjys.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"夫妻关系 夫妻情感 两性情感 健康情感 夫妻生活 夫妻专题 两性专题\",\n" +
            "            \"id\": 13,\n" +
            "            \"keywords\": \"夫妻情感\",\n" +
            "            \"name\": \"夫妻情感\",\n" +
            "            \"seq\": 5,\n" +
            "            \"title\": \"夫妻情感\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_fqqg.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"男性健康 男性健康知识 男性健康资讯 男性专题 男性健康专题\",\n" +
            "            \"id\": 4,\n" +
            "            \"keywords\": \"男性健康\",\n" +
            "            \"name\": \"男性健康\",\n" +
            "            \"seq\": 4,\n" +
            "            \"title\": \"男性健康\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_nxjk.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"私密生活 两性健康 两性健康知识 两性专题 性生活知识 私密资讯 \",\n" +
            "            \"id\": 7,\n" +
            "            \"keywords\": \"私密生活\",\n" +
            "            \"name\": \"私密生活\",\n" +
            "            \"seq\": 2,\n" +
            "            \"title\": \"私密生活\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_smsh.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"医疗护理 生活健康  预防疾病 疾病治疗 医疗知识 护理知识 \",\n" +
            "            \"id\": 12,\n" +
            "            \"keywords\": \"医疗护理\",\n" +
            "            \"name\": \"医疗护理\",\n" +
            "            \"seq\": 7,\n" +
            "            \"title\": \"医疗护理\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_ylhl.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"育儿宝典 婴儿护理 教育 健康知识 育儿知识 \",\n" +
            "            \"id\": 8,\n" +
            "            \"keywords\": \"育儿宝典\",\n" +
            "            \"name\": \"育儿宝典\",\n" +
            "            \"seq\": 6,\n" +
            "            \"title\": \"育儿宝典\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_yebd.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"description\": \"心理健康 心理疾病 心理医疗 心理咨询 健康知识 \",\n" +
            "            \"id\": 9,\n" +
            "            \"keywords\": \"心理健康\",\n" +
            "            \"name\": \"心理健康\",\n" +
            "            \"seq\": 11,\n" +
            "            \"title\": \"心理健康\",\n" +
            "            \"imgUrl\": \"http://203.0.113.10:8080/health/dis_btn_xljk.png\"\n" +
            "        }\n" +
            "    ]";

    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    private ImageView hospIv;
    private ImageView storeIv;

    /**
     * Created once and shared with the adapter; the only changes to it in this class are the
     * in-place clear and addAll in initData.
     */
    private List<HealthClassifyBean> classifyBeenList=new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call must come first because it sets mContext and the dialogs, which the
        // adapter built in initView and the progress dialog in onViewCreated rely on. Its return
        // value is ignored, and the layout inflated here becomes the fragment's root.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        initView(view);
        initEvent();
        return view;
    }
    @Override
    protected void init() {

    }

    /**
     * All lookups go through the freshly inflated root. The adapter is handed classifyBeenList
     * itself, so later in-place changes to that list are what the rows show.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerview_find);
        hospIv = view.findViewById(R.id.iv_find_hosp);
        storeIv = view.findViewById(R.id.iv_find_store);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.index_text3);
        // Set the adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        adapter = new RecyclerViewAdapter(mContext, classifyBeenList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The base method runs first and, on the first view only, wires the back button and calls the
     * empty init(). The progress dialog and the request start on every view creation, so a
     * recreated view fetches the categories again.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgressDialog();
        initData();
    }

    private void initData() {
        // The three callbacks cover a parsed reply, a server-reported error and a network failure.
        // Each of them dismisses the progress dialog first.
        HttpService.getInstance().getFind(new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();

                MyLogUtil.e("发现------\n"+object.toString());
                // The reply object is turned back into text and parsed as a JSON array of
                // HealthClassifyBean; a reply with three objects gives a three-row list.
                List<HealthClassifyBean> list = JSON.parseArray(object.toString(),HealthClassifyBean.class);
                // The list is cleared and refilled rather than replaced because the adapter holds
                // this same list object; assigning a new list would leave the adapter showing the
                // old one.
                classifyBeenList.clear();
                classifyBeenList.addAll(list);
                // Rebinds every row, since the whole content may have changed.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                // A server error leaves the current rows as they were and is only logged.
                dismissProgressDialog();
                MyLogUtil.e(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                dismissProgressDialog();
                // The message comes from the application's resources, so a reply arriving after
                // the fragment is detached is still told.
                ToastUtils.show(R.string.text_err_net);
            }
        });
    }
    private void initEvent() {
        // One listener serves both images and tells them apart by identity: a tap on hospIv sends
        // 1 (HOSP), and any other view, here storeIv, sends 2 (STORE).
        View.OnClickListener nearbyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int flag = v == hospIv ? NearbyEnum.HOSP.getValue() : NearbyEnum.STORE.getValue();
                // The flag goes as an int extra under NearbyEnum.FLAG; NearbyEnum.valueOf maps 2
                // back to STORE and 1 back to HOSP.
                startActivity(new Intent(mContext, NearbyActivity.class).putExtra(NearbyEnum.FLAG, flag));
            }
        };
        hospIv.setOnClickListener(nearbyListener);
        storeIv.setOnClickListener(nearbyListener);
    }

    /**
     * Static nested adapter that keeps no link to the fragment, only the context used to start
     * activities and the list it displays, one row per element.
     */
    private static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private Context mContext;
        private List<HealthClassifyBean> list;

        /**
         * Keeps the caller's list reference without copying it, so the row count is always the
         * list's current size.
         */
        public RecyclerViewAdapter(Context mContext,List<HealthClassifyBean> list) {
            this.mContext=mContext;

            this.list=list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_healthclassify, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // position indexes straight into the list, so it must be below getItemCount.
            final HealthClassifyBean bean = getValueAt(position);

            holder.titleTv.setText(bean.getTitle());
            holder.descriptionTv.setText(bean.getDescription());
            // An empty or null URL clears the image view, so a recycled holder does not keep the
            // picture of the row it showed before. Otherwise the URL is loaded, with def_img_l
            // shown until it arrives.
            if (TextUtils.isEmpty(bean.getImgUrl())) {
                Glide.with(MyApplication.getmContext())
                        .clear(holder.iv);
            }else{
                Glide.with(MyApplication.getmContext())
                        .load(bean.getImgUrl())
                        .placeholder(R.drawable.def_img_l)
                        .into(holder.iv);
            }

            // The listener is set on each bind so it captures the bean for the current position;
            // when a holder is recycled, the old listener is replaced.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(mContext,HealthInfoActivity.class);
                    // The whole bean goes into the intent under the key HealthClassifyBean; this
                    // putExtra overload requires the bean to be Serializable or Parcelable.
                    intent.putExtra("HealthClassifyBean",bean);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * @param position item位置
         * @return item 对象
         */
        public HealthClassifyBean getValueAt(int position) {
            return list.get(position);
        }

        /**
         * Finds its three views once per holder and sizes the image when the holder is created,
         * not on each bind.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView titleTv;
            public final TextView descriptionTv;
            public final ImageView iv;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                titleTv = (TextView) view.findViewById(R.id.tv_find_item_title);
                descriptionTv = (TextView) view.findViewById(R.id.tv_find_item_description);
                iv = (ImageView) view.findViewById(R.id.iv_find_item);
                ViewGroup.LayoutParams params=iv.getLayoutParams();
                // Image height is half of DeviceInfo.width minus 10, using integer division: a
                // width of 1080 gives 530, and 1081 also gives 530.
                params.height=DeviceInfo.width/2-10;
                iv.setLayoutParams(params);
            }
        }
    }
}
