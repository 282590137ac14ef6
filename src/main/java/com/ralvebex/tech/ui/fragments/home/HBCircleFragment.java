/*
 * Drives the home map. Location updates from LocationManager place the user's marker and, on the
 * first fix, start RedPacketPoller. The poller's results arrive through EventBus in
 * onRedPacketsChanged, which syncs packet markers with the poller's list and refreshes the
 * outside-circle table, the radius and the notices. A tap on a packet marker sends its id and the
 * current position to RED_PACKET_OPEN, and a successful reply drops that packet everywhere and
 * opens HBDetailActivity. The poller runs only while a location is known and the fragment is
 * resumed and visible.
 */
package com.ralvebex.tech.ui.fragments.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.cclong.cc.common.base.BaseFragment;
import com.cclong.cc.common.bean.Response;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.OutCirclePacketBean;
import com.ralvebex.tech.beans.RedPacketBean;
import com.ralvebex.tech.beans.RedPacketData;
import com.ralvebex.tech.beans.RedPacketDetailBean;
import com.ralvebex.tech.beans.RedPacketDetailData;
import com.ralvebex.tech.d.Event;
import com.ralvebex.tech.dao.DaoMaster;
import com.ralvebex.tech.dao.OutCirclePacketBeanDao;
import com.ralvebex.tech.e.ApiPaths;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.manager.location.LocationManager;
import com.ralvebex.tech.manager.location.MapLocation;
import com.ralvebex.tech.manager.poll.RedPacketPoller;
import com.ralvebex.tech.ui.activitys.HBDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home map: the user's position with the red packets the poller finds around it (those
 * outside the circle are kept for the day in OUT_CIRCLE_PACKET_BEAN and drawn apart), the radius,
 * the notices and the countdown to the next red packet rain. A tapped packet is opened on the
 * backend and its detail shown.
 */
public class HBCircleFragment extends BaseFragment implements LocationManager.LocationListener, AMap.OnMarkerClickListener {

    /**
     * This is the only request code here, and onResponse ignores other codes after the base class
     * has handled them.
     */
    private static final int REQUEST_OPEN_PACKET = 1;

    public View topbar;
    public MapView mMapView;
    private TextView radiusText;
    private TextView noticeText;
    private TextView countdownText;

    private RedPacketPoller poller;
    private OutCirclePacketBeanDao outCircleDao;
    private MapLocation location;
    /**
     * Markers of the stored outside-circle packets. They are all redrawn from the table on each
     * poll event.
     */
    private final List<Marker> outerMarkers = new ArrayList<>();
    /**
     * Markers of packets inside the circle. Each carries its RedPacketData as the marker object,
     * so clicks and the poll sync can find the packet.
     */
    private final List<Marker> packetMarkers = new ArrayList<>();
    /**
     * The user's marker is created on the first fix and only moved after that.
     */
    private Marker myMarker;
    /**
     * Holds the marker whose open request is in flight. A second tap before the reply replaces it,
     * so the reply acts on the last tapped marker.
     */
    private Marker openingMarker;
    /**
     * Seconds still to show. tick lowers the value by one on each run.
     */
    private int countdown;

