/*
 * Shows a map centred on the last known location, with one row below it per packet scope from
 * DataManager. Tapping a row sets RESULT_OK with that scope under KEY_SCOPE and closes the screen.
 * onCreate, onResume, onPause and onDestroy each forward to the MapView. Callers open it with
 * startForResult and read the result in onActivityResult.
 */
package com.ralvebex.tech.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.cclong.cc.common.base.BaseActivity;
import com.ralvebex.tech.R;
import com.ralvebex.tech.manager.data.Data;
import com.ralvebex.tech.manager.data.DataManager;
import com.ralvebex.tech.manager.data.LocalData;
import com.ralvebex.tech.manager.location.MapLocation;
import com.ralvebex.tech.manager.location.LocationManager;

/**
 * Chooses where a red packet can be found: the map around the user's position and the scopes
 * under it. A tap on a scope returns it (a Data) under "key_scope".
 */
public class SelectScopeInMapActivity extends BaseActivity {

    /**
     * Extra key of the result Intent; callers read the chosen Data with it.
     */
    public static final String KEY_SCOPE = "key_scope";

    private MapView mapView;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SelectScopeInMapActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scope);
        setTitleText(R.string.select_scope_title);
        setLeftIcon(R.mipmap.icon_back);
        mapView = (MapView) findViewById(R.id.scope_map);
        // MapView must get onCreate with the saved state before its map is used.
        mapView.onCreate(savedInstanceState);
        MapLocation location = LocationManager.getInstance(this).getLocation();
        // With no location yet, the map keeps its default view and no marker is added.
        if (location != null) {
            LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
            mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14));
            mapView.getMap().addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.defaultMarker()));
        }
        LinearLayout list = (LinearLayout) findViewById(R.id.scope_list);
        for (final Data scope : DataManager.getDataList(this, LocalData.DataType.PACKET_SCOPE)) {
            // Inflated against the list to get its layout params, but not attached, so addView
            // below adds it.
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.item_select_scope, list, false);
            row.setText(scope.getText());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // putExtra accepts the scope directly, so Data is a type Intent extras can
                    // carry.
                    setResult(RESULT_OK, new Intent().putExtra(KEY_SCOPE, scope));
                    finish();
                }
            });
            list.addView(row);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before super.onPause, and destroyed before super.onDestroy, so it
        // stops ahead of the activity's own teardown.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
