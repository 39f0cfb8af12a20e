/*
 * Turns each decoded client request into a reply packet by switching on its service code, casting
 * the body to the type that code expects, querying one of the shared static data stores (regions,
 * POI types, lots, POIs, road names, road index, geocoders) and encoding the hits into a
 * code-specific packet. The constructor loads these stores and wires them to each other, so it
 * must finish before process is called. Because the stores are static fields, every instance
 * shares them, and building a second instance runs the loads again on the same objects. Lot
 * searches by code and by road address live in helper methods, and an unknown service code is
 * logged and answered with null.
 */
package wsearch.service.handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import wsearch.service.ServiceMain;
import wsearch.service.geocode.AddressMatcher;
import wsearch.service.geocode.DongMatcher;
import wsearch.service.geocode.GeocodeResult;
import wsearch.service.geocode.Geocoder;
import wsearch.service.index.LotIndex;
import wsearch.service.index.LotRecord;
import wsearch.service.index2.AreaLoader;
import wsearch.service.index2.PoiService;
import wsearch.service.protocol.AddressSearchBody;
import wsearch.service.protocol.BasePacket;
import wsearch.service.protocol.CodedStringRequest;
import wsearch.service.protocol.ExtendedResultPacket;
import wsearch.service.protocol.FindJusoTextBody;
import wsearch.service.protocol.GeocodeRequest;
import wsearch.service.protocol.IntPairBody;
import wsearch.service.protocol.IntPairReplyBody;
import wsearch.service.protocol.ItemListRequest;
import wsearch.service.protocol.LotCodeVersionBody;
import wsearch.service.protocol.LotCodeVersionTypeBody;
import wsearch.service.protocol.LotList2Body;
import wsearch.service.protocol.LotListMcRequest;
import wsearch.service.protocol.NameCodeRecord;
import wsearch.service.protocol.NameRecord;
import wsearch.service.protocol.ObStringBody;
import wsearch.service.protocol.PoiDetailTextPacket;
import wsearch.service.protocol.PoiFixedWidthPacket;
import wsearch.service.protocol.PoiListBody;
import wsearch.service.protocol.PoiListExtBody;
import wsearch.service.protocol.PoiListMcRequest;
import wsearch.service.protocol.PoiListRequest;
import wsearch.service.protocol.PoiListUpdateRequest;
import wsearch.service.protocol.PoiListAddRequest;
import wsearch.service.protocol.PoiListXyMcRequest;
import wsearch.service.protocol.PoiSummaryPacket;
import wsearch.service.protocol.PoiTextPacket;
import wsearch.service.protocol.RawPacket;
import wsearch.service.protocol.ReceivedPacket;
import wsearch.service.protocol.RouteListRequest;
import wsearch.service.protocol.RouteRequest;
import wsearch.service.protocol.RouteUpdateRequest;
import wsearch.service.protocol.RoadNameChoListRequest;
import wsearch.service.protocol.RoadNameListRequest;
import wsearch.service.protocol.RoadNameMultiRequest;
import wsearch.service.protocol.RoadNameRequest;
import wsearch.service.protocol.SearchResultPacket;
import wsearch.service.protocol.SimpleStringRequest;
import wsearch.service.protocol.StringPacket;
import wsearch.service.protocol.TextRequest;
import wsearch.service.protocol.TripleIntMessage;
import wsearch.service.protocol.TripleIntRecord;
import wsearch.service.protocol.VersionReply;
import wsearch.service.region.NameComparator;
import wsearch.service.region.RegionItem;
import wsearch.service.region.RegionRepository;
import wsearch.service.road.RoadIndex;
import wsearch.service.road.RoadName;
import wsearch.service.road.RoadNameIndex;
import wsearch.service.road.RoadRecord;
import wsearch.service.search.LocationLookup;
import wsearch.service.search.PoiSearch;

public final class RequestDispatcher {
	private static Logger LOG = Logger.getLogger(ServiceHandler.class);

	/** repository of administrative region. */
	public static RegionRepository regionData = new RegionRepository();

