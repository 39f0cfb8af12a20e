/*
 * A facade over SearchEngine. load builds a fresh engine from the configured data directory. The
 * attach methods hand it an AreaLoader, a RegionRepository and a RoadIndex, and the two search
 * methods upper-case the keyword and delegate to it. load must run first, because searcher stays
 * null until then: the attach methods would throw, and searches would return null. Each load
 * creates a new engine, so attach calls made before a reload must be repeated.
 */
package wsearch.service.index2;

import java.io.IOException;

import org.apache.log4j.Logger;

import wsearch.service.ServiceMain;
import wsearch.service.region.RegionRepository;
import wsearch.service.road.RoadIndex;

public class PoiService {
	private static Logger logger = Logger.getLogger(PoiService.class);

	public final PoiResult search(final short sidoFilter, final short sggFilter, final String rawKeyword,
			final int proximityX, final int proximityY, final int minX, final int minY, final String workDir) {
		try {
			// toUpperCase uses the default locale. A null keyword throws here and ends as a null
			// result.
			final String keyword = rawKeyword.toUpperCase();
			logger.debug("Call Keyword=[" + keyword + "], Area=[" + workDir + "]");
			// Any exception from the engine is logged and turned into null, so callers must treat
			// null as failure.
			return this.searcher.search(sidoFilter, sggFilter, keyword, proximityX, proximityY, minX, minY, workDir);
		} catch (Exception e) {
			PoiService.logger.error("Poi search call except.", e); //$NON-NLS-1$
		}
		return null;
	}

	public final PoiResult searchDetailed(final short sidoFilter, final short sggFilter,
			final String searchText, final int proximityX, final int proximityY, final int minX,
			final int minY, final String workDir, final int filter, final int recordType, final int firstCondition,
			final int secondCondition, final int thirdCondition, final int fourthCondition, final int filterX,
			final int filterY) {

		try {
			final String keyword = searchText.toUpperCase();
			logger.debug("Call Keyword=[" + keyword + "], Area=[" + workDir + "], ConditionType=" + filter);
			// All filter and condition arguments pass unchanged and in the same order to
			// searchNear.
			return this.searcher.searchNear(sidoFilter, sggFilter, keyword, proximityX, proximityY, minX, minY,
					workDir, filter, recordType, firstCondition, secondCondition, thirdCondition, fourthCondition,
					filterX, filterY);
		} catch (Exception e) {
			PoiService.logger.error("Poi search call except.", e); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * 분류 로더를 등록한다
	 *
	 * @param loader
	 */
	public final void attachAreaLoader(final AreaLoader loader) {
		this.searcher.setCodeResolver(loader);
	}

	/**
	 * 지역 필터를 등록한다
	 *
	 * @param filter
	 */
	public final void attachFilter(final RegionRepository filter) {
		this.searcher.setPlaceIndex(filter);
	}

	/**
	 * 도로명 인덱스를 등록한다
	 *
	 * @param roadIndex
	 */
	public final void attachRoadIndex(final RoadIndex roadIndex) {
		this.searcher.setNameDictionary(roadIndex);
	}

	/**
	 * 검색 인덱스를 로드한다.
	 *
	 * @return 로드 성공이면 true
	 */
	public final boolean load() {
		String baseDir = ServiceMain.config.dataPath;

		this.searcher = new SearchEngine();
		try {
			// A false return and an exception both log and give false, but only the exception is
			// logged with its stack trace.
			if (false == this.searcher.load(baseDir)) {
				PoiService.logger.error("Load failed : " + baseDir); //$NON-NLS-1$
				return false;
			} else {
				PoiService.logger.info("Load : " + baseDir); //$NON-NLS-1$
				return true;
			}
		} catch (Exception e) {
			PoiService.logger.error("Load failed : " + baseDir, e); //$NON-NLS-1$
			return false;
		}
	}

	private SearchEngine searcher = null;

}
