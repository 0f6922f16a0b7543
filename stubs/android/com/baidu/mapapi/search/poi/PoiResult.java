// Stand-in for the Baidu search SDK's PoiResult: one page of places found, or an error when none.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, SEARCH_OPTION_ERROR
    }

    public final ERRORNO error;
    private final List<PoiInfo> pois;

    PoiResult(ERRORNO error, List<PoiInfo> pois) {
        this.error = error;
        this.pois = pois;
    }

    /** The places of this page, or null when nothing was found. */
    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
