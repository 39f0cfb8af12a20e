/*
 * Searches POI records by keyword, category, area and map region, and formats one page of hits as
 * text. load opens every index file under a directory prefix and sets ready; the three setters
 * must supply the region, category-name and road lookups before results are built. search and
 * searchNear each collect a POI list per filter and sort it by POI number. They combine the lists
 * with sorted merges and intersections, then pass the survivors to buildResult for paging and
 * formatting. Keyword lookup chains three file families: kc range files give a pointer, vc files
 * confirm the text, and rp files load the matching record groups.
 */
package wsearch.service.index2;

import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import geodesy.transform.tm.wgs.util.CoordConverter;
import geo.coord.CellRecord;
import spatial.index.Rect;
import wsearch.service.region.RegionItem;
import wsearch.service.region.RegionRepository;
import wsearch.service.road.RoadIndex;
import wsearch.service.road.RoadRecord;

/**
 * 장소검색 엔진이다.
 */
public class SearchEngine {
    private static Logger logger = Logger.getLogger(SearchEngine.class);

    /**
     * Turns the four category bytes of a record into category names in resolveNames.
     */
    private AreaLoader codeResolver = null;
    /**
     * Supplies region names in buildResult, the dong type in parseAreaCode, and name-to-code
     * lookups in collectAreas.
     */
    private RegionRepository placeIndex = null;
    /**
     * Finds road-address records by the codes a POI record produces, plus road names by road code.
     */
    private RoadIndex nameDictionary = null;

    /**
     * Set only as the last step of a fully successful load; search returns null while it is false.
     */
    private boolean ready = false;
    /**
     * POI record store; its three counts size the kc, vc and rp arrays in load.
     */
    private PoiFile records = new PoiFile();

    /**
     * Arrays indexed by file number; a pointer's getType() selects the vc or rp entry, and
     * searchKeyword bounds-checks it first.
     */
    private OffsetIndexFile[] codeRanges = null;
    private NameIndexFile2[] vcFiles = null;
    private RecordGroupFile[] resultPages = null;

    private HeaderFile pmFile = new HeaderFile();
    /**
     * Holds alias text, appended in parentheses after a POI name when its aliasRecNo is positive.
     */
    private IndexReader aliasFile = new IndexReader();
    private CodeIndexFile classFile = new CodeIndexFile();
    /**
     * Region indexes for the two dong types; collectRegion picks one by areaWeight 1 or 2.
     */
    private NameIndexFile regionFile1 = new NameIndexFile();
    private NameIndexFile regionFile2 = new NameIndexFile();
    /**
     * Per-POI flags consulted only when the #NORN token is present.
     */
    private BitmapFile reverseFile = new BitmapFile();

    /**
     * Quad-tree over POI coordinates used by searchNear; it stays null until load reaches the idx
     * file.
     */
    private QuadTreeFile spatialIndex = null;

    /**
     * 양쪽이 일정한 순서를 유지하고 있다는 가정하에 두 집합을 합친다.
     * 파라미터는 두 집합이고 같은 POI는 한 번만 들어간다.
     */
    private static FilteredRecordList mergeSorted(FilteredRecordList lhs, FilteredRecordList rhs) {
        // Both inputs must already be sorted by POI number. The result is their sorted union, and
        // a POI present on both sides is kept once, from lhs: lhs [1,3,5] with rhs [3,4] gives
        // [1,3,4,5].
        FilteredRecordList orset = new FilteredRecordList(lhs.size() + rhs.size());

        int countLhs = lhs.size();
        int countRhs = rhs.size();
        int currLhs = 0;
        int currRhs = 0;

        while(true) {
            if(currLhs == countLhs || currRhs == countRhs) // 둘중 하나가 끝났다
                break;
            // The comparison runs in both directions so that equality falls through to the else
            // branch without a separate equals check.
            if(lhs.get(currLhs).compareByPoiNo(rhs.get(currRhs)) < 0)
                orset.add(lhs.get(currLhs++));
            else if(rhs.get(currRhs).compareByPoiNo(lhs.get(currLhs)) < 0)
                orset.add(rhs.get(currRhs++));
            else { // 같은 POI를 만나는 경우
                // Both cursors advance on a tie, which drops the rhs copy; duplicates within a
                // single input are not removed.
                orset.add(lhs.get(currLhs++)); currRhs++;
            }
        }

        while(currLhs < countLhs) orset.add(lhs.get(currLhs++));
        while(currRhs < countRhs) orset.add(rhs.get(currRhs++));

        return orset;
    }



