/*
 * Answers a location query given as "x;y;limit". The point is transformed by CoordConverter into
 * the coordinates the indexes use, and a chain of lookups runs in order, returning the first hit.
 * The chain is: a fixed building near one hard-coded point, a POI search, a POI search within the
 * caller's limit, a lot at the point, then the enclosing region. formatResult renders every hit,
 * adding distance and bearing from the query point.
 */
package wsearch.service.search;

import java.util.List;

import geodesy.transform.tm.wgs.util.CoordConverter;

import org.apache.log4j.Logger;

import geo.coord.CellRecord;
import wsearch.service.handler.RequestDispatcher;
import wsearch.service.index.LotRecord;
import wsearch.service.index2.PoiResult;

public class LocationLookup {
	private static Logger log = Logger.getLogger(LocationLookup.class);
	
	/**
	 * Maps the source-to-destination vector to one of eight compass labels, each covering 45
	 * degrees centred on its axis, with a positive dy read as north. Example: dx=10, dy=10 gives
	 * atan2 of 45 degrees, which is NE. dx=0, dy=-5 gives -90, which is shifted to 270, which is
	 * S.
	 */
	private static String bearing(int src_x, int src_y, int dest_x, int dest_y) {
		double dy = dest_y-src_y;
		double dx = dest_x-src_x;
		String result = "";
		try {
	    	Double angle = Math.atan2(dy, dx)*180/3.141592;
			if (angle < 0){
				// Negative angles are mapped with 360 + angle, so -90 becomes 270 and -45 becomes
				// 315.
				angle = 360.00000000 + angle;
			}
			result = String.valueOf(angle);
			if( (0 <= angle && angle < 22.5) || (337.5 <= angle && angle < 360)){
				result = "E";
			}else if(22.5 <= angle && angle < 67.5){
				result = "NE";
			}else if(67.5 <= angle && angle < 112.5){
				result = "N";
			}else if(112.5 <= angle && angle < 157.5){
				result = "NW";
			}else if(157.5 <= angle && angle < 202.5){
				result = "W";
			}else if(202.5 <= angle && angle < 247.5){
				result = "SW";
			}else if(247.5 <= angle && angle < 292.5){
				result = "S";
			}else if(292.5 <= angle && angle < 337.5){
				result = "SE";
			}
			return result;
	    }catch (Exception ex) {
	    	return "";
	    }
	}
	
	/**
	 * Builds one answer line of eleven fields, each followed by ';'. The fields are the type, the
	 * destination converted back through inverseTransform, the name, the bearing, the whole-number
	 * distance, then phone, code and three address parts. If either destination coordinate is 0,
	 * the distance is 0, the coordinates are 0.0 and the bearing is empty, which the region answer
	 * relies on.
	 */
	private static String formatResult(
			int src_x, int src_y, 
			int type,
			int dest_x, int dest_y, 
			String name, 
			String phone, String code, 
			String subAddr, String villAddr, String townAddr)
	{
		double conv_x;
		double conv_y;
		int distance;
		String direction;
		if ( dest_x != 0 && dest_y != 0 ) {
			distance = (int)CoordConverter.distance(src_x, src_y, dest_x, dest_y);
			direction = LocationLookup.bearing(src_x, src_y, dest_x, dest_y);

			CellRecord tmp = new CellRecord();
			CoordConverter.inverseTransform(dest_x, dest_y, tmp);
			conv_x = tmp.x;
			conv_y = tmp.y;
		}
		else {
			distance = 0;
			conv_x = 0;
			conv_y = 0;
			direction = "";
		}
		return new StringBuilder(256).append(type).append(';').
			append(conv_x).append(';').append(conv_y).append(';').
			append(name).append(';').append(direction).append(';').append(distance).append(';').
			append(phone).append(';').append(code).append(';').
			append(subAddr).append(';').
			append(villAddr).append(';').
			append(townAddr).append(';').toString();
	}
	
	
	
