/*
 * HttpService is a single shared entry point that turns each app request (login, payments,
 * vouchers, health records, massage programs, ads, red-pack tasks) into a Protocal built by
 * ProtocalFactory. It hands that Protocal, with the caller's callback, to an HttpInterface
 * transport backed by VolleyHttpImpl. initContext must run before any request method, because it
 * creates both the transport and the factory; until then both fields are null and every request
 * method that uses them throws NullPointerException. Most methods follow the same steps: build the
 * Protocal, sometimes mark it with setReTry(true) or a timeout, then send it. Results reach
 * callers only through their callbacks. smartGetImage adds a cache-first path for bitmaps, and
 * compressPath thins out and converts a semicolon-separated coordinate track.
 */
package fenrolix.com.taxilibrary.network.http;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.BankcardInfoBean;
import fenrolix.com.taxilibrary.bean.MyLocation;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.DownloadUserTempBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.bean.temp.RecentlyUploadUserTempsBean;
import fenrolix.com.taxilibrary.bean.temp.ShareUserBean;
import fenrolix.com.taxilibrary.network.biz.HttpInterface;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.network.impl.ImageCacheUtil;
import fenrolix.com.taxilibrary.network.impl.VolleyHttpImpl;
import fenrolix.com.taxilibrary.utils.basic.BitmapUtils;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 对外开放的Http接口
 */

public class HttpService {

    /**
     * Log tag used by compressPath when it reports the sampling factor.
     */
    private static final String TAG = "HttpService";

    /**
     * Callback for the older getJsonObject paths (wallet, the paged-less rechargeList and
     * bankcardinfo). It gets the parsed JSON body or a plain error string, whereas NetworkCallback
     * also carries a ResponseCommonParamsBean.
     */
    public interface HttpCallBack<T> {

        void onResponse(T response);

        void onErrorResponse(String msg);
    }

    /**
     * Created lazily by getInstance and then reused for the rest of the process.
     */
    private static HttpService service;
    /**
     * Transport that performs every request; assigned only in initContext.
     */
    private HttpInterface httpImpl = null;
    private Application mContext;
    /**
     * Builds the Protocal for each named endpoint; assigned only in initContext, so every request
     * method except getRep and bankcardinfo depends on it.
     */
    private ProtocalFactory pfactory;

    /**
     * The first call creates the instance and later calls return that same object. The instance
     * cannot send anything until initContext has been called on it.
     */
    public static HttpService getInstance() {
        if (service == null) {
            service = new HttpService();
        }
        return service;
    }

    private HttpService() {
    }

    /**
     * Call once with the Application before any request. Calling it again replaces the transport
     * and the factory with new objects, and requests already queued on the old transport are not
     * moved over.
     */
    public void initContext(Application context) {
        this.mContext = context;
        service.httpImpl = new VolleyHttpImpl(context);
        service.pfactory = new ProtocalFactory();
    }

    //获取主机
    public void getHost(String phone, NetworkCallback listener) {
        // No retry flag or timeout is set here, so the transport's defaults apply, as for the
        // other login requests below.
        Protocal protocal = this.pfactory.getHost(phone);
        httpImpl.getObject(protocal, listener);
    }

    //获取登录短信验证码
    public void loginMessageCode(String phone, NetworkCallback listener) {
        // Pairs with loginWithMessage: the code the server sends to this phone is the code
        // argument passed there.
        Protocal protocal = this.pfactory.loginMessageCode(phone);
        httpImpl.getObject(protocal, listener);
    }

    //获取登录语音验证码
    public void loginVoiceCode(String phone, NetworkCallback listener) {
        Protocal protocal = this.pfactory.loginVoiceCode(phone);
        httpImpl.getObject(protocal, listener);
    }

    //手机号登录
    public void loginWithMessage(String phone, String code, NetworkCallback listener) {
        // Sends the phone and code together; the server decides whether the code is valid, so the
        // result arrives only in the listener.
        Protocal protocal = this.pfactory.loginWithMessage(phone, code);
        httpImpl.getObject(protocal, listener);
    }

    //qq或微信登录
    public void loginWithQQorWX(String openId, String nickName, String sex, String figureurl, String type, String unionid, NetworkCallback listener) {
        // All six identity fields are passed straight to the factory. type tells the factory which
        // of the two login providers the openId belongs to.
        Protocal protocal = this.pfactory.loginWithQQorWX(openId, nickName, sex, figureurl, type, unionid);
        httpImpl.getObject(protocal, listener);
    }