    /**
     * 찾아진 POI 인덱스의 집합을 문자열 형태로 반환한다.
     * 각 레코드는 줄바꿈으로 구별되고, 정보는 ;로 구별된다.
     */
    private PoiResult buildResult(
            int pageNumber,
            int pageSize,
            FilteredRecordList filtered,
            boolean withDistance,
            int originX,
            int originY,
            boolean option_no_rn)
    {
        PoiResult result;
        PoiRecord record;
        CellRecord cellData = new CellRecord();

        // Capacity is only a guess of 512 characters per line, so a longer page still works by
        // growing the builder.
        StringBuilder tempBuilder = new StringBuilder(pageSize * 512);
        StringBuilder lineBuilder = new StringBuilder(512);

        FilteredRecordList optionFiltered;
        int currCount = 0;

        try {
            // With #NORN, only POIs whose flag is set in reverseFile are kept, and the filtering
            // happens before paging so that page counts reflect it.
            if(option_no_rn) {
                int actualCount = filtered.size();

                optionFiltered = new FilteredRecordList(actualCount);
                for(int index = 0; index < actualCount; index++) {
                    FilteredRecord nextR = filtered.get(index);
                    if(reverseFile.isFlagSet(nextR.poiRecNo)) { // Reverse를 참조하지 Filteredrecord를 참조하지 않는다.
                        optionFiltered.add(nextR);
                    }
                }
                logger.debug("Option NORN filtered = "+actualCount+" => "+optionFiltered.size());
            }
            else {
                optionFiltered = filtered;
            }

            result = new PoiResult();
            // totalCount is the size after the #NORN filter, not the number of hits the caller
            // passed in.
            result.totalCount = optionFiltered.size(); // TOTALCOUNT 변경.

            // Ceiling division: 23 hits with pageSize 10 give 2 plus 1, so 3 pages; asking for
            // page 4 returns a result whose page text is not filled in here.
            int maxPageNumber = result.totalCount / pageSize;
            maxPageNumber = maxPageNumber + (result.totalCount % pageSize > 0 ? 1 : 0);
            if(pageNumber > maxPageNumber) return result;

            // For page 3 with pageSize 10, start is 20 and stop is 29; with 23 hits, stop is
            // clamped to 22.
            int startLocation = (pageNumber - 1) * pageSize;
            int stopLocation = startLocation + pageSize - 1;
            if(startLocation >= optionFiltered.size()) return result;
            if(stopLocation >= optionFiltered.size()) stopLocation = optionFiltered.size() - 1;

            for(int index = startLocation; index <= stopLocation; index++) {
                record = records.readRecord(optionFiltered.get(index).poiRecNo);
                // A record that cannot be read is logged and skipped, so currentCount can be
                // smaller than the page's slot count.
                if(record == null) {
                    logger.error("null record.");
                }
                else {
                    byte[] aliasString;
                    String aliasAdd;
                    // An alias is looked up only for a positive alias number; a missing or empty
                    // alias adds nothing to the name.
                    if(optionFiltered.get(index).aliasRecNo > 0) {
                        aliasString = aliasFile.readRecord(optionFiltered.get(index).aliasRecNo);
                        if(aliasString == null || aliasString.length <= 0) {
                            aliasAdd = "";
                        }
                        else {
                            aliasAdd = "(" + new String(aliasString , "euc-kr") + ")";
                        }
                    }
                    else {
                        aliasAdd = "";
                    }

                    String[] classNames = resolveNames(record.classA, record.classB, record.classC, record.classD);
                    int provinceCode = record.areaA;
                    int sggCode = record.areaB;
                    int legalDongCode = record.areaCb;
                    int adminDongCode = record.areaCh;
                    int riCode = record.areaD;
                    String[] regionNameList = {"", "", "", ""};
                    RegionItem regionItem;

                    // The sgg key joins province and sgg codes (11 and 110 give 11110). This
                    // admin-dong lookup uses the dong code with ri 0 and fills slot 3.
                    regionItem = placeIndex.findEmdr(provinceCode*1000+sggCode, adminDongCode*100);
                    if(regionItem != null)  { // 제 1종 시도검색
                        regionNameList[0] = regionItem.doName;
                        regionNameList[1] = regionItem.sggName;
                        regionNameList[3] = regionItem.emdrName;
                    }
                    // The legal-dong lookup adds the ri code and fills slot 2; when both lookups
                    // succeed, the do and sgg names come from this one.
                    regionItem = placeIndex.findEmdr(provinceCode*1000+sggCode, legalDongCode*100+riCode); // 제 2종 시도 검색
                    if(regionItem != null) {
                        regionNameList[0] = regionItem.doName;
                        regionNameList[1] = regionItem.sggName;
                        regionNameList[2] = regionItem.emdrName;
                    }

                    // Road code variant 0 is tried first and variant 1 is the fallback; the code
                    // written to the line is the last one tried, even if neither was found.
                    String rrCode = record.toCode(0);
                    RoadRecord rrRecord = nameDictionary.find(rrCode);

                    if(rrRecord == null) {
                        rrCode = record.toCode(1);
                        rrRecord = nameDictionary.find(rrCode);
                    }


                    // Field order: x, y, name plus alias, four category codes, four area codes,
                    // lot numbers, phone, four category names, four region names, distance, cell x
                    // and y, road code, then ten road fields.
                    lineBuilder.setLength(0);
                    lineBuilder.append(record.x);
                    lineBuilder.append(';');
                    lineBuilder.append(record.y);
                    lineBuilder.append(';');
                    lineBuilder.append(new String(record.name, "euc-kr"));
                    if(aliasAdd.length() > 0) lineBuilder.append(aliasAdd);
                    lineBuilder.append(';');
                    lineBuilder.append(record.classA);
                    lineBuilder.append(';');
                    lineBuilder.append(record.classB);
                    lineBuilder.append(';');
                    lineBuilder.append(record.classC);
                    lineBuilder.append(';');
                    lineBuilder.append(record.classD);
                    lineBuilder.append(';');
                    lineBuilder.append(record.areaA);
                    lineBuilder.append(';');
                    lineBuilder.append(record.areaB);
                    lineBuilder.append(';');
                    lineBuilder.append(record.areaCb);
                    lineBuilder.append(';');
                    lineBuilder.append(record.areaCh);
                    lineBuilder.append(';');
                    lineBuilder.append(record.lotMajor);
                    lineBuilder.append(';');
                    lineBuilder.append(record.lotMinor);
                    lineBuilder.append(';');
                    if(record.tel != null) lineBuilder.append(new String(record.tel, "euc-kr"));
                    lineBuilder.append(';');
                    lineBuilder.append(classNames[0]);
                    lineBuilder.append(';');
                    lineBuilder.append(classNames[1]);
                    lineBuilder.append(';');
                    lineBuilder.append(classNames[2]);
                    lineBuilder.append(';');
                    lineBuilder.append(classNames[3]);
                    lineBuilder.append(';');
                    lineBuilder.append(regionNameList[0]);
                    lineBuilder.append(';');
                    lineBuilder.append(regionNameList[1]);
                    lineBuilder.append(';');
                    lineBuilder.append(regionNameList[2]);
                    lineBuilder.append(';');
                    lineBuilder.append(regionNameList[3]);
                    lineBuilder.append(';');
                    if(withDistance) {
                        // Straight-line distance in coordinate units, truncated to int; the double
                        // casts keep large differences from overflowing when squared. From (0,0)
                        // to (3,4) this gives 5.
                        lineBuilder.append((int)Math.sqrt((double)(originX - record.x) * (originX - record.x) + (double)(originY - record.y) * (originY - record.y)));
                        lineBuilder.append(';');
                    }
                    else {
                        // A zero distance still fills the column so that every line has the same
                        // field count.
                        lineBuilder.append("0;");
                    }
                    CoordConverter.toCell(record.x, record.y, cellData);
                    lineBuilder.append(cellData.cellX);
                    lineBuilder.append(';');
                    lineBuilder.append(cellData.cellY);
                    lineBuilder.append(';');

                    lineBuilder.append(rrCode);
                    lineBuilder.append(';');
                    if(rrRecord != null) {
                        String roadName = nameDictionary.getNameIndex().getRoadName(rrRecord.rncode);
                        if(roadName == null) roadName = "";
                        lineBuilder.append(roadName);
                        lineBuilder.append(';');
                        lineBuilder.append(rrRecord.rncode);
                        lineBuilder.append(';');
                        lineBuilder.append(rrRecord.dongSeq);
                        lineBuilder.append(';');
                        lineBuilder.append(rrRecord.floor);
                        lineBuilder.append(';');
                        lineBuilder.append(rrRecord.bldbon);
                        lineBuilder.append(';');
                        lineBuilder.append(rrRecord.bldbu);
                        lineBuilder.append(';');
                        lineBuilder.append(rrRecord.bldSeq);
                        lineBuilder.append(';');
                        lineBuilder.append(rrRecord.rnSeq);
                        lineBuilder.append(';');
                        lineBuilder.append(rrRecord.postcode);
                        lineBuilder.append(';');
                        lineBuilder.append(rrRecord.rncode);
                        lineBuilder.append(';');
                    }
                    else {
                        // Ten empty fields match the ten semicolon-terminated fields of the found
                        // branch.
                        lineBuilder.append(";;;;;;;;;;");
                    }

                    lineBuilder.append('\n');
                    tempBuilder.append(lineBuilder);
                    currCount++;
                }
            }

            result.currentCount = currCount;
            result.resultString = tempBuilder.toString();

            return result;
        }
        catch(Throwable noWay) {
            // Rethrows failures such as an unsupported charset without wrapping them.
            throw rethrowUnchecked(noWay);
        }
    }

