/*
 * Builds one Protocal per server endpoint. Each public method names the endpoint and pairs each
 * argument with its form field name, and the shared post helper turns the pairs into a string map
 * and the URL. Nothing is sent here; the result goes to an HttpInterface such as VolleyHttpImpl,
 * which posts it with the Protocal defaults of POST and a 15 second timeout. The factory keeps no
 * state, but each call reads the current HTTP host, so a Protocal built before the host changes
 * keeps the old address.
 */
package fenrolix.com.taxilibrary.network.http;

import com.alibaba.fastjson.JSON;

import fenrolix.com.taxilibrary.AccessLayerHost;
import fenrolix.com.taxilibrary.bean.BankcardInfoBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.bean.temp.RecentlyUploadUserTempsBean;
import fenrolix.com.taxilibrary.bean.temp.ShareUserBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 生成各接口的请求: POST http://主机/接口名, 表单参数名即方法的参数名
 */
public class ProtocalFactory {

    public ProtocalFactory() {
    }

    //name: 接口名; params: 参数名, 参数值 成对给出, 值为 null 的不发送, 对象转成 json
    private Protocal post(String name, Object... params) {
        Protocal protocal = new Protocal();
        protocal.setHost("http://" + AccessLayerHost.getInstance().getHttpHost() + "/" + name);
        HashMap<String, String> map = new HashMap<String, String>();
        // Walks the varargs two at a time as name, value; the i + 1 bound drops an unpaired
        // trailing name, so post("x", "a", 1, "b") sends only a=1.
        for (int i = 0; i + 1 < params.length; i += 2) {
            Object value = params[i + 1];
            // A null value leaves the field out of the form entirely, so optional String arguments
            // are simply not sent, while primitive arguments are boxed and so always sent.
            if (value == null) {
                continue;
            }
            // Primitives arrive boxed, so int, long, float and boolean land here and go through
            // String.valueOf: 100L gives "100", true gives "true" and 37.5f gives "37.5".
            // Everything else, beans and lists included, becomes fastjson JSON text.
            boolean plain = value instanceof String || value instanceof Number || value instanceof Boolean;
            // Names pass through String.valueOf, and a repeated name overwrites the earlier value
            // because the map keeps one entry per key.
            map.put(String.valueOf(params[i]), plain ? String.valueOf(value) : JSON.toJSONString(value));
        }
        // The new map replaces the empty one Protocal starts with; endpoints called with no pairs,
        // such as check or balance, get an empty form.
        protocal.setParams(map);
        return protocal;
    }

    public Protocal getHost(String phone) {
        // Every method below is a thin wrapper. The endpoint name is also the last URL segment,
        // and field names are sent exactly as written, spelling included, so tempBolldPressureList
        // and tempBooldPressureList reach two different endpoints.
        return post("getHost", "phone", phone);
    }

    public Protocal loginMessageCode(String phone) {
        return post("loginMessageCode", "phone", phone);
    }

    public Protocal loginVoiceCode(String phone) {
        return post("loginVoiceCode", "phone", phone);
    }

    public Protocal loginWithMessage(String phone, String code) {
        // Both fields are plain strings; a null code is dropped rather than sent empty.
        return post("loginWithMessage", "phone", phone, "code", code);
    }

    public Protocal loginWithQQorWX(String openId, String nickName, String sex, String figureurl, String type, String unionid) {
        // Six string fields, each omitted when null, so a profile without a unionid posts only
        // five fields.
        return post("loginWithQQorWX", "openId", openId, "nickName", nickName, "sex", sex, "figureurl", figureurl, "type", type, "unionid", unionid);
    }

    public Protocal suggest(String content) {
        return post("suggest", "content", content);
    }

    //area: 0 普通渠道, 1 谷歌渠道
    public Protocal update(String area) {
        return post("update", "area", area);
    }

    public Protocal check() {
        // No pairs, so the request carries only the URL plus the headers VolleyHttpImpl adds.
        return post("check");
    }

    public Protocal rechargeAlipayOrderid(long value, int mode, int promotion_type, String addition) {
        // The amount and the two ints always go out as decimal text: value 100, mode 1 and
        // promotion_type 0 give value=100, mode=1, promotion_type=0. addition is sent only when it
        // is non-null.
        return post("rechargeAlipayOrderid", "value", value, "mode", mode, "promotion_type", promotion_type, "addition", addition);
    }

    public Protocal rechargeWechatpayOrderid(long value, int mode, int promotion_type, String addition) {
        return post("rechargeWechatpayOrderid", "value", value, "mode", mode, "promotion_type", promotion_type, "addition", addition);
    }

    public Protocal rechargeUnionOrderid(long value, boolean autorenew, int mode, int promotion_type, String addition) {
        // Same as the other recharge calls plus autorenew, which is sent as the text true or
        // false.
        return post("rechargeUnionOrderid", "value", value, "autorenew", autorenew, "mode", mode, "promotion_type", promotion_type, "addition", addition);
    }

