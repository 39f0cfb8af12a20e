/*
 * Process-wide helpers and settings. Static fields hold server endpoints and ports. A lazily built
 * singleton owns two middleware connectors that share the same middleware host and port but point
 * at different databases. Static utilities cover shared preferences, current date and time
 * strings, comma grouping and zero padding, a call confirmation dialog, and turning an X/Y
 * coordinate into three address strings. The connectors read MwereIp and serverport only when
 * getInstance first constructs them, so those values must be changed before that first call.
 */
package kr.dratatix.mcomaster.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import phos.android.client.MiddlewareConnector;

import wsearch.connector.SearchClient;

public class Common {
	/**
	 * Shared by NowDate, which gives eight digits with the year first, and NowHour, which gives
	 * six digits on a 24-hour clock.
	 */
	public static SimpleDateFormat sdf  =new SimpleDateFormat("yyyyMMdd",Locale.KOREA);
	public static SimpleDateFormat sdfh =new SimpleDateFormat("HHmmss",Locale.KOREA);
	
	private static Common instance;

	public static String version = "";
	public static String apkPATH = "TGEO";
	public static String apkProgram = "McoMaster.apk";
	/**
	 * Computed once when the class loads, so a later change to apkPATH does not update this path
	 * or urlinstallUpdate.
	 */
	public static String downPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + apkPATH + "/";
	public static String urlinstallUpdate = "http://apps-update.example:9080/"+apkPATH+"/";
	public static String pushRegId = "";
	// Server addresses, public so that a run or a test can point them at another machine.
	public static String urlLogin = "http://mco-server.example/html/AppLoginBL.jsp";
	public static String urlPwChange = "http://auth-server.example/html/AppPWChangeBL.jsp";
	public static String urlPushImage = "http://203.0.113.45:8081/outbreak/";
	public static String urlAddrService = "http://203.0.113.10:25199/gcenmap/wservice/";
	public static String urlAddrSearch = "http://www.address-search.example/TYPE2/SearchAddrBL2.jsp";
	public static String searchIp = "203.0.113.136";
	public static int searchPort = 25099;

	public static String SENDER_ID = "PUSH_SENDER_ID";

	public static String MwereIp ="203.0.113.17";
	String MsSqlIp ="203.0.113.191";
	public static int serverport = 9192;

	/**
	 * mc targets the MCO database and mc_main the main database; the timeout values are passed to
	 * the library as they stand.
	 */
	public MiddlewareConnector mc;
	public MiddlewareConnector mc_main;
	public static DecimalFormat df = new DecimalFormat("#,###");

	private Common(){
		mc = new MiddlewareConnector();
		mc.setMiddlewareInfo(MwereIp, serverport);
		mc.setMSSQLInfo(MsSqlIp, "1433", "TGEO_MCO");
		mc.setUserInfo("MCO_DB_USER", "MCO_DB_PASSWORD");
		mc.setConnectTimeOut(10);
		mc.setExecuteTimeOut(30);		
		
		mc_main = new MiddlewareConnector();
		mc_main.setMiddlewareInfo(MwereIp, serverport);
		mc_main.setMSSQLInfo(MsSqlIp, "1433", "TGEO_MAIN");
		mc_main.setUserInfo("MAIN_DB_USER", "MAIN_DB_PASSWORD");
		mc_main.setConnectTimeOut(10);
		mc_main.setExecuteTimeOut(30);
    }
	/**
	 * Synchronized so that concurrent first calls still build only one instance.
	 */
	public static synchronized Common getInstance() {
        if(instance == null) {
			instance = new Common();
        }
        return instance;
	}
	/**
	 * Stores the value in the private preferences file "Name"; commit writes synchronously before
	 * returning.
	 */
	public static void Shared(Context context,String key,String value){
		SharedPreferences.Editor spe = new ContextWrapper(context).getSharedPreferences("Name", Context.MODE_PRIVATE).edit();
		spe.putString(key, value);
		spe.commit();
	}
	/**
	 * Reads from the same file as Shared and returns an empty string for a key that was never
	 * stored.
	 */
	public static String getShared(Context context,String key){
		SharedPreferences sharedPreferences =new ContextWrapper(context).getSharedPreferences("Name", Context.MODE_PRIVATE);
		return sharedPreferences.getString(key,"");
	}	
	public static String NowDate(){
		return sdf.format(new Date());
		
	}
	public static String NowHour(){
		return sdfh.format(new Date());
		
	}		
    /**
     * Call dismissDialog to close it again.
     */
    public static void showDialog(Context con,String title) {
    	ProgressDialog.showDialog(con,title,"Requesting to server",false);
    }	

