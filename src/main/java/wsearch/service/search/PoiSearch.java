/*
 * Resolves an address against custom region entries loaded from a comma-separated file, then
 * narrows the answer by lot number or by POI name. Each answer is a numeric status header followed
 * by semicolon-terminated records. searchAddress splits the text into a town part and a remainder,
 * finds the custom entry matching the categories and town, and then tries an exact lot, a relaxed
 * lot and a POI name match in turn. If all of these miss, it falls back to the entry's own
 * position. loadCustomPois fills the shared static list that searchAddress reads.
 */
package wsearch.service.search;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import wsearch.service.ServiceMain;
import wsearch.service.handler.RequestDispatcher;
import wsearch.service.index.LotRecord;
import wsearch.service.index2.PoiResult;

public class PoiSearch {
	private static Logger log = Logger.getLogger(PoiSearch.class);
	/**
	 * Shared by every caller. loadCustomPois clears and refills it; searchAddress only scans it.
	 */
	private static ArrayList customPois = new ArrayList();
	
	/**
	 * Eight fields, each followed by ';'. The same layout is written by hand for the 113 and 213
	 * answers.
	 */
	private static String formatRecord(
			int x, int y, String name, String phone,
			String cityName, String subName, String townName, String villageName)
	{
		return new StringBuilder(256).append(x).append(';').append(y).append(';').
			append(name).append(';').append(phone).append(';').
			append(cityName).append(';').append(subName).append(';').
			append(townName).append(';').append(villageName).append(';').toString();
	}
	/**
	 * Returns "211;1\n" and one record for a single exact match. It returns "212;n\n" and n lines
	 * for partial matches, or "" when nothing matches or the search comes back empty.
	 */
	private static String searchPoi(String code, String addrName) {
		PoiResult result;
		
		result = RequestDispatcher.poiData.search((short)1, (short)300, addrName, 0, 0, 0, 0, code);
		
		if ( null != result && result.currentCount > 0 && result.resultString != null && result.resultString.length() > 0) {
			String resultMsg = null;
			log.debug("POI Result ["+result.resultString+"]");
			PoiRecord poi ;
			String[] recs;
			String[] fields;
			// When the total is 1, the whole result string is split on ';' as one record.
			// Otherwise records are split on newlines, with fields 0, 1, 2, 11, 12 and 18 to 20
			// read from each.
			if ( result.totalCount == 1 ) {
				poi = new PoiRecord();
				recs = result.resultString.split(";");
				poi.posX = Integer.parseInt(recs[0]);
				poi.posY = Integer.parseInt(recs[1]);
				poi.name = recs[2];
				poi.phone = recs[11];
				poi.address = recs[12];
				poi.categoryLarge = recs[18];
				poi.categoryMiddle = recs[19];
				poi.categorySmall = recs[20];
				
				return "211;" + 1 +"\n" + formatRecord(
						poi.posX, poi.posY, poi.name, poi.phone,
						poi.address, poi.categoryLarge, 
						poi.categoryMiddle, poi.categorySmall);
			}
			ArrayList poilist = new ArrayList();
			recs = result.resultString.split("\n");
			// Iterates the records of this page; totalCount counts every page.
			for ( int i = 0; i < result.currentCount; ++i ) {
				poi = new PoiRecord();
				fields = recs[i].split(";");
				poi.posX = Integer.parseInt(fields[0]);
				poi.posY = Integer.parseInt(fields[1]);
				poi.name = fields[2];
				poi.phone = fields[11];
				poi.address = fields[12];
				poi.categoryLarge = fields[18];
				poi.categoryMiddle = fields[19];
				poi.categorySmall = fields[20];
				poilist.add(poi);
			}
			
			int count = poilist.size();
			//길찾 괄호중간 과 비교
			for ( PoiRecord obj : (ArrayList<PoiRecord>)poilist ) {
				// The parenthesised part runs from after the first '(' to one character before the
				// end. Example: "Alpha(Beta)" has '(' at 5, so the part is substring(6, 10), which
				// is "Beta". Names starting with '(' or ending right at it are skipped.
				int pos = obj.name.indexOf("(");
				if ( pos > 0 && pos + 1 < obj.name.length() ) {
					String extName = obj.name.substring(pos+1, obj.name.length()-1);
					// An exact match on either the parenthesised part or the full name returns at
					// once, so the first such record in list order wins.
					if ( extName.equals(addrName) ) {
						return "211;" + 1 +"\n" + formatRecord(
								obj.posX, obj.posY, obj.name, obj.phone,
								obj.address, obj.categoryLarge, 
								obj.categoryMiddle, obj.categorySmall);
					}
				}
				if ( obj.name.equals(addrName) ) {
					return "211;" + 1 +"\n" + formatRecord(
							obj.posX, obj.posY, obj.name, obj.phone,
							obj.address, obj.categoryLarge, 
							obj.categoryMiddle, obj.categorySmall);
				}
			}
			// Second pass collects names ending in addrName (212); only if none match does a third
			// pass try names starting with it. A record whose parenthesised part matches is added
			// once, without testing its full name.
			ArrayList matchLines = new ArrayList();
			//길찾 괄호중간 과 비교
			for ( PoiRecord obj : (ArrayList<PoiRecord>)poilist ) {
				int pos = obj.name.indexOf("(");
				if ( pos > 0 && pos + 1 < obj.name.length() ) {
					String extName = obj.name.substring(pos+1, obj.name.length()-1);
					// Pattern.quote makes addrName literal, so this tests "ends with addrName".
					// Example: "Tower" matches "North Tower".
					if ( extName.matches(".*" +  Pattern.quote(addrName)) ) {
						matchLines.add(formatRecord(
								obj.posX, obj.posY, obj.name, obj.phone,
								obj.address, obj.categoryLarge, 
								obj.categoryMiddle, obj.categorySmall));
						continue;
					}
				}
				if ( obj.name.matches(".*" + Pattern.quote(addrName)) ) {
					matchLines.add(formatRecord(
							obj.posX, obj.posY, obj.name, obj.phone,
							obj.address, obj.categoryLarge, 
							obj.categoryMiddle, obj.categorySmall));
				}
			}
			if ( matchLines.size() > 0 ) {
				resultMsg = "212;" + matchLines.size() + "\n";
				for ( String str : (ArrayList<String>)matchLines) {
					resultMsg += str + "\n";
				}
			}
			else {
				for ( PoiRecord obj : (ArrayList<PoiRecord>)poilist ) {
					int pos = obj.name.indexOf("(");
					if ( pos > 0 && pos + 1 < obj.name.length() ) {
						String extName = obj.name.substring(pos+1, obj.name.length()-1);
						// This prefix pass mirrors the suffix pass: quote plus ".*" tests "starts
						// with addrName".
						if ( extName.matches(Pattern.quote(addrName) + ".*") ) {
							matchLines.add(formatRecord(
									obj.posX, obj.posY, obj.name, obj.phone,
									obj.address, obj.categoryLarge, 
									obj.categoryMiddle, obj.categorySmall));
							continue;
						}
					}
					if ( obj.name.matches(Pattern.quote(addrName) + ".*" ) ) {
						matchLines.add(formatRecord(
								obj.posX, obj.posY, obj.name, obj.phone,
								obj.address, obj.categoryLarge, 
								obj.categoryMiddle, obj.categorySmall));
					}
				}
				// When the prefix pass also finds nothing, no answer is given, so the caller falls
				// back to the town.
				if ( matchLines.size() > 0 ) {
					resultMsg = "212;" + matchLines.size() + "\n";
					for ( String str : (ArrayList<String>)matchLines) {
						resultMsg += str + "\n";
					}
				}
			}
			// resultMsg is still null when neither the suffix pass nor the prefix pass matched,
			// and null becomes "".
			return resultMsg != null ? resultMsg : "";
		}
		else {
			log.debug("POI Result empty.");
		}
		return "";
	}
	