    public static HBCircleFragment newInstance() {
        return new HBCircleFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hb_circle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topbar = findView(R.id.topbar);
        mMapView = (MapView) findView(R.id.map_view);
        radiusText = (TextView) findView(R.id.tv_radius);
        noticeText = (TextView) findView(R.id.tv_notice);
        countdownText = (TextView) findView(R.id.tv_countdown);
        // MapView needs its lifecycle forwarded: onCreate here, then onResume, onPause and
        // onDestroy in the matching callbacks below.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMap().setOnMarkerClickListener(this);
        outCircleDao = DaoMaster.newDevSession(getContext().getApplicationContext(), "hbq.db").getOutCirclePacketBeanDao();
        poller = new RedPacketPoller(getContext().getApplicationContext());
        // This registration is matched by the unregister in onDestroyView. Without it,
        // onRedPacketsChanged would receive nothing.
        EventBus.getDefault().register(this);
        LocationManager.getInstance(getContext()).register(this);
        // Shows a countdown that was set before the view existed, because setCountdown starts the
        // timer only once countdownText is found.
        showCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Without a location the poller waits; onLocationChanged starts it on the first fix.
        if (location != null && !isHidden()) {
            poller.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        poller.stop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Fragments switched by show and hide get no onPause or onResume calls, so this keeps the
        // poller in step with visibility.
        super.onHiddenChanged(hidden);
        if (hidden) {
            poller.stop();
        } else if (location != null) {
            poller.start();
        }
    }

    @Override
    public void onDestroyView() {
        poller.stop();
        // Drops any pending tick so it cannot run against the destroyed view.
        countdownText.removeCallbacks(tick);
        EventBus.getDefault().unregister(this);
        LocationManager.getInstance(getContext()).unregister(this);
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLocationChanged(int type, MapLocation mapLocation) {
        // first is true only for the first fix this fragment instance receives, because location
        // is never reset.
        boolean first = location == null;
        location = mapLocation;
        LatLng position = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
        // Every fix recenters the camera at zoom 14, so the map follows the user.
        mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14));
        if (myMarker == null) {
            myMarker = mMapView.getMap().addMarker(new MarkerOptions().position(position).title(mapLocation.getStreet())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.home_location)).anchor(0.5f, 0.5f));
        } else {
            myMarker.setPosition(position);
        }
        // Covers a first fix that arrives after onResume has already run on a visible fragment;
        // onResume skipped the start then because location was still null.
        if (first && isResumed() && !isHidden()) {
            poller.start();
        }
    }

    /**
     * What the poller found: new packets, the packets outside the circle, notices, the radius. The
     * markers of packets that the poll no longer returns (emptied or expired) go.
     */
    @Subscribe
    public void onRedPacketsChanged(Event event) {
        // Events with other actions share the Event type and are ignored.
        if (!TextUtils.equals("action_hbq_change", event.getAction()) || mMapView == null) {
            return;
        }
        // New packets come from the event, while the full current list comes from the poller.
        RedPacketBean.RedPacketInfo info = (RedPacketBean.RedPacketInfo) event.getData();
        List<RedPacketData> current = poller.getRedPackets();
        // A marker stays only while the poller's list still contains its packet. For example, with
        // markers for A and B and a current list of B and C, only A's marker goes. A null list
        // clears every marker.
        for (Iterator<Marker> markers = packetMarkers.iterator(); markers.hasNext(); ) {
            Marker marker = markers.next();
            if (current == null || !current.contains(marker.getObject())) {
                marker.remove();
                markers.remove();
            }
        }
        // Each packet here gets a new marker, anchored at its bottom centre so the pin's tip sits
        // on the position, and is tracked in packetMarkers.
        if (info.getRedPakcetList() != null) {
            for (RedPacketData packet : info.getRedPakcetList()) {
                Marker marker = mMapView.getMap().addMarker(new MarkerOptions()
                        .position(new LatLng(packet.getLatitude(), packet.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.home_packet_marker))
                        .anchor(0.5f, 1f));
                marker.setObject(packet);
                packetMarkers.add(marker);
            }
        }
        keepOuterPackets(info.getOuterRedPacketList());
        radiusText.setText(getString(R.string.home_radius, info.getRadius()));
        // Notices are joined with four spaces into one line; a null list empties the line.
        noticeText.setText(info.getNoticeList() == null ? "" : TextUtils.join("    ", info.getNoticeList()));
    }

    /** Today's packets outside the circle: stored, then drawn from the table. */
    private void keepOuterPackets(List<RedPacketData> outer) {
        // The day key comes from the device clock in the default time zone. Rows from any other
        // day are deleted first, so the table holds only today's packets.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        outCircleDao.queryBuilder().where(OutCirclePacketBeanDao.Properties.Date.notEq(today))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        if (outer != null) {
            for (RedPacketData packet : outer) {
                // The id is parsed as a long for the row. A non-numeric id throws
                // NumberFormatException and ends the method before any marker is redrawn.
                outCircleDao.insertOrReplace(new OutCirclePacketBean(Long.parseLong(packet.getId()),
                        packet.getLatitude(), packet.getLongitude(), today));
            }
        }
        // Old outer markers are removed and every row is redrawn, so the map also shows packets
        // stored by earlier polls today.
        for (Marker marker : outerMarkers) {
            marker.remove();
        }
        outerMarkers.clear();
        for (OutCirclePacketBean packet : outCircleDao.loadAll()) {
            outerMarkers.add(mMapView.getMap().addMarker(new MarkerOptions()
                    .position(new LatLng(packet.getLatitude(), packet.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.home_packet_outer))));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false for the user's marker or outer markers lets the map's default click
        // handling run. Without a location, no open request can be built.
        if (!(marker.getObject() instanceof RedPacketData) || location == null) {
            return false;
        }
        openingMarker = marker;
        // The body is the packet id plus a position object with address parts and coordinates,
        // sent as one JSON string under the param key.
        JSONObject object = new JSONObject();
        try {
            object.put("id", ((RedPacketData) marker.getObject()).getId());
            JSONObject position = new JSONObject();
            position.put("city", location.getCity());
            position.put("province", location.getProvince());
            position.put("street", location.getStreet());
            position.put("country", location.getCountry());
            position.put("district", location.getDistrict());
            position.put("latitude", location.getLatitude());
            position.put("longitude", location.getLongitude());
            object.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = NetApi.newParams();
        params.put("param", object.toString());
        request(REQUEST_OPEN_PACKET, NetApi.createRequest(ApiPaths.RED_PACKET_OPEN, params, RedPacketDetailBean.class));
        // Returning true consumes the tap, so the map does nothing more with it.
        return true;
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        if (requestCode != REQUEST_OPEN_PACKET) {
            return;
        }
        if (!response.isSuccess()) {
            showToast(response.getErrorMessage());
            return;
        }
        RedPacketDetailData datas = ((RedPacketDetailBean) response).getDatas();
        // The packet is removed from the poller, the map and packetMarkers before the detail
        // screen opens, so the next poll sync no longer lists it.
        if (datas != null && openingMarker != null) {
            poller.removeRedPacket((RedPacketData) openingMarker.getObject());
            openingMarker.remove();
            packetMarkers.remove(openingMarker);
            openingMarker = null;
            HBDetailActivity.start(getContext(), datas.getRedPacketId(), datas.getRecordId(),
                    datas.getSendType(), 1, datas.getAdvertType());
        }
    }

    /** Shows the seconds left before the rain and counts them down; 0 hides it. */
    public void setCountdown(int seconds) {
        // Works before the view exists: the value is kept and shown later by showCountdown in
        // onViewCreated.
        countdown = seconds;
        if (countdownText != null) {
            // Removing the pending tick first keeps a single countdown chain; otherwise each call
            // would add another one-second chain.
            countdownText.removeCallbacks(tick);
            showCountdown();
        }
    }

    private void showCountdown() {
        // For example, setCountdown(3) shows 3, then 2 and 1 at one-second steps. The tick that
        // brings it to 0 hides the text and posts nothing more.
        if (countdown > 0) {
            countdownText.setText(getString(R.string.rain_countdown, countdown));
            countdownText.setVisibility(View.VISIBLE);
            countdownText.postDelayed(tick, 1000);
        } else {
            countdownText.setVisibility(View.GONE);
        }
    }

    /**
     * tick is posted on countdownText, so it runs on the main thread and is removed in
     * onDestroyView.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            countdown--;
            showCountdown();
        }
    };
}
