package com.fendarel.xzjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendarel.xzjs.server.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.ServerSocket;

import fenrolix.com.taxilibrary.AccessLayerHost;
import fenrolix.com.taxilibrary.bean.AppUpdate;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;

/** Requests through HttpService -> ProtocalFactory -> VolleyHttpImpl -> HandleResponseJson against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpRoundTripTest {
    private Server server;

    @Before
    public void setUp() {
        // Resets the server and points AccessLayerHost at it, which also undoes the unused-port
        // host set by an earlier test.
        server = Host.start();
    }

    /** What reached a callback: error code, network error. */
    private static class Got {
        /**
         * Set only by onErrorResponse, so it stays null when a request fails at the network level.
         */
        ResponseCommonParamsBean params;
        String network;
        /**
         * Set by every callback and polled by await.
         */
        boolean done;
    }

    /** An untyped callback, as the app's screens use. */
    private static class Raw extends NetworkCallback {
        final Got got = new Got();

        @Override
        public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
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
        // Gives the request up to 10 s of looper idling, then fails the test if no callback has
        // run.
        assertTrue("no callback", Host.idleUntil(() -> got.done, 10000));
        return got;
    }

    @Test
    public void noServerOrNoJsonReplyGoesToOnErrorNetwork() throws Exception {
        Raw html = new Raw();
        HttpService.getInstance().getRep(Host.url("useragree_bptMassage.html"), html);
        assertNotNull(await(html.got).network);

        int freePort;
        // Port 0 makes the OS pick a free port; closing the socket leaves nothing listening there,
        // so the request is refused.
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
    public void replyThatDoesNotFitTheTypedCallbackIsAFailure() {
        // Replacing the stored version with a string makes the reply no longer fit AppUpdate.
        server.data().getJSONObject("appVersion").getJSONObject("0").put("version", "new");
        // As MainActivity's NetworkCallback<AppUpdate>.
        Raw typed = new Raw() {
            @Override
            public Type getType() {
                return AppUpdate.class;
            }
        };
        HttpService.getInstance().update("0", typed);
        assertNotNull(await(typed.got).network);
    }

    @Test
    public void savedHostReplyIsTheHostOfTheNextStart() throws Exception {
        Field instance = AccessLayerHost.class.getDeclaredField("host");
        instance.setAccessible(true);
        // Clearing the static singleton makes the next getInstance build a new instance, which
        // reads the host reply saved by Host.point.
        instance.set(null, null);
        assertEquals(server.host(), AccessLayerHost.getInstance().getHttpHost());
    }
}