	/**
	 * Splits villageName on spaces into a town and a remainder. Example: "A읍 B리 C" gives town "A읍
	 * B리" and remainder "C". "A읍 B" gives town "A읍" and remainder "B". "X Y Z" with no such
	 * endings gives town "X" and remainder "Y Z". A single word gives the trimmed word and an
	 * empty remainder.
	 */
	public static String searchAddress(RequestDispatcher rd, String categoryLarge, String categoryMiddle, String villageName, String viewNumber) {
		String subName;
		String townName;
		String dongCode = "";
		String strFullAddrName = "";
		String domName = "";
		String strTownName = "";
		int x = 0;
		int y = 0;
		
		String[] strArray = villageName.split(" ");
		int nLen = strArray.length;
		if(nLen > 1){
			if(strArray[0].matches(".*읍") || strArray[1].matches(".*면")){
				if(!strArray[1].matches(".*리")){
					townName = strArray[0];
					subName = strArray[1];
				}
				else if(nLen != 2){
					townName = strArray[0] + " " + strArray[1];
					subName = strArray[2];
				}
				else{
					townName = strArray[0] + " " + strArray[1];
					subName = "";
				}
			}
			else{
				townName = strArray[0];
				subName = "";
				//첫 단어 이후는 공백으로 이어 붙인다.
				for(int nA = 1; nA < nLen; nA++){
					if(nA == 1) subName = subName + strArray[nA];
					else subName = subName + " " + strArray[nA];
				}
			}
		}
		else{
			townName = villageName.trim();
			subName = "";
		}
		
		// The loop never breaks, so when several entries match, the last one in the list supplies
		// the code, names and position.
		for(PoiRecord obj : (ArrayList<PoiRecord>)customPois) {
			if(obj.categoryLarge.equals(categoryLarge) && obj.categoryMiddle.equals(categoryMiddle) && obj.categorySmall.equals(townName)){
				dongCode = String.valueOf(obj.code);
				strFullAddrName = obj.categoryLarge;
				domName = obj.categoryMiddle;
				strTownName = obj.categorySmall;
				
				x = obj.posX;
				y = obj.posY;
			}
		}
		
		String result = null;
		List lots = null;
		// dongCode starts as "" and is set only from a match, so this branch means a custom entry
		// was found.
		if(dongCode != "" && dongCode != null){//법정동코드를 알고있을때
			// With neither a lot number nor a remainder, the answer is only the entry's position
			// and region names, under 111.
			if((viewNumber == null || viewNumber.length() == 0) && (subName == null || subName.length() == 0)){
				//법정동 위치만 돌려준다.
				result = "111;1;\n";
				result += formatRecord(x, y, "", "", "", strFullAddrName, domName, strTownName);
				return result;
			}
			if(viewNumber != null && viewNumber.length() > 0){
				//번지가 있으면 지번 정보를 찾는다.
				String[] lotNo = viewNumber.replace("산", "").split("-");
				int mainNo;
				int subNo;
				if(lotNo.length > 1){
					mainNo = Integer.parseInt(lotNo[0]);
					subNo = Integer.parseInt(lotNo[1]);
				}
				else{
					mainNo = Integer.parseInt(lotNo[0]);
					subNo = 0;
				}
				
				lots = RequestDispatcher.lotData.findLots(dongCode, mainNo, subNo);
				
				if( lots != null && lots.size() > 0) {
					log.debug("LOT Result ["+lots.get(0)+"]");
					LotRecord rec_lot = (LotRecord)lots.get(0);
					result = "111;1;\n" + formatRecord(rec_lot.x, rec_lot.y, "",
							Short.toString(rec_lot.mainNo), Short.toString(rec_lot.subNo),
							rec_lot.province, rec_lot.district, rec_lot.town);
				}
				else {
					// 112 marks a lot found only by the relaxed lookup. The exact lookup above
					// answers 111.
					lots = RequestDispatcher.lotData.findLotsRelaxed(dongCode, mainNo, subNo);
					if( lots != null && lots.size() > 0) {
						log.debug("LOT Result ["+lots.get(0)+"]");
						LotRecord rec_lot = (LotRecord)lots.get(0);
						result = "112;1;\n" + formatRecord(rec_lot.x, rec_lot.y, "",
								Short.toString(rec_lot.mainNo), Short.toString(rec_lot.subNo),
								rec_lot.province, rec_lot.district, rec_lot.town);
					}
					else {
						log.debug("LOT Result empty.");
						result = "";
					}
				}
			}
			else {
				result = "";
			}
			// result is "" here when no lot number was given or no lot was found, so the steps
			// below run.
			if(result != "" && result != null) return result;
			
			if(subName != "" && subName != null) {
				//나머지 주소명으로 poi 데이터를 검색한다.
				result = searchPoi(dongCode, subName);
				// If the POI name search misses, the entry's own position is returned under 213.
				// It uses the formatRecord layout with empty name, phone and city fields.
				if(result != "" && result != null) return result;
				
				result = "213;1;\n";
				result += (x + ";" + y + ";;;;" + strFullAddrName + ";" + domName + ";" + strTownName + ";");
				return result;
			}
			
			// This is reached only when a lot number was given, no lot was found and there is no
			// remainder.
			result = "113;1;\n";
			result += (x + ";" + y + ";;;;" + strFullAddrName + ";" + domName + ";" + strTownName + ";");
			return result;
		}
		else {
			// No custom entry matched the categories and town, so the lot and POI lookups are
			// skipped.
			result = "300;0\n";
		}
		return result;
	}
	
