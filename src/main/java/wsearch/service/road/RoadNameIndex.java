/*
 * Loads a comma-separated, EUC-KR road name list and builds four lookups from it. These are: road
 * by code, a name-sorted road list per region part (sgg5), a precomputed "code,name;" string per
 * region, and the comma-joined set of initial consonants per region. load must succeed before any
 * query. Until then roads is null, so findRoadsByName throws, while the map-based queries return
 * null, or "" for getRoadName.
 */
package wsearch.service.road;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.log4j.Logger;

import hangul.text.HangulJamo;

public class RoadNameIndex {
	private static Logger log = Logger.getLogger(RoadNameIndex.class);
	private RoadName[] roads;
	private HashMap bySgg5;
	private HashMap codesBySgg5;
	private HashMap initials;
	private HashMap byRncode;
	
	public RoadNameIndex()
	{
		this.roads = null;
		this.bySgg5 = new HashMap();
		this.codesBySgg5 = new HashMap();
		this.initials = new HashMap();
		this.byRncode = new HashMap();
	}

	/**
	 * Joins the strings in TreeSet order with commas, so {a, b} gives "a,b" and an empty set gives
	 * "".
	 */
	private static String joinInitials(TreeSet l)
	{
		Iterator i = l.iterator();
		if (!i.hasNext())
			return "";
		StringBuilder sb = new StringBuilder();
		for (;;) {
			sb.append((String)i.next());
			if (i.hasNext()) {
				sb.append(',');
				continue;
			}
			return sb.toString();
		}
	}
	
	/**
	 * Returns the string prepared in load, or null for an unknown region.
	 */
	public final String getCodes(String sgg5)
	{
		log.debug("Enter [" + sgg5 + "]");
		
		return (String)codesBySgg5.get(sgg5);
	}
	
	public final String getInitials(String sgg5)
	{
		return (String)this.initials.get(sgg5);
	}
	
	/**
	 * Plain case-sensitive substring match over all roads; the result keeps name order.
	 */
	public final List findRoadsByName(String name)
	{
		ArrayList l = new ArrayList();
		int i, s;
		s = this.roads.length;
		for (i = 0; i < s; ++i)
			if (-1 != this.roads[i].name.indexOf(name))
				l.add(this.roads[i]);
		return l;
	}

	/**
	 * Returns null for an unknown region. Otherwise it lists "code,name;" for each road whose
	 * initial index matches that of the first code point of initial, or "" when none match.
	 */
	public final String findRoadsBySggAndInitial(String sgg5, String initial)
	{
		log.debug("Enter [" + sgg5 + "," + initial + "]");
		ArrayList l = (ArrayList) bySgg5.get(sgg5);
		if (l == null)
			return null;
		int i = HangulJamo.getInitialIndex(initial.codePointAt(0));
		log.debug("[" + initial + "] = " + i + " = " + initial.codePointAt(0));
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < l.size(); ++k) {
			RoadName rn = (RoadName) l.get(k);
			if (i == rn.cho) {
				sb.append(rn.rncode);
				sb.append(',');
				sb.append(rn.name);
				sb.append(';');
			}
		}
		return sb.toString();		
	}
	
	/**
	 * An unknown code gives "" rather than null.
	 */
	public final String getRoadName(long rncode)
	{
		Long x;
		RoadName r;

		x = new Long(rncode);
		r = (RoadName) this.byRncode.get(x);
		if (r == null)
			return "";
		return r.name;
	}

	public final boolean load(String wsfroad)
	{
		FileInputStream fis;
		byte[] raw = null;
		String buf;
		String[] lines, parts;

		fis = null;
		
		try {
			fis = new FileInputStream(wsfroad);
			raw = new byte[fis.available()];
			fis.read(raw);
			fis.close();
			// The bytes are decoded as EUC-KR, so the file must use that encoding.
			buf = new String(raw, "euc-kr");
		} catch(FileNotFoundException e1) {
			log.error("File not found [" + wsfroad + "]");
			if (fis != null)
				try {
					fis.close();
				} catch (Exception e2) {
				}
			return false;
		} catch (Exception e) {
			log.error("Data load failed [" + wsfroad + "]", e);
			if (fis != null)
				try {
					fis.close();
				} catch (Exception e2) {
				}
			return false;
		}
		
		lines = buf.split("\n");

		ArrayList l = new ArrayList();
		for (int i = 0; i < lines.length; ++i) {
			if ((lines[i] != null)) {
				String line;

				line = lines[i];
				line = line.replace("\n", "");
				// Stripping '\r' lets CRLF files parse the same as LF files.
				line = line.replace("\r", "");
				parts = line.split(",");
				// Lines with fewer than three fields are skipped; fields after the third are
				// ignored.
				if (parts.length >= 3) {
					RoadName r = new RoadName();
					r.sgg5 = parts[0];
					r.roadNo = parts[1];
					r.name = parts[2];
					// The code is the two fields joined as digits: "11110" and "1234567" give
					// 111101234567.
					r.rncode = Long.parseLong(parts[0] + parts[1]);
					r.cho = HangulJamo.getInitialIndex(r.name.codePointAt(0) );
					l.add(r);
					// If two rows share a code, the later row replaces the earlier one in this
					// map.
					this.byRncode.put(new Long(r.rncode), r);
				}
			}
		}
		// Sorting before grouping gives each sgg5 list name order; each group's sort below repeats this.
		Collections.sort(l);
		this.roads = new RoadName[l.size()];
		l.toArray(this.roads);
		
		for (int i = 0; i < this.roads.length; ++i) {
			String sgg5;
			sgg5 = this.roads[i].sgg5;
			if (!this.bySgg5.containsKey(sgg5))
				this.bySgg5.put(sgg5, new ArrayList());
			((ArrayList)this.bySgg5.get(sgg5)).add(this.roads[i]);
		}
		
		Iterator ki;
		String k;
		
		ki = this.bySgg5.keySet().iterator();
		while (ki.hasNext()) {
			k = (String) ki.next();
			ArrayList ll = (ArrayList) this.bySgg5.get(k);
			if (ll == null)
				continue;
			Collections.sort(ll);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ll.size(); ++i) {
				RoadName rn = (RoadName) ll.get(i);
				sb.append(rn.rncode);
				sb.append(',');
				sb.append(rn.name);
				sb.append(';');
			}
			// Stored as "code,name;" for each road, e.g. "111101234567,A;111101234568,B;".
			this.codesBySgg5.put(k, sb.toString());
		}
		
		ki = this.bySgg5.keySet().iterator();
		while (ki.hasNext()) {
			k = (String) ki.next();
			ArrayList ll = (ArrayList) this.bySgg5.get(k);
			if (ll == null)
				continue;
			TreeSet ts = new TreeSet();
			for (int i = 0; i < ll.size(); ++i) {
				// The TreeSet removes duplicate initials and orders them before they are joined.
				ts.add(HangulJamo.getInitialConsonant(((RoadName)ll.get(i)).name.codePointAt(0)));
			}
			this.initials.put(k, RoadNameIndex.joinInitials(ts));
		}		
		
		return true;
	}
}
