/*
 * Loads three levels of administrative regions from EUC-KR comma-separated files into in-memory
 * lists and answers code, name and point lookups over them. init fills the province list, then the
 * district and town lists, opens the point locator and finally copies parent names down into child
 * items, so the lookups assume init has run. Each list is sorted by fullCode after loading; the
 * binary searches over the town list depend on that order, while the other lookups scan linearly.
 * Point queries go to a RegionLocator one call at a time.
 */
package wsearch.service.region;

import geodesy.transform.tm.wgs.util.CoordConverter;
import geo.coord.CoordResult;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import wsearch.service.ServiceMain;

public class RegionRepository {
	private static Logger logger = Logger.getLogger(RegionRepository.class);

	/**
	 * 시도
	 */
	private ArrayList regionsA = new ArrayList();

	/**
	 * 시군구
	 */
	private ArrayList regionsB = new ArrayList();

	/**
	 * 읍면동
	 */
	private ArrayList regionsC = new ArrayList();
	
	/**
	 * 영역 가져오기
	 */
	private RegionLocator locator = new RegionLocator();

	/**
	 * Reads the town file whole, decodes it as EUC-KR, turns each valid line into a RegionItem and
	 * then sorts the list by fullCode. regionsC is cleared first, so a reload replaces the old
	 * entries. Any exception stops the load at that point: items already added stay, the sort is
	 * skipped and only an error is logged.
	 */
	private final void loadRegionC() {
		regionsC.clear();
		logger.info("Load Region C");
		try {
			FileInputStream fin = new FileInputStream(ServiceMain.config.regionCPath);
			byte[] buf = new byte[fin.available()];
			fin.read(buf);
			fin.close();

			String registers = new String(buf, "euc-kr");

			String[] list = registers.split("\n");

			CoordResult converted = new CoordResult();

			for (int i = 0; i < list.length; i++) {
				String line = list[i];
				if(line == null)
					break;
				// Strips carriage returns so files with CRLF line ends split into clean fields.
				line = line.replaceAll("\r", "");
				// Lines need at least 5 fields; a shorter line is skipped.
				String[] token = line.split(",");

				// The code must be 8 to 10 characters, because the steps below take fixed
				// substrings at offsets 2 and 5.
				if(token.length < 5 || token[0].length() < 8 || token[0].length() > 10) {
					logger.warn("incorrect line. [" + line + "]");
					continue;
				}

				RegionItem item = new RegionItem();
				item.code = token[0];
				item.name = token[1];
				// A flag column counts as set only when it is exactly the text 1; any other text
				// reads as false.
				item.isHDong = token[2].equals("1");
				item.isBDong = token[3].equals("1");
				item.isRi = token[4].equals("1");
				// Coordinates are optional: without both TM columns, tmX, tmY and the WGS fields
				// stay 0, and a non-numeric value becomes 0 through parseInt. The shared
				// CoordResult is overwritten on every line, so its values are copied out at once.
				if (token.length >= 7) {
					item.tmX = parseInt(token[5]);
					item.tmY = parseInt(token[6]);
					CoordConverter.tmToWgs(item.tmX, item.tmY, converted);
					item.wgsX = converted.x;
					item.wgsY = converted.y;
				}
				item.doCode = Integer.parseInt(item.code.substring(0, 2));
				item.sggCode = Integer.parseInt(item.code.substring(2, 5));
				item.dosggCode = Integer.parseInt(item.code.substring(0, 5));
				// A 10-digit code keeps its last 5 digits as emdrCode, and a shorter code is
				// scaled by 100. For example, 11110101 gives 101 * 100 = 10100, the same key as
				// 1111010100.
				if (item.code.length() == 10)
					item.emdrCode = Integer.parseInt(item.code.substring(5));
				else
					item.emdrCode = Integer.parseInt(item.code.substring(5)) * 100;
				item.emdrName = item.name;
				item.nameEuckr = item.name.getBytes("euc-kr");
				// fullCode = dosggCode * 100000 + emdrCode, built in a long because larger
				// district codes overflow an int; for example, 50110 * 100000 = 5011000000.
				item.fullCode = item.dosggCode;
				item.fullCode *= 100000;
				item.fullCode += item.emdrCode;
				regionsC.add(item);
			}

			// Sorting uses RegionItem.compareTo, which compares fullCode; the binary searches in
			// findEmdr and getDongType rely on this order.
			Collections.sort(regionsC);
			logger.info("Region C complete. " + regionsC.size());
		} catch (Exception e) {
			logger.error("Not found : " + ServiceMain.config.regionCPath, e);
		}
	}