    /**
     * classMode is the number of leading non-zero depths, and only when no gap exists: (5,3,0,0)
     * gives 2, (5,0,7,0) gives 0 and disables category filtering.
     */
    private static void classifyFilter(SearchState state, int depth1, int depth2, int depth3, int depth4) {
        if(depth4 != 0 && depth3 != 0 && depth2 != 0 && depth1 != 0) {
            state.classMode = 4;
        }
        else if(depth4 == 0 && depth3 != 0 && depth2 != 0 && depth1 != 0) {
            state.classMode = 3;
        }
        else if(depth4 == 0 && depth3 == 0 && depth2 != 0 && depth1 != 0) {
            state.classMode = 2;
        }
        else if(depth4 == 0 && depth3 == 0 && depth2 == 0 && depth1 != 0) {
            state.classMode = 1;
        }
        else {
            state.classMode = 0;
        }
    }

    /**
     * Splits a digit code into 2, 3, 3 and 2 digits. For example, 1111010100 gives 11, 110, 101
     * and 0, and the zero tail lowers areaMode from 4 to 3. Lengths between the cut points use
     * only the complete parts, so a 7-digit code gives mode 2. A non-digit inside any part makes
     * Integer.parseInt throw.
     */
    private void parseAreaCode(SearchState state, String areaFilter) {
        // 2,5,8,10자리만 찾는다.
        if(areaFilter.length() == 0) return;
        if(areaFilter.length() >= 2) {
            state.areaMode = 1;
            state.areaCode0 = Integer.parseInt(areaFilter.substring(0,2));
        }
        if(areaFilter.length() >= 5) {
            state.areaMode = 2;
            state.areaCode1 = Integer.parseInt(areaFilter.substring(2,5));
        }
        if(areaFilter.length() >= 8) {
            state.areaMode = 3;
            state.areaCode2 = Integer.parseInt(areaFilter.substring(5, 8));
        }
        if(areaFilter.length() >= 10) {
            state.areaMode = 4;
            state.subCode = Integer.parseInt(areaFilter.substring(8, 10));
            if(state.subCode == 0) { // 10자리 중 맨 끝두자리가 0으로 끝나는 코드는 읍면동 코드로 간주된다.
                state.areaMode = 3;
            }
        }

        // The dong type is looked up with the 5-digit sgg key and dong*100+sub; codes shorter than
        // 8 digits skip the lookup.
        if(3 == state.areaMode || 4 == state.areaMode) { // 8자리와 10자리 코드를 주소구분값으로 바꿔서 변경한다.
            // 이 시군구가 읍면동 유형1인지 2인지 결정
            state.areaWeight = placeIndex.getDongType(state.areaCode0*1000+state.areaCode1,  state.areaCode2*100 + state.subCode);
        }

        // Any weight still 0, including all of modes 1 and 2, becomes type 1; callers reset state
        // beforehand so that no earlier weight carries over.
        if(state.areaWeight == 0) // 이도저도 아닌 경우 1종으로 일단 설정
            state.areaWeight = 1;
    }

