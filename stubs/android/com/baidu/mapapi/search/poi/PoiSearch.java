// Stand-in for the Baidu search SDK's PoiSearch: nearby search over the place list pois.txt (beside this class) by kind, radius and distance order.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /** Searches now; the result reaches the listener on the main thread. False for an unusable option. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null || option.location == null || option.keyword == null) {
            return false;
        }
        // The search runs at once on the calling thread over the bundled list; the SDK sends it to
        // its online service and the answer arrives later.
        final PoiResult result = search(option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    private static PoiResult search(PoiNearbySearchOption option) {
        final LatLng centre = option.location;
        List<PoiInfo> found = new ArrayList<>();
        // Lines: kind TAB uid TAB name TAB address TAB city TAB phone TAB latitude TAB longitude (BD-09); # starts a comment.
        try (InputStream in = PoiSearch.class.getResourceAsStream("pois.txt")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 8) continue;
                PoiInfo p = new PoiInfo();
                p.uid = f[1];
                p.name = f[2];
                p.address = f[3];
                p.city = f[4];
                p.phoneNum = f[5];
                p.location = new LatLng(Double.parseDouble(f[6]), Double.parseDouble(f[7]));
                // The keyword must equal the kind column exactly; the SDK's service matches a
                // keyword against place names and categories.
                boolean matches = f[0].equals(option.keyword);
                if (matches && DistanceUtil.getDistance(centre, p.location) <= option.radius) found.add(p);
            }
        } catch (IOException | RuntimeException e) {
            return new PoiResult(PoiResult.ERRORNO.SEARCH_OPTION_ERROR, null);
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(DistanceUtil.getDistance(centre, a.location), DistanceUtil.getDistance(centre, b.location));
                }
            });
        }
        int from = option.pageNum * option.pageCapacity;
        if (from >= found.size()) {
            return new PoiResult(PoiResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        List<PoiInfo> page = new ArrayList<>(found.subList(from, Math.min(found.size(), from + option.pageCapacity)));
        return new PoiResult(PoiResult.ERRORNO.NO_ERROR, page);
    }
}