    public static void dismissDialog() {
    	ProgressDialog.dismissDialog();
    }	
    
    /**
     * Null is treated as empty, and empty input comes back unchanged. Out-of-range indices are
     * caught and the whole string is returned. For example, ("ABCDEF",1,3) gives "BC" and
     * ("AB",0,5) gives "AB".
     */
    public static String subString(String strdata,int nStart,int nEnd){
    	if(strdata == null){
    		strdata = "";
    	}
    	
    	try{
    		if(!strdata.equals("")){
    			return strdata.substring(nStart, nEnd);
    		}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}		
    	return strdata;
    }
    
    /**
     * Only 14-character input is reshaped, for example "12345678901234" becomes "1234-56-78
     * 90:12:34". Anything else is returned as is, and null becomes an empty string.
     */
    public static String formatDateTime(String str){
		try{    		
    		if(str == null){
    			str = "";
    		}		
			
			if(str.length()==14){ //1212-12-12 12:12:12 refer
				str = str.substring(0, 4) + "-" + str.substring(4,6) + "-" + str.substring(6, 8) + " " + str.substring(8,10) + ":" + str.substring(10, 12) + ":" + str.substring(12);
			}
			
		}catch(Exception ex){
    		ex.printStackTrace();
    	}		
    	return str;
    	
    }   
    
    /**
     * Expects year, month and day at offsets 0-4, 5-7 and 8-10, with separators at 4 and 7. The
     * month is reduced by one because Calendar months start at zero. set() changes only the date,
     * so both calendars keep the current time of day and integer division yields whole days. A day
     * ten days ago gives "10" and a future day gives a negative number. If parsing fails, the
     * input string is returned.
     */
    public static String term(String str){
    	try{    		
    		Calendar end = Calendar.getInstance();
    		Calendar start = Calendar.getInstance();
    		
    		start.set(Integer.parseInt(str.substring(0, 4)),
    				Integer.parseInt(str.substring(5, 7))-1,
    				Integer.parseInt(str.substring(8, 10)));
    		long res = (end.getTimeInMillis()-start.getTimeInMillis())/1000/86400;
    		str = String.valueOf(res);
    		
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}		
    	return str;
    }
    
	/**
	 * Only the confirm button starts the CALL intent, which needs the call permission; any
	 * exception it throws is printed and swallowed.
	 */
	public static void call(final Context con,final String phone,String name){

		new AlertDialog.Builder(con)
		.setTitle(name+"님에게 전화를 거시겠습니까?")
		.setPositiveButton("확인", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					con.startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:"+phone)));
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		})
		.setNegativeButton("취소", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create()
		.show();
	}    

	/**
	 * Empty input gives an empty string. Otherwise the input is parsed as a long, so non-digit
	 * text throws; "1234567" gives "1,234,567".
	 */
	public static String makeStringComma(String num){
		if(num.length()==0)	return "";
		long lng = Long.parseLong(num);	
		DecimalFormat formatter = new DecimalFormat("###,###");	//format
		return formatter.format(lng);
	}
	/**
	 * Adds a leading zero below ten: 5 gives "05" and 12 gives "12".
	 */
	public static String pad(int c) {	
	    if (c >= 10)
	        return String.valueOf(c);
	    else
	        return "0" + String.valueOf(c);		

	 }
	/**
	 * Parses first, so "7" gives "07", but an already padded "07" parses to 7 and comes back as
	 * "007"; non-numeric input throws.
	 */
	public static String pad(String c) {	
	    if (Integer.parseInt(c) >= 10)
	        return String.valueOf(c);
	    else
	        return "0" + String.valueOf(c);		

	 }

	/**
	 * The "#,###" pattern groups by thousands: 1234567 gives "1,234,567" and 0 gives "0".
	 */
	public  static String addComma(int nNum){
		return df.format(nNum);
	}
	public  static String addComma(long nNum){
		return df.format(nNum);
	}
	/**
	 * Null gives an empty string and blank gives "0". Other input is parsed as a long, so
	 * untrimmed or non-numeric text throws.
	 */
	public  static String addComma(String strNum){
		if(strNum == null) return "";
		if(strNum.trim().equals("")) return "0";
		else {
			long lngData = Long.parseLong(strNum);
			return df.format(lngData);
		}
	}	
	public static void testLog(String msg){
		Log.i("testLog", msg);
	}	
	