    /**
     * type12 chooses regionFile1 or regionFile2; any other value returns false and leaves searched
     * unchanged. Callers ignore the return value.
     */
    private boolean collectRegion(int sido, int sigungu, int code8, int code10, int type12, FilteredRecordList searched) {
        NameIndexFile using;

        if(1 == type12) using = regionFile1;
        else if(2 == type12) using = regionFile2;
        else return false;

        return using.query(sido, sigungu, code8, code10, searched);
    }

    /**
     * The first kc file whose key range holds the code is used, so overlapping ranges resolve to
     * the lowest index.
     */
    private boolean searchKeyword(long keywordCode, String keywordText, FilteredRecordList shared) {
        int foundAt = -1;
        for(int index=0;index < codeRanges.length; index++)
            if(codeRanges[index].getMinKey() <= keywordCode && keywordCode <= codeRanges[index].getMaxKey()) {
                foundAt = index;
                break;
            }

        if(-1 == foundAt) {
            logger.debug("not found KC");
            return false;
        }
        // K 코드에서 찾기
        RecordBits pointer = codeRanges[foundAt].find(keywordCode);
        if(pointer == null) {
            logger.debug("not found K code");
            return false;
        }
        // 찾은 코드를 이용해서 VC 파일에서 명칭 찾기
        if(pointer.getType() >= vcFiles.length || pointer.getType() < 0) {
            logger.error("OOB vc");
            return false;
        }

        // The low 29 bits of the pointer are the offset handed to the selected file.
        int verifyIndex = pointer.bits & 0x1fffffff;
        // The keyword code is a hash, so different words can share it; comparing the actual text
        // in the vc block confirms the word before any records are loaded.
        pointer = vcFiles[pointer.getType()].findName(verifyIndex, keywordText);
        if(pointer == null) {
            logger.debug("not found RP");
            return false;
        }
        // 찾은 코드를 이용해서 RP 파일에서 레코드 묶음 찾기
        if(pointer.getType() >= resultPages.length || pointer.getType() < 0) {
            logger.error("OOB RP");
            return false;
        }

        verifyIndex = pointer.bits & 0x1fffffff;
        // The matching record groups are appended to shared. The method reports true once the
        // pointers resolve, even if nothing was appended.
        resultPages[pointer.getType()].loadGroups(verifyIndex, shared);
        return true;
    }