	/**
	 * Uses the same read, decode and split steps as loadRegionC on the district file, whose lines
	 * hold a 5-digit code, a name and optional TM x,y. emdrCode stays 0, so fullCode is dosggCode
	 * * 100000; for example, 11110 gives 1111000000. A line with only one field, or a non-numeric
	 * code, throws and ends the load in the same way as for the town file.
	 */
	private final void loadRegionB() {
		regionsB.clear();
		logger.info("Load Region B");
		try {
			FileInputStream fin = new FileInputStream(ServiceMain.config.regionBPath);
			byte[] buf = new byte[fin.available()];
			fin.read(buf);
			fin.close();

			String registers = new String(buf, "euc-kr");

			String[] list = registers.split("\n");

			CoordResult converted = new CoordResult();

			for (int i = 0; i < list.length; i++) {
				String line = list[i];
				if(line == null)
					break;
				line = line.replaceAll("\r", "");
				String[] token = line.split(",");

				// A line whose first field is not exactly 5 characters, including a blank line, is
				// skipped with a warning.
				if(token[0].length() != 5) {
					logger.warn("incorrect code length. [" + token[0] + "]");
					continue;
				}
					
				RegionItem item = new RegionItem();
				item.code = token[0];
				item.name = token[1];
				if (token.length >= 4) {
					item.tmX = parseInt(token[2]);
					item.tmY = parseInt(token[3]);
					CoordConverter.tmToWgs(item.tmX, item.tmY, converted);
					item.wgsX = converted.x;
					item.wgsY = converted.y;
				}
				item.doCode = Integer.parseInt(token[0].substring(0, 2));
				// sggCode is the last 3 digits and dosggCode is all 5, so 11110 gives doCode 11,
				// sggCode 110 and dosggCode 11110.
				item.sggCode = Integer.parseInt(token[0].substring(2));
				item.dosggCode = Integer.parseInt(item.code);
				item.sggName = item.name;
				item.nameEuckr = item.name.getBytes("euc-kr");
				item.fullCode = item.dosggCode;
				item.fullCode *= 100000;
				item.fullCode += item.emdrCode;
				regionsB.add(item);
			}

			Collections.sort(regionsB);
			logger.info("Region B complete. " + regionsB.size());
		} catch (Exception e) {
			logger.error("Not found : " + ServiceMain.config.regionBPath, e);
		}
	}

	/**
	 * Copies province names into districts, then district and province names into towns. The
	 * district pass must run first, because the town pass reads doName from the district item.
	 * Provinces are matched by a linear scan that takes the first item with the same doCode, and
	 * districts through findSggByCode. Items with no parent keep their default names.
	 */
	private final void linkNames() {
		// B -> use A
		int size = regionsB.size();
		for (int i = 0; i < size; i++) {
			RegionItem item = (RegionItem) regionsB.get(i);
			int doCode = item.doCode;

			RegionItem province = null;
			// A has name
			int nsize = regionsA.size();
			for (int j = 0; j < nsize; j++) {
				if (((RegionItem) regionsA.get(j)).doCode == doCode) {
					province = (RegionItem) regionsA.get(j);
					break;
				}
			}

			if (province != null)
				item.doName = province.doName;
		}

		// C -> use A and B
		size = regionsC.size();
		for (int i = 0; i < size; i++) {
			RegionItem item = (RegionItem) regionsC.get(i);
			int dosggCode = item.dosggCode;

			RegionItem dosgg = findSggByCode(dosggCode);

			if (dosgg != null) {
				item.doName = dosgg.doName;
				item.sggName = dosgg.sggName;
			}
		}
	}


