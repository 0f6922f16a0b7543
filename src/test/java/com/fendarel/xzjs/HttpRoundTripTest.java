package com.fendarel.xzjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendarel.xzjs.server.Server;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;

import fenrolix.com.taxilibrary.AccessLayerHost;
import fenrolix.com.taxilibrary.bean.AppUpdate;
import fenrolix.com.taxilibrary.bean.HealthInfoListBean;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;

/** Requests through HttpService -> ProtocalFactory -> VolleyHttpImpl -> HandleResponseJson against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpRoundTripTest {
    private Server server;

    @Before
    public void setUp() {
        server = Host.start();
    }

    /** What reached a callback: data or list, error code, network error. */
    private static class Got {
        Object data;
        ResponseCommonParamsBean params;
        String network;
        boolean done;
    }

    /** An untyped callback, as the app's screens use. */
    private static class Raw extends NetworkCallback {
        final Got got = new Got();

        @Override
        public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
            got.data = object;
            got.params = commonParams;
            got.done = true;
        }

        @Override
        public void onErrorResponse(ResponseCommonParamsBean commonParams) {
            got.params = commonParams;
            got.done = true;
        }

        @Override
        public void onErrorNetwork(String errorMsg) {
            got.network = errorMsg;
            got.done = true;
        }
    }

    private static Got await(Got got) {
        assertTrue("no callback", Host.idleUntil(() -> got.done, 10000));
        return got;
    }

    @Test
    public void objectPathGivesRawDataOrTypedBean() throws Exception {
        Raw ad = new Raw();
        HttpService.getInstance().getAD(1, ad);
        await(ad.got);
        assertEquals(1, ad.got.params.getCode());
        assertEquals(Host.url("img/ad.png"), new JSONObject(ad.got.data.toString()).getString("picName"));

        Got update = new Got();
        HttpService.getInstance().update("0", new NetworkCallback<AppUpdate>() {
            @Override
            public void onResponse(AppUpdate object, ResponseCommonParamsBean commonParams) {
                update.data = object;
                update.done = true;
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                update.done = true;
            }

            @Override
            public void onErrorNetwork(String errorMsg) {
                update.done = true;
            }
        });
        AppUpdate appUpdate = (AppUpdate) await(update).data;
        assertEquals(59, appUpdate.getVersion());
        assertEquals("1.5.1.0318", appUpdate.getVName());
        assertEquals(50, appUpdate.getLowestVersion());
    }

    @Test
    public void listPathParsesElementsAndEmptyList() {
        Got articles = new Got();
        Got none = new Got();
        for (Got got : new Got[]{articles, none}) {
            HttpService.getInstance().tempInformationList(1, got == articles ? 11 : 999, new NetworkListCallback<HealthInfoListBean>() {
                @Override
                public void onResponse(List<HealthInfoListBean> list, ResponseCommonParamsBean commonParams) {
                    got.data = list;
                    got.done = true;
                }

                @Override
                public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                    got.done = true;
                }

                @Override
                public void onErrorNetwork(String errorMsg) {
                    got.done = true;
                }
            });
            await(got);
        }
        List<?> list = (List<?>) articles.data;
        assertEquals(2, list.size());
        assertEquals("饭后散步的好处", ((HealthInfoListBean) list.get(0)).getTitle());
        assertEquals(0, ((List<?>) none.data).size());
    }

    @Test
    public void errorCodeReachesOnErrorResponseAndTheSessionTokenIsSent() throws Exception {
        Raw noLogin = new Raw();
        HttpService.getInstance().getSite("1", noLogin);
        await(noLogin.got);
        assertNull(noLogin.got.data);
        assertEquals(-13, noLogin.got.params.getCode());
        assertEquals("无效token", noLogin.got.params.getErrorStr());

        Raw wrongCode = new Raw();
        HttpService.getInstance().loginMessageCode("13800000001", new Raw());
        Host.idleUntil(() -> Host.lastCode("13800000001") != null, 5000);
        HttpService.getInstance().loginWithMessage("13800000001", "x" + Host.lastCode("13800000001"), wrongCode);
        assertEquals(-11, await(wrongCode.got).params.getCode());

        Host.login("13800000001");
        Raw site = new Raw();
        HttpService.getInstance().getSite("3", site);
        await(site.got);
        assertEquals("Neck", new JSONObject(site.got.data.toString()).getJSONArray("buwei").getJSONObject(0).getString("name"));
    }

    @Test
    public void noServerOrNoJsonReplyGoesToOnErrorNetwork() throws Exception {
        Raw html = new Raw();
        HttpService.getInstance().getRep(Host.url("useragree_bptMassage.html"), html);
        assertNotNull(await(html.got).network);

        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        AccessLayerHost.getInstance().setHttpHost("127.0.0.1:" + freePort + "/bpt");
        Raw down = new Raw();
        HttpService.getInstance().getFind(down);
        await(down.got);
        assertNotNull(down.got.network);
        assertNull(down.got.params);
    }

    @Test
    public void savedHostReplyIsTheHostOfTheNextStart() throws Exception {
        Field instance = AccessLayerHost.class.getDeclaredField("host");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals(server.host(), AccessLayerHost.getInstance().getHttpHost());
    }
}
