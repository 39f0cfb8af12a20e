package wsearch.service.geocode;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Maps the key that Geocoder and AddressMatcher build from an address, e.g. "서울특별시|강북구|수유동",
 * to its code: a 10-digit legal-dong code, or a 12-digit road code. The mapping file is euc-kr
 * text, one "key<TAB>code" a line (the keys are those MakeGeocodeKeys writes).
 */
public class DongMatcher {
	private static Logger log = Logger.getLogger(DongMatcher.class);
	private HashMap<String, String> codes = new HashMap<String, String>();

	/**
	 * Lines without a tab are skipped. Returns false when the file can't be read.
	 */
	public final boolean load(String path) {
		codes.clear();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "euc-kr"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					int tab = line.indexOf('\t');
					if (tab > 0)
						codes.put(line.substring(0, tab).trim(), line.substring(tab + 1).trim());
				}
			} finally {
				in.close();
			}
			log.info("Dong mapping complete. " + codes.size());
			return true;
		} catch (Exception e) {
			log.error("Dong mapping load failed [" + path + "]", e);
			return false;
		}
	}

	/** The code of key, or "" when the key is unknown. */
	public final String matchBCode(String key) {
		String code = codes.get(key);
		return code == null ? "" : code;
	}
}
