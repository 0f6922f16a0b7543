// Stand-in for the Baidu search SDK's PoiDetailSearchResult: a result type the listener declares; the nearby-search stand-in never produces it.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchResult {
}
