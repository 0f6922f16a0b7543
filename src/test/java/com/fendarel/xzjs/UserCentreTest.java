/*
 * Robolectric tests of the user-centre screens, each built with Robolectric.buildActivity after
 * setUp has started a Server through Host and logged in with PHONE. A test drives its screen
 * through clicks on views, dialogs and popup windows, then checks up to three things: what the
 * screen shows, what DeviceInfo or Cache holds, and what the server recorded through server.user,
 * server.feedback or server.data. Results that arrive asynchronously are awaited with
 * Host.idleUntil and a 5000 limit before anything is asserted on them. The helpers row and
 * findEdit reach views outside the activity layout: list rows bound by hand, and the EditText
 * inside a dialog.
 */
package com.fendarel.xzjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.fendarel.xzjs.discovery.healthinfo.HealthDetailActivity;
import com.fendarel.xzjs.server.Server;
import com.fendarel.xzjs.usercenter.UserInfoActivity;
import com.fendarel.xzjs.usercenter.my.collect.MyCollectActivity;
import com.fendarel.xzjs.usercenter.my.suggest.SuggestActivity;
import com.fendarel.xzjs.usercenter.my.usehelp.UseHelpActivity;
import com.fendarel.xzjs.usercenter.my.usehelp.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import fenrolix.com.taxilibrary.Cache;
import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.HealthInfoListBean;
import fenrolix.com.taxilibrary.bean.MyPoiInfo;

