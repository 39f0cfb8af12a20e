/*
 * Lets the user create or edit a zone: a named point with a type, a radius and old and new address
 * text. The point is stored with the zone on a backend. The point comes either from a tap on the
 * Google map, which triggers a reverse address lookup, or from a cascade of region spinners filled
 * from a JSON address service followed by a lot-number lookup. Every path that places a point goes
 * through AddMarker, which keeps popLat and popLng as the only record of the chosen point. Save,
 * update, delete and the edit-mode load run as AsyncTasks through Common's mc client. The
 * edit-mode load waits until the map is ready.
 */
package kr.dratatix.mcomaster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import kr.dratatix.mcomaster.util.Common;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import phos.android.client.ParameterList;
import phos.android.client.Row;
import phos.android.client.Table;

public class SettingZoneDialog extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener ,OnMapReadyCallback{

	private LinearLayout ll_top;
	/**
	 * btn_del is shown only in edit mode. btn_bunji looks up the typed lot number, and btn_addr_ok
	 * turns the spinner choice into address text.
	 */
	private Button btn_save, btn_del, btn_bunji, btn_addr_ok;
	
	private EditText et_bunji_01, et_bunji_02, et_dt_addr,
	et_zon_nm, et_zon_range, et_zon_addrN, et_zon_addrO;
	private Spinner sp_sido, sp_sigungu, sp_umd, sp_gubun;


	/**
	 * Only ever reset to empty here; nothing in this class reads it.
	 */
	String hide_addr = "";
	/**
	 * Latitude and longitude of the chosen point, kept as strings and sent as-is by saveTask and
	 * updateTask. An empty popLat means no point has been chosen, which InsertAddress rejects.
	 */
	String popLat = "";
	String popLng = "";
	private ScrollView sv_01;
	private GoogleMap mMap;

	String serverURL = Common.urlAddrService;

	/**
	 * True while the spinner address panel is shown (radio2). While it is set, map taps are
	 * ignored.
	 */
	boolean topFlag = false;
	/**
	 * Each entry is "code_lon_lat", built from the service reply. Index 0 is always the empty
	 * placeholder paired with the "선택" label in sido_value. That way a spinner position is also
	 * the index into both lists, and position 0 means nothing is chosen.
	 */
	ArrayList<String> sido_code = new ArrayList<String>();

	ArrayList<String> sido_value = new ArrayList<String>();

	ArrayList<String> sigungu_code = new ArrayList<String>();

	ArrayList<String> sigungu_value = new ArrayList<String>();

	ArrayList<String> umd_code = new ArrayList<String>();

	ArrayList<String> umd_value = new ArrayList<String>();
	private TextView tv_top, tv_bottom;
	
	/**
	 * Zone type values sent to the server. They are index-aligned with the sp_zon_gubun labels
	 * shown in sp_gubun, so the selected position picks the value.
	 */
	String[] gubun;
	
	/**
	 * Set from the launching intent. Any extras at all switch to edit mode. If the extras lack
	 * ZONE_IDX, Bundle.getString leaves it null.
	 */
	String ZONE_IDX = "";
	boolean newFlag  = true;
	private HashMap<String, String> zone = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// A launch without extras means a new zone, so the save button reads "등록" and delete is
		// hidden. Otherwise the button reads "수정" and delete is shown.
		if(getIntent().getExtras() != null){
			
			ZONE_IDX = getIntent().getExtras().getString("ZONE_IDX");
			newFlag = false;
		}
		
		findViewById(R.id.btn_close).setOnClickListener(this);
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		btn_del  = (Button) findViewById(R.id.btn_del);
		btn_del.setOnClickListener(this);
		
		if(newFlag){
			btn_save.setText("등록");
			btn_del.setVisibility(View.GONE);
		}else{
			btn_save.setText("수정");
			btn_del.setVisibility(View.VISIBLE);
		}
	
		btn_bunji = (Button) findViewById(R.id.btn_bunji);
		btn_bunji.setOnClickListener(this);
		btn_addr_ok = (Button) findViewById(R.id.btn_addr_ok);
		btn_addr_ok.setOnClickListener(this);

		((RadioGroup) findViewById(R.id.radiogroup1)).setOnCheckedChangeListener(this);
		
		tv_top = (TextView) findViewById(R.id.tv_top);
		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		
		et_bunji_01 = (EditText)findViewById(R.id.et_bunji_01);
		et_bunji_02 = (EditText)findViewById(R.id.et_bunji_02);
		et_dt_addr = (EditText)findViewById(R.id.et_dt_addr);
		et_zon_nm = (EditText)findViewById(R.id.et_zon_nm);
		et_zon_range = (EditText)findViewById(R.id.et_zon_range);
		et_zon_addrN = (EditText)findViewById(R.id.et_zon_addrN);
		et_zon_addrO = (EditText)findViewById(R.id.et_zon_addrO);
		
		sp_sido = (Spinner) findViewById(R.id.sp_sido);
		sp_sido.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				ClearSiGunGu();
				// Position 0 is the placeholder, so choosing it only clears the lower levels. The
				// selected code is passed as gubun with "S", which makes SetSiGunGu read the
				// selected entry and move the camera.
				if (position > 0) {
					SetSiGunGu(sido_code.get(position), "S");
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		sp_sigungu = (Spinner) findViewById(R.id.sp_sigungu);
		sp_sigungu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Any change of district drops the stale town list before a new one is requested.
				ClearDong();
				if (position > 0) {
					SetDong(sigungu_code.get(position), "S");
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		sp_umd = (Spinner) findViewById(R.id.sp_umd);
		sp_umd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Clearing the lot fields also empties popLat and popLng. SetPos then sets them
				// again from the town's own coordinates.
				ClearBunji();
				if (position > 0) {
					SetPos();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		sp_gubun = (Spinner) findViewById(R.id.sp_gubun);
		// The value array is kept apart from the label array so that labels can differ from what
		// is stored.
		gubun = getResources().getStringArray(R.array.sp_zon_gubun_value);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, R.layout.spinneritem, getResources().getStringArray(R.array.sp_zon_gubun));
		adapter.setDropDownViewResource(R.layout.spinneritembottom);
		sp_gubun.setAdapter(adapter);
		
		sv_01 = (ScrollView) findViewById(R.id.sv_01);
		sv_01.scrollTo(0, 0);
		// The map arrives later through onMapReady. At this point mMap is still null on first
		// creation, so setUpMap does not run from here.
		setUpMapIfNeeded();
	}
	@Override
	public boolean onNavigateUp() {

		finish();
		return super.onNavigateUp();

	}
	/**
	 * Overriding finish makes every exit path, including close, save, delete and navigate-up, play
	 * the slide-out animation.
	 */
	@Override
	public void finish() {

		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_top);
	}

