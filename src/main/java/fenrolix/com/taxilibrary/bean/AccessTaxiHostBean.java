/*
 * Holds the access server address as a nested object whose url string has the host:port/ctx shape
 * shown above.
 */
package fenrolix.com.taxilibrary.bean;

/**
 * 接入域名：{"accessServer":{"url":"host:port/ctx"}}
 */
public class AccessTaxiHostBean {
    private AccessServer accessServer;

    public AccessServer getAccessServer() {
        return accessServer;
    }

    public void setAccessServer(AccessServer accessServer) {
        this.accessServer = accessServer;
    }

    /**
     * Wraps the url string; getAccessServer returns null until this object is set.
     */
    public static class AccessServer {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