/** J13-J17: user info, feedback, use help, my collections, web page; each screen as MineFragment starts it, logged in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * The number setUp logs in with, and also the key the server's user record is looked up by, as
     * in server.user("phone", PHONE).
     */
    private static final String PHONE = "13800138000";
    private Server server;

    @Before
    public void setUp() {
        // JUnit runs this before every @Test, so each test reads its server records through the
        // instance assigned here.
        server = Host.start();
        Host.login(PHONE);
    }

    /**
     * Expected texts come from the app's string resources rather than literals, so the assertions
     * match whatever those resources hold.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The view under id must be a TextView or the cast throws; getText gives a CharSequence, so it
     * is turned into a String for assertEquals.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Binds row i of the list through its own adapter. */
    private static View row(RecyclerView list, int i) {
        // The holder is created and bound directly instead of laying out the RecyclerView, so a
        // row can be read without measuring the list; every call builds a new view, even for the
        // same i.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when there is
     * none; its caller uses the result without a null check, so a dialog with no EditText ends
     * that test with a NullPointerException.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = findEdit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void userInfoChangesNicknameAvatarAndSex() throws Exception {
        // The nickname shown on opening must already equal the one DeviceInfo holds after login.
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(DeviceInfo.getNickName(), text(a, R.id.tv_nickname));

        a.findViewById(R.id.rl_nickname).performClick();
        // The cast is to the androidx AlertDialog, since getButton is used to reach its positive
        // button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText("小明");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save finishes asynchronously, so the test first waits for DeviceInfo, then checks
        // the server record and the label.
        assertTrue(Host.idleUntil(() -> "小明".equals(DeviceInfo.getNickName()), 5000));
        assertEquals("小明", server.user("phone", PHONE).getString("nickname"));
        assertEquals("小明", text(a, R.id.tv_nickname));

        a.findViewById(R.id.rl_head).performClick();
        // The avatar source is chosen in a popup window, not a dialog, so it is reached through
        // the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_me_select_take_photo_camera).performClick();
        // No camera runs: the test takes the capture intent the screen started for result and
        // answers it itself.
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A solid 400x300 bitmap is returned under the "data" extra, the form of a camera
        // thumbnail.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(Host.idleUntil(() -> DeviceInfo.imgLink.contains("/head/"), 5000));
        assertEquals(DeviceInfo.imgLink, "http://" + server.host() + server.user("phone", PHONE).getString("headimgurl"));
        // The stored head is fetched over its URL; the asserts expect half the photo on each side,
        // 400x300 giving 200x150 with the 4:3 ratio kept.
        try (InputStream in = new URL(DeviceInfo.imgLink).openStream()) {
            Bitmap head = BitmapFactory.decodeStream(in);
            assertEquals(200, head.getWidth());
            assertEquals(150, head.getHeight());
        }

        // The sex choice is asserted straight after the click with no wait, so DeviceInfo.sex must
        // change at once, to "2" for female.
        a.findViewById(R.id.rl_sex).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rb_me_gender_female).performClick();
        assertEquals("2", DeviceInfo.sex);
        assertEquals(str(R.string.text_female), text(a, R.id.tv_sex));
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsTheText() {
        SuggestActivity a = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_suggest)).setText("   ");
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals(str(R.string.text_suggest_empty), ShadowToast.getTextOfLatestToast());
        // The refused commit must not open any dialog.
        assertTrue(ShadowDialog.getLatestDialog() == null);

        ((EditText) a.findViewById(R.id.et_suggest)).setText("力度再大一点");
        a.findViewById(R.id.btn_commit).performClick();
        // A successful send finishes the screen, so the test waits on isFinishing before reading
        // the latest toast.
        assertTrue(Host.idleUntil(a::isFinishing, 5000));
        assertEquals(str(R.string.text_suggest_success), ShadowToast.getTextOfLatestToast());
        // Exactly one record: the refused attempt above must not have added one.
        assertEquals(1, server.feedback().size());
        assertEquals("力度再大一点", server.feedback().get(0).getString("content"));
        assertEquals(DeviceInfo.uid, server.feedback().get(0).getString("userId"));
    }

    @Test
    public void useHelpListOpensAnEntryInTheWebPage() {
        UseHelpActivity a = Robolectric.buildActivity(UseHelpActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview_use_help);
        // The expected row count is read from the server's data rather than fixed, and the test
        // waits until the adapter holds that many.
        int count = server.data().getJSONArray("useHelp").size();
        assertTrue(Host.idleUntil(() -> list.getAdapter().getItemCount() == count, 5000));
        String title = server.data().getJSONArray("useHelp").getJSONObject(0).getString("title");
        View first = row(list, 0);
        assertEquals(title, ((TextView) first.findViewById(R.id.tv_use_help_title)).getText().toString());
        // The asserts expect the first entry to open WebViewActivity with help_connect.html as its
        // "url" extra.
        first.performClick();

        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Host.url("help_connect.html"), page.getStringExtra("url"));
        // The captured intent is replayed to build the page, which must show the entry's title and
        // load the same URL in its WebView.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(title, text(web, R.id.tv_title));
        assertEquals(Host.url("help_connect.html"), shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void myCollectionsListCacheInItsOrderAndOpenAnArticle() {
        // Three articles and three hospitals, but stores only for i = 1 and 2, so the lists must
        // show 3, 3 and 2 rows; latitudes run 39.91 to 39.93.
        for (int i = 1; i <= 3; i++) {
            HealthInfoListBean news = new HealthInfoListBean();
            news.setId(i);
            news.setTitle("article " + i);
            news.setKeywords("k" + i);
            // The cache is filled before the activity is built, so the screen finds these entries
            // when it is created.
            Cache.INSTANCE.addNewsCollect(news);
            PoiInfo poi = new PoiInfo();
            poi.uid = "p" + i;
            poi.name = "place " + i;
            poi.address = "street " + i;
            poi.location = new LatLng(39.9 + i / 100.0, 116.4);
            Cache.INSTANCE.addHospitalCollect(poi);
            if (i < 3) Cache.INSTANCE.addStoreCollect(poi);
        }
        MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        RecyclerView news = a.findViewById(R.id.recyclerview_collect_news);
        RecyclerView hospitals = a.findViewById(R.id.recyclerview_collect_hospital);
        RecyclerView stores = a.findViewById(R.id.recyclerview_collect_store);
        List<String> titles = new ArrayList<>();
        // The expected order is taken from the cache's own list, not from insertion order, so the
        // test holds whatever order the cache keeps.
        for (HealthInfoListBean b : Cache.INSTANCE.getNewsCollectList()) titles.add(b.getTitle());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < news.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) row(news, i).findViewById(R.id.tv_healthinfo_item_title)).getText().toString());
        }
        assertEquals(titles, shown);
        // The cache returns hospitals as MyPoiInfo although PoiInfo objects were added, so names
        // are compared through getName.
        List<MyPoiInfo> kept = Cache.INSTANCE.getHospitalCollectList();
        assertEquals(3, hospitals.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(kept.get(i).getName(), ((TextView) row(hospitals, i).findViewById(R.id.tv_collect_poi_name)).getText().toString());
        }
        assertEquals(2, stores.getAdapter().getItemCount());

        // The second row's click must hand that same article to HealthDetailActivity as the
        // "HealthInfoListBean" parcelable, matched by title.
        row(news, 1).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(HealthDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(titles.get(1), ((HealthInfoListBean) detail.getParcelableExtra("HealthInfoListBean")).getTitle());
    }
}