    //意见反馈
    public void suggest(String content, NetworkCallback listener) {
        Protocal protocal = this.pfactory.suggest(content);
        httpImpl.getObject(protocal, listener);
    }

    // app升级
    public void update(String area, NetworkCallback listener) {
        Protocal protocal = this.pfactory.update(area);
        // Unlike the login calls, the upgrade check is flagged for retry before it is sent.
        protocal.setReTry(true);
        httpImpl.getObject(protocal, listener);
    }

    //检查是否在服务范围内
    public void check(NetworkCallback listener) {
        Protocal protocal = this.pfactory.check();
        protocal.setReTry(true);
        httpImpl.getObject(protocal, listener);
    }

    //支付宝充值 获取订单id
    public void rechargeAlipayOrderId(long value, int mode, int promotion_type, String addition, NetworkCallback listener) {
        // The three recharge methods differ only in which factory method builds the order request.
        // value is a long amount, and each order request is flagged for retry.
        Protocal protocal = this.pfactory.rechargeAlipayOrderid(value, mode, promotion_type, addition);
        protocal.setReTry(true);
        httpImpl.getObject(protocal, listener);
    }

    //微信充值 获取订单id
    public void rechargeWechatpayOrderId(long value, int mode, int promotion_type, String addition, NetworkCallback listener) {
        Protocal protocal = this.pfactory.rechargeWechatpayOrderid(value, mode, promotion_type, addition);
        protocal.setReTry(true);
        httpImpl.getObject(protocal, listener);
    }

    //银联充值
    public void rechargeUnionPayOrderId(long value, boolean autorenew, int mode, int promotion_type, String addition, NetworkCallback listener) {
        // The UnionPay variant also carries autorenew, which the other two gateways do not take.
        Protocal protocal = this.pfactory.rechargeUnionOrderid(value, autorenew, mode, promotion_type, addition);
        protocal.setReTry(true);
        httpImpl.getObject(protocal, listener);
    }

    //用户余额
    @Deprecated
    public void wallet(final HttpCallBack<JSONObject> callBack) {
        // Builds the same balance request as balance(), but it goes through getJsonObject, so the
        // caller gets raw JSON through HttpCallBack.
        Protocal protocal = this.pfactory.balance();
        protocal.setReTry(true);
        httpImpl.getJsonObject(protocal, callBack);
    }

    //用户余额
    public void balance(NetworkCallback callback) {
        Protocal protocal = this.pfactory.balance();
        protocal.setReTry(true);
        httpImpl.getObject(protocal, callback);
    }


    //银行卡列表
    public void bankcardList(int page, NetworkListCallback<BankcardInfoBean.BankCard> listener) {
        // The list callback is typed to BankCard, so the transport can hand back parsed card
        // entries for the requested page.
        Protocal protocal = this.pfactory.bankcardList(page);
        protocal.setReTry(true);
        this.httpImpl.getObject(protocal, listener);
    }

    //代金券列表
    public void voucerList(int page, int status, int type, NetworkListCallback listener) {
        // type narrows the voucher service type; the overload below fixes it to 0.
        Protocal protocal = this.pfactory.voucherList(page, status, type);
        protocal.setReTry(true);
        this.httpImpl.getObject(protocal, listener);
    }

    //代金券列表，不区分服务类型
    public void voucerList(int page, int status, NetworkListCallback listener) {
        // Same request as the three-argument voucerList with type 0.
        Protocal protocal = this.pfactory.voucherList(page, status, 0);
        protocal.setReTry(true);
        this.httpImpl.getObject(protocal, listener);
    }

    //充值交易记录
    @Deprecated
    public void rechargeList(final HttpCallBack<JSONObject> callBack) {
        // Always asks for page 0 and, unlike most list requests here, is not flagged for retry.
        Protocal protocal = this.pfactory.rechargeList(0);
        httpImpl.getJsonObject(protocal, callBack);
    }

    //充值交易记录
    public void rechargeList(int page, NetworkListCallback callBack) {
        // Paged version of the recharge history, also sent without the retry flag.
        Protocal protocal = this.pfactory.rechargeList(page);
        httpImpl.getObject(protocal, callBack);
    }