	/**
	 * Reloads customPois from an EUC-KR comma-separated file; column 6 is a code of 8 to 10 digits
	 * and columns 7 and 8 are integer coordinates. Lines with fewer columns or another code length
	 * are skipped; any parse error aborts the whole load, leaving the records read so far.
	 */
	public static boolean loadCustomPois()
	{
		customPois.clear();
		String value = "";
		String arr_strData[];
		
		log.info("Load Custom OB");
		try {
			FileInputStream fis = new FileInputStream(ServiceMain.config.customObPath);
			byte[] fileData = new byte[fis.available()];
			fis.read(fileData);
			fis.close();

			value = new String(fileData, "euc-kr");
			arr_strData = value.split("\n");
			
			for(int i=0; i<arr_strData.length; i++) {
				if ( arr_strData[i] == null ) 
					break;
				
				// Removing carriage returns lets files with CRLF line endings parse like LF files.
				arr_strData[i] = arr_strData[i].replaceAll("\r", "");
				String[] arrData = arr_strData[i].split(",");

				if ( arrData.length < 9 || arrData[6].length() < 8 || arrData[6].length() > 10 ) {
					log.warn("incorrect line. ["+arr_strData[i]+"]");
					continue;
				}
				
				PoiRecord poi = new PoiRecord();
				
				// Column 0 is not read. Columns 2 to 4 fill the categories that searchAddress
				// compares with its category arguments and the town name.
				poi.name = arrData[1];
				poi.categoryLarge = arrData[2];
				poi.categoryMiddle = arrData[3];
				poi.categorySmall = arrData[4];
				poi.phone = arrData[5];
				poi.posX = Integer.parseInt(arrData[7]);
				poi.posY = Integer.parseInt(arrData[8]);
				poi.code = Long.parseLong(arrData[6]);
				customPois.add(poi);
			}
			log.info("CustomOB complete. " + customPois.size() );
			return true;
		}catch(FileNotFoundException nfx){
			log.error("Not found : " + ServiceMain.config.customObPath);
			return false;
		}catch(Exception ex) {
			log.error("load error : " + ServiceMain.config.customObPath, ex);
			return false;
		}
	}
}