    /**
     * Each comma-separated part is either a numeric code or a region name resolved through
     * placeIndex. Each part's records are sorted and merged in, so the running list stays sorted
     * and free of repeats across parts. state is reset for every code, and search later reads the
     * areaMode left by the last code parsed.
     */
    private boolean collectAreas(SearchState state, String commaSeparatedCodes, FilteredRecordList oriset) {
        if(commaSeparatedCodes == null) return false;
        commaSeparatedCodes = commaSeparatedCodes.trim();
        if(commaSeparatedCodes.length() == 0) return  false;

        FilteredRecordList searched, localUnit;
        String[] codeParts = commaSeparatedCodes.split(",");
        String codeCurr;
        List<?> areaTokens;
        String[] representing;
        searched = new FilteredRecordList();

        for(int index=0;index<codeParts.length;index++) {
            // 문자열검색으로 돌린 다음 코드값을 뽑아서 넣어주는 방식으로 변경한다.
            codeCurr = codeParts[index];
            // Empty parts, such as the one produced by two commas in a row, are skipped.
            if(codeCurr.length() == 0) continue;

            if( Character.isDigit(codeCurr.charAt(0)) ) { // 처음 글자가 숫자인 경우 = 코드 타입
                localUnit = new FilteredRecordList();
                state.reset();
                parseAreaCode(state, codeCurr);

                if(state.areaMode > 0) {
                    collectRegion(state.areaCode0,
                            state.areaCode1,
                            state.areaCode2,
                            state.subCode,
                            state.areaWeight,
                            localUnit);
                }
                if(!localUnit.empty()) { // 찾았다.
                    localUnit.sort();
                    searched = mergeSorted(searched, localUnit);
                }
            }
            else { // 명칭 타입, 검색해야 한다.
                // A region name can match several regions, and the records of every match are
                // merged in.
                areaTokens = placeIndex.search(true,true,codeCurr,false);
                representing = new String[areaTokens.size()];
                for(int index2 =0; index2 < representing.length; index2++)
                    representing[index2] = ((RegionItem) areaTokens.get(index2)).code;

                // A name with no matching region adds nothing and moves on to the next part.
                if(representing.length <= 0) continue;

                for(int index2 = 0; index2 < representing.length; index2++) {
                    localUnit = new FilteredRecordList();
                    state.reset();
                    parseAreaCode(state, representing[index2]);

                    if(state.areaMode > 0) {
                        collectRegion(state.areaCode0,
                                state.areaCode1,
                                state.areaCode2,
                                state.subCode,
                                state.areaWeight,
                                localUnit);
                    }
                    if(!localUnit.empty()) { // 찾았다.
                        localUnit.sort();
                        searched = mergeSorted(searched, localUnit);
                    }
                }
            }
        }
        // oriset에 searched의 요소들을 합칩니다.
        oriset.addAll(searched);
        // True whenever a non-blank filter was given, even if nothing matched, so callers read an
        // empty list as no POI in the requested areas.
        return true;
    }

    private static FilteredRecordList intersect(FilteredRecordList lhs, FilteredRecordList rhs) {
        // Both inputs must be sorted by POI number; only POIs present on both sides are kept,
        // using the lhs entry. [1,3,5] and [3,4,5] give [3,5].
        FilteredRecordList andset = new FilteredRecordList(lhs.size() + rhs.size());

        int countLhs = lhs.size();
        int countRhs = rhs.size();
        int currLhs = 0;
        int currRhs = 0;

        while(true) {
            if(currLhs == countLhs || currRhs == countRhs) // 둘중 하나가 끝났다
                break;
            if(lhs.get(currLhs).compareByPoiNo(rhs.get(currRhs)) < 0)
                currLhs++;
            else if(rhs.get(currRhs).compareByPoiNo(lhs.get(currLhs)) < 0)
                currRhs++;
            else { // 양쪽에 모두 있는 POI
                // Keeping the lhs entry matters because each entry carries its own alias number,
                // which buildResult shows.
                andset.add(lhs.get(currLhs++)); currRhs++;
            }
        }
        return andset;
    }

    private boolean collectClass(int class0, int class1, int class2, int class3, FilteredRecordList searched) {
        // classFile appends the records of the category path to searched; the caller sorts them
        // afterwards.
        return classFile.query(class0, class1, class2, class3, searched);
    } // 결과 얻기

    /**
     * 분류코드값에 따라 분류명칭을 반환한다.
     */
    private String[] resolveNames(byte class0,	byte class1,	byte class2, byte class3) {
        // The node path is read in order, and its first null ends the copying, so names deeper
        // than a missing level stay empty strings.
        AreaNode[] names = codeResolver.findNodePath(class0, class1, class2, class3);
        String[] result = {"", "", "", ""};

        if(names == null) return result;
        for(int index = 0; index < result.length; index++) {
            if(names[index] == null) break;
            result[index] = names[index].name;
        }
        return result;
    }