    //银联绑定卡+充值 预下单
    public void unionPayBind(String orderid, long amount, BankcardInfoBean.DataBean cardInfo, String timezone, String msgnum, NetworkCallback callback) {
        // First of the UnionPay calls that share orderid, amount, timezone and msgnum. This one
        // binds the card from cardInfo and places the pre-order, and it is retried.
        Protocal protocal = this.pfactory.unionPayBind(orderid, amount, cardInfo, timezone, msgnum);
        protocal.setReTry(true);
        httpImpl.getObject(protocal, callback);
    }

    //银联充值 验证码 请求
    public void unionPayMessage(String orderid, long amount, String timezone, String msgnum, NetworkCallback callback) {
        // Requests the SMS verification code for the same order; not flagged for retry.
        Protocal protocal = this.pfactory.unionPayMessage(orderid, amount, timezone, msgnum);
        httpImpl.getObject(protocal, callback);
    }

    //银联绑定卡+充值 下单
    public void unionPaySpend(String orderid, long amount, String timezone, String msgnum, String creditcardid, String verification_code, NetworkCallback callback) {
        // Places the order with the card id and the verification code the user received. It is
        // flagged for retry like the pre-order.
        Protocal protocal = this.pfactory.unionPaySpend(orderid, amount, timezone, msgnum, creditcardid, verification_code);
        protocal.setReTry(true);
        httpImpl.getObject(protocal, callback);
    }

    //删除绑定银行卡
    public void deleteBindcard(String bankcardno, NetworkCallback callback) {
        // Removes a bound card by its card number; no retry flag.
        Protocal protocal = this.pfactory.deleteBindcard(bankcardno);
        httpImpl.getObject(protocal, callback);
    }

    //银联订单查询
    public void unionPayResultQuery(String orderNo, String txndate, NetworkCallback callBack) {
        // Looks up an order by its number and transaction date, both passed through unchanged.
        Protocal protocal = this.pfactory.unionPayResultQuery(orderNo, txndate);
        httpImpl.getObject(protocal, callBack);
    }

    public void payParam(NetworkCallback callBack) {
        // Fetches payment parameters from the factory's payParam request with default transport
        // settings.
        Protocal protocal = this.pfactory.payParam();
        httpImpl.getObject(protocal, callBack);
    }


    /**
     * 智能下载图片
     * <p/>
     * 如果原始图片已经存在
     * 直接同步执行回调
     * 若果原始图片不存在
     * 下载图片
     */
    private void smartGetImage(final String imageName, final String op, final boolean compress, final NetworkCallback<Bitmap> callback, Protocal protocal) {


        // Looks in the local cache under the op and imageName pair first; a hit means no network
        // request at all.
        final Bitmap oribitmap = ImageCacheUtil.getImageBitmap(op, imageName);
        // Scale relative to a 1440-pixel-wide screen: a 1080-wide device gives 1080 / 1440 = 0.75,
        // and a 1440-wide device gives 1.0.
        final float scale = DeviceInfo.width / 1440f;  //以1440宽度为基准的缩放比例
        // On a cache hit the callback runs synchronously on the calling thread, with result code 0
        // and a fixed message, before the method returns.
        if (null != oribitmap) {
            if (null != callback) {
                Bitmap desbmp = compress ? (BitmapUtils.zoomImage(oribitmap, scale)) : oribitmap;
                callback.onResponse(desbmp, new ResponseCommonParamsBean(0, "无头像"));
            } else {
                // With no callback there is no one to hand the bitmap to, so it is recycled at
                // once.
                if (null != oribitmap)
                    oribitmap.recycle();
            }
            return;
        }


        // A 120000 ms (two minute) timeout applies only to this download path.
        protocal.setTimeout(120000);
        httpImpl.getObject(protocal, new NetworkCallback() {
            @Override
            public void onErrorNetwork(String msg) {
                if (null != callback) {
                    callback.onErrorNetwork(msg);
                }
            }

            @Override
            public void onResponse(Object response, ResponseCommonParamsBean commonParams) {
                // A null body is reported through onErrorResponse with the same fixed params as a
                // missing image, not through onErrorNetwork.
                if (null == response) {
                    if (null != callback) {
                        callback.onErrorResponse(new ResponseCommonParamsBean(0, "无头像"));
                    }
                    return;
                }
                // The response text is handed to cacheImage, which stores it under op and
                // imageName and returns the decoded bitmap, or null if nothing could be produced.
                Bitmap bm = ImageCacheUtil.cacheImage(op, imageName, response.toString());
                if (null != callback) {
                    if (null == bm) {
                        callback.onErrorResponse(new ResponseCommonParamsBean(0, "无头像"));
                    } else {
                        // compress scales the downloaded bitmap by the same screen ratio used on
                        // the cache path, so both paths give the same size.
                        Bitmap desbmp = compress ? (BitmapUtils.zoomImage(bm, scale)) : bm;
                        callback.onResponse(desbmp, commonParams);
                    }
                } else {
                    // As on the cache path, a bitmap nobody will receive is recycled.
                    if (null != bm)
                        bm.recycle();
                }


            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                if (null != callback) {

                    // Server errors are forwarded with the server's own params, unlike the fixed
                    // params used for a null body or failed decode.
                    callback.onErrorResponse(commonParams);
                }
            }
        });
    }

