package kr.dratatix.mcomaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.HashMap;

import kr.dratatix.mcomaster.adapter.MainListAdapter;
import kr.dratatix.mcomaster.adapter.MenuAdapter;
import kr.dratatix.mcomaster.util.Common;
import kr.dratatix.mcomaster.util.MyItem;

import phos.android.client.ParameterList;
import phos.android.client.Row;
import phos.android.client.Table;

/**
 * The main screen: the company's cars in a list and on the map, a car's route for an hour range,
 * and the menu that opens the other screens.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, OnMapReadyCallback,
        ClusterManager.OnClusterItemClickListener<MyItem> {
    /** True while the main screen is alive. */
    public static boolean AppOn = false;

    static final int CAR_DETAIL = 1;
    static final int DRIVING_HISTORY = 2;
    static final String[] MENU = {"운행기록", "단말설정", "거리뷰", "설정"};

    private GoogleMap mMap;
    private ClusterManager<MyItem> mClusterManager;
    private ArrayList<HashMap<String, String>> carlist = new ArrayList<>();
    private HashMap<String, String> selCar = null;
    /** The items on the map and the zoom to show them at. */
    private ArrayList<MyItem> items = new ArrayList<>();
    private int zoom = 12;
    /** The hour range of the route on the map, handed to a route point's detail. */
    private String FROM_HOUR = "", TO_HOUR = "";

    private TextView tv_title;
    private ListView lv_car, lv_menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("FinishSelf", false)) {
            goLogin();
            return;
        }
        AppOn = true;
        setContentView(R.layout.mainactivity);

        tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_menu).setOnClickListener(this);

        lv_menu = (ListView) findViewById(R.id.lv_menu);
        lv_menu.setAdapter(new MenuAdapter(this, MENU));
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lv_menu.setVisibility(View.GONE);
                openMenu(position);
            }
        });

        lv_car = (ListView) findViewById(R.id.lv_car);
        lv_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selCar = carlist.get(position);
                openDetail(selCar.get("CAR_IDX"), "");
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        Common.showDialog(this, "");
        new CarTask().execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra("FinishSelf", false)) {
            goLogin();
        }
    }

    @Override
    protected void onDestroy() {
        AppOn = false;
        super.onDestroy();
    }

    private void goLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mClusterManager = new ClusterManager<MyItem>(this, mMap);
        mMap.setOnMarkerClickListener(mClusterManager);
        mClusterManager.setOnClusterItemClickListener(this);
        drawItems();
    }

    /** Puts the items on the map, once it is ready, and looks at the first. */
    private void drawItems() {
        if (mMap == null) {
            return;
        }
        mClusterManager.clearItems();
        for (MyItem item : items) {
            mClusterManager.addItem(item);
        }
        mClusterManager.cluster();
        if (items.size() > 0) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(items.get(0).getPosition(), zoom));
        }
    }

    @Override
    public boolean onClusterItemClick(MyItem item) {
        for (HashMap<String, String> car : carlist) {
            if (car.get("CAR_IDX").equals(item.getmCarIndex())) {
                selCar = car;
            }
        }
        openDetail(item.getmCarIndex(), item.getmRecvDt());
        return true;
    }

    /** A car's detail: live with an empty recvDt, else the route point received then. */
    private void openDetail(String carIdx, String recvDt) {
        Intent intent = new Intent(this, CarDetailActivity.class);
        intent.putExtra("CAR_IDX", carIdx);
        intent.putExtra("RECV_DT_STR", recvDt);
        intent.putExtra("HISTORY_FLAG", !recvDt.equals(""));
        if (!recvDt.equals("")) {
            intent.putExtra("FROM_HOUR", FROM_HOUR);
            intent.putExtra("TO_HOUR", TO_HOUR);
        }
        startActivityForResult(intent, CAR_DETAIL);
        overridePendingTransition(R.anim.slide_in_top, R.anim.hold);
    }

    private void openMenu(int position) {
        switch (position) {
            case 0:
                startActivityForResult(new Intent(this, DrivingHistoryActivity.class), DRIVING_HISTORY);
                break;
            case 1:
                startActivity(new Intent(this, SettingDeviceActivity.class));
                break;
            case 2:
                if (mMap == null || carlist.isEmpty()) {
                    return;
                }
                HashMap<String, String> car = selCar != null ? selCar : carlist.get(0);
                CameraPosition cp = mMap.getCameraPosition();
                Intent intent = new Intent(this, StreetViewDialog.class);
                intent.putExtra("LAT", cp.target.latitude);
                intent.putExtra("LNG", cp.target.longitude);
                intent.putExtra("ZOOM", cp.zoom);
                intent.putExtra("MAPTYPE", String.valueOf(mMap.getMapType()));
                intent.putExtra("CARNO", car.get("CAR_NO"));
                intent.putExtra("CARSTATUS", car.get("CAR_STATUS"));
                intent.putExtra("CARLAT", car.get("LATITUDE"));
                intent.putExtra("CARLNG", car.get("LONGITUDE"));
                startActivity(intent);
                break;
            case 3:
                startActivity(new Intent(this, SettingActivtiy.class));
                break;
        }
        overridePendingTransition(R.anim.slide_in_top, R.anim.hold);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_menu:
                lv_menu.setVisibility(lv_menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btn_refresh:
                Common.showDialog(this, "");
                new CarTask().execute();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String date = requestCode == DRIVING_HISTORY ? data.getStringExtra("SEARCH_DATE") : Common.NowDate();
        Common.showDialog(this, "");
        new RouteTask().execute(data.getStringExtra("CAR_IDX"), data.getStringExtra("CAR_NO"), date,
                data.getStringExtra("FROM_HOUR"), data.getStringExtra("TO_HOUR"));
    }

    public void showMsg(String msg) {
        new AlertDialog.Builder(this)
                .setTitle("알림")
                .setMessage(msg)
                .setNeutralButton("확인", null)
                .show();
    }

    /** Runs a query as the signed-in member and returns its RESULT table, or null. */
    private Table query(String function, ParameterList p) throws Exception {
        ParameterList res = Common.getInstance().mc.execute(50, function, p, Common.getShared(this, "MEMBER_ID"));
        return res == null ? null : res.getTable("RESULT");
    }

    /** The company's cars with their last state and position (MOBILE-MAIN_MC01). */
    private class CarTask extends AsyncTask<String, String, Boolean> {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();

        @Override
        protected Boolean doInBackground(String... args) {
            ParameterList p = new ParameterList();
            p.addCommandParameter("1", Common.getShared(MainActivity.this, "COMP_CD"));
            try {
                Table t = query("MOBILE-MAIN_MC01", p);
                if (t != null) {
                    for (int i = 0; i < t.getNumRow(); i++) {
                        Row r = t.getRow(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("CAR_IDX", r.getValue("CAR_IDX"));
                        map.put("CAR_NO", r.getValue("CAR_NO"));
                        map.put("CAR_STATUS", r.getValue("CAR_STATUS"));
                        map.put("LATITUDE", r.getValue("LATITUDE"));
                        map.put("LONGITUDE", r.getValue("LONGITUDE"));
                        list.add(map);
                    }
                    return list.size() > 0;
                }
            } catch (Exception e) {
                publishProgress(e.getMessage());
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            showMsg(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Common.dismissDialog();
            if (!result) {
                showMsg("데이터가 없습니다.");
                return;
            }
            carlist = list;
            lv_car.setAdapter(new MainListAdapter(MainActivity.this, carlist));
            tv_title.setText("차량 관제 (" + carlist.size() + "대)");

            ArrayList<MyItem> cars = new ArrayList<>();
            for (HashMap<String, String> car : carlist) {
                double lat = Double.parseDouble(car.get("LATITUDE"));
                double lng = Double.parseDouble(car.get("LONGITUDE"));
                if (lat != 0 && lng != 0) {
                    MyItem item = new MyItem(lat, lng);
                    item.setTitle(car.get("CAR_NO"));
                    item.setmCarIndex(car.get("CAR_IDX"));
                    item.setmCarStatus(car.get("CAR_STATUS"));
                    item.setmRecvDt("");
                    cars.add(item);
                }
            }
            items = cars;
            zoom = 12;
            drawItems();
        }
    }

    /** One car's route for a day's hour range (MOBILE-MAIN_MC37): CAR_IDX, CAR_NO, yyyyMMdd, from, to. */
    private class RouteTask extends AsyncTask<String, String, Boolean> {
        ArrayList<MyItem> points = new ArrayList<>();
        String[] args;

        @Override
        protected Boolean doInBackground(String... args) {
            this.args = args;
            ParameterList p = new ParameterList();
            p.addCommandParameter("1", Common.getShared(MainActivity.this, "COMP_CD"));
            p.addCommandParameter("2", args[0]);
            p.addCommandParameter("3", args[2].substring(0, 6));
            p.addCommandParameter("4", args[2]);
            p.addCommandParameter("5", args[3]);
            p.addCommandParameter("6", args[4]);
            try {
                Table t = query("MOBILE-MAIN_MC37", p);
                if (t != null) {
                    for (int i = 0; i < t.getNumRow(); i++) {
                        Row r = t.getRow(i);
                        MyItem item = new MyItem(Double.parseDouble(r.getValue("LATITUDE")),
                                Double.parseDouble(r.getValue("LONGITUDE")));
                        item.setTitle(args[1]);
                        item.setmCarIndex(args[0]);
                        item.setmRecvDt(r.getValue("RECV_DT"));
                        item.setmCarStatus(r.getValue("CAR_STATUS"));
                        points.add(item);
                    }
                    return points.size() > 0;
                }
            } catch (Exception e) {
                publishProgress(e.getMessage());
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            showMsg(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Common.dismissDialog();
            if (!result) {
                showMsg("데이터가 없습니다.");
                return;
            }
            FROM_HOUR = args[3];
            TO_HOUR = args[4];
            tv_title.setText(args[1] + " " + args[2] + " " + FROM_HOUR + "~" + TO_HOUR + "시");
            items = points;
            zoom = 14;
            drawItems();
        }
    }
}