	/** lot data manager. Hold lot records. */
	public static LotIndex lotData = new LotIndex();

	/** POI-type data manager. */
	private static AreaLoader typeData = new AreaLoader();

	/**
	 * POI data store; the constructor gives it the region filter, the type loader and the road
	 * index after each of those has loaded.
	 */
	public static PoiService poiData = new PoiService();

	/** repository of road name. */
	private static RoadNameIndex roadNameData = new RoadNameIndex();

	/** index of road. */
	private static RoadIndex roadIndex = new RoadIndex();

	/** geocoder. */
	private static Geocoder geocoder = new Geocoder();

	/** the alternative geocoder. */
	private static AddressMatcher geocoderAlias = new AddressMatcher();

	/** matcher for Dong. */
	private static DongMatcher dongMatcher = new DongMatcher();
	
	/**
	 * constructor. it loads the supporting data.
	 *
	 */
	public RequestDispatcher() {

		// Load order matters: regions first because lots, POIs and road names are wired to
		// regionData below, and road names before roadIndex.setNameIndex.
		regionData.init();

		LOG.debug("region loaded.");

		typeData.init();
		LOG.debug("type loaded.");

		// The region repository is attached only after lotData has loaded its own records.
		lotData.load();
		lotData.setRegionRepository(regionData);

		LOG.debug("lot loaded.");

		poiData.load();

		poiData.attachFilter(regionData);
		poiData.attachAreaLoader(typeData);

		LOG.debug("poi loaded.");

		// The path of the road name list comes from the global service configuration, not from
		// this class.
		roadNameData.load(ServiceMain.config.roadNameListPath);


		LOG.debug("road name list loaded.");

		roadIndex.load();
		// addRoadNames reads names through roadIndex.getNameIndex() rather than roadNameData, so
		// this call is what makes road-name results available to service 1004.
		roadIndex.setNameIndex(roadNameData);

		// lotData and poiData receive roadIndex only here, once it has loaded and has its name
		// index.
		lotData.setRoadIndex(roadIndex);
		
		poiData.attachRoadIndex(roadIndex);

		LOG.debug("road name loaded.");

		// The dong matcher must be loaded before it is handed to both geocoders below.
		dongMatcher.load(ServiceMain.config.dongMappingPath);

		// Init Geocoder
		geocoder.init();
		// Both helpers are attached only after lotData and roadIndex finish loading.
		geocoder.setLotIndex(lotData);
		geocoder.setRoadIndex(roadIndex);
		geocoder.setDongMatcher(dongMatcher);

		LOG.debug("Geocoder loaded.");

		// Init Geocoder Alias
		geocoderAlias.init();
		// The alternative matcher gets the same lot index, road index and dong matcher instances
		// as the main geocoder, and service 5001 picks one of the two per request.
		geocoderAlias.setLotIndex(lotData);
		geocoderAlias.setRoadIndex(roadIndex);
		geocoderAlias.setDongMatcher(dongMatcher);

		LOG.debug("Geocoder Alis loaded.");


		try {
			// A false return and an exception are both only logged, so construction still
			// completes and every other service stays available without the custom data.
			if(PoiSearch.loadCustomPois() )LOG.debug("matchjuso data loaded.");
			else LOG.debug("matchjuso data load failed.");
			
		} catch (Exception e) {
			LOG.error("Data load failed [" + ServiceMain.config.customDataPath + "]", e);
		}
	}

