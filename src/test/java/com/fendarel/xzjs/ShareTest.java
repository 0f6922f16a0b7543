/*
 * Checks that sharing an article screenshot reaches WeChat or QQ with the right content, and that
 * WeChat's responses turn into app broadcasts. shareFromArticle opens HealthDetailActivity, taps
 * its share icon, keeps the screenshot path from the started intent in the shot field and opens
 * ShareActivity with that intent; each test then taps a target and inspects the launch Robolectric
 * recorded. fromWeChat builds the intent WeChat delivers to WXEntryActivity, and the last test
 * maps each response code to the broadcast it produces.
 */
package com.fendarel.xzjs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;

import com.fendarel.xzjs.discovery.healthinfo.HealthDetailActivity;
import com.fendarel.xzjs.util.share.AppRegister;
import com.fendarel.xzjs.util.share.ShareActivity;
import com.fendarel.xzjs.util.share.ShareFragment;
import com.fendarel.xzjs.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import fenrolix.com.taxilibrary.bean.HealthInfoListBean;

/** J6: an article's screenshot shared to WeChat or QQ; J30: WeChat's results come back as the Action_WX_* broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareTest {
    private Application app;
    /**
     * Path of the screenshot from the latest shareFromArticle call; tests compare what was sent
     * against this file.
     */
    private String shot;

    @Before
    public void setUp() {
        Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Opens an article, taps share and starts the share screen it asks for. */
    private ShareActivity shareFromArticle() {
        HealthInfoListBean bean = new HealthInfoListBean();
        bean.setTitle("颈椎保健");
        bean.setKeywords("颈椎");
        bean.setDescription("description");
        bean.setMessage("message");
        HealthDetailActivity detail = Robolectric.buildActivity(HealthDetailActivity.class,
                new Intent().putExtra("HealthInfoListBean", bean)).setup().get();
        detail.findViewById(R.id.iv_health_share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        shot = share.getStringExtra(ShareFragment.FILE_ABSOLUTE_PATH);
        // A non-empty file shows the screenshot was written before ShareActivity starts.
        assertTrue(new File(shot).length() > 0);
        return Robolectric.buildActivity(ShareActivity.class, share).setup().get();
    }

    @Test
    public void screenshotGoesToWeChatFriendWithAThumbnail() throws Exception {
        // Marks WeChat as installed so the friend target launches it instead of showing the
        // not-installed message.
        Host.installWeChat();
        ShareActivity a = shareFromArticle();
        a.findViewById(R.id.ll_share_dialog_wechat_friend).performClick();
        assertTrue(a.isFinishing());

        Intent wx = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        // Rebuilds the SDK request from the launch extras to inspect its scene, image and
        // thumbnail.
        SendMessageToWX.Req req = new SendMessageToWX.Req(wx.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        Bitmap sent = BitmapFactory.decodeByteArray(((WXImageObject) req.message.mediaObject).imageData, 0,
                ((WXImageObject) req.message.mediaObject).imageData.length);
        Bitmap screen = BitmapFactory.decodeFile(shot);
        // The full image keeps the screenshot's size; only the thumbnail is scaled, here to 150 px
        // wide.
        assertEquals(screen.getWidth(), sent.getWidth());
        assertEquals(screen.getHeight(), sent.getHeight());
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(150, thumb.getWidth());
    }

    @Test
    public void withoutWeChatOrQQTheirMessagesShowAndTheScreenStays() {
        ShareActivity a = shareFromArticle();
        a.findViewById(R.id.ll_share_dialog_friend_group).performClick();
        // The friend-group target is checked against WeChat and the zone target against QQ, each
        // with its own message.
        assertEquals(str(R.string.check_wechat), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ll_share_dialog_zone).performClick();
        assertEquals(str(R.string.check_qq), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void qqShareSuccessCancelAndFailureAreToldThenTheScreenFinishes() {
        Host.install("com.tencent.mobileqq");
        // Each case is the target tapped, the result code QQ returns, its data and the expected
        // message; an OK result carrying error_code -1 counts as a failure, and the cancel carries
        // no data.
        Object[][] cases = {
                {R.id.ll_share_dialog_qq_friend, Activity.RESULT_OK, new Intent().putExtra("result", "ok"), R.string.share_success},
                {R.id.ll_share_dialog_zone, Activity.RESULT_CANCELED, null, R.string.share_cancel},
                {R.id.ll_share_dialog_qq_friend, Activity.RESULT_OK, new Intent().putExtra("error_code", -1), R.string.share_fail}};
        for (Object[] c : cases) {
            ShareActivity a = shareFromArticle();
            a.findViewById((Integer) c[0]).performClick();
            ShadowActivity.IntentForResult qq = shadowOf(a).getNextStartedActivityForResult();
            assertEquals("com.tencent.mobileqq", qq.intent.getPackage());
            assertEquals(shot, qq.intent.getStringExtra("imageLocalUrl"));
            // cflag is 1 for the zone target and 0 for a QQ friend.
            assertEquals(c[0].equals(R.id.ll_share_dialog_zone) ? 1 : 0, qq.intent.getIntExtra("cflag", -1));
            shadowOf(a).receiveResult(qq.intent, (Integer) c[1], (Intent) c[2]);
            // Idling runs whatever the result handling posted before the toast is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(str((Integer) c[3]), ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        }
    }

    /** What WeChat sends back to the app's WXEntryActivity, through the SDK's own message channel. */
    private Intent fromWeChat(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // The response travels through the SDK's MMessageActV2 aimed at WXEntryActivity;
        // Robolectric records that launch, and the test adds the wx_token_key extra to the
        // recorded intent before WXEntryActivity is built from it.
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void weChatResultsComeBackAsTheBroadcastsTheScreensListenFor() {
        // AppRegister has to be the manifest receiver for WeChat's refresh action.
        assertEquals(AppRegister.class.getName(), app.getPackageManager().queryBroadcastReceivers(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), 0).get(0).activityInfo.name);
        List<String> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter("Action_WX_OK");
        filter.addAction("Action_WX_CANCEL");
        filter.addAction("Action_WX_DENIED");
        // Collects the action of every WX broadcast in arrival order.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction());
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        // ERR_OK, cancel and denied map to their own broadcasts, while ERR_SENT_FAILED also
        // arrives as Action_WX_DENIED, as the expected array shows.
        for (int code : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED,
                BaseResp.ErrCode.ERR_SENT_FAILED}) {
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(code)).setup().get();
            assertTrue(entry.isFinishing());
        }
        // Broadcasts are delivered on the main looper, so they are collected only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"Action_WX_OK", "Action_WX_CANCEL", "Action_WX_DENIED", "Action_WX_DENIED"}, got.toArray());
    }
}