    /**
     * 장소검색 서비스를 제공한다. 찾지 못한 경우 결과는 null이 된다.
     * 이 함수는 사용자의 검색 방식에 가장 걸맞는 순서대로 내부의 함수를 호출하여 장소검색을 수행한다.
     *
     * @param currentPageNumber  현재 표시하고자 하는 페이지 번호가 n이면 그 페이지에서 표시할 레코드 목록을 준다.
     * @param keyword				POI명칭 문자열
     * @param depth1
     * @param depth2
     * @param depth3
     * @param depth4				분류코드 (4,3,2,1depth)
     * @param areaFilter			지역코드를 붙여놓습니다.
     * @return					현재 페이지의 결과로 나온 레코드를 문자열로 바꿔서 반환
     */
    public final PoiResult search(int currentPageNumber, int pageSize,
                                  String keyword, int depth1, int depth2, int depth3, int depth4,
                                  String areaFilter) {
        // Returns null for an engine that is not loaded or a page number below 1.
        if(!ready) return null; // 미초기화 엔진을 검색시도
        if(currentPageNumber <= 0) return null; // 잘못된 검색요청으로.

        /* 개별선언 */
        SearchState state = new SearchState(this);
        FilteredRecordList classFiltered, areaFiltered, keywordFiltered;
        classFiltered = new FilteredRecordList();
        areaFiltered = new FilteredRecordList();
        keywordFiltered = new FilteredRecordList();

        classifyFilter(state, depth1, depth2, depth3, depth4);
        if(state.classMode > 0) {//분류검색이 처리되었을 경우
            collectClass(depth1, depth2, depth3, depth4, classFiltered);
            // An empty category result ends the search, because no POI could pass the category
            // filter.
            if(classFiltered.empty()) return null;
            classFiltered.sort(); // 소트가 필요함.
        }

        // An area filter that was given but matched nothing also ends the search with null.
        if(collectAreas(state, areaFilter, areaFiltered)) {// 지역코드 검색
            if(areaFiltered.empty()) return null;
        }


        // Splitting on a single space means repeated spaces produce empty tokens, which are hashed
        // and looked up like any other token.
        String[] tokenizedKeyword = keyword.trim().toUpperCase().split(" ");	// 대문자 변환,
        long keywordCode; 						// 워드코드
        boolean flag_no_rn = false;				// RN,NO 대상 POI만 검색하는 플래그

        for(int i=0; i<tokenizedKeyword.length; i++) {
            // #NORN, in any case, is a switch for the final filter and is never looked up as a
            // word.
            if(tokenizedKeyword[i].trim().equalsIgnoreCase("#NORN")) { // 최종결과필터동작
                flag_no_rn = true;
                continue;
            }
            // sign없이 숫자만 변환한다.
            keywordCode = tokenizedKeyword[i].hashCode() & 0xFFFFFFFFl;
            // The code above is the token's String hashCode masked to 32 unsigned bits, so a hash
            // of -1 becomes 4294967295 before it is compared with the long range keys.
            logger.debug("Search keycode[" + i +"] = " + keywordCode);

            FilteredRecordList candidates = new FilteredRecordList();

            // A token that fails or finds nothing is skipped rather than emptying the result, so
            // an unknown word does not block the other words.
            if(!searchKeyword(keywordCode, tokenizedKeyword[i], candidates))
                logger.debug("Search failed.");
            else if(candidates.empty())
                logger.debug("Keyword result empty.");
            else {
                // Sorting is needed because intersect walks both lists in POI-number order.
                candidates.sort();
                if(state.classMode > 0) {
                    candidates = intersect(candidates, classFiltered);
                    logger.debug("Class filtered : " + candidates.size());
                }
                if(state.areaMode > 0) {
                    candidates = intersect(candidates, areaFiltered);
                    logger.debug("Area filtered : " + candidates.size());
                }
                if(candidates.empty())
                    logger.debug("Class/Area/keyword filtered empty.\n");
                else  { // AND
                    // An empty keywordFiltered counts as no word applied yet, so when an
                    // intersection comes out empty, the next matching word starts the list afresh.
                    if(!keywordFiltered.empty()) {
                        candidates =  intersect(keywordFiltered, candidates);
                    }
                    keywordFiltered =  candidates;
                    logger.debug("Intersection filtered result = " + keywordFiltered.size());
                }
            }
        }
        logger.debug("Final Filtered = " + keywordFiltered.size());

        if(keywordFiltered.empty()) return null;
        // Plain search never reports a distance, so the origin arguments are zeros.
        return buildResult(currentPageNumber, pageSize, keywordFiltered, false, 0, 0, flag_no_rn);
    }

