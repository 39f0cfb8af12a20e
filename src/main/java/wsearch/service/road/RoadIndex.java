/*
 * Routes road lookups to one binary road file for each configured data file, each tagged with a
 * two-digit master code. Both lookup and find use the first two digits of the given code to pick
 * the file whose master code matches. load must run first, because until then there are no files
 * and every lookup returns null. The road name index is only stored and handed back.
 */
package wsearch.service.road;

import org.apache.log4j.Logger;

import wsearch.service.DataFile;
import wsearch.service.ServiceMain;

public class RoadIndex {
	private static Logger log = Logger.getLogger(RoadIndex.class);
	private WSFRNFile[] files;
	private RoadNameIndex nameIndex;

	public RoadIndex()
	{
		this.files = null;
		this.nameIndex = null;
	}

	private WSFRNFile findFile(int code)
	{
		if (this.files == null)
			return null;
		
		for (int i = 0; i < this.files.length; ++i)
			if (this.files[i].getMasterCode() == code)
				return this.files[i];

		return null;
	}
	
	public final void setNameIndex(RoadNameIndex index)
	{
		this.nameIndex = index;
	}

	public final RoadRecord[] lookup(String roadCode, String bon, String bu)
	{
		WSFRNFile file;
		int ibon, ibu;
		
		log.debug("Enter [" + roadCode + "," + bon + "," + bu + "]");
		if (roadCode == null)
			return null;
		if (roadCode.length() != 12)
			return null;

		// "110000000001" selects the file whose master code is 11.
		file = findFile(Integer.parseInt(roadCode.substring(0, 2)));
		if (file == null) {
			log.debug("file not found");
			return null;
		}

		// An empty bon or bu counts as 0; a non-numeric one ends the lookup with null.
		if (bon.length() != 0)
			try {
				ibon = Integer.parseInt(bon);
			} catch (NumberFormatException e) {
				log.debug("Building bon parse fail [" + bon + "]");
				return null;
			}
		else
			ibon = 0;
		
		if (bu.length() != 0)
			try {
				ibu = Integer.parseInt(bu);
			} catch (NumberFormatException e) {
				log.debug("Building bu parse fail [" + bu + "]");
				return null;
			}
		else
			ibu = 0;
		
		// The whole 12-digit road code is passed as a long key along with the parsed numbers.
		return file.getRecords(Long.parseLong(roadCode), ibon, ibu);
	}
	
	/**
	 * Appends "rn" to each configured file name. A file that fails to open stays in the array and
	 * is only logged, and load still returns true.
	 */
	public final boolean load()
	{
		DataFile df;
		int n;
		String path;

		log.info("Load WSFRN");
		
		n = ServiceMain.config.getWsfCount();
		this.files = new WSFRNFile[n];
		
		for (int i = 0; i < n; ++i) {
			df = ServiceMain.config.getWsfFile(i);
			
			path = df.fileName + "rn";

			this.files[i] = new WSFRNFile(df.code);
			
			if (this.files[i].open(path)) {
				log.info("Open [" + path + "]");
			} else {
				log.error("Open Failed [" + path + "]");
			}
		}

		return true;
	}
	
	public final RoadNameIndex getNameIndex()
	{
		return this.nameIndex;
	}
	
	/**
	 * Like lookup, but keyed by a 19-digit pnu whose first two digits pick the file.
	 */
	public final RoadRecord find(String pnu)
	{
		WSFRNFile file;
		
		if (pnu == null) 
			return null;
		if (pnu.length() != 19)
			return null;

		file = findFile(Integer.parseInt(pnu.substring(0, 2)));
		if (file == null) {
			return null;
		}

		return file.getRecordByPnu(Long.parseLong(pnu));
	}
}
