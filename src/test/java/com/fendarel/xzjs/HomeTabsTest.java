/*
 * Checks HomeActivity's three tabs, and the screens they open, against the Server that Host.start
 * returns. Each test opens HomeActivity with an "Index" extra (0 shop, 1 find, 2 mine). setUp logs
 * the user out unless the test calls Host.login first, and tests follow the started intents with
 * started, click and row. The tests cover switching tabs by new intents, and shop links that go to
 * a browser or an installed shop app. They also cover network-failure toasts after the tabs are
 * gone, collecting health articles into Cache, and the mine tab's links, logout and account
 * deletion.
 */
package com.fendarel.xzjs;

import static com.fendarel.xzjs.StartAndMenuTest.click;
import static com.fendarel.xzjs.StartAndMenuTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fendarel.xzjs.bean.HealthClassifyBean;
import com.fendarel.xzjs.discovery.healthinfo.HealthDetailActivity;
import com.fendarel.xzjs.discovery.healthinfo.HealthInfoActivity;
import com.fendarel.xzjs.home.FindFragment;
import com.fendarel.xzjs.home.HomeActivity;
import com.fendarel.xzjs.home.MineFragment;
import com.fendarel.xzjs.home.ShopFragment;
import com.fendarel.xzjs.server.Server;
import com.fendarel.xzjs.usercenter.UserInfoActivity;
import com.fendarel.xzjs.usercenter.my.collect.MyCollectActivity;
import com.fendarel.xzjs.usercenter.my.suggest.SuggestActivity;
import com.fendarel.xzjs.usercenter.my.usehelp.UseHelpActivity;
import com.fendarel.xzjs.usercenter.my.usehelp.WebViewActivity;
import com.fendarel.xzjs.usercenter.register.SelectCountryActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import fenrolix.com.taxilibrary.Cache;
import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.HealthInfoListBean;