    /**
     * 이 함수는 중심점 및 화면영역으로 검색한다.
     *
     * @param currentPageNumber  현재 표시하고자 하는 페이지 번호가 n이면 그 페이지에서 표시할 레코드 목록을 준다.
     * @param keyword				POI명칭 문자열
     * @param depth1
     * @param depth2
     * @param depth3
     * @param depth4				분류코드 (4,3,2,1depth)
     * @param areaFilter			지역코드를 붙여놓습니다.
     * @param searchMode			1이면 지정된 중심점과 반지름 내부만 검색, 2이면 사각형 내부만 검색. 그 밖의 값이면 공간검색을 하지 않으므로 결과가 없다.
     * @param circleX;              중심점X .  searchMode가 1일때 사용
     * @param circleY;              중심점Y .  searchMode가 1일때 사용
     * @param circleRadius;         반지름 . searchMode가 1일때 사용
     * @param rectangleLeft;        사각형 화면영역의 상단좌표X. searchMode가 2일때 사용
     * @param rectangleTop;         사각형 화면영역의 상단좌표Y. searchMode가 2일때 사용
     * @param rectangleRight;       사각형 화면영역의 하단좌표X. searchMode가 2일때 사용
     * @param rectangleBottom;      사각형 화면영역의 하단좌표Y. searchMode가 2일때 사용
     * @return					현재 페이지의 결과로 나온 레코드를 문자열로 바꿔서 반환
     */
    public final PoiResult searchNear(int currentPageNumber, int pageSize,
                                      String keyword, int depth1, int depth2, int depth3, int depth4,
                                      String areaFilter,
                                      int searchMode,
                                      int circleX, int circleY, int circleRadius,
                                      int rectangleLeft, int rectangleTop, int rectangleRight, int rectangleBottom) {
        // Unlike search, this method does not check ready; it relies on spatialIndex being null
        // before load to yield no results.
        if(currentPageNumber <= 0) return null; // 잘못된 검색요청으로.

        /* 개별선언 */
        SearchState state = new SearchState(this);
        FilteredRecordList classFiltered, areaFiltered, spatialFiltered, keywordFiltered;
        classFiltered = new FilteredRecordList();
        areaFiltered = new FilteredRecordList();
        spatialFiltered = new FilteredRecordList();

        // 1, 2 이외의 모드는 공간검색을 생략한다.
        if(spatialIndex != null) {
            // Mode 1 queries the square bounding the circle, so points in the square's corners
            // outside the radius are still included. Centre (100,200) with radius 50 gives the
            // rectangle 50,150 to 150,250.
            logger.debug("Searching...");
            Rect searchRect = null;
            switch (searchMode) {
                case 1:
                    searchRect = new Rect(
                            circleX - circleRadius,
                            circleY - circleRadius,
                            circleX + circleRadius,
                            circleY + circleRadius);
                    break;
                case 2:
                    searchRect = new Rect(
                            rectangleLeft,
                            rectangleTop,
                            rectangleRight,
                            rectangleBottom);
                    break;
                default:
                    break;
            }
            // Only the query's appended records matter; a count of zero leaves the list empty.
            if(searchRect != null && spatialIndex.query(searchRect, spatialFiltered) > 0)
                logger.debug("Searching : " + spatialFiltered.size());
        }

        // Any mode other than 1 or 2, or an empty region, ends the search here.
        if(spatialFiltered.empty())
            return null;
        spatialFiltered.sort();
        logger.debug("Spatial filtered : " + spatialFiltered.size());

        // 공간검색 결과에서부터 차례로 걸러낸다.
        keywordFiltered = spatialFiltered;

        boolean isRelatedWithOrigin = (1 == searchMode);

        classifyFilter(state, depth1, depth2, depth3, depth4);
        if(state.classMode > 0) {//분류검색이 처리되었을 경우
            collectClass(depth1, depth2, depth3, depth4, classFiltered);
            if(classFiltered.empty()) return null;
            classFiltered.sort(); // 소트가 필요함.

            // Here the category list is intersected right away, instead of per keyword as in
            // search.
            keywordFiltered = intersect(spatialFiltered, classFiltered);
            if(keywordFiltered == null || keywordFiltered.empty()) return null;

            logger.debug("Class filtered : " + keywordFiltered.size());
        }

        if(collectAreas(state, areaFilter, areaFiltered)) {// 지역코드 검색
            if(areaFiltered.empty()) return null;
            keywordFiltered = intersect(keywordFiltered, areaFiltered);
            if(keywordFiltered == null || keywordFiltered.empty()) return null;

            logger.debug("Area filtered : " + keywordFiltered.size());
        }

        String[] tokenizedKeyword = keyword.trim().toUpperCase().split(" ");	// 대문자 변환,
        long keywordCode; 						// 워드코드
        boolean flag_no_rn = false;				// RN,NO 대상 POI만 검색하는 플래그

        // Every matching word intersects directly with the running list, so a matching word with
        // no common POI empties the result and leads to null.
        for(int i=0; i<tokenizedKeyword.length; i++) {
            if(tokenizedKeyword[i].trim().equalsIgnoreCase("#NORN")) { // 최종결과필터동작
                flag_no_rn = true;
                continue;
            }
            // sign없이 숫자만 변환한다.
            keywordCode = tokenizedKeyword[i].hashCode() & 0xFFFFFFFFl;
            logger.debug("Search keycode[" + i +"] = " + keywordCode);

            FilteredRecordList candidates = new FilteredRecordList();

            if(!searchKeyword(keywordCode, tokenizedKeyword[i], candidates))
                logger.debug("Search failed.");
            else if(candidates.empty())
                logger.debug("Keyword result empty.");
            else {
                candidates.sort();
                logger.debug("Keyword filtered : " + candidates.size());

                keywordFiltered = intersect(keywordFiltered, candidates); // AND
                logger.debug("Intersection filtered result = " + keywordFiltered.size());
            }
        }
        logger.debug("Final Filtered = " + keywordFiltered.size());

        if(keywordFiltered.empty()) return null;

        // Reordering by distance from the circle centre happens only after all intersections,
        // because those need POI-number order.
        if(isRelatedWithOrigin) {
            DistanceComparator compare = new DistanceComparator();
            compare.centerX = circleX;
            compare.centerY = circleY;
            Collections.sort(keywordFiltered, compare);
        }

        // Distances are written only in circle mode, measured from the circle centre.
        return buildResult(currentPageNumber, pageSize, keywordFiltered, isRelatedWithOrigin, circleX, circleY, flag_no_rn);
    }