    public Protocal balance() {
        return post("balance");
    }

    public Protocal bankcardList(int page) {
        return post("bankcardList", "page", page);
    }

    public Protocal voucherList(int page, int status, int type) {
        return post("voucherList", "page", page, "status", status, "type", type);
    }

    public Protocal rechargeList(int page) {
        return post("rechargeList", "page", page);
    }

    public Protocal unionPayBind(String orderid, long amount, BankcardInfoBean.DataBean cardInfo, String timezone, String msgnum) {
        // cardInfo is a bean, so it is sent as one JSON string field rather than as separate
        // fields; the other values follow the plain-value rule.
        return post("unionPayBind", "orderid", orderid, "amount", amount, "cardInfo", cardInfo, "timezone", timezone, "msgnum", msgnum);
    }

    public Protocal unionPayMessage(String orderid, long amount, String timezone, String msgnum) {
        return post("unionPayMessage", "orderid", orderid, "amount", amount, "timezone", timezone, "msgnum", msgnum);
    }

    public Protocal unionPaySpend(String orderid, long amount, String timezone, String msgnum, String creditcardid, String verification_code) {
        return post("unionPaySpend", "orderid", orderid, "amount", amount, "timezone", timezone, "msgnum", msgnum, "creditcardid", creditcardid, "verification_code", verification_code);
    }

    public Protocal deleteBindcard(String bankcardno) {
        return post("deleteBindcard", "bankcardno", bankcardno);
    }

    public Protocal unionPayResultQuery(String orderNo, String txndate) {
        return post("unionPayResultQuery", "orderNo", orderNo, "txndate", txndate);
    }

    public Protocal payParam() {
        return post("payParam");
    }

    public Protocal tempFamilyUserAdd(FamilyUserBean familyUser) {
        // The whole FamilyUserBean becomes one JSON text in the familyUser field; a null bean
        // sends an empty form.
        return post("tempFamilyUserAdd", "familyUser", familyUser);
    }

    public Protocal tempFamilyUserEdit(FamilyUserBean familyUser) {
        return post("tempFamilyUserEdit", "familyUser", familyUser);
    }

    public Protocal tempFamilyUserQuery() {
        return post("tempFamilyUserQuery");
    }

    public Protocal tempFamilyUserDelete(int id) {
        // The int id is always sent, so 0 is posted as id=0 rather than being omitted.
        return post("tempFamilyUserDelete", "id", id);
    }

    public Protocal tempUpload(ArrayList<RecentlyUploadUserTempsBean> temps) {
        // The list is serialized as a JSON array in one field; an empty list sends [] and a null
        // list sends nothing.
        return post("tempUpload", "temps", temps);
    }

    public Protocal tempDownload(int userid, String userty) {
        return post("tempDownload", "userid", userid, "userty", userty);
    }

    public Protocal tempBloodPressureAdd(int systolic, int diastolic, int pulse, int familyId) {
        return post("tempBloodPressureAdd", "systolic", systolic, "diastolic", diastolic, "pulse", pulse, "familyId", familyId);
    }

    public Protocal tempBolldPressureList(int familyId, int page) {
        return post("tempBolldPressureList", "familyId", familyId, "page", page);
    }

    public Protocal tempBooldPressureList(int userid, String starttime, String endtime) {
        return post("tempBooldPressureList", "userid", userid, "starttime", starttime, "endtime", endtime);
    }

    public Protocal tempInformationList(int page, int tagid) {
        return post("tempInformationList", "page", page, "tagid", tagid);
    }

    public Protocal tempGoodsList(int page) {
        return post("tempGoodsList", "page", page);
    }

    public Protocal tempShareUserAdd(ShareUserBean shareUser) {
        return post("tempShareUserAdd", "shareUser", shareUser);
    }

    public Protocal tempShareUserEdit(ShareUserBean shareUser) {
        return post("tempShareUserEdit", "shareUser", shareUser);
    }

    public Protocal tempShareUserQuery() {
        return post("tempShareUserQuery");
    }

    public Protocal tempShareUserDelete(int id) {
        return post("tempShareUserDelete", "id", id);
    }

    public Protocal tempHighSendSms(float tempValue) {
        // The float goes through Float.toString, so 38.0f is sent as 38.0, not 38.
        return post("tempHighSendSms", "tempValue", tempValue);
    }

    //path 形如 "/bloodGlucose/add"
    public Protocal tempDefault(Object record, String path) {
        return post(path.substring(1), "record", record);
    }

    public Protocal tempRecordAdd(int userid, float blood, int recordtime, int time, String remark, String path) {
        // Same path rule as tempDefault; recordtime and time are ints and always sent, while a
        // null remark is left out.
        return post(path.substring(1), "userid", userid, "blood", blood, "recordtime", recordtime, "time", time, "remark", remark);
    }

    public Protocal tempBloodGlucoseList(int userid, String starttime, String endtime) {
        return post("tempBloodGlucoseList", "userid", userid, "starttime", starttime, "endtime", endtime);
    }

