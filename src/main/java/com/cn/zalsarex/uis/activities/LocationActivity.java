/*
 * Ties a one-shot location fix, camera moves and two place searches into one selection that send()
 * reads. The first fix moves the camera to zoom 16. Each finished camera move, unless movingToPick
 * is set, searches around the new centre and preselects the first place. Typing runs a keyword
 * search in the city taken from the fix, and a picked result becomes the only nearby row. The
 * shared fields selected and movingToPick carry state between these asynchronous callbacks, and
 * send() falls back to the camera target when nothing is selected.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cn.zalsarex.R;
import com.cn.zalsarex.uis.adapters.NearLocationAdpter;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.cn.zalsarex.view.PullToRefreshRecyclerView;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place to send: the map starts at the user's position, the places around the map's
 * centre are listed below it, and a keyword search lists matching places. "ok" returns RESULT_OK
 * with a picture of the map in "url", the place in "addr", and its coordinates with the latitude
 * under "lut" and the longitude under "lat" (the way ToLocationActivity reads them). The views
 * are bound by LocationActivity_ViewBinding.
 */
public class LocationActivity extends BaseSwipeBackActivity implements AMapLocationListener,
        AMap.OnCameraChangeListener, NearLocationAdpter.NearListClickListener {

    ImageView preVBack;
    TextView preTvTitle;
    ImageView right;
    TextView ok;
    PullToRefreshRecyclerView recyclerview;
    PullToRefreshRecyclerView searchrecyclerview;
    ImageView img;
    EditText edittext;
    MapView gaodemapView;
    ProgressBar loadbar;
    RelativeLayout loadview;

    private AMap aMap;
    private AMapLocationClient locationClient;
    /**
     * Stays "" until onLocationChanged stores the fix's city, so searches made before that pass an
     * empty city.
     */
    private String city = "";
    private NearLocationAdpter nearAdapter;
    private NearLocationAdpter searchAdapter;
    /**
     * Each nearby search swaps in a new list, while the search pick handler clears and refills it,
     * so the adapter is handed the list again through refresh every time.
     */
    private List<PoiItem> nearPois = new ArrayList<>();
    private List<PoiItem> searchPois = new ArrayList<>();
    /** The place to send; null means the map's centre. */
    private PoiItem selected;
    /** Set while the camera moves to a place picked from the search, so its move does not search again. */
    private boolean movingToPick;

    @Override
    public int getContentViewId() {
        return R.layout.activity_location;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.location_title);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ok.setVisibility(View.VISIBLE);
        ok.setText(R.string.send);
        // The AMap SDK needs privacy consent declared before its map, location and search classes
        // are used, so these two calls come before the map is created.
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
        // The MapView must get onCreate, with the saved state, before getMap returns a usable map.
        gaodemapView.onCreate(savedInstanceState);
        aMap = gaodemapView.getMap();
        // The camera listener is registered before startLocation so the first move to the fix
        // already triggers a nearby search.
        aMap.setOnCameraChangeListener(this);

        nearAdapter = new NearLocationAdpter(this, nearPois);
        nearAdapter.setItemClickListener(this);
        setUpList(recyclerview, nearAdapter);
        searchAdapter = new NearLocationAdpter(this, searchPois, 1);
        searchAdapter.setItemClickListener(new NearLocationAdpter.NearListClickListener() {
            @Override
            public void onSelectClick(View v, int position) {
                // NearLocationHolder reports the row two less than it is.
                int index = position + 2;
                // The offset index is checked against the current results, so a row outside them
                // is ignored.
                if (index < 0 || index >= searchPois.size()) {
                    return;
                }
                PoiItem poi = searchPois.get(index);
                // Clearing the text fires afterTextChanged with an empty key, which also hides the
                // result list, and makes any late search reply for the old keyword fail its match
                // and be dropped.
                edittext.setText("");
                searchrecyclerview.setVisibility(View.GONE);
                // picked is true so the finish callback of this move is skipped, and the nearby
                // search cannot replace the single picked row set up below.
                moveTo(poi.getLatLonPoint(), true);
                nearPois.clear();
                nearPois.add(poi);
                nearAdapter.refresh(nearPois);
                nearAdapter.setShowPosition(0);
                selected = poi;
            }
        });
        setUpList(searchrecyclerview, searchAdapter);
        searchrecyclerview.setVisibility(View.GONE);
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text of only spaces counts as empty and hides the results instead of
                // searching.
                String key = s.toString().trim();
                if (key.isEmpty()) {
                    searchrecyclerview.setVisibility(View.GONE);
                } else {
                    // Each edit starts its own asynchronous search, and replies for outdated text
                    // are discarded in its callback.
                    searchPlaces(key);
                }
            }
        });
        startLocation();
    }

    private void setUpList(PullToRefreshRecyclerView list, NearLocationAdpter adapter) {
        list.setLayoutManager(new WrapContentLinearLayoutManager(this));
        list.setPullRefreshEnabled(false);
        list.setLoadingMoreEnabled(false);
        list.setAdapter(adapter);
    }

    private void startLocation() {
        // The overlay is hidden in onLocationChanged whether the fix succeeded or not.
        loadview.setVisibility(View.VISIBLE);
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix only, so the listener is called once. onDestroy still stops and releases the
        // client.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        loadview.setVisibility(View.GONE);
        // An error code of 0 means success. On failure the map stays where it is, and no nearby
        // search runs until the user moves the map.
        if (location == null || location.getErrorCode() != 0) {
            showToast(getString(R.string.location_failed));
            return;
        }
        city = location.getCity();
        // picked is false, so the finished move runs the nearby search around the fix.
        moveTo(new LatLonPoint(location.getLatitude(), location.getLongitude()), false);
    }

    private void moveTo(LatLonPoint point, boolean picked) {
        // The flag is set before the move so it is already in place when the finish callback
        // arrives.
        movingToPick = picked;
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(point.getLatitude(), point.getLongitude()), 16));
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The flag is consumed by one callback, so the next drag by the user searches normally
        // again.
        if (movingToPick) {
            movingToPick = false;
            return;
        }
        // A drag drops the old choice, so send uses the map centre until this search's reply
        // preselects a place.
        selected = null;
        searchNearby(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));
    }

    /** The places within a kilometre of the point. */
    private void searchNearby(LatLonPoint point) {
        // No keyword, only the city. The bound set below limits the places.
        PoiSearch.Query query = new PoiSearch.Query("", "", city);
        // Only page 0, holding up to 30 places, is requested. No further pages are fetched.
        query.setPageSize(30);
        query.setPageNum(0);
        try {
            PoiSearch search = new PoiSearch(this, query);
            search.setBound(new PoiSearch.SearchBound(point, 1000));
            search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int code) {
                    // A null result or null list becomes an empty list. Otherwise the places are
                    // copied into a new list.
                    nearPois = result != null && result.getPois() != null ? new ArrayList<>(result.getPois()) : new ArrayList<PoiItem>();
                    nearAdapter.refresh(nearPois);
                    // -1 when nothing was found, so no row is highlighted.
                    nearAdapter.setShowPosition(nearPois.isEmpty() ? -1 : 0);
                    // The first place returned becomes the selection, or none when the list is
                    // empty.
                    selected = nearPois.isEmpty() ? null : nearPois.get(0);
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int code) {
                }
            });
            search.searchPOIAsyn();
        } catch (AMapException e) {
            showToast(getString(R.string.location_failed));
        }
    }

    /** The places matching the keyword in the current city. */
    private void searchPlaces(final String key) {
        // Keyword within the city, with no distance bound, first page of up to 30.
        PoiSearch.Query query = new PoiSearch.Query(key, "", city);
        query.setPageSize(30);
        query.setPageNum(0);
        try {
            PoiSearch search = new PoiSearch(this, query);
            search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int code) {
                    // A reply counts only if its keyword still matches the field. If "caf" replies
                    // after "cafe" was typed, it is dropped, so the list never shows results for
                    // older text.
                    if (!key.equals(edittext.getText().toString().trim())) {
                        return;
                    }
                    searchPois = result != null && result.getPois() != null ? new ArrayList<>(result.getPois()) : new ArrayList<PoiItem>();
                    searchAdapter.refresh(searchPois);
                    // The list is shown only when there are matches. An empty reply hides it.
                    searchrecyclerview.setVisibility(searchPois.isEmpty() ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int code) {
                }
            });
            search.searchPOIAsyn();
        } catch (AMapException e) {
            showToast(getString(R.string.location_failed));
        }
    }

    @Override
    public void onSelectClick(View v, int position) {
        // NearLocationHolder reports the row two less than it is.
        int index = position + 2;
        if (index < 0 || index >= nearPois.size()) {
            return;
        }
        // The tapped place is selected and highlighted, and the camera moves with picked set, so
        // the list keeps the tapped row.
        selected = nearPois.get(index);
        nearAdapter.setShowPosition(index);
        moveTo(selected.getLatLonPoint(), true);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first. Only the ok view sends.
        super.onClick(v);
        if (v.getId() == R.id.ok) {
            send();
        }
    }

    private void send() {
        // The camera target is read at tap time and used only when nothing is selected.
        LatLng center = aMap.getCameraPosition().target;
        final double latitude = selected != null ? selected.getLatLonPoint().getLatitude() : center.latitude;
        final double longitude = selected != null ? selected.getLatLonPoint().getLongitude() : center.longitude;
        // For example, title "Park" with snippet "North Gate" gives "Park(North Gate)", and an
        // empty snippet gives just "Park".
        final String addr = selected != null
                ? selected.getTitle() + (TextUtils.isEmpty(selected.getSnippet()) ? "" : "(" + selected.getSnippet() + ")")
                : getString(R.string.location_here);
        // The progress stays up until the screenshot callback hides it.
        showProgress(null);
        // The screenshot arrives asynchronously. All the work is in the one-argument callback, and
        // the two-argument one does nothing.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                hideProgress();
                String path = "";
                if (bitmap != null) {
                    // A timestamped name in the cache directory, so each send writes a new file.
                    File file = new File(getCacheDir(), "location_" + System.currentTimeMillis() + ".png");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // PNG is lossless, so Android ignores the quality value 90 here.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        path = file.getPath();
                    } catch (Exception e) {
                        // A failed write, like a null bitmap, leaves "url" empty, but the result
                        // is still returned below.
                        path = "";
                    }
                }
                Intent data = new Intent();
                data.putExtra("url", path);
                data.putExtra("addr", addr);
                data.putExtra("lat", longitude);
                data.putExtra("lut", latitude);
                // RESULT_OK is set even when no picture could be saved.
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the base class's isRestartApp is set, the map view's resume, pause and destroy
        // calls are all skipped.
        if (!isRestartApp) {
            gaodemapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isRestartApp) {
            gaodemapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (gaodemapView != null) {
            gaodemapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        // The location client is stopped and released before the map view is destroyed and before
        // the base class's onDestroy.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        if (!isRestartApp && gaodemapView != null) {
            gaodemapView.onDestroy();
        }
        super.onDestroy();
    }
}