    /**
     * Builds its Protocal directly instead of through the factory. The full query URL, with
     * cardnum appended, is set as the host, and an apikey header is attached. It uses a 20-second
     * timeout and retry, and the result comes back as raw JSON through HttpCallBack.
     */
    public void bankcardinfo(String cardnum, HttpCallBack<JSONObject> httpcallback) {
        Protocal p = new Protocal();
        p.setHost("https://apis.baidu.com/datatiny/cardinfo/cardinfo?cardnum=" + cardnum);

        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("apikey", "YOUR_API_KEY");
        p.setHeaderMap(headerMap);
        p.setTimeout(20000);
        p.setReTry(true);
        httpImpl.getJsonObject(p, httpcallback);

    }


    /**
     * Splits on ';' into a mutable list and runs the list version. An input with no ';' becomes a
     * one-element list.
     */
    private String compressPath(String locstr) {


        String[] strs = locstr.split(";");
        List<String> list = new ArrayList<>(Arrays.asList(strs));
        return compressPath(list);
    }

    /**
     * multiple = size / 150 + 1. Example: with 100 points multiple is 1 and all points are kept.
     * With 450 points multiple is 4, and indices 4, 8, ... 448 in the range 1 to 448 are kept, 112
     * points; in this branch index 0 and the last index are never taken.
     */
    private String compressPath(List<String> list) {

        List<String> listnew = new ArrayList<>();
        int size = list.size();
        int multiple = size / 150 + 1;
        if (multiple > 1) {
            for (int i = 1; i < size - 1; i++) {
                if (i % multiple == 0) {
                    listnew.add(list.get(i));
                }
            }
        }else {
            listnew.addAll(list);
        }
        LogUtil.d(TAG, "multiple: " + multiple);


        StringBuilder sb = new StringBuilder();
        for (String s : listnew) {
            // Blank entries are skipped, and an entry must split into exactly two comma-separated
            // parts, longitude first and latitude second.
            if (TextUtils.isEmpty(s.trim())) {
                continue;
            }
            String[] locs = s.split(",");
            if (locs.length != 2) {
                continue;
            }

            MyLocation loc = null;
            try {
                String lonStr = locs[0];
                String latStr = locs[1];
                double lon = Double.parseDouble(lonStr);
                double lat = Double.parseDouble(latStr);
                // 范围判断
                if (lon < 86 || lon > 134 || lat < 16 || lat > 54) {
                    continue;
                }
                // Input is taken as GCJ02 and passed through baiduLocation; the converted values
                // are what get written out.
                loc = new MyLocation(lon, lat, MyLocation.TYPE_GCJ02).baiduLocation();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (loc == null) {
                continue;
            }
            // Each surviving point is written as "lon,lat;".
            sb.append(loc.getLon());
            sb.append(",");
            sb.append(loc.getLat());
            sb.append(";");

        }
        // Drops the trailing ';' from the joined output. When no point survives the builder stays
        // empty and the result is an empty string.
        if (sb.length() > 2) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();

    }

    // 女性健康管理

    //添加家人用户
    public void tempFamilyUserAdd(FamilyUserBean familyUserBean, NetworkCallback listener) {
        // The family-user methods send the bean through the factory and return the result through
        // the listener; only the query below is flagged for retry.
        Protocal protocal = this.pfactory.tempFamilyUserAdd(familyUserBean);
        httpImpl.getObject(protocal, listener);
    }

    //修改家人用户
    public void tempFamilyUserEdit(FamilyUserBean familyUserBean, NetworkCallback listener) {
        Protocal protocal = this.pfactory.tempFamilyUserEdit(familyUserBean);
        httpImpl.getObject(protocal, listener);
    }

    //查询家人用户
    public void tempFamilyUserQuery(NetworkListCallback<FamilyUserBean> listener) {
        // The list callback is typed to FamilyUserBean so entries arrive already parsed.
        Protocal protocal = this.pfactory.tempFamilyUserQuery();
        protocal.setReTry(true);
        httpImpl.getObject(protocal, listener);
    }

    //删除家人用户
    public void tempFamilyUserDelete(FamilyUserBean familyUserBean, NetworkCallback listener) {
        // Only the bean's id reaches the server, and a null bean throws here before any request;
        // the int overload below sends the same request.
        Protocal protocal = this.pfactory.tempFamilyUserDelete(familyUserBean.getId());
        httpImpl.getObject(protocal, listener);
    }

    public void tempFamilyUserDelete(int familyUserId, NetworkCallback listener) {
        Protocal protocal = this.pfactory.tempFamilyUserDelete(familyUserId);
        httpImpl.getObject(protocal, listener);
    }

    //上传体温数据
    public void tempUpload(ArrayList<RecentlyUploadUserTempsBean> tempsList, NetworkCallback listener) {
        // The whole list of readings is passed to the factory to be sent in one request.
        Protocal protocal = this.pfactory.tempUpload(tempsList);
        httpImpl.getObject(protocal, listener);
    }

    //下载体温数据
    public void tempDownload(int userid, String userty, NetworkListCallback<DownloadUserTempBean> listener) {
        // userid and userty together select whose temperature history is downloaded.
        Protocal protocal = this.pfactory.tempDownload(userid, userty);
        httpImpl.getObject(protocal, listener);
    }

    //添加血压记录
    public void tempBloodPressureAdd(int systolic, int diastolic, int pulse, int familyId, NetworkCallback listener) {
        // Systolic, diastolic and pulse are ints recorded against familyId.
        Protocal protocal = this.pfactory.tempBloodPressureAdd(systolic, diastolic, pulse, familyId);
        httpImpl.getObject(protocal, listener);
    }

    //查询血压记录
    public void tempBolldPressureList(int familyId, int page, NetworkListCallback listener) {
        // Paged list by familyId; the similarly named method below queries by userid and a
        // start/end time range for charting.
        Protocal protocal = this.pfactory.tempBolldPressureList(familyId, page);
        httpImpl.getObject(protocal, listener);
    }


    //查询血压记录表 用来绘制折线图
    public void tempBooldPressureList(int userid, String starttime, String endtime, NetworkListCallback listener) {
        Protocal protocal = this.pfactory.tempBooldPressureList(userid, starttime, endtime);
        httpImpl.getObject(protocal, listener);
    }

    //查询资讯内容
    public void tempInformationList(int page, int tagid, NetworkListCallback listener) {
        // Pages information items filtered by tagid.
        Protocal protocal = this.pfactory.tempInformationList(page, tagid);
        httpImpl.getObject(protocal, listener);
    }

    //查询商品内容
    public void tempGoodsList(int page, NetworkListCallback listener) {
        Protocal protocal = this.pfactory.tempGoodsList(page);
        // The goods list is one of the few content lists flagged for retry.
        protocal.setReTry(true);
        httpImpl.getObject(protocal, listener);
    }

    //添加共享人
    public void tempShareUserAdd(ShareUserBean shareUserBean, NetworkCallback listener) {
        // The share-user methods mirror the family-user ones: add, edit, a retried query and two
        // delete overloads.
        Protocal protocal = this.pfactory.tempShareUserAdd(shareUserBean);
        httpImpl.getObject(protocal, listener);
    }

    //修改共享人
    public void tempShareUserEdit(ShareUserBean shareUserBean, NetworkCallback listener) {
        Protocal protocal = this.pfactory.tempShareUserEdit(shareUserBean);
        httpImpl.getObject(protocal, listener);
    }


    //查询共享人
    public void tempShareUserQuery(NetworkListCallback<ShareUserBean> listener) {
        Protocal protocal = this.pfactory.tempShareUserQuery();
        protocal.setReTry(true);
        httpImpl.getObject(protocal, listener);
    }

    //删除共享人
    public void tempShareUserDelete(ShareUserBean shareUserBean, NetworkCallback listener) {
        // As with family users, only getId() is sent and a null bean throws.
        Protocal protocal = this.pfactory.tempShareUserDelete(shareUserBean.getId());
        httpImpl.getObject(protocal, listener);
    }

    //删除共享人
    public void tempShareUserDelete(int shareId, NetworkCallback listener) {
        Protocal protocal = this.pfactory.tempShareUserDelete(shareId);
        httpImpl.getObject(protocal, listener);
    }

    public void tempHighSendSms(float tempValue, NetworkCallback listener) {
        // Sends the temperature value to the factory's tempHighSendSms request and flags it for
        // retry.
        Protocal protocal = this.pfactory.tempHighSendSms(tempValue);
        protocal.setReTry(true);
        httpImpl.getObject(protocal, listener);

    }


    //添加血糖
    public void tempBloodGlucoseRecordAdd(Object record,
                                          NetworkCallback listener) {
        // tempDefault sends the given object to the given path; the path string alone chooses the
        // blood glucose add, edit or target operation.
        Protocal protocal = this.pfactory.tempDefault(record, "/bloodGlucose/add");
        httpImpl.getObject(protocal, listener);
    }

    public void tempRecordAdd(int userid, float blood, int recordtime,
                              int time, String remark,
                              NetworkCallback listener) {
        // Targets the same add path as tempBloodGlucoseRecordAdd, but builds the body from
        // explicit fields instead of an object.
        Protocal protocal = this.pfactory
                .tempRecordAdd(userid, blood, recordtime, time, remark, "/bloodGlucose/add");
        httpImpl.getObject(protocal, listener);
    }


    //修改血糖
    public void tempBloodGlucoseRecordEdit(Object record,
                                           NetworkCallback listener) {
        Protocal protocal = this.pfactory.tempDefault(record, "/bloodGlucose/edit");
        httpImpl.getObject(protocal, listener);
    }

    //获取血糖列表
    public void tempBloodGlucoseRecordList(int userid, String starttime, String endtime, NetworkListCallback listener) {
        // Queries glucose records for userid between the two time strings, in the same shape as
        // the time-range blood pressure query.
        Protocal protocal = this.pfactory.tempBloodGlucoseList(userid, starttime, endtime);
        httpImpl.getObject(protocal, listener);

    }

    //设置血糖目标值
    public void tempBloodGlucoseTargetSet(Object target, NetworkCallback listener) {
        // Sends the target object to the targetEdit path through tempDefault.
        Protocal protocal = this.pfactory.tempDefault(target, "/bloodGlucose/targetEdit");
        httpImpl.getObject(protocal, listener);
    }

    //获取血糖目标值
    public void tempBloodGlucoseTargetQuery(NetworkCallback listener) {
        // A null payload means the path is the whole request; this read is flagged for retry.
        Protocal protocal = this.pfactory.tempDefault(null, "/bloodGlucose/targetQuery");
        protocal.setReTry(true);
        httpImpl.getObject(protocal, listener);

    }

    /**
     * 设置女性生理周期
     *
     * @param periodlength                        经期长度
     * @param cyclelength                         周期长度
     * @param latestDateOfLastMenstruationPeriods 最后一次经期的开始日期
     * @param listener
     */
    public void tempMenstruationCycleSet(int periodlength, int cyclelength, int latestDateOfLastMenstruationPeriods, NetworkCallback listener) {
        // All three values are ints; how the factory encodes the start date is up to
        // tempMenstruationCycleSet.
        Protocal protocal = this.pfactory.tempMenstruationCycleSet(periodlength, cyclelength, latestDateOfLastMenstruationPeriods);
        httpImpl.getObject(protocal, listener);
    }

    /**
     * 获取用户设置的女性生理记载
     *
     * @param listener
     */
    public void tempMenstruationCycleQuery(NetworkCallback listener) {
        // Same null-payload pattern as the target query, but without the retry flag.
        Protocal protocal = this.pfactory.tempDefault(null, "/menstruation/getCycle");
        httpImpl.getObject(protocal, listener);
    }


    //获取邮箱验证码
    public void getEmailCode(String email, NetworkCallback callback) {
        // The code sent to this email is the code argument for registerWithEmail and
        // changePwdWithEmail.
        Protocal protocal = this.pfactory.getEmailCode(email);

        this.httpImpl.getObject(protocal, callback);
    }

    //邮箱注册
    public void registerWithEmail(String email, String code, String password, NetworkCallback callback) {

        // email, code and password are passed to the factory unchanged.
        Protocal protocal = this.pfactory.registerWithEmail(email, code, password);

        this.httpImpl.getObject(protocal, callback);
    }

    //修改密码
    public void changePwdWithEmail(String email, String code, String password, NetworkCallback callback) {
        Protocal protocal = this.pfactory.changePwdWithEmail(email, code, password);

        this.httpImpl.getObject(protocal, callback);
    }

    //邮箱登录
    public void loginWithEmail(String email, String password, NetworkCallback callback) {
        // Email login sends only the address and password.
        Protocal protocal = this.pfactory.loginWithEmail(email, password);

        this.httpImpl.getObject(protocal, callback);
    }

    //获取微盟AccessToken
    public void getWellatraAccessToken(NetworkCallback callback) {

        // Neither this call nor loginWellatra takes arguments; whatever they send comes from the
        // factory.
        Protocal protocal = this.pfactory.getWellatraAccessToken();

        this.httpImpl.getObject(protocal, callback);
    }

    //微盟登录
    public void loginWellatra(NetworkCallback callback) {
        Protocal protocal = this.pfactory.loginWellatra();

        this.httpImpl.getObject(protocal, callback);
    }

    //上传推送的设备信息
    public void sendDeviceToken(String registrationID, int device_type, NetworkCallback callback) {
        // device_type is passed alongside the registration id so the server can tell device kinds
        // apart.
        Protocal protocal = this.pfactory.sendDeviceToken(registrationID, device_type);

        this.httpImpl.getObject(protocal, callback);
    }

    //获取女性健康管理标签名
    public void sendWomenTag(NetworkCallback callback) {
        Protocal protocal = this.pfactory.sendWomenTag();

        this.httpImpl.getObject(protocal, callback);
    }

    //女性健康管理基础信息上传
    public void uploadWomenBasetemp(String startTime, String cy, NetworkCallback callback) {
        // Sends the start time and cy strings as given.
        Protocal protocal = this.pfactory.uploadWomenBasetemp(startTime, cy);

        this.httpImpl.getObject(protocal, callback);
    }

    //获取广告（活动）
    public void getAD(int type, NetworkCallback callback) {
        // type selects which ad or activity list is requested.
        Protocal protocal = this.pfactory.getAD(type);

        this.httpImpl.getObject(protocal, callback);
    }

    //上传用户信息
    public void updateUserInfo(String head, String nick_name, NetworkCallback callback) {
        // Sends head and nick_name in one update.
        Protocal protocal = this.pfactory.updateUserInfo(head, nick_name);

        this.httpImpl.getObject(protocal, callback);
    }


    //上传自助编程表
    public void uploadDiyProgram(int id, NetworkCallback callback) {
        // Sends only the program id for upload.
        Protocal protocal = this.pfactory.uploadDiyProgram(id);

        this.httpImpl.getObject(protocal, callback);
    }

    //获取所有自助编程表
    public void getAllProgram(String part, NetworkCallback callback) {
        // part filters the full program list.
        Protocal protocal = this.pfactory.getAllProgram(part);
        this.httpImpl.getObject(protocal, callback);
    }

    //获取编程表排行
    public void getRanking(String language, NetworkCallback callback) {
        Protocal protocal = this.pfactory.getRanking(language);
        this.httpImpl.getObject(protocal, callback);
    }

    //获取症状所有穴位
    public void getSite(String language, NetworkCallback callback) {
        // The language argument is passed through to the factory for the symptom point list.
        Protocal protocal = this.pfactory.getSite(language);
        this.httpImpl.getObject(protocal, callback);
    }

    //获取症状部位图(经络图)
    public void getSitePic(String part, NetworkCallback callback) {
        Protocal protocal = this.pfactory.getSitePic(part);
        this.httpImpl.getObject(protocal, callback);
    }

    //获取穴位所对应的症状
    public void getProgramByPos(int pos, int pageNo, NetworkCallback callback) {
        // Pages programs for the given point pos by pageNo.
        Protocal protocal = this.pfactory.getProgramByPos(pos, pageNo);
        this.httpImpl.getObject(protocal, callback);
    }

    //获取用户自助编程表
    public void getUserDiyProgram(NetworkCallback callback) {
        Protocal protocal = this.pfactory.getUserDiyProgram();
        this.httpImpl.getObject(protocal, callback);
    }

    //保存用户自助编程表
    public void saveDiyProgram(String part, String name, String infos, NetworkCallback callback) {
        // Create takes part, name and infos; edit below identifies the program by id instead of
        // part.
        Protocal protocal = this.pfactory.saveDiyProgram(part, name, infos);
        this.httpImpl.getObject(protocal, callback);
    }

    //编辑用户自助编程表
    public void editDiyProgram(int id, String name, String infos, NetworkCallback callback) {
        Protocal protocal = this.pfactory.editDiyProgram(id, name, infos);
        this.httpImpl.getObject(protocal, callback);
    }

    //删除用户自助编程表
    public void deleteDiyProgram(int id, NetworkCallback callback) {
        Protocal protocal = this.pfactory.deleteDiyProgram(id);
        this.httpImpl.getObject(protocal, callback);
    }

    //获取穴位症状解析
    public void getSiteSymptomInfo(int nameFlag, int language, NetworkCallback callback) {
        // Both nameFlag and language are ints passed straight through.
        Protocal protocal = this.pfactory.getSiteSymptomInfo(nameFlag, language);
        this.httpImpl.getObject(protocal, callback);
    }

    //自助编程表使用记录
    public void diyUseAdd(int id, NetworkCallback callback) {
        // Records one use of the program with this id.
        Protocal protocal = this.pfactory.diyUseAdd(id);
        this.httpImpl.getObject(protocal, callback);
    }

    //获取banner图
    public void getBanner(int language, NetworkCallback callback) {
        // Banner language is an int here, unlike the String language used by getRanking and
        // getSite.
        Protocal protocal = this.pfactory.getBanner(language);
        this.httpImpl.getObject(protocal, callback);
    }

    //获取发现列表
    public void getFind(NetworkCallback callback) {
        Protocal protocal = this.pfactory.getFind();
        this.httpImpl.getObject(protocal, callback);
    }

    //获取使用帮助列表
    public void getUseHelpList(int page, NetworkCallback callback) {
        // The two help lists take only a page number.
        Protocal protocal = this.pfactory.getUseHelpList(page);
        this.httpImpl.getObject(protocal, callback);
    }

    //获取按摩帮助列表
    public void getMassageHelpList(int page, NetworkCallback callback) {
        Protocal protocal = this.pfactory.getMassageHelpList(page);
        this.httpImpl.getObject(protocal, callback);
    }

    //记录用户行为
    public void saveLog(int deviceId, int type, int todoId, String bluetooth, String version, NetworkCallback callback) {
        Protocal protocal = this.pfactory.saveLog(deviceId, type, todoId, bluetooth, version);
        this.httpImpl.getObject(protocal, callback);
    }

    //注销用户
    public void zhuXiaoUser(NetworkCallback callback) {
        // Sends the account cancellation request with no arguments.
        Protocal protocal = this.pfactory.zhuXiaoUser();
        this.httpImpl.getObject(protocal, callback);
    }

    //请求指定url
    public void getRep(String url, NetworkCallback callback) {
        // Skips the factory entirely and hands the raw url to the transport's getRep.
        this.httpImpl.getRep(url, callback);
    }

    //获取红包任务列表
    public void getRedTaskList(NetworkCallback callback) {
        // The red-pack calls below carry a String id, or nothing, with default transport settings.
        Protocal protocal = this.pfactory.getRedTaskList();
        this.httpImpl.getObject(protocal, callback);

    }

    //完成红包任务
    public void redTaskFinish(String id, NetworkCallback callback) {
        // Marks the task with this id as finished.
        Protocal protocal = this.pfactory.redTaskFinish( id);
        this.httpImpl.getObject(protocal, callback);
    }


    //发送红包
    public void sendRedPack(String id, NetworkCallback callback) {
        // Asks the server to send the red pack with this id.
        Protocal protocal = this.pfactory.sendRedPack (id);
        this.httpImpl.getObject(protocal, callback);

    }

    //获取滚动文字
    public void getRollingWords(NetworkCallback callback) {
        // No arguments; the rolling text comes back through the callback.
        Protocal protocal = this.pfactory.getRollingWords ();
        this.httpImpl.getObject(protocal, callback);

    }

    public void checkActivate(String deviceId, NetworkCallback callback) {
        // Sends the device id to the factory's checkActivate request; the answer arrives only in
        // the callback.
        Protocal protocal = this.pfactory.checkActivate(deviceId);
        this.httpImpl.getObject(protocal, callback);
    }
}