    /**
     * Must be set before searching, because buildResult looks up road records through it.
     */
    public final void setNameDictionary(RoadIndex _nameDictionary) {
        nameDictionary = _nameDictionary;
    }

    /**
     * Must be set before searching, because resolveNames calls it for every formatted record.
     */
    public final void setCodeResolver(AreaLoader resolver) {
        codeResolver = resolver;
    }

    /**
     * Must be set before searching, because collectAreas, parseAreaCode and buildResult all use
     * it.
     */
    public final void setPlaceIndex(RegionRepository index) {
        placeIndex = index;
    }


    /**
     * BIN파일들을 읽습니다.
     */
    public final boolean load(String parentDirectory) {
        // 스트림의 개수를 파악한다.
        if(records.open(parentDirectory) == false) {
            // Paths are formed by plain concatenation, so parentDirectory must end with a
            // separator: a prefix of /data/ opens /data/kc0.
            logger.error("Open failed [" + parentDirectory + "]");
            return false;
        }

        // The record store's counts decide how many numbered kc, vc and rp files are expected.
        codeRanges = new OffsetIndexFile[records.getCountA()];
        for(int index = 0; index < codeRanges.length; index++){
            codeRanges[index] = new OffsetIndexFile();
            String newPath = parentDirectory + "kc" + Integer.toString(index);
            if(!codeRanges[index].open(newPath)) {
                logger.error("Open failed [" + newPath + "]");
                return false;
            }
        }

        vcFiles = new NameIndexFile2[records.getCountB()];
        for(int index = 0; index < vcFiles.length; index++) {
            vcFiles[index] = new NameIndexFile2();
            String newPath = parentDirectory + "vc" + Integer.toString(index);
            if(!vcFiles[index].open(newPath)) {
                logger.error("Open failed [" + newPath + "]");
                return false;
            }
        }

        resultPages = new RecordGroupFile[records.getCountC()];
        for(int index = 0; index < resultPages.length; index++) {
            resultPages[index] = new RecordGroupFile();
            String newPath = parentDirectory + "rp" + Integer.toString(index);
            if(!resultPages[index].open(newPath)) {
                logger.error("Open failed [" + newPath + "]");
                return false;
            }
        }

        String newPath = parentDirectory + "pm";
        if(pmFile.open(newPath) == false) {
            logger.error("Open failed [" + newPath + "]");
            return false;
        }

        newPath = parentDirectory + "al";
        if(!aliasFile.open(newPath)) {
            logger.error("Open failed [" + newPath + "]");
            return false;
        }

        newPath = parentDirectory + "cl";
        if(!classFile.open(newPath)) {
            logger.error("Open failed [" + newPath + "]");
            return false;
        }

        newPath = parentDirectory + "rg1";
        if(!regionFile1.open(newPath)) {
            logger.error("Open failed [" + newPath + "]");
            return false;
        }

        newPath = parentDirectory + "rg2";
        if(!regionFile2.open(newPath)) {
            logger.error("Open failed [" + newPath + "]");
            return false;
        }

        newPath = parentDirectory + "idx";
        try {
            // The quad-tree file is the only one that reports a failed open through an exception
            // instead of a false return.
            spatialIndex = new QuadTreeFile(newPath);
        } catch (FileNotFoundException e) {
            logger.error("Open failed [" + newPath + "]");
            return false;
        }

        newPath = parentDirectory + "rv";
        if(!reverseFile.open(newPath)) {
            logger.error("Open failed [" + newPath + "]");
            return false;
        }

        // Reached only when every file opened; any earlier failure returns false and leaves ready
        // false.
        ready = true;
        return true;
    }

    /**
     * 검사 예외를 감싸지 않고 그대로 다시 던진다.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Same unchecked rethrow as in the name index file, letting checked exceptions escape
        // undeclared.
        throw (T) thrown;
    }
}