	/**
	 * Tries a lot lookup first and splits the first ";" record of its result into "," fields. If
	 * that lookup returns null, it falls back to a POI query whose result fields are split by ";"
	 * directly. The result always has three entries: [0] the area from three area fields, [1] that
	 * area plus a lot number, and [2] that area plus a building name and number. Each entry stays
	 * empty when its fields are absent. The client is closed in finally on both paths.
	 */
	public static String[] executeJibun_GCEN(String strX, String strY)
	{
		String jisaJibunAddr = "";
		String BdJibunAddr = "";
		String jiBdNm = "";
		

		String[] arrAddr = new String[3];
		
		arrAddr[0] = "";
		arrAddr[1] = "";
		arrAddr[2] = "";
		
		wsearch.connector.SearchClient sc = new wsearch.connector.SearchClient();
		sc.setServer(searchIp, searchPort);
		sc.areaGroupType(2);
		sc.lotSearchType(3);

		try {
			
			String strJibun = sc.getLotXY(Double.parseDouble(strX), Double.parseDouble(strY));

			if (strJibun != null) {

				String[] strJibunAddr = strJibun.split(";");
				String buff[] = strJibunAddr[0].split(",");
				
				// With buff[0]="123" and buff[1]="4" the lot address is area + " 123-4" + suffix.
				// A "0" in buff[1] drops the dash part, and a "0" in buff[0] leaves the lot
				// address empty.
				if (buff.length >= 11) {
					jisaJibunAddr = buff[7] + " " + buff[8] + " " + buff[9];
					
					if (!buff[0].equals("0")) {
						BdJibunAddr = jisaJibunAddr + " " + buff[0];
						
						if (!buff[1].equals("0")) {
							BdJibunAddr += "-" + buff[1];
						}
						BdJibunAddr += "번지";
					}					
					

					if (buff.length >= 14 && buff[13].length() > 0) {
						jiBdNm = jisaJibunAddr + " " + buff[13];
						// Fields 17 and 18 are read only when all 19 fields are present.
						if (buff.length >= 19)  {
							jiBdNm += " " + buff[17];
							if (!buff[18].equals("0")) {
								jiBdNm += "-" + buff[18];
							}
						}
					}
				}
			}
			else{				
				String strPoi = sc.queryPOI_XYR(1, 1, Double.parseDouble(strX), Double.parseDouble(strY), 200, "");
				
				if(strPoi != null){				
					String[] strPoiAddr = strPoi.split(";");
					
					// Requires 24 fields before reading index 23; the building parts below need 29
					// and 34 fields.
					if (strPoiAddr.length >= 24) {
						jisaJibunAddr = strPoiAddr[20] + " " + strPoiAddr[21] + " " + strPoiAddr[23];
						BdJibunAddr = jisaJibunAddr;
						
						if (!strPoiAddr[13].equals("0")) {
							BdJibunAddr += " " + strPoiAddr[13];
							
							if (!strPoiAddr[14].equals("0")) {
								BdJibunAddr += "-" + strPoiAddr[14];
							}
							
							BdJibunAddr += "번지";
						}
						
						if (strPoiAddr.length >= 29) {
							jiBdNm = jisaJibunAddr + " " + strPoiAddr[28];
							
							if (strPoiAddr.length >= 34) {
								jiBdNm += " " + strPoiAddr[32];
								
								if (!strPoiAddr[33].equals("0")) {
									jiBdNm += "-" + strPoiAddr[33];
								}
							}
						}
					}
				}
			}
			
		} catch (Exception ex) {
			arrAddr[0] = "";
			arrAddr[1] = "";
			arrAddr[2] = "";
		}
		finally {
			try {
				sc.close();
			} catch (Exception ex) {
			}
		}
		
		// Runs after both the normal and the failing path, so parts built before an exception are
		// still returned and parts never reached stay empty.
		arrAddr[0] = jisaJibunAddr;
		arrAddr[1] = BdJibunAddr;
		arrAddr[2] = jiBdNm;
		
		return arrAddr;
		
	}	
	
}