	/**
	 * Returns null for a null param, for fewer than three fields, or when every lookup misses.
	 * Fields after the third are ignored. A non-numeric field throws NumberFormatException out of
	 * this method. Example: "1.5;2.5;300" gives x 1.5, y 2.5 and a limit of 300.
	 */
	public static String lookupLocation(String param)
	{
		String src = "".trim();
		String[] srcArr = src.split(" ");
		log.debug("len="+srcArr.length);
		log.debug("["+srcArr[0]+"]");
		
		log.debug("Enter [" + param + "]");
		String result = null;
		if ( null == param ) 
			return null;
		
		String[] arr = param.split(";");
		if ( 3 > arr.length ) 
			return null;

		double x = Double.parseDouble(arr[0]);
		double y = Double.parseDouble(arr[1]);
		int limit_dist = Integer.parseInt(arr[2]);
		log.debug("Param ["+x+", "+y+", "+limit_dist+"]");
		
		CellRecord katec = new CellRecord();
		CoordConverter.transform(x, y, katec);
		// The coordinates are truncated to int, and every lookup and distance check below uses
		// these truncated values.
		int katecX = (int)katec.x;
		int katecY = (int)katec.y;
		log.debug("Transform ["+katecX+","+katecY+"]");
		
		double src_x = katecX;
		double src_y = katecY;
		//고정 좌표 50 이내이면 고정 건물 정보로 응답한다.
		if (CoordConverter.distance(src_x, src_y, 309442, 551405) <= 50) {
			result = formatResult(katecX, katecY, 1, 309442, 551405, "가온타워", "100", "", "한빛시", "중앙구", "새솔동");
			return result;
		}

		log.debug("Building POI Result empty.");
		//poi 빌딩검색
		PoiResult poiData = RequestDispatcher.poiData.searchDetailed((short)1, (short)1, "", 9, 0, 0, 0, "", 1, katecX, katecY, 50, 0, 0, 0, 0);
		// A hit needs a non-empty result string of at least 23 semicolon fields. Field 0 is x, 1
		// is y, 2 the name, 11 the phone, 12 the address, and 18 to 20 the categories. The address
		// fills the code slot and the categories fill the address slots. Fewer fields fall through
		// to the next lookup.
		if ( null != poiData && poiData.currentCount > 0 && poiData.resultString != null && poiData.resultString.length() > 0) {
			log.debug("POI Result ["+poiData.resultString+"]");
			PoiRecord poi = null;
			String[] arrData = poiData.resultString.split(";");
			if ( arrData.length >=23 ) {
				poi = new PoiRecord();
				poi.posX = Integer.parseInt(arrData[0]);
				poi.posY = Integer.parseInt(arrData[1]);
				poi.name = arrData[2];
				poi.phone = arrData[11];
				poi.address = arrData[12];
				poi.categoryLarge = arrData[18];
				poi.categoryMiddle = arrData[19];
				poi.categorySmall = arrData[20];
				
				result = LocationLookup.formatResult(katecX, katecY, 1, poi.posX, poi.posY, poi.name, poi.phone, poi.address,
						poi.categoryLarge, poi.categoryMiddle, poi.categorySmall);
				return result;
			}
		}
				
		log.debug("Building POI Result empty.");
		//poi 검색
		PoiResult poi = RequestDispatcher.poiData.searchDetailed((short)1, (short)1, "", 0, 0, 0, 0, "", 1, katecX, katecY, limit_dist, 0, 0, 0, 0);
		// This search parses fields the same way, but passes the caller's limit where the search
		// above passed 50, and 0 where it passed 9.
		if ( null != poi && poi.currentCount > 0 && poi.resultString != null && poi.resultString.length() > 0 ) {
			log.debug("POI Result ["+poi.resultString+"]");
			String[] arrData = poi.resultString.split(";");
			if ( arrData.length >=23 ) {
				result = formatResult(katecX, katecY, 1, Integer.parseInt(arrData[0]), Integer.parseInt(arrData[1]), arrData[2], arrData[11], arrData[12],
						arrData[18], arrData[19], arrData[20]);
				return result;
			}
		}
		log.debug("POI Result empty.");
		
		List lots = null;
		LotRecord rec_lot = null;
		// Lot hits are reported as type 2 with the lot numbers in the phone and code slots and
		// the province, district and town in the address fields.
		lots = RequestDispatcher.lotData.findLotsAt(katecX, katecY);
		if( lots != null && lots.size() > 0) {
			log.debug("LOT Result ["+lots.get(0)+"]");
			rec_lot = (LotRecord)lots.get(0);
			result = formatResult(katecX, katecY, 2, rec_lot.x, rec_lot.y, "",
					Short.toString(rec_lot.mainNo), Short.toString(rec_lot.subNo),
					rec_lot.province, rec_lot.district, rec_lot.town);
			return result;
		}
		log.debug("LOT Result empty.");
		
		// Region index 0 is only logged, and indexes 1 to 3 fill the address slots. The
		// destination 0,0 makes formatResult leave out the distance, bearing and coordinates.
		String[] region = RequestDispatcher.regionData.queryLocator(src_x, src_y);
		if( region != null ) {
			
			log.debug("Region Result ["+region[0]+"]");
			result = formatResult(katecX, katecY, 3, 0, 0, "",
					"", "",
					region[1], region[2], region[3]);
			return result;
		}
		log.debug("Region Result empty.");
		
		// If this line is reached, result is still null, so a point with no hit returns null.
		return result;
	}
}
