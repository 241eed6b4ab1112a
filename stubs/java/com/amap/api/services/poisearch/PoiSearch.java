package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for the AMap place search (a map web service, which can't be had here). A search
 * finds the one place the app asked about: at the bound's centre, or, without a bound, at the
 * position the location stand-in reports (system property {@code amap.location}, "lat,lng",
 * default 39.9042,116.4074). Its title is the keyword, or "当前位置" (current position) when the
 * keyword is empty; its snippet is the coordinates and its city the query's city. Pages after
 * the first are empty. The result reaches the listener on the main looper with the service's
 * success code, 1000.
 */
public class PoiSearch {
    private static final int SUCCESS = 1000;

    /** What to look for: a keyword, a category and a city, page by page. */
    public static class Query {
        private final String query;
        private final String city;
        private int pageNum;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int size) {
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle to search in. */
    public static class SearchBound {
        private final LatLonPoint center;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
        }
    }

    /** Receives the search's result. */
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        if (l == null) {
            return;
        }
        final ArrayList<PoiItem> pois = new ArrayList<>();
        if (query.pageNum == 0) {
            LatLonPoint point = bound != null ? bound.center : devicePosition();
            String title = TextUtils.isEmpty(query.query) ? "当前位置" : query.query;
            String snippet = String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude());
            pois.add(new PoiItem(point, title, snippet, query.city));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onPoiSearched(new PoiResult(pois), SUCCESS);
            }
        });
    }

    /** The position the location stand-in reports. */
    private static LatLonPoint devicePosition() {
        try {
            String[] parts = System.getProperty("amap.location", "").split(",");
            return new LatLonPoint(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            return new LatLonPoint(39.9042, 116.4074);
        }
    }
}