	/**
	 * Service 2012: expands the request code into one or more codes with expandCodes and searches
	 * each one with the strategy picked by type: 1 uses findLots, 3 uses findLots and then
	 * findLotsByMain, any other value uses findLotsRelaxed. Each non-empty hit list is sorted and
	 * merged into the running result. A null expansion skips the loop and sends an empty list
	 * rather than an error.
	 */
	private BasePacket searchLots(final LotList2Body request) {

		ArrayList<LotRecord> lresult = new ArrayList<LotRecord>();

		String[] items = lotData.expandCodes(request.code);

		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				ArrayList<LotRecord> hits = null;

				if (request.type == 1) {
					hits = lotData.findLots(items[i], request.major, request.minor);
				} else if (request.type == 3) {
					// fall back to the main number only when nothing matches
					hits = lotData.findLots(items[i], request.major, request.minor);
					if (hits == null || hits.size() == 0) {
						hits = lotData.findLotsByMain(items[i], request.major);
					}
				} else {
					hits = lotData.findLotsRelaxed(items[i], request.major, request.minor);
				}

				if (hits != null && hits.size() != 0) {
					Collections.sort(hits);

					// merge receives the accumulated list and the new hits, and its return value
					// replaces lresult, so the result of each code builds on the earlier ones.
					lresult = lotData.merge(lresult, hits);
				}
			}
		}

		LOG.debug("finally : " + lresult.size());

		// Create response message
		RouteListRequest response = new RouteListRequest();
		response.encode(2012, lresult);

		return response;
	}

	/**
	 * Service 2011: like searchLots but always uses findLots, with no type choice and no fallback.
	 * Unlike searchLots, an empty non-null hit list is still sorted and merged.
	 */
	private static BasePacket searchLotsSimple(final LotListMcRequest request) {

		ArrayList<LotRecord> lresult = new ArrayList<LotRecord>();

		String[] items = lotData.expandCodes(request.code);

		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				ArrayList<LotRecord> hits = lotData.findLots(items[i], request.major, request.minor);
				if (hits != null) {
					Collections.sort(hits);

					lresult = lotData.merge(lresult, hits);
				}
			}
		}

		LOG.debug("finally : " + lresult.size());

		// Create response message
		RouteRequest response = new RouteRequest();
		response.encode(2011, lresult);

		return response;
	}

	/**
	 * Service 9002: splits paramStr on semicolons and passes the first four fields, together with
	 * this dispatcher, to PoiSearch.searchAddress; fields after the fourth are ignored. On a null
	 * string, fewer than four fields or an exception, result stays empty and an empty-string reply
	 * is still built with the request's service code.
	 */
	private BasePacket matchJusoXY(final ReceivedPacket request, final ObStringBody requestBody) {

		SimpleStringRequest response = new SimpleStringRequest();

		String result = "";

		if( requestBody.paramStr != null) {
			// The limit -1 keeps a trailing empty field, so "a;b;c;" gives four items.
			String[] subset = requestBody.paramStr.split(";", -1);

			// Example: "a;b;c" has three items and is rejected, while "a;b;c;d;e" passes and "e"
			// is dropped.
			if( subset.length >= 4) {
				try {
					LOG.debug("Call CustomOB.matchJusoXY [" + requestBody.paramStr + "]");
					result = PoiSearch.searchAddress(this, subset[0], subset[1], subset[2], subset[3]);
					LOG.debug("Result = " + result);
				} catch(Exception ex) {
					LOG.error("fail to matchJusoXY.", ex);
				}
			}
			else {
				LOG.error("incorrect item count. [" + requestBody.paramStr + "]");
			}
		}
		else {
			LOG.error("request string is null.");
		}

		response.buildCodedPacket(request.getServiceCode(), result);

		return response;
	}

	/**
	 * Service 2014: looks up the road records for one road code with its main and sub numbers,
	 * unpacks each record's PNU into a lot key and collects every lot that lotData finds. Records
	 * with a PNU that is not 19 digits long, or whose lot is missing, are skipped without a log
	 * entry.
	 */
	private static BasePacket searchByRoadAddress(final RoadNameRequest request) {

		// extract lot-code from road records.
		RawPacket response = new RawPacket();

		ArrayList<LotRecord> lots = new ArrayList<LotRecord>();

		RoadRecord[] roadRecords = roadIndex.lookup(request.roadCode,
				request.bonNumber, request.buNumber);

		if (roadRecords != null) {
			for (int i = 0; i < roadRecords.length; i++) {

				String pnu = Long.toString(roadRecords[i].pnu);
				// Long.toString drops leading zeros, so a PNU whose first digit would be zero
				// comes out shorter than 19 characters and is skipped here.
				if (19 == pnu.length()) {

					// unpack PNU.
					String code = pnu.substring(0, 10);
					// Layout is 10 digits of code, 1 digit san, 4 digits bon, 4 digits bu; for
					// 1111010100100120003 that gives code 1111010100, san 1, bon 12 and bu 3.
					int san = Integer.parseInt(pnu.substring(10, 11));
					int bon = Integer.parseInt(pnu.substring(11, 15));
					int bu = Integer.parseInt(pnu.substring(15));

					// findLot takes its numbers in bon, bu, san order, not in the PNU order.
					LotRecord lot = lotData.findLot(code, bon, bu, san);
					if (lot != null) {
						lots.add(lot);
					}
				}

			}
		}

		response.encode(2014, lots);

		return response;
	}

	/**
	 * Service 2015: same as searchByRoadAddress, but roadCode may list several road codes separated
	 * by commas, each looked up with the same main and sub numbers.
	 */
	private static BasePacket searchByRnCode(final RoadNameMultiRequest request) {

		// extract lot-code from road records.
		RawPacket response = new RawPacket();

		ArrayList<LotRecord> lots = new ArrayList<LotRecord>();

		// roadCode must be non-null. split drops trailing empty strings, so "A,B," gives two
		// codes, and pieces are not trimmed, so "A, B" searches " B" with its leading space.
		String[] items = request.roadCode.split(",");
		for( int i=0; i < items.length; ++i) {

			String rnCode = items[i];
			LOG.debug("RNCODE = [" + rnCode + "]");
			RoadRecord[] roadRecords = roadIndex.lookup(rnCode, request.bonNumber,
					request.buNumber);

			if (roadRecords != null) {
				for (int j = 0; j < roadRecords.length; j++) {

					String pnu = Long.toString(roadRecords[j].pnu);
					if (19 == pnu.length()) {

						// unpack PNU.
						String code = pnu.substring(0, 10);
						int san = Integer.parseInt(pnu.substring(10, 11));
						int bon = Integer.parseInt(pnu.substring(11, 15));
						int bu = Integer.parseInt(pnu.substring(15));

						LotRecord lot = lotData.findLot(code, bon, bu, san);
						if (lot != null) {
							lots.add(lot);
						}
					}

				}
			}
		}

		response.encode(2015, lots);

		return response;
	}

	/**
	 * Appends one RegionItem for each road that findRoadsByName returns for code. The road name
	 * fills both name fields, the road-name code is stored as text and sgg5 is parsed into
	 * dosggCode. Do and sgg codes and names are copied only when regionData knows that dosggCode;
	 * otherwise they keep their defaults.
	 */
	private static void addRoadNames(final String code, final List<RegionItem> list) {

		// get ptr of names.
		List<RoadName> roads = roadIndex.getNameIndex().findRoadsByName(code);
		if (roads == null) {
			return;
		}

		int count = roads.size();
		for (int i = 0; i < count; i++) {

			RoadName one = roads.get(i);

			RegionItem region = new RegionItem();

			region.name = one.name;
			region.roadName = one.name;
			region.rnCode = Long.toString(one.rncode);
			// A non-numeric sgg5 makes parseInt throw, which leaves process and reaches
			// exceptionCaught in ServiceHandler, closing the session.
			region.dosggCode = Integer.parseInt(one.sgg5);

			// set region.
			RegionItem sgg = regionData.findSggByCode(region.dosggCode);
			if (sgg != null) {
				region.doCode = sgg.doCode;
				region.sggCode = sgg.sggCode;
				region.doName = sgg.doName;
				region.sggName = sgg.sggName;
			}

			list.add(region);
		}
	}

	/**
	 * Sorts in place with NameComparator; a null list is ignored so callers can pass the result of
	 * a level switch that matched nothing.
	 */
	private static void sortList(final List list) {

		if (list == null) {
			return;
		}

		Collections.sort(list, new NameComparator());


	}

	/**
	 * Trims whitespace, then removes at most one leading and one trailing asterisk; inner
	 * asterisks and any whitespace exposed by the removal stay. Examples: " *cafe* " becomes
	 * "cafe", "**x" becomes "*x", and "*" becomes empty. The label must be non-null.
	 */
	private static String trimWildcards(String label)
	{
		label = label.trim();

		if( label.length() > 0 && label.charAt(0) == '*')
			label = label.substring(1);

		if( label.length() > 0 && label.charAt(label.length()-1) == '*')
			label = label.substring(0, label.length() -1);

		return label;
	}


	/**
	 *
	 * Main function for processing request msg. According to request code and
	 * process the request, it is called by messageReceived() of ServiceHandler.
	 *
	 * @param request
	 *            Message from client
	 * @return BasePacket Response message to send client.
	 *
	 */
	public BasePacket process(final ReceivedPacket request) {

		// Shared by the region cases; it stays null when a level switch falls to its default
		// branch.
		List list = null;

		switch (request.getServiceCode()) {

		case 1001:
		{
			TripleIntRecord req = (TripleIntRecord) request.getBody();

			PoiFixedWidthPacket response = new PoiFixedWidthPacket();

			// Level 1 lists every do, level 2 the sggs of the do in secondValue, level 3 the emdrs
			// for the codes in secondValue and thirdValue.
			switch (req.firstValue) {
			case 1:
				list = regionData.getDos();
				break;
			case 2:
				list = regionData.getSggsByDo(req.secondValue);
				break;
			case 3:
				list = regionData.getEmdrsByCode(req.secondValue, req.thirdValue);
				break;
			default:
				LOG.error("Unknown request=" + req.firstValue);
			}

			// If the level is unknown, list stays null; sortList tolerates it and encode receives
			// null.
			sortList(list);

			response.encode(list);
			return response;
		}

		case 1002:
		{
			NameRecord req = (NameRecord) request.getBody();

			PoiTextPacket response = new PoiTextPacket();

			// recordCode 0 searches dos only, 1 sggs only and 2 both; any other value clears both
			// flags.
			boolean isDo = (2 == req.recordCode || req.recordCode == 0);
			boolean isSgg = (2 == req.recordCode || 1 == req.recordCode);

			list = regionData.search(isDo, isSgg, req.label, false);

			sortList(list);

			response.encode(list);

			return response;
		}

		case 1003:
		{
			TripleIntMessage req = (TripleIntMessage) request.getBody();

			PoiSummaryPacket response = new PoiSummaryPacket();

			// Unlike 1001, the level 1 do list is sent in repository order; only levels 2 and 3
			// are sorted.
			switch (req.firstValue) {
			case 1:
				list = regionData.getDos();
				break;
			case 2:
				list = regionData.getSggsByDo(req.secondValue);
				sortList(list);
				break;
			case 3:
				list = regionData.getEmdrsByCode(req.secondValue, req.thirdValue);
				sortList(list);
				break;
			default:
				LOG.error("Unknown request=" + req.firstValue);
			}

			response.encode(list);
			return response;
		}

		case 1004: {
			NameCodeRecord req = (NameCodeRecord) request.getBody();

			PoiDetailTextPacket response = new PoiDetailTextPacket();

			boolean isDo = (2 == req.recordCode || req.recordCode == 0);
			boolean isSgg = (2 == req.recordCode || 1 == req.recordCode);

			// kind 1 sets the last search flag, any other kind clears it, while 1002 always passes
			// false.
			list = regionData.search(isDo, isSgg, req.label, 1 == req.kind);

			// Road-name entries are added after this sort, so in the reply they follow the sorted
			// regions in index order.
			sortList(list);

			// Add road names
			addRoadNames(req.label, list);

			response.encode(list);
			return response;
		}


		case 1005:
		{
			RoadNameListRequest req = (RoadNameListRequest) request.getBody();

			TextRequest response = new TextRequest();

			String text;
			// A non-empty choCode narrows the sgg's roads by that value; null or empty returns the
			// full text from getCodes for the sgg.
			if (req.choCode != null && req.choCode.length() != 0) {
				text = roadNameData.findRoadsBySggAndInitial(req.sgg5Code, req.choCode);
			} else {
				text = roadNameData.getCodes(req.sgg5Code);
			}

			response.writeText(text);
			return response;
		}
		case 1006: {

			RoadNameChoListRequest req = (RoadNameChoListRequest) request.getBody();

			StringPacket response = new StringPacket();
			String text = roadNameData.getInitials(req.sgg5Code);
			response.encode(text);
			return response;
		}

		case 2001: {
			LotCodeVersionBody req = (LotCodeVersionBody) request.getBody();

			PoiListRequest response = new PoiListRequest();

			// Whatever findLots returns, unsorted and null included, is passed straight to encode.
			ArrayList<LotRecord> lots = lotData.findLots(req.code, req.major, req.minor);

			response.encode(2001, lots);
			return response;
		}

		case 2002: {
			LotCodeVersionTypeBody req = (LotCodeVersionTypeBody) request.getBody();

			PoiListUpdateRequest response = new PoiListUpdateRequest();

			ArrayList<LotRecord> lots = null;

			// Same type strategy as searchLots, but for one code with no expansion, sorting or
			// merging.
			if (req.type == 1) {
				lots = lotData.findLots(req.code, req.major, req.minor);
			} else if (req.type == 3) {
				// fall back to the main number only when nothing matches
				lots = lotData.findLots(req.code, req.major, req.minor);
				if (lots == null || lots.size() == 0) {
					lots = lotData.findLotsByMain(req.code, req.major);
				}
			} else {
				lots = lotData.findLotsRelaxed(req.code, req.major, req.minor);
			}

			response.encode(2002, lots);
			return response;
		}

		case 2003: {
			IntPairBody req = (IntPairBody) request.getBody();

			PoiListAddRequest response = new PoiListAddRequest();

			// 2003 and 2013 run the same findLotsAt lookup on the integer pair and differ only in
			// the reply packet and its encode call.
			ArrayList<LotRecord> lots = lotData.findLotsAt(req.first, req.second);
			response.encode(lots);
			return response;
		}

		case 2013:
		{
			IntPairReplyBody req = (IntPairReplyBody) request.getBody();

			RouteUpdateRequest response = new RouteUpdateRequest();

			ArrayList<LotRecord> lots = lotData.findLotsAt(req.first, req.second);
			response.encode(2013, lots);
			return response;
		}

		case 2011:
			// 2011 and 2012 go through helpers that expand the code before searching, unlike 2001
			// and 2002.
			return searchLotsSimple((LotListMcRequest) request.getBody());

		case 2012:
			return searchLots((LotList2Body) request.getBody());


		case 9001:
		{
			// this is very simple. lookup requested item and
			// returns it directly.
			AddressSearchBody body = (AddressSearchBody) request.getBody();
			CodedStringRequest response = new CodedStringRequest();

			// The reply carries the request's service code and the string from lookupLocation
			// without change.
			String result = LocationLookup.lookupLocation( body.paramStr);
			response.buildCodedPacket(request.getServiceCode(), result);
			return response;
		}

		case 2015:
			return searchByRnCode((RoadNameMultiRequest) request.getBody());

		case 2014:
			return searchByRoadAddress((RoadNameRequest) request.getBody());

		case 5001 :{

			FindJusoTextBody body = (FindJusoTextBody) request.getBody();
			GeocodeRequest response = new GeocodeRequest();

			String juso = body.juso;
			// Addresses accepted by AddressMatcher.isBunjiToken go to the alternative matcher; all
			// others go to the main geocoder.
			GeocodeResult result = AddressMatcher.isBunjiToken( juso) ?
							geocoderAlias.match( juso) : geocoder.geocode(juso);

			response.encode( 5001, result);
			return response;
		}
		case 4001 :
		{
			PoiListBody body = (PoiListBody) request.getBody();
			// The cleaned keyword is written back into the body, so later logging of the request
			// shows the trimmed value.
			body.keyword = trimWildcards(body.keyword);

			SearchResultPacket response = new SearchResultPacket();
			response.encode(4001,
					poiData.search(
							body.pageNum,
							body.resultCount,
							body.keyword,
							body.classA,
							body.classB,
							body.classC,
							body.classD,
							body.areaCode));
			return response;
		}
		case 4002 :
		{
			PoiListExtBody body = (PoiListExtBody) request.getBody();
			body.keyword = trimWildcards(body.keyword);

			ExtendedResultPacket response = new ExtendedResultPacket();
			// Besides the 4001 filters, 4002 passes the condition type, a center point with radius
			// and a bounding box given by min and max coordinates.
			response.encode(4002,
					poiData.searchDetailed(
							body.pageNum,
							body.resultCount,
							body.keyword,
							body.classA,
							body.classB,
							body.classC,
							body.classD,
							body.areaCode,
							body.conditionType,
							body.xpos,
							body.ypos,
							body.radius,
							body.minx,
							body.miny,
							body.maxx,
							body.maxy));
			return response;
		}
		case 4011 :
		{
			// 4011 and 4012 repeat 4001 and 4002 with their own body classes and reply codes.
			PoiListMcRequest body = (PoiListMcRequest) request.getBody();
			SearchResultPacket response = new SearchResultPacket();

			body.keyword = trimWildcards(body.keyword);
			response.encode(4011, poiData.search(
					body.pageNum,
					body.resultCount,
					body.keyword,
					body.classA,
					body.classB,
					body.classC,
					body.classD,
					body.areaCode));
			return response;
		}
		case 4012 :
		{
			PoiListXyMcRequest body = (PoiListXyMcRequest) request.getBody();
			ExtendedResultPacket response = new ExtendedResultPacket();

			body.keyword = trimWildcards(body.keyword);
			response.encode(4012, poiData.searchDetailed(
					body.pageNum,
					body.resultCount,
					body.keyword,
					body.classA,
					body.classB,
					body.classC,
					body.classD,
					body.areaCode,
					body.conditionType,
					body.xpos,
					body.ypos,
					body.radius,
					body.minx,
					body.miny,
					body.maxx,
					body.maxy));
			return response;
		}

		case 9002 :
		{
			return matchJusoXY(request, (ObStringBody) request.getBody());
		}

		case 3001:
		{
			VersionReply requestBody = (VersionReply) request.getBody();

			ItemListRequest response = new ItemListRequest();
			List classifyList = null;

			// Levels must be filled left to right. A zero before a nonzero value, such as typeA 0
			// with typeB 5, matches no branch and returns an empty list.
			if (requestBody.typeA == 0 && requestBody.typeB == 0 && requestBody.typeC == 0) {
				classifyList = typeData.getTopNodes();
			} else if (requestBody.typeA != 0 && requestBody.typeB == 0 && requestBody.typeC == 0) {
				classifyList = typeData.getTopChildren(requestBody.typeA);
			} else if (requestBody.typeA != 0 && requestBody.typeB != 0 && requestBody.typeC == 0) {
				classifyList = typeData.getSecondLevelChildren(requestBody.typeA, requestBody.typeB);
			} else if (requestBody.typeA != 0 && requestBody.typeB != 0 && requestBody.typeC != 0) {
				classifyList = typeData.getThirdLevelChildren(requestBody.typeA, requestBody.typeB, requestBody.typeC);
			}

			// A null from the type loader, or no matching branch, becomes an empty list, so
			// buildItemList is never given null.
			if (classifyList == null) {
				classifyList = new ArrayList();
			}

			response.buildItemList(classifyList);
			return response;
		}

		default:
			LOG.error("Unknown process : " + request.getServiceCode());
			// ServiceHandler writes this null to the session unchanged.
			return null;
		}
	}
}