/** J3 home tabs, J4 shop, J5 health reading, J8 mine, through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HomeTabsTest {
    private Application app;
    private Server server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its server from Host.start, and setIsLogin(false) after it makes every
        // test begin logged out unless it calls Host.login.
        server = Host.start();
        DeviceInfo.getInstance().setIsLogin(false);
    }

    @Test
    public void indexPicksTheTabAndANewIntentSwitchesIt() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, index(0)).setup();
        // Index 0 shows ShopFragment; the reference is kept so the test can check that later
        // switches hide it.
        Fragment shop = shown(home.get());
        assertTrue(shop instanceof ShopFragment);
        home.newIntent(index(2));
        // Idled so that the work posted by newIntent runs before the visible fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home.get()) instanceof MineFragment);
        assertTrue(shop.isHidden());
        home.newIntent(index(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home.get()) instanceof FindFragment);
        // The tab shown by the new intent has its own back arrow.
        shown(home.get()).getView().findViewById(R.id.iv_title_back).performClick();
        // That click finishes the whole HomeActivity.
        assertTrue(home.get().isFinishing());

        // Without an "Index" extra, HomeActivity finishes during setup.
        assertTrue(Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get().isFinishing());
    }

    @Test
    public void shopListsGoodsAndOpensTheirShop() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, index(0)).setup().get();
        Banner banner = home.findViewById(R.id.banner);
        RecyclerView list = home.findViewById(R.id.recycler_shop);
        // Waits until both loads are shown: two goods in the list and 3 + 1 banner children.
        assertTrue(Host.idleUntil(() -> list.getAdapter().getItemCount() == 2 && banner.getChildCount() == 3 + 1, 5000));
        View first = row(list, 0);
        assertEquals("低频按摩贴片 (4片装)", text(first, R.id.tv_shop_item_name));
        // The discount price is shown with ¥ and two decimals, and the original price without the
        // sign.
        assertEquals("¥29.90", text(first, R.id.tv_shop_item_discountprice));
        assertEquals("39.00", text(first, R.id.tv_shop_item_price));
        assertEquals("销量：1208", text(first, R.id.tv_shop_item_sales));

        // Without the shop's app the browser gets the link; with it, the app does.
        first.performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(Host.url("item.html?id=1")), browser.getData());
        // A null package leaves the choice of app to the system.
        assertNull(browser.getPackage());
        // With both shop packages installed, the first good opens in the first package and the
        // second good in the other, each with its own item link.
        install("com.taobao.taobao");
        install("com.jingdong.app.mall");
        first.performClick();
        assertEquals("com.taobao.taobao", shadowOf(home).getNextStartedActivity().getPackage());
        row(list, 1).performClick();
        Intent jd = shadowOf(home).getNextStartedActivity();
        assertEquals("com.jingdong.app.mall", jd.getPackage());
        assertEquals(Uri.parse(Host.url("item.html?id=2")), jd.getData());
    }

    @Test
    public void tabsLeftBeforeTheirFailedReplyStillTellIt() throws Exception {
        // A server that takes the requests and drops them only when it goes, after both tabs are closed.
        try (ServerSocket silent = new ServerSocket(0)) {
            // ServerSocket(0) takes a free port and the code never accepts on it, so both tabs'
            // requests stay unanswered until the try block closes the socket, after both
            // activities are destroyed.
            Host.point("127.0.0.1:" + silent.getLocalPort() + "/bpt");
            ActivityController<HomeActivity> shop = Robolectric.buildActivity(HomeActivity.class, index(0)).setup();
            ActivityController<HomeActivity> find = Robolectric.buildActivity(HomeActivity.class, index(1)).setup();
            shop.pause().stop().destroy();
            find.pause().stop().destroy();
        }
        String offline = app.getString(R.string.text_err_net);
        // The failures still reach the user as toasts: three in all, one of them the offline
        // message.
        assertTrue(Host.idleUntil(() -> ShadowToast.shownToastCount() == 3 && ShadowToast.showedToast(offline), 5000));
    }

    @Test
    public void healthReadingCollectsAnArticle() {
        Host.login("13800138000");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, index(1)).setup().get();
        RecyclerView categories = home.findViewById(R.id.recyclerview_find);
        // Three health categories load, and row 0 carries a HealthClassifyBean with id 11 to
        // HealthInfoActivity.
        assertTrue(Host.idleUntil(() -> categories.getAdapter().getItemCount() == 3, 5000));
        row(categories, 0).performClick();
        Intent toInfo = started(home, HealthInfoActivity.class);
        assertEquals(11, ((HealthClassifyBean) toInfo.getParcelableExtra("HealthClassifyBean")).getId());

        ActivityController<HealthInfoActivity> info = Robolectric.buildActivity(HealthInfoActivity.class, toInfo).setup();
        RecyclerView articles = info.get().findViewById(R.id.recyclerview_healthinfo);
        assertTrue(Host.idleUntil(() -> articles.getAdapter().getItemCount() == 2, 5000));
        // The info screen's title is the name of the category that was passed in.
        assertEquals("减肥瘦身", ((TextView) info.get().findViewById(R.id.tv_title)).getText().toString());
        row(articles, 0).performClick();
        Intent toDetail = started(info.get(), HealthDetailActivity.class);
        HealthInfoListBean article = toDetail.getParcelableExtra("HealthInfoListBean");

        HealthDetailActivity detail = Robolectric.buildActivity(HealthDetailActivity.class, toDetail).setup().get();
        assertEquals("饭后散步的好处", ((TextView) detail.findViewById(R.id.tv_health_detail_title)).getText().toString());
        CheckBox collect = detail.findViewById(R.id.cb_collect);
        // While logged in, tapping cb_collect_root checks the box and records the article in
        // Cache.
        click(detail, R.id.cb_collect_root);
        assertTrue(collect.isChecked());
        assertTrue(Cache.INSTANCE.newsCollected(article));

        // Back on the list the row shows it collected; its checkbox takes it out again.
        info.pause().resume();
        // Pausing and resuming reloads the list, so its row reflects the collection made on the
        // detail screen.
        assertTrue(Host.idleUntil(() -> ((CheckBox) row(articles, 0).findViewById(R.id.cbx_find_health_info_collect_news)).isChecked(), 5000));
        row(articles, 0).findViewById(R.id.fl_find_health_info_collect_news_root).performClick();
        // The row's root toggles the same Cache entry off again.
        assertFalse(Cache.INSTANCE.newsCollected(article));
    }

    @Test
    public void collectWhenLoggedOutOpensTheLoginScreen() {
        // A locally built bean with only an id and a title is enough for the detail screen to
        // open.
        HealthInfoListBean article = new HealthInfoListBean();
        article.setId(101);
        article.setTitle("饭后散步的好处");
        HealthDetailActivity detail = Robolectric.buildActivity(HealthDetailActivity.class,
                new Intent(app, HealthDetailActivity.class).putExtra("HealthInfoListBean", article)).setup().get();
        // While logged out, the tap opens SelectCountryActivity and neither checks the box nor
        // touches Cache.
        click(detail, R.id.cb_collect_root);
        started(detail, SelectCountryActivity.class);
        assertFalse(((CheckBox) detail.findViewById(R.id.cb_collect)).isChecked());
        assertFalse(Cache.INSTANCE.newsCollected(article));
    }

    @Test
    public void mineShowsTheUserAndLogsOut() {
        Host.login("13800138000");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, index(2)).setup().get();
        // The mine tab shows the nick name and DeviceInfo.vname, and the login button stays
        // invisible while a user is logged in.
        assertEquals(DeviceInfo.getNickName(), ((TextView) home.findViewById(R.id.tv_mine_phone)).getText().toString());
        assertEquals(DeviceInfo.vname, ((TextView) home.findViewById(R.id.tv_mine_version)).getText().toString());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btn_login).getVisibility());
        click(home, R.id.iv_head);
        started(home, UserInfoActivity.class);
        click(home, R.id.ll_help);
        started(home, UseHelpActivity.class);
        click(home, R.id.ll_feedback);
        started(home, SuggestActivity.class);
        click(home, R.id.ll_my_collect);
        started(home, MyCollectActivity.class);
        click(home, R.id.ll_yinsi);
        Intent page = started(home, WebViewActivity.class);
        // The privacy link is built with Host.url, so it points at the test server, and it carries
        // its title as "name".
        assertEquals(Host.url("yinsizhengce_bptMassage.html"), page.getStringExtra("url"));
        assertEquals("隐私政策", page.getStringExtra("name"));

        click(home, R.id.tv_logout);
        // Logout clears DeviceInfo.isLogin at once, shows the login button and hides logout;
        // afterwards help asks for login through SelectCountryActivity.
        assertFalse(DeviceInfo.isLogin);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_logout).getVisibility());
        click(home, R.id.ll_help);
        started(home, SelectCountryActivity.class);
    }

    @Test
    public void deletingTheAccountAsksFirstThenEndsIt() {
        Host.login("13800138001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, index(2)).setup().get();
        click(home, R.id.tv_zhuxiao);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button leaves the user logged in; 300 ms of idling gives any request a
        // chance to run first.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idleFor(300);
        assertTrue(DeviceInfo.isLogin);

        click(home, R.id.tv_zhuxiao);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming logs the user out and removes them from the server, so looking up the phone
        // number returns null.
        assertTrue(Host.idleUntil(() -> !DeviceInfo.isLogin, 5000));
        assertNull(server.user("phone", "13800138001"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_login).getVisibility());
    }

    private Intent index(int index) {
        // Builds the intent each test opens HomeActivity with; "Index" picks the tab.
        return new Intent(app, HomeActivity.class).putExtra("Index", index);
    }

    private static Fragment shown(Activity activity) {
        // Uses the framework FragmentManager. The shown tab is the fragment in tab_content that is
        // added and not hidden, or null when there is none.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f.getId() == R.id.tab_content && f.isAdded() && !f.isHidden()) return f;
        }
        return null;
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers the package with Robolectric's package manager so that the app sees the shop
        // app as installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays out the list at exactly 1080 × 4000 px so the rows are bound before
        // the lookup, since findViewHolderForAdapterPosition returns null for a position that has
        // not been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the view with this id is not a TextView, and
        // NullPointerException if there is no such view.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
