package wsearch.service.index2;

/**
 * Per-request filter state. The mode fields are 0 when that filter is off.
 */
final class SearchState {
    int classMode; // 분류코드패턴 1, 2, 3, 4
    int areaMode; //지역코드패턴 1, 2, 3, 4

    int subCode; // 지역코드의 9~10자리
    int areaCode2; // 지역코드의 6~8자리
    int areaCode1; // 지역코드의 3~5자리
    int areaCode0; // 지역코드의 1~2자리

    int areaWeight; //1 => 1종 읍면동, 2 => 2종 읍면동
    SearchState(SearchEngine outer) { }

    /**
     * Clears only the area fields; classMode is kept across area codes.
     */
    public final void reset() {
        areaMode = 0;
        areaCode0 = 0;
        areaCode1 = 0;
        areaCode2 = 0;
        subCode = 0;
        areaWeight = 0;
    }
}
