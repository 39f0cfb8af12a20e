/*
 * Reads an entire text file, decoded as KSC5601, into memory as one String array per line, split
 * on commas. getRow then serves those rows by 1-based number. Rows exist only after load has
 * succeeded. A second load appends to the same vector without clearing it.
 */
package hangul.text;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.apache.log4j.Logger;

public class KoreanCsvFile {
	
	private static Logger logger = Logger.getLogger(KoreanCsvFile.class);
	private String path = "";
	private Vector rows = null;

	public KoreanCsvFile(String aPath) {
		path = aPath;
		rows = new Vector();
	}
		
	public final boolean load() {
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			File aFile = new File(path);
			fis = new FileInputStream(aFile);
			isr = new InputStreamReader(fis, "KSC5601");
			br = new BufferedReader(isr);
			String aLine = "";
			while ((aLine=br.readLine())!=null) {
				// Plain comma split with no quote handling. String.split also drops trailing empty
				// fields, so rows can have fewer columns.
				String[] cols = aLine.split(",");
				rows.add(cols);
			}
		}
		catch (Exception e) {
			logger.error(e,e);
			return false;
		}
		finally {
			// If opening the file failed, the readers are still null; the NullPointerException
			// from close is swallowed by each empty catch.
			try {
				br.close();
			}
			catch (Exception e) {}
			try {
				isr.close();
			}
			catch (Exception e) {}
			try {
				fis.close();
			}
			catch (Exception e) {}
		}
		logger.debug("Readed Line count : "+rows.size());
		// A failed open or read has returned false above.
		return true;
	}

	public final String[] getRow(int aRow) {
		int idx = aRow - 1;
		// Row 1 is the first line, and numbers past the last line give null. Zero or less makes
		// elementAt throw.
		if (idx < rows.size()) {
			return (String[])(rows.elementAt(idx));
		}
		return null;
	}
}
