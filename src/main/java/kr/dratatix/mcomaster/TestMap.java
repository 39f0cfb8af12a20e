package kr.dratatix.mcomaster;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;

import kr.dratatix.mcomaster.util.MyItem;

/**
 * Map screen that fills a cluster manager with ten sample markers.
 */
public class TestMap extends FragmentActivity implements OnMapReadyCallback {
    private ClusterManager<MyItem> mClusterManager;
    private GoogleMap mMap;

    protected int getLayoutId() {
        return R.layout.test_map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getLayoutId());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setUpMapIfNeeded();

    }

    private void setUpMapIfNeeded() {

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getMapAsync returns at once. mMap is still null here during onCreate, so clustering is
        // set up from onMapReady.
        mapFragment.getMapAsync(this);

        if (mMap != null) {
            setUpClusterer();
        }
    }

    private void setUpClusterer() {
        // Position the map.
        getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.5, 127), 10));

        // Initialize the manager with the context and the map.
        // (Activity extends context, so we can pass 'this' in the constructor.)
        mClusterManager = new ClusterManager<MyItem>(this, getMap());

        // Point the map's listeners at the listeners implemented by the cluster
        // manager.
        getMap().setOnCameraIdleListener(mClusterManager);
        getMap().setOnMarkerClickListener(mClusterManager);

        // Add some markers.
        addItems();
        mClusterManager.cluster();
    }

    private void addItems() {

        double lat = 36.5;
        double lng = 127;

        for (int i = 0; i < 10; i++) {

            // The step grows each time: the offsets add up to 0, 1/60, 3/60, ... 45/60 degrees, so
            // the tenth marker sits 0.75° from the start.
            lat = lat + (i / 60d);
            lng = lng + (i / 60d);

            MyItem offsetItem = new MyItem(lat, lng);
            mClusterManager.addItem(offsetItem);
        }
    }

    protected GoogleMap getMap() {
        return mMap;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The map arrives asynchronously, so the clusterer is set up here.
        setUpClusterer();
    }
}