	/**
	 * Opens the locator on the configured layer path; an exception from open is logged here and is
	 * not passed on to init.
	 */
	private final boolean initLocator() {
		try {
			if(locator.open(ServiceMain.config.regionLayerPath) == false) {
				return false;
			}
		} catch(Exception e) {
			logger.error("Region layer initialize failed.", e);
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Lenient parse for the coordinate fields: any text that Integer.parseInt rejects becomes 0.
	 */
	private static int parseInt(String val) {
		try {
			return Integer.parseInt(val);
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Linear scan that returns, in list order, every district whose doCode equals dCode; an
	 * unknown code gives an empty list.
	 */
	public final List getSggsByDo(int dCode) {
		int size = regionsB.size();
		ArrayList returnVector = new ArrayList();
		for (int i = 0; i < size; i++) {
			RegionItem item = (RegionItem) regionsB.get(i);
			if (dCode == item.doCode)
				returnVector.add(item);
		}
		return returnVector;
	}

	public final RegionItem findSggByCode(int dosggCode) {
		int size = regionsB.size();
		// Linear scan by the 5-digit district key that returns the first match, or null.
		for (int i = 0; i < size; i++) {
			RegionItem item = (RegionItem) regionsB.get(i);
			if (item.dosggCode == dosggCode)
				return item;
		}
		return null;
	}

	/**
	 * Collects regions whose name contains kw as a substring, in three groups: provinces, then
	 * districts, then towns. With fullTree, each matched province is followed by all its districts
	 * and each matched district by all its towns, whether or not those children match kw. A town
	 * found by name is added only if it is HDong with includeHDong set, or BDong with includeBDong
	 * set, so a row with neither flag never matches directly.
	 */
	public final List search(boolean includeBDong, boolean includeHDong, String kw, boolean fullTree) {
		List result = new ArrayList();
		
		// 1. Find DO
		List RA = new ArrayList();
		List RB = new ArrayList();
		
		int size = regionsA.size();
		for (int i = 0; i < size; i++) {
			RegionItem item = (RegionItem) regionsA.get(i);
			if (-1 != item.name.indexOf(kw)) { // found!
				RA.add(item);
			}
		}

		if(fullTree) {
			// copy
			List tmp = new ArrayList();
			tmp.addAll(RA);
			
			// find regionB by parent
			for (int i = 0; i < tmp.size(); i++) {
				RegionItem item = (RegionItem)tmp.get(i);
				int size2 = regionsB.size();
				
				for (int j = 0; j < size2; j++) {
					RegionItem subItem = (RegionItem)regionsB.get(j);
					if(subItem.doCode == item.doCode) {
						RA.add(subItem);
					}
				}
			}
		}
		
		// 2. Find SGG
		size = regionsB.size();
		for (int i = 0; i < size; i++) {
			RegionItem item = (RegionItem) regionsB.get(i);
			if (-1 != item.name.indexOf(kw)) { // found!
				RB.add(item);
			}
		}

		if(fullTree) {
			// The same one-level copy is used for districts; their towns are matched on dosggCode
			// and are not filtered by includeHDong or includeBDong.
			List tmp = new ArrayList();
			tmp.addAll(RB);
			
			for (int i = 0; i < tmp.size(); i++) {
				RegionItem item = (RegionItem)tmp.get(i);
				int size3 = regionsC.size();
				
				for (int j = 0; j < size3; j++) {
					RegionItem subItem = (RegionItem)regionsC.get(j);
					if(subItem.dosggCode == item.dosggCode) {
						RB.add(subItem);
					}
				}
			}
		}
		
		// Complete Parent
		result.addAll(RA);
		result.addAll(RB);
		
		// 3. Find EMDR
		size = regionsC.size();
		for (int i = 0; i < size; i++) {
			RegionItem item = (RegionItem) regionsC.get(i);
			if (-1 != item.name.indexOf(kw)) { // found!
				
				// check type
				if((includeHDong && item.isHDong) || (includeBDong && item.isBDong)) {
					result.add(item);
				}
			}
		}

		return result;
	}
	
	/**
	 * Returns the live province list rather than a copy, so a caller that modifies it changes the
	 * repository.
	 */
	public final List getDos() {
		return regionsA;
	}

	public final String[] queryLocator(double x, double y) {
		if(locator == null)
			return null;
		
		try {
			// Serializes findLine calls on the shared locator and turns any exception into a
			// logged null, so a caller gets null both when no region is found and when an error
			// occurs.
			synchronized (locator) {
				return this.locator.findLine(x, y);
			}
		} catch(Exception e) {
			logger.error("Region layer query failed. " + x +","+ y, e);
			return null;
		}
	}

	/**
	 * @param type 0:Only BDong, 1:Only HDong, other:all
	 */
	public final List getEmdrsByCode(int sggCode, int type) {
		// sggCode is compared with the 5-digit dosggCode, so it must be the combined key, such as
		// 11110, and not the 3-digit sggCode; the search is a linear scan.
		int size = regionsC.size();
		ArrayList returnVector = new ArrayList();
		
		for (int i = 0; i < size; i++) {
			RegionItem item = (RegionItem) regionsC.get(i);
			if (sggCode == item.dosggCode) {
				
				if(type == 0) {
					if(item.isBDong)
						returnVector.add(item);
				}
				else if(type == 1) {
					if(item.isHDong)
						returnVector.add(item);
				}
				else {
					returnVector.add(item);
				}
			}
		}
		return returnVector;
	}

	public final RegionItem findEmdr(int dosggCode, int emdrCode) {
		// Binary search over regionsC for the key dosggCode * 100000 + emdrCode, with emdrCode in
		// the scaled 5-digit form; for example, (11110, 10100) finds the item for code 1111010100
		// or 11110101. An empty list sets endIndex to -1 and returns null at once, and when keys
		// are duplicated any one of them may be returned.
		int startIndex = 0;
		int endIndex = regionsC.size() -1;
		
		long keyCode = dosggCode;
		// The key is built in a long so that it matches fullCode and does not overflow for large
		// district codes.
		keyCode *= 100000;
		keyCode += emdrCode;

		while(startIndex <= endIndex) {
			int midIndex = (startIndex + endIndex) / 2;
			RegionItem item = (RegionItem) regionsC.get(midIndex);
			if(keyCode == item.fullCode)
				return item;
			if(item.fullCode < keyCode) {
				startIndex = midIndex + 1;
			}
			else {
				endIndex = midIndex - 1;
			}
		}
		return null;
	}

	/**
	 * 초기화
	 */
	public final void init() {
		// Loads provinces from lines holding a 2-digit code, a name and optional TM x,y, then
		// loads the other levels, the locator and the name links in the order linkNames needs. A
		// province gets dosggCode = doCode * 1000 and emdrCode 0, so code 11 gives dosggCode 11000
		// and fullCode 1100000000. A failure in one file is logged and the remaining steps still
		// run.
		regionsA.clear();
		logger.info("Load Region A");
		try {
			FileInputStream fin = new FileInputStream(ServiceMain.config.regionAPath);
			byte[] buf = new byte[fin.available()];
			fin.read(buf);
			fin.close();

			String registers = new String(buf, "euc-kr");

			String[] list = registers.split("\n");

			CoordResult converted = new CoordResult();

			for (int i = 0; i < list.length; i++) {
				String line = list[i];
				if(line == null)
					break;
				line = line.replaceAll("\r", "");
				String[] token = line.split(",");

				if(token[0].length() != 2) {
					logger.warn("incorrect code length. [" + token[0] + "]");
					continue;
				}

				RegionItem item = new RegionItem();
				item.code = token[0];
				item.name = token[1];

				if (token.length >= 4) {
					item.tmX = parseInt(token[2]);
					item.tmY = parseInt(token[3]);
					CoordConverter.tmToWgs(item.tmX, item.tmY, converted);
					item.wgsX = converted.x;
					item.wgsY = converted.y;
				}

				item.doCode = Integer.parseInt(item.code);
				item.dosggCode = item.doCode * 1000;
				item.doName = item.name;
				item.nameEuckr = item.name.getBytes("euc-kr");
				item.fullCode = item.dosggCode;
				item.fullCode *= 100000; // 5자리
				item.fullCode += item.emdrCode; // 5자리
				
				regionsA.add(item);
			}

			Collections.sort(regionsA);
			logger.info("Region A complete. " + regionsA.size());
		} catch (Exception e) {
			logger.error("Not found : " + ServiceMain.config.regionAPath, e);
		}

		loadRegionB();
		loadRegionC();

		initLocator();
		
		// link names
		linkNames();
	}

	/**
	 * @param sggCode 시군구 코드
	 * @param emdrCode 읍면동 코드 
	 * @return 0:RIDONG or not found, 1:BDONG, 2:HDONG
	 */
	public final int getDongType(int sggCode, int emdrCode) {
		// Uses the same key and binary search as findEmdr, with sggCode as the 5-digit district
		// key. BDong is checked first, so an item with both flags gives 1, and an item with
		// neither flag gives 0, the same as a missing key.
		long keyCode = sggCode;
		keyCode *= 100000;
		keyCode += emdrCode;

		int startIndex = 0;
		int endIndex = regionsC.size() -1;
		while(startIndex <= endIndex) {
			int midIndex = (startIndex + endIndex) / 2;
			RegionItem item = (RegionItem) regionsC.get(midIndex);
			if(keyCode == item.fullCode) {
				if(item.isBDong)
					return 1;
				if(item.isHDong)
					return 2;
				break;
			}
			
			if(item.fullCode < keyCode) {
				startIndex = midIndex + 1;
			}
			else {
				endIndex = midIndex - 1;
			}
		}
		
		return 0;
	}
}