	private void setUpMapIfNeeded() {
		
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
		if(mMap != null){
			setUpMap();
		}
	}

	protected GoogleMap getMap() {

		return mMap;
	}

	protected void setUpMap() {

		// Called from onMapReady. mMap.clear() removes any earlier marker, so a zone loaded
		// afterwards keeps its marker.
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.getUiSettings().setMapToolbarEnabled(false);
		mMap.clear();

		// Starts on a fixed point at zoom 7. The spinner cascade later zooms in to 9, 12, 14 and
		// then 16.
		getMap().moveCamera(
				CameraUpdateFactory.newLatLngZoom(new LatLng(36.5, 128.0), 7));

		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			public void onMapClick(LatLng latLng) {
				Log.i("testLog", " : " +isBoundaryGpsXY(latLng.latitude, latLng.longitude));
				// A tap counts only inside the isBoundaryGpsXY box and only in map-pick mode.
				// Gubun "C" places the marker without moving the camera. The lookup key puts
				// longitude before latitude. GcenTask with "O" then fills both address fields.
				if(isBoundaryGpsXY(latLng.latitude, latLng.longitude)){
					if(!topFlag){
						AddMarker(latLng.longitude, latLng.latitude, "C", 16);
						String pam = "ckaddr@@@@" +latLng.longitude+"@@"+ latLng.latitude;
						Common.showDialog(SettingZoneDialog.this, "");
						new GcenTask().execute(pam,"O");
					}
				}
			}
		});
	}

	/**
	 * Central way to set the point. It clears the map, so only one marker and one circle ever
	 * exist. It records the point in popLat and popLng and draws the radius circle. Only gubun "S"
	 * animates the camera to the given zoom. Note that longitude comes first in the arguments.
	 */
	public void AddMarker(Double longitude, Double latitude, String gubun,
			int ZoomLevel) {
		if (gubun.trim().equals("S")) {

			mMap.animateCamera(CameraUpdateFactory
					.newLatLngZoom(new LatLng(latitude, longitude), ZoomLevel));
		}

		MarkerOptions options = new MarkerOptions();
		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon02));
		options.position(new LatLng(latitude, longitude));

		mMap.clear();

		mMap.addMarker(options);

		popLat = String.valueOf(latitude);
		popLng = String.valueOf(longitude);
		
		Log.i("testLog", "lat : "+popLat+" / lng : "+popLng);
		// An empty radius is replaced by "10" before it is parsed, so parseDouble does not fail
		// on an empty field.
		if (et_zon_range.getText().toString().length() < 1) {
			et_zon_range.setText("10");
		}
		// CircleOptions.radius is in metres, so a range of "10" draws a 10 m circle. The fill
		// 0x550000FF is ARGB: a semi-transparent blue with no outline.
		mMap.addCircle(new CircleOptions()
				.center(new LatLng(latitude, longitude))
				.radius(Double.parseDouble(et_zon_range.getText().toString()))
				.strokeWidth(0).fillColor(0x550000FF));
	}


	public void showMsg(String sMsg) {

		new AlertDialog.Builder(this).setTitle("알림").setMessage(sMsg)
				.setNeutralButton("확인", null).show();
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_close:
			
			setResult(RESULT_CANCELED);
			finish();
			
			break;

		// All validation and the choice between insert and update happen in InsertAddress.
		case R.id.btn_save:
			
			InsertAddress();
			
			break;

		case R.id.btn_del:
			
			// Deletion runs only after the user confirms in this dialog. The cancel button does
			// nothing but close it.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SettingZoneDialog.this); builder.setNeutralButton("삭제",
					new DialogInterface.OnClickListener() { public void
					onClick(DialogInterface dialog, int which) {
					
						Common.showDialog(SettingZoneDialog.this, "");
						
     					new DelTask().execute();
					} });
					builder.setNegativeButton("취소",new DialogInterface.OnClickListener()
					 {
					 
					public void onClick(DialogInterface dialog, int which) { }
					 });
					 
					 builder.setMessage("지역을 삭제하시겠습니까?"); builder.show();
					 		
			
			break;
		
		case R.id.btn_bunji:

			SearchBunji("S", "");

			break;

		case R.id.btn_addr_ok:

			SetAddress();

			break;

		default:
			break;
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		// Map-pick mode: hides the address panel, re-enables map taps and clears any lot and point
		// picked through the panel.
		case R.id.radio1:

			ll_top.setVisibility(View.GONE);
			topFlag = false;

				sv_01.requestChildFocus(null, tv_bottom);
			ClearBunji();
			break;

		case R.id.radio2:

			// Address-panel mode: map taps are blocked and the province list is reloaded from the
			// service. SetSido clears the lists first, so repeated switching does not stack
			// duplicate entries.
			ll_top.setVisibility(View.VISIBLE);
			topFlag = true;

				sv_01.requestChildFocus(null, tv_top);
			SetSido("", "");

			break;

		default:
			break;
		}
	}


	/**
	 * Parses a reply shaped as {"status":"OK","result":[...]}. It appends each item after the
	 * placeholder already set by ClearAll. Code and name are added together so that the two lists
	 * stay aligned. Any other status leaves the lists unchanged. A malformed or empty reply, which
	 * HttpTask returns on a network error, throws here and is only logged.
	 */
	public void setSido_New(String json) {

		try {
			JSONParser jsonParse = new JSONParser();
			JSONObject jsonObj = (JSONObject) jsonParse.parse(json);

			JSONArray jsonArr = (JSONArray) jsonObj.get("result");

			String status = (String) jsonObj.get("status");

			if (status.trim().equals("OK")) {

				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject curObj = (JSONObject) jsonArr.get(i);

					sido_code.add(curObj.get("sidocode") + "_"
							+ curObj.get("lon") + "_" + curObj.get("lat"));
					sido_value.add(curObj.get("sidoname").toString());
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.spinneritem, sido_value);
				adapter.setDropDownViewResource(R.layout.spinneritembottom);
				sp_sido.setAdapter(adapter);
			}

		} catch (Exception e) {
			Log.e(">>>>", "setSido_New :" + e.toString());
		}
	}

	/**
	 * Both arguments are ignored. The list is always reset and the full province list requested;
	 * the answer arrives in setSido_New through HttpTask.
	 */
	public void SetSido(String gubun, String addr) {

		ClearAll();

		new HttpTask().execute("sido", serverURL + "sido");
	}

	/**
	 * With addr "S", gubun is ignored. The code comes from the selected province entry, and the
	 * camera animates to its coordinates at zoom 9 when both are positive. With "C" or "A", the
	 * first two characters of gubun are the code. Any other addr sends an empty code.
	 */
	public void SetSiGunGu(String gubun, String addr) {
		String sido_cd = "";

		String sPos = sido_code.get(sp_sido.getSelectedItemPosition()).split(
				"_")[0];

		if (addr.trim().equals("S")) {
			// For an entry "A1_126.9_37.5", split gives [1]="126.9" as longitude and [2]="37.5" as
			// latitude, so AddMarker receives (126.9, 37.5).
			if (sido_code.get(sp_sido.getSelectedItemPosition()).split("_").length > 0) {
				String lng = sido_code.get(sp_sido.getSelectedItemPosition()).split(
						"_")[1];
				String lat = sido_code.get(sp_sido.getSelectedItemPosition()).split(
						"_")[2];
				if (Double.parseDouble(lng) > 0
						&& Double.parseDouble(lat) > 0) {
					AddMarker(Double.parseDouble(lng), Double.parseDouble(lat),
							addr, 9);
				}
			}
			sido_cd = sPos;
		} else if (addr.equals("C") || addr.equals("A")) {

			sido_cd = gubun.substring(0, 2);

		} else {
			sido_cd = "";
		}

		new HttpTask().execute("sigugun", serverURL + "sgg?code=" + sido_cd);

	}

	/**
	 * Same reply shape and failure handling as setSido_New, using the sggcode and sggname keys and
	 * filling the district lists after their placeholder.
	 */
	public void setSiGuGun(String json) {

		try {
			JSONParser jsonParse = new JSONParser();
			JSONObject jsonObj = (JSONObject) jsonParse.parse(json);

			JSONArray jsonArr = (JSONArray) jsonObj.get("result");

			String status = (String) jsonObj.get("status");

			if (status.trim().equals("OK")) {

				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject curObj = (JSONObject) jsonArr.get(i);

					sigungu_code.add(curObj.get("sggcode") + "_"
							+ curObj.get("lon") + "_" + curObj.get("lat"));
					sigungu_value.add(curObj.get("sggname").toString());
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.spinneritem, sigungu_value);
				adapter.setDropDownViewResource(R.layout.spinneritembottom);
				sp_sigungu.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			Log.e(">>>>", "setSiGuGun :" + e.toString());
		}
	}

	/**
	 * Same reply shape and failure handling as setSido_New, using the emdcode and emdname keys and
	 * filling the town lists after their placeholder.
	 */
	public void setDong_NEW(String json) {

		try {
			JSONParser jsonParse = new JSONParser();
			JSONObject jsonObj = (JSONObject) jsonParse.parse(json);

			JSONArray jsonArr = (JSONArray) jsonObj.get("result");

			String status = (String) jsonObj.get("status");

			if (status.trim().equals("OK")) {

				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject curObj = (JSONObject) jsonArr.get(i);

					umd_code.add(curObj.get("emdcode") + "_" + curObj.get("lon")
							+ "_" + curObj.get("lat"));
					umd_value.add(curObj.get("emdname").toString());
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.spinneritem, umd_value);
				adapter.setDropDownViewResource(R.layout.spinneritembottom);
				sp_umd.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}

		} catch (Exception e) {
			Log.e(">>>>", "setDong_NEW :" + e.toString());
		}
	}

	/**
	 * Mirrors SetSiGunGu one level down. "S" reads the selected district entry and zooms to 12.
	 * "C" or "A" keep the first five characters of gubun, for example "1234567890" gives "12345".
	 */
	public void SetDong(String gubun, String addr) {
		String gun_cd = "";
		String sPos = sigungu_code.get(sp_sigungu.getSelectedItemPosition())
				.split("_")[0];
		if (addr.trim().equals("S")) {

			if (sigungu_code.get(sp_sigungu.getSelectedItemPosition()).split(
					"_").length > 0) {
				String lng = sigungu_code.get(sp_sigungu.getSelectedItemPosition())
						.split("_")[1];
				String lat = sigungu_code.get(sp_sigungu.getSelectedItemPosition())
						.split("_")[2];
				if (Double.parseDouble(lng) > 0
						&& Double.parseDouble(lat) > 0) {
					AddMarker(Double.parseDouble(lng), Double.parseDouble(lat),
							addr, 12);
				}
			}
			gun_cd = sPos;
		} else if (addr.equals("C") || addr.equals("A")) {

			gun_cd = gubun.substring(0, 5);

		} else {
			gun_cd = "";
		}
		
		String pam = "dong@@" + gun_cd;
		
		new HttpTask().execute("dong", serverURL + "emd?code=" + gun_cd);

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		// setUpMap must run before anything is drawn, because it clears the map.
		setUpMap();
		// An edit loads its zone once the map is set up, so setUpMap's clear leaves its marker.
		if(!newFlag){
			new searchTask().execute();
		}
	}

	/**
	 * Reads the selected town entry and moves the marker there at zoom 14. It is only called for
	 * positions above 0, since the placeholder has no coordinate parts to read.
	 */
	public void SetPos() {

		String sPos = umd_code.get(sp_umd.getSelectedItemPosition()).split("_")[0];
		String lng = umd_code.get(sp_umd.getSelectedItemPosition()).split("_")[1];
		String lat = umd_code.get(sp_umd.getSelectedItemPosition()).split("_")[2];

		if (umd_code.get(sp_umd.getSelectedItemPosition())
				.split("_").length > 0) {
			if (Double.parseDouble(lng) > 0
					&& Double.parseDouble(lat) > 0) {
				AddMarker(Double.parseDouble(lng), Double.parseDouble(lat),
						"S", 14);
			}
		}

	}

	/**
	 * The town code comes from umd_cd when that is given, otherwise from the selected town entry.
	 * A main lot number is required only when umd_cd is empty. An empty sub number is sent as "0",
	 * so "12" with an empty sub number queries main=12&sub=0.
	 */
	public void SearchBunji(String gubun, String umd_cd) {

		String dong_code = "";
		
		if (umd_cd.length() > 0) {
			dong_code = umd_cd.split("_")[0];
		} else {
			dong_code = umd_code.get(sp_umd.getSelectedItemPosition()).split("_")[0];	
		}

		String bunji1 = et_bunji_01.getText().toString().trim();
		String bunji2 = et_bunji_02.getText().toString();
		
		if (umd_cd.length() < 1 && bunji1.equals("")) {
			showMsg("번지를 입력해주세요.");
			return;
		}

		if (bunji2.equals("")) {
			bunji2 = "0";
		}	
		
		String pam = "bunji@@"+dong_code+"@@"+bunji1+"@@"+bunji2;
		
		new HttpTask().execute("bunji", serverURL + "jibunaddr?code=" + dong_code
				+ "&main=" + bunji1 + "&sub=" + bunji2);
		
	}

	/**
	 * Uses only the first match. It rewrites both lot fields with the server's numbers and places
	 * the marker without moving the camera. An OK reply with an empty result list throws on get(0)
	 * and is only logged.
	 */
	public void setBunji(String json) {

		try {
			JSONParser jsonParse = new JSONParser();
			JSONObject jsonObj = (JSONObject) jsonParse.parse(json);
			JSONArray jsonArr = (JSONArray) jsonObj.get("result");
			String status = (String) jsonObj.get("status");

			if (status.trim().equals("OK")) {
					
				JSONObject curObj = (JSONObject) jsonArr.get(0);
				et_bunji_01.setText(curObj.get("jbmain").toString());
				et_bunji_02.setText(curObj.get("jbsub").toString());
				
				String lng = curObj.get("lon").toString();
				String lat = curObj.get("lat").toString();
				
				if (!lng.trim().equals("") && !lat.trim().equals("")) {
					AddMarker(Double.parseDouble(lng), Double.parseDouble(lat),
							"", 16);
				} else {
					showMsg("번지를 다시 입력해주세요.");
					et_bunji_01.requestFocus();
				}

			}

		} catch (Exception e) {
			Log.e(">>>>", "setDong_NEW :" + e.toString());
		}
	}
		
	/**
	 * Each Clear method resets its own level to the lone placeholder and then calls the next level
	 * down. Clearing the province therefore also resets the district, the town, the lot fields and
	 * the chosen point.
	 */
	public void ClearAll(){
		sido_value.clear();
		sido_code.clear();
		sido_value.add("선택");
		sido_code.add("");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				SettingZoneDialog.this, R.layout.spinneritem, sido_value);
		adapter.setDropDownViewResource(R.layout.spinneritembottom);
		sp_sido.setAdapter(adapter);
		ClearSiGunGu();
	}

	public void ClearSiGunGu() {

		sigungu_value.clear();
		sigungu_code.clear();
		sigungu_value.add("선택");
		sigungu_code.add("");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				SettingZoneDialog.this, R.layout.spinneritem, sigungu_value);
		adapter.setDropDownViewResource(R.layout.spinneritembottom);
		sp_sigungu.setAdapter(adapter);
		
		ClearDong();

	}

	public void ClearDong() {

		umd_value.clear();
		umd_code.clear();
		umd_value.add("선택");
		umd_code.add("");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				SettingZoneDialog.this, R.layout.spinneritem, umd_value);
		adapter.setDropDownViewResource(R.layout.spinneritembottom);
		sp_umd.setAdapter(adapter);
		ClearBunji();
	}

	public void ClearBunji() {

		et_bunji_01.setText("");
		et_bunji_02.setText("");
		et_dt_addr.setText("");
		hide_addr = "";

		popLat = "";
		popLng = "";
		et_zon_addrN.setText("");
		et_zon_addrO.setText("");
	}

	/**
	 * Requires all three region levels and a main lot number. A missing sub number becomes "0", so
	 * the old-address text reads for example "… 12-0번지". The new address is then looked up from
	 * the current marker through GcenTask with "N", which writes only the new-address field.
	 */
	public void SetAddress() {
		
		if ((sp_sido.getSelectedItemPosition() == 0 || sp_sigungu
				.getSelectedItemPosition() == 0
				|| sp_umd.getSelectedItemPosition() == 0 || et_bunji_01
				.getText().toString().equals(""))) {
			showMsg("주소를 선택해주세요.");
			return;
		}

		if(et_bunji_01.getText().toString().length() > 0 && et_bunji_02.getText().toString().length() == 0){
			et_bunji_02.setText("0");
		}
		
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_dt_addr.getWindowToken(), 0);

		et_zon_addrO.setText(sido_value.get(sp_sido.getSelectedItemPosition())+" "+sigungu_value.get(sp_sigungu.getSelectedItemPosition())+" "+umd_value.get(sp_umd.getSelectedItemPosition())+" "+et_bunji_01.getText().toString()+"-"+et_bunji_02.getText().toString()+"번지");
		
		sv_01.fullScroll(ScrollView.FOCUS_DOWN);
		
		et_zon_nm.requestFocus();
		String pam = "ckaddr@@@@" +popLng+"@@"+ popLat;
		Common.showDialog(SettingZoneDialog.this, "");
		new GcenTask().execute(pam,"N");


	}

	/**
	 * Checks run in this order: name, name length (at most 50 characters after trimming), type,
	 * range, address and point, then boundary. The first failure shows its message and stops.
	 * After that, newFlag chooses between saveTask and updateTask.
	 */
	public void InsertAddress() {
		if (et_zon_nm.getText().toString().trim().equals("")) {
			showMsg("지역명을 입력해주세요.");
			et_zon_nm.requestFocus();
			return;
		}
		if (et_zon_nm.getText().toString().trim().length() >50 ) {
			showMsg("지역명은 25자 이상 입력할 수 없습니다.");
			et_zon_nm.requestFocus();
			return;
		}
		// Position 0 of sp_gubun is treated as "no type chosen".
		if (sp_gubun.getSelectedItemPosition() == 0) {
			showMsg("지역구분을 선택해주세요.");
			return;
		}
		if (et_zon_range.getText().toString().trim().length() < 1 ) {
			showMsg("반경을 입력해주세요.");
			et_zon_range.requestFocus();
			return;
		}
		// parseInt throws on input that is not an int. Nothing here catches that exception, so
		// it goes up to the click handler.
		if(Integer.parseInt(et_zon_range.getText().toString()) > 99999 || Integer.parseInt(et_zon_range.getText().toString()) < 0){
			showMsg("반경은 0 ~ 99999 사이의 숫자만 입력할 수 있습니다.");
			et_zon_range.requestFocus();
			return;
		}
		// One of the two address fields is enough, but a point must have been marked: popLat is
		// empty until then.
		if ((et_zon_addrO.getText().toString().trim().equals("")	&& et_zon_addrN.getText().toString().trim().equals("")) || popLat.equals("")) {
			showMsg("등록할 주소를 선택 해주세요.");
			return;
		}
		if (!isBoundaryGpsXY(Double.parseDouble(popLat), Double.parseDouble(popLng))){
			showMsg("우리나라를 벗어난 지점은 등록할 수 없습니다.");
			return;
		}
		
		Common.showDialog(SettingZoneDialog.this, "");
		
		if(newFlag){
			
			new saveTask().execute();
			
		}else{
			
			new updateTask().execute();
		}
	}

	protected int getLayoutId() {

		return R.layout.setting_zone_dialog;
	}

	/**
	 * Inclusive box: latitude 33 to 38 and longitude 124 to 132. (37.5, 127.0) passes, while
	 * (37.5, 123.9) fails on longitude.
	 */
	public boolean isBoundaryGpsXY(double lat, double lng) {
		
		boolean result = true;
		
		result = lat >= 33.0000000 && lat <= 38.0000000? true : false;
		
		if(result){
			result = lng >= 124.0000000 && lng <= 132.0000000? true : false;
		}
		
		return result;
	}

	// 주소 조회 요청 (시도/시군구/읍면동/번지)
	private class HttpTask extends AsyncTask<String, String, String> {

		String gubun = "";

		@Override
		protected String doInBackground(String... urls) {

			gubun = urls[0];
			StringBuilder builder = new StringBuilder();
			try {
				URL u = new URL(urls[1]);

				HttpURLConnection con = (HttpURLConnection) u.openConnection();
				con.setDoOutput(true);
				con.setDoInput(true);
				con.setRequestMethod("GET");
				con.connect();
				Log.e(">>>", "con" + con);
				InputStream is = con.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);

				BufferedReader reader = new BufferedReader(isr);

				String line = "";
				// Lines are joined without separators, which a JSON body tolerates. On any error
				// the text read so far, often "", is returned and the parser reports the failure.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				reader.close();
				isr.close();

			} catch (Exception e) {
				Log.e(">>>", "http task e : " + e.toString());
			}
			return builder.toString();
		}

		@Override
		protected void onProgressUpdate(String... text) {

			super.onProgressUpdate(text);
		}

		@Override
		protected void onPostExecute(String strResult) {

			if (gubun.equals("sido")) {

				setSido_New(strResult);
			} else if (gubun.equals("sigugun")) {

				setSiGuGun(strResult);
			} else if (gubun.equals("dong")) {

				setDong_NEW(strResult);
			} else if (gubun.equals("bunji")) {

				setBunji(strResult);
			}

			super.onPostExecute(strResult);
		}
	}
	
	/**
	 * Loads the zone being edited with command "MOBILE-MAIN_MC76", keyed by ZONE_IDX and the
	 * shared COMP_CD. It returns true only when the RESULT table has at least one row, and keeps
	 * the first row's columns in zone.
	 */
	private class searchTask extends AsyncTask<String, String, Boolean> {
		
		boolean result = false;
	
		@Override
		protected Boolean doInBackground(String... params) {
			
			ParameterList inParam = new ParameterList();
			inParam.addCommandParameter("1", ZONE_IDX);
			inParam.addCommandParameter("90", Common.getShared(SettingZoneDialog.this, "COMP_CD"));
		
			try{
				
				ParameterList results = Common.getInstance().mc.execute(50,"MOBILE-MAIN_MC76", inParam, Common.getShared(SettingZoneDialog.this, "MEMBER_ID"));
									
				if(results !=null){
					
					Table table = results.getTable("RESULT");
					
					if(table !=null && table.getNumRow() > 0){
						
						Row r = table.getRow(0);
						
						zone = new HashMap<String, String>();
						
						zone.put("ZONE_NM", r.getValue("ZONE_NM"));
						zone.put("ZONE_TYPE", r.getValue("ZONE_TYPE"));
						zone.put("ZONE_DISTANCE", r.getValue("ZONE_DISTANCE"));
						zone.put("OLD_ADDR", r.getValue("OLD_ADDR"));
						zone.put("NEW_ADDR", r.getValue("NEW_ADDR"));
						zone.put("LAT", r.getValue("LATITUDE"));
						zone.put("LNG", r.getValue("LONGITUDE"));
						
						result = true;
					}
				}
				
			}catch(Exception e){
				
				// onProgressUpdate only calls super, so this message is not shown. The task simply
				// returns false.
				publishProgress(e.getMessage());
			}	
			
			return result;
		}

		@Override
		protected void onProgressUpdate(String... text) {
			super.onProgressUpdate(text);
			
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if(result){
				
				
				et_zon_nm.setText(zone.get("ZONE_NM"));
				// The range is filled before AddMarker runs, so the circle uses the stored
				// distance instead of the "10" default.
				et_zon_range.setText(zone.get("ZONE_DISTANCE"));
				et_zon_addrO.setText(zone.get("OLD_ADDR"));
				et_zon_addrN.setText(zone.get("NEW_ADDR"));
				// Selects the type whose value equals ZONE_TYPE. If none matches, the spinner
				// keeps its current position.
				for(int i=0 ; i <  gubun.length ; i++){
					
					if(gubun[i].equals(zone.get("ZONE_TYPE"))){
						sp_gubun.setSelection(i);
						break;
					}
				}
				
				
				mMap.animateCamera(CameraUpdateFactory
						.newLatLngZoom(new LatLng(Double.parseDouble(zone.get("LAT")),
								Double.parseDouble(zone.get("LNG"))), 16));
				
				// Goes through AddMarker so that popLat and popLng are set. The zone can then be
				// saved again without picking a new point.
				AddMarker(Double.parseDouble(zone.get("LNG")), Double.parseDouble(zone.get("LAT")), "C", 16);
			}
			
			Common.dismissDialog();
			super.onPostExecute(result);
		}
		
	}

	/**
	 * Reverse lookup from a point. params[0] is the lookup key and params[1] is the mode. "O" (map
	 * tap) writes both address fields on success. "N" (SetAddress) writes only the new-address
	 * field, in every case.
	 */
	private class GcenTask extends AsyncTask<String, String, Boolean> {

		boolean result = false;
		
		String resOaddr = "";
		String resNaddr = "";
		String addrCd = "";
		
		String type = "O";
		
		@Override
		protected Boolean doInBackground(String... params) {
			
			type = params[1];
			//HTTP Client 생성
			HttpClient httpClient = new DefaultHttpClient();
			String url = Common.urlAddrSearch + "?pam="+params[0]+"&pamCnt=0";
				Log.i("testLog", " : "+ url);
			try {
			
				URI u = new URI(url);
				HttpGet httpget = new HttpGet(u);
				
				//GET방식 데이터 전송하기
				HttpResponse response = httpClient.execute(httpget);
				
				String res = EntityUtils.toString(response.getEntity(), "UTF-8");
				
				if(res != null && res.length() > 0){
					
					// Takes the text from two characters after the first ':' up to the last '"',
					// keeps what comes before the first ';', and splits the rest on ','.
					String main_res = res.substring(res.indexOf(":")+2, res.lastIndexOf("\""));
					
					main_res = main_res.split(";")[0];
					
					String[] res_arr = main_res.split(",");
					
					String[] addr_arr = {"", "", ""};
					// Fewer than 11 fields leaves both addresses empty. The addrCd line still reads
					// fields 0, 1 and 6, so a reply with fewer than 7 fields throws there and the
					// task reports false.
					if(res_arr.length >= 11){
						
						// Fields 7, 8 and 9 form the shared area prefix. The old address appends
						// field 0, then "-" plus field 1 unless field 1 is "0", then "번지". For
						// example, fields 0 and 1 of "12" and "3" give "<prefix> 12-3번지". A field
						// 0 of "0" leaves the old address empty.
						addr_arr[0] = res_arr[7]+" "+res_arr[8]+" "+res_arr[9];
						
						if(!res_arr[0].equals("0")){
							
							addr_arr[1] = addr_arr[0]+" "+res_arr[0];
							
							if(!res_arr[1].equals("0")){
								addr_arr[1] = addr_arr[1]+"-"+res_arr[1];
							}
							
							addr_arr[1] = addr_arr[1] +"번지";
						}

						// The new address needs a non-empty field 13. With 19 or more fields it
						// also appends field 17, plus "-" and field 18 unless field 18 is "0".
						if(res_arr.length >= 14 && res_arr[13].length() > 0){
							
							addr_arr[2] = addr_arr[0]+" "+res_arr[13];
							if(res_arr.length >= 19){
								
								addr_arr[2] = addr_arr[2]+" "+res_arr[17];
								
								if(!res_arr[18].equals("0")){
									addr_arr[2] = addr_arr[2]+"-"+res_arr[18];
								}
								
							}
							
							
						}
					}
					
					addrCd = res_arr[6]+"_"+res_arr[0]+"_"+res_arr[1];
					
					resOaddr = addr_arr[1];
					resNaddr = addr_arr[2];
					
					result = true;
					
				}else{
					
					resOaddr = "";
					resNaddr = "";
					result = false;
				}
							
				result = true;
			}catch(Exception e){
				
				publishProgress(e.getMessage());
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(String... text) {
			super.onProgressUpdate(text);
			
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			if (type.equals("N")){
				et_zon_addrN.setText(resNaddr);

			}

			if(result && type.equals("O")){
	
				et_zon_addrO.setText(resOaddr);
				et_zon_addrN.setText(resNaddr);
			
			}

			Common.dismissDialog();
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Deletes the zone with command "MOBILE-MAIN_MC78". Only a RESULT of exactly "1" counts as
	 * success. A null reply or any other value throws inside the try and ends as false.
	 */
	private class DelTask extends AsyncTask<String, String, Boolean> {
		String sResult = "";
		boolean result = false;
		
		@Override
		protected Boolean doInBackground(String... params) {
			
			ParameterList inParam = new ParameterList();
			inParam.addCommandParameter("1", ZONE_IDX);
			inParam.addCommandParameter("90", Common.getShared(SettingZoneDialog.this, "COMP_CD"));
			inParam.addCommandParameter("91", Common.getShared(SettingZoneDialog.this, "MEMBER_ID"));
			
			try{
				
				ParameterList results = Common.getInstance().mc.execute(59,"MOBILE-MAIN_MC78", inParam, Common.getShared(SettingZoneDialog.this, "MEMBER_ID"));
				
				if(results ==null){
					
					throw new Exception("지역삭제를 실패하였습니다.");
				}
				
				 sResult = results.getValue("RESULT");
				 
				 if(!sResult.equals("1")){
					 
					 throw new Exception("지역삭제를 실패하였습니다.");
				 }
							
				result = true;			
				
			}catch(Exception e){
				
				publishProgress(e.getMessage());
			}	
			
			return result;
		}

		@Override
		protected void onProgressUpdate(String... text) {
			super.onProgressUpdate(text);
			
		}

		@Override
		protected void onPostExecute(Boolean result) {

			Common.dismissDialog();
			
			// On success the activity finishes only after the user presses the confirmation
			// button, and returns RESULT_OK so the caller can refresh.
			if(result){
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SettingZoneDialog.this);
				builder.setNeutralButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								finish();
							}
						});
	
				builder.setMessage("지역을 삭제하였습니다.");
				builder.show();
				
			}else{
				
				showMsg("지역삭제를 실패하였습니다.");
			}
			
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Inserts a new zone with "MOBILE-MAIN_MC71". Slot 6 carries the new address and slot 7 the
	 * old one. updateTask uses a different slot order, so the two must be kept in step with their
	 * own server commands.
	 */
	private class saveTask extends AsyncTask<String, String, Boolean> {
		String sResult = "";
		boolean result = false;
		
		@Override
		protected Boolean doInBackground(String... params) {
			
			ParameterList inParam = new ParameterList();
			inParam.addCommandParameter("1", et_zon_nm.getText().toString());
			// Sends the value, not the label, at the selected position. InsertAddress has already
			// ruled out position 0.
			inParam.addCommandParameter("2", gubun[sp_gubun.getSelectedItemPosition()]);
			inParam.addCommandParameter("3", et_zon_range.getText().toString());
			inParam.addCommandParameter("4", popLat);
			inParam.addCommandParameter("5", popLng);
			inParam.addCommandParameter("6", et_zon_addrN.getText().toString());
			inParam.addCommandParameter("7", et_zon_addrO.getText().toString());
			inParam.addCommandParameter("90", Common.getShared(SettingZoneDialog.this, "COMP_CD"));
			inParam.addCommandParameter("91", Common.getShared(SettingZoneDialog.this, "MEMBER_ID"));
		
			try{
				
				ParameterList results = Common.getInstance().mc.execute(59,"MOBILE-MAIN_MC71", inParam, Common.getShared(SettingZoneDialog.this, "MEMBER_ID"));
				
				if(results ==null){
					
					throw new Exception("지역설정을 실패하였습니다.");
				}
				
				 sResult = results.getValue("RESULT");
				 
				 if(!sResult.equals("1")){
					 
					 throw new Exception("지역설정을 실패하였습니다.");
				 }
							
				result = true;			
				
			}catch(Exception e){
				
				publishProgress(e.getMessage());
			}	
			
			return result;
		}

		@Override
		protected void onProgressUpdate(String... text) {
			super.onProgressUpdate(text);
			
		}

		@Override
		protected void onPostExecute(Boolean result) {

			Common.dismissDialog();
			
			if(result){
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SettingZoneDialog.this);
				builder.setNeutralButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								finish();
							}
						});
	
				builder.setMessage("지역설정을 저장하였습니다.");
				builder.show();
				
			}else{
				
				showMsg("지역설정을 실패하였습니다.");
			}
			
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Updates the zone with "MOBILE-MAIN_MC77". ZONE_IDX goes in slot 1 and the fields shift by
	 * one compared with saveTask. Old address is slot 7 and new address is slot 8, the reverse of
	 * saveTask's order.
	 */
	private class updateTask extends AsyncTask<String, String, Boolean> {
		String sResult = "";
		boolean result = false;
		
		@Override
		protected Boolean doInBackground(String... params) {
			
			ParameterList inParam = new ParameterList();
			inParam.addCommandParameter("1", ZONE_IDX);
			
			inParam.addCommandParameter("2", et_zon_nm.getText().toString());
			inParam.addCommandParameter("3", gubun[sp_gubun.getSelectedItemPosition()]);
			inParam.addCommandParameter("4", et_zon_range.getText().toString());
			inParam.addCommandParameter("5", popLat);
			inParam.addCommandParameter("6", popLng);
			inParam.addCommandParameter("7", et_zon_addrO.getText().toString());
			inParam.addCommandParameter("8", et_zon_addrN.getText().toString());
			
			inParam.addCommandParameter("90", Common.getShared(SettingZoneDialog.this, "COMP_CD"));
			inParam.addCommandParameter("91", Common.getShared(SettingZoneDialog.this, "MEMBER_ID"));
		
			try{
				
				ParameterList results = Common.getInstance().mc.execute(59,"MOBILE-MAIN_MC77", inParam, Common.getShared(SettingZoneDialog.this, "MEMBER_ID"));
				
				if(results ==null){
					
					throw new Exception("지역설정을 실패하였습니다.");
				}
				
				 sResult = results.getValue("RESULT");
				 
				 if(!sResult.equals("1")){
					 
					 throw new Exception("지역설정을 실패하였습니다.");
				 }
							
				result = true;			
				
			}catch(Exception e){
				
				publishProgress(e.getMessage());
			}	
			
			return result;
		}

		@Override
		protected void onProgressUpdate(String... text) {
			super.onProgressUpdate(text);
			
		}

		@Override
		protected void onPostExecute(Boolean result) {

			Common.dismissDialog();
			
			if(result){
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SettingZoneDialog.this);
				builder.setNeutralButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								finish();
							}
						});
	
				builder.setMessage("지역설정을 수정하였습니다.");
				builder.show();
				
			}else{
				
				showMsg("지역설정을 실패하였습니다.");
			}
			
			
			super.onPostExecute(result);
		}
		
	}


	/**
	 * Splits the reply in the same way as GcenTask. Fields 0 and 1 go to the lot fields, and
	 * fields 10 and 11 are used as longitude and latitude.
	 */
	private class BunjiTask extends AsyncTask<String, String, Boolean> {

		boolean result = false;
		
		String bunji1 = "";
		String bunji2 = "";
		String xPos = "";
		String yPos = "";
		String type = "";
		@Override
		protected Boolean doInBackground(String... params) {
			
			type = params[1];
			
			HttpClient httpClient = new DefaultHttpClient();
			
			String url = Common.urlAddrSearch + "?pam="+params[0]+"&pamCnt=0";
			
			try {
			
				URI u = new URI(url);
				HttpGet httpget = new HttpGet(u);
				
				//GET방식 데이터 전송하기
				HttpResponse response = httpClient.execute(httpget);
				
				String res = EntityUtils.toString(response.getEntity(), "UTF-8");
				
				if(res != null && res.length() > 0){
		
					String main_res = res.substring(res.indexOf(":")+2, res.lastIndexOf("\""));
					
					main_res = main_res.split(";")[0];
					
					String[] res_arr = main_res.split(",");
					
					bunji1 = res_arr[0];
					bunji2 = res_arr[1];
					xPos = res_arr[10];
					yPos = res_arr[11];
				}
				
				result = true;
			}catch(Exception e){
				
				publishProgress(e.getMessage());
			}
			
			return result;
		}

		@Override
		protected void onProgressUpdate(String... text) {
			super.onProgressUpdate(text);
			
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if(result){
				
				et_bunji_01.setText(bunji1);
				et_bunji_02.setText(bunji2);

				if(!xPos.trim().equals("") && !yPos.trim().equals("")){
					
					// Mode "A" fills the lot fields without placing a marker. Any other mode
					// passes its value to AddMarker, where only "S" moves the camera.
					if(!type.trim().equals("A"))
						AddMarker(Double.parseDouble(xPos), Double.parseDouble(yPos), type, 16);

				}else{
					showMsg("번지를 다시 입력해주세요.");
					et_bunji_01.requestFocus();
				}
			}
		
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Fills the town lists from a ';'-separated reply in which each record is ','-split. Field 0
	 * is the code, field 1 the name, and fields 5 and 6 are stored as the coordinate parts. The
	 * piece after the last ';' is skipped.
	 */
	private class Area3Task extends AsyncTask<String, String, Boolean> {

		boolean result = false;
		
		String addrCd = "";
		String type = "";
		int selected = 0;
		boolean bunjiFlag = false;
		
		@Override
		protected Boolean doInBackground(String... params) {
			
			type = params[0];
			
			HttpClient httpClient = new DefaultHttpClient();
			
			String url = Common.urlAddrSearch + "?pam="+params[1]+"&pamCnt=0";
			Log.i("testLog", url);
			try {
			
				URI u = new URI(url);
				HttpGet httpget = new HttpGet(u);
				
				//GET방식 데이터 전송하기
				HttpResponse response = httpClient.execute(httpget);
				
				String res = EntityUtils.toString(response.getEntity(), "UTF-8");
				
				if(!res.trim().equals("ERR") && !res.trim().equals("") && !res.trim().equals("null")){
					
					String[] value = res.split(";");
					
					if(value.length > 0 && !value.equals("null")){
					
						String code = addrCd.split("_")[0];
						
						// A ten-character code ending in "00" is cut to eight characters before
						// the comparison, so "1234567800" matches a record coded "12345678".
						if(code.length() == 10 && code.substring(8, 10).equals("00")){
							code = code.substring(0, 8);
						}
						
						for(int i = 0 ; i < value.length-1 ; i++){
							
							String[] emd = value[i].split(",");
							
							umd_code.add(emd[0]+"_"+emd[5]+"_"+emd[6]);
							umd_value.add(emd[1]);
							
							if(emd[0].equals(code)){
								
								selected = i;
								
								String[] bunji = addrCd.split("_");
								
								if(bunji.length >0 && Integer.parseInt(bunji[1]) > 0){
									bunjiFlag = true;
									
									et_bunji_01.setText(bunji[1]);
									
									if(Integer.parseInt(bunji[2]) > 0){
										et_bunji_02.setText(bunji[2]);
									}
								}
							}
						}
					}
					
					
				}else{
					
					result = false;
				}
				
				result = true;
			}catch(Exception e){
				
				publishProgress(e.getMessage());
			}
			
			return result;
		}

		@Override
		protected void onProgressUpdate(String... text) {
			super.onProgressUpdate(text);
			
		}

		@Override
		protected void onPostExecute(Boolean result) {

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					SettingZoneDialog.this, R.layout.spinneritem, umd_value);
			adapter.setDropDownViewResource(R.layout.spinneritembottom);
			sp_umd.setAdapter(adapter);

			// selected stays 0 when no record matched, which leaves the spinner on its first entry
			// and skips the lot lookup.
			if(result && selected > 0){
				sp_umd.setSelection(selected);
				if(bunjiFlag){
					SearchBunji(type, addrCd);
				}
			}
			
			super.onPostExecute(result);
		}

	}
	
}