    public Protocal tempMenstruationCycleSet(int periodlength, int cyclelength, int latestDateOfLastMenstruationPeriods) {
        return post("tempMenstruationCycleSet", "periodlength", periodlength, "cyclelength", cyclelength, "latestDateOfLastMenstruationPeriods", latestDateOfLastMenstruationPeriods);
    }

    public Protocal getEmailCode(String email) {
        return post("getEmailCode", "email", email);
    }

    public Protocal registerWithEmail(String email, String code, String password) {
        // Three string fields, each dropped if null; changePwdWithEmail sends the same three under
        // another endpoint.
        return post("registerWithEmail", "email", email, "code", code, "password", password);
    }

    public Protocal changePwdWithEmail(String email, String code, String password) {
        return post("changePwdWithEmail", "email", email, "code", code, "password", password);
    }

    public Protocal loginWithEmail(String email, String password) {
        return post("loginWithEmail", "email", email, "password", password);
    }

    public Protocal getWellatraAccessToken() {
        return post("getWellatraAccessToken");
    }

    public Protocal loginWellatra() {
        return post("loginWellatra");
    }

    public Protocal sendDeviceToken(String registrationID, int device_type) {
        // registrationID is dropped when null, but device_type, an int, is always present.
        return post("sendDeviceToken", "registrationID", registrationID, "device_type", device_type);
    }

    public Protocal sendWomenTag() {
        return post("sendWomenTag");
    }

    public Protocal uploadWomenBasetemp(String startTime, String cy) {
        return post("uploadWomenBasetemp", "startTime", startTime, "cy", cy);
    }

    public Protocal getAD(int type) {
        return post("getAD", "type", type);
    }

    public Protocal updateUserInfo(String head, String nick_name) {
        return post("updateUserInfo", "head", head, "nick_name", nick_name);
    }

    public Protocal uploadDiyProgram(int id) {
        return post("uploadDiyProgram", "id", id);
    }

    public Protocal getAllProgram(String part) {
        return post("getAllProgram", "part", part);
    }

    public Protocal getRanking(String language) {
        return post("getRanking", "language", language);
    }

    public Protocal getSite(String language) {
        return post("getSite", "language", language);
    }

    public Protocal getSitePic(String part) {
        return post("getSitePic", "part", part);
    }

    //pos: 部位 nameFlag, pageNo: 页码(从1起)
    public Protocal getProgramByPos(int pos, int pageNo) {
        return post("getProgramByPos", "pos", pos, "pageNo", pageNo);
    }

    public Protocal getUserDiyProgram() {
        return post("getUserDiyProgram");
    }

    //调用方依次传 部位, 名称, 分段json
    public Protocal saveDiyProgram(String buwei, String name, String infos) {
        // infos is a String, so the caller's JSON text is sent untouched and is not serialized a
        // second time.
        return post("saveDiyProgram", "buwei", buwei, "name", name, "infos", infos);
    }

    //调用方依次传 id, 名称, 分段json
    public Protocal editDiyProgram(int id, String name, String infos) {
        // Same as saveDiyProgram but keyed by the int id, which is always sent.
        return post("editDiyProgram", "id", id, "name", name, "infos", infos);
    }

    public Protocal deleteDiyProgram(int id) {
        return post("deleteDiyProgram", "id", id);
    }

    public Protocal getSiteSymptomInfo(int nameFlag, int language) {
        return post("getSiteSymptomInfo", "nameFlag", nameFlag, "language", language);
    }

    public Protocal diyUseAdd(int id) {
        return post("diyUseAdd", "id", id);
    }

    public Protocal getBanner(int language) {
        return post("getBanner", "language", language);
    }

    public Protocal getFind() {
        return post("getFind");
    }

    public Protocal getUseHelpList(int page) {
        return post("getUseHelpList", "page", page);
    }

    public Protocal getMassageHelpList(int page) {
        return post("getMassageHelpList", "page", page);
    }

    public Protocal saveLog(int deviceId, int type, int todoId, String bluetooth, String version) {
        // The three ints are always sent; bluetooth and version are skipped when null.
        return post("saveLog", "deviceId", deviceId, "type", type, "todoId", todoId, "bluetooth", bluetooth, "version", version);
    }

    public Protocal zhuXiaoUser() {
        return post("zhuXiaoUser");
    }

    public Protocal getRedTaskList() {
        return post("getRedTaskList");
    }

    //调用方传任务 id
    public Protocal redTaskFinish(String id) {
        // The id is a String here, unlike the int ids elsewhere, so it is sent untouched and
        // omitted when null.
        return post("redTaskFinish", "id", id);
    }

    //调用方传任务 id
    public Protocal sendRedPack(String id) {
        return post("sendRedPack", "id", id);
    }

    public Protocal getRollingWords() {
        return post("getRollingWords");
    }

    public Protocal checkActivate(String deviceId) {
        return post("checkActivate", "deviceId", deviceId);
    }
}
