/*
 * Turns free-text Korean address input into a GeocodeResult. match first cleans and tokenizes the
 * text with parseAddress, recording mountain and underground markers as flags, then buildCodingKey
 * splits the tokens into a region key and house numbers. DongMatcher turns the key into a code: a
 * 12-character code is treated as a road code and looked up through RoadIndex, whose records are
 * mapped back to lots by their pnu, while any other code is looked up in LotIndex by number. The
 * three collaborators start null and must be set through the setters before match runs. When no
 * lot is found, the result carries a placeholder lot whose id is the matched code.
 */
package wsearch.service.geocode;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

import wsearch.service.index.LotIndex;
import wsearch.service.index.LotRecord;
import wsearch.service.road.RoadIndex;
import wsearch.service.road.RoadRecord;

public class AddressMatcher {
	private static Logger log = Logger.getLogger(AddressMatcher.class);
	/**
	 * dongMatcher is used on every parse that succeeds; lotIndex and roadIndex are only used after
	 * a region code matches.
	 */
	private LotIndex lotIndex = null;
	private RoadIndex roadIndex = null;
	private DongMatcher dongMatcher = null;

	public AddressMatcher() {
	}

	/**
	 * Returns the first lot whose san value is 1 when san is true, or 0 otherwise; returns
	 * null when none matches.
	 */
	private static LotRecord pickLot(ArrayList l, boolean san) {
		// The flag is compared with each record's highRange field, and the list order decides
		// which of several matches is returned.
		for (int i = 0; i < l.size(); ++i)
			if ((san ? 1 : 0) == ((LotRecord) l.get(i)).highRange)
				return ((LotRecord) l.get(i));
		return null;
	}
	
	/**
	 * Keeps only records whose floor equals 1 for underground or 0 otherwise, decodes each pnu and
	 * returns the first lot that LotIndex finds, or null.
	 */
	private LotRecord pickRoad(RoadRecord[] l, boolean floor_negative) {
		for (int i = 0; i < l.length; ++i) {
			if ((floor_negative ? 1 : 0) != l[i].floor)
				continue;

			/* pnu: 10-digit bcode, 1-digit san flag, 4-digit bon, 4-digit bu */
			String pns = Long.toString(l[i].pnu); 
			// A pnu whose decimal form is not 19 digits (for example one with a leading zero)
			// can't be sliced by position, so it is skipped.
			if (19 != pns.length())
				continue;

			// Example: 1234567890100120003 gives bcode 1234567890, san 1, bon 12 and bu 3.
			String bcode = pns.substring(0, 10);
			int san = Integer.parseInt(pns.substring(10, 11));
			int bon = Integer.parseInt(pns.substring(11, 15));
			int bu = Integer.parseInt(pns.substring(15));

			LotRecord rc = this.lotIndex.findLot(bcode, bon, bu, san);
			if (rc != null)
				return rc;
		}
		
		return null;
	}

	/**
	 * Decides by Unicode block, accepting only the three Hangul blocks tested below.
	 */
	private static boolean isHangul(char c) {
		String s;

		s = Character.UnicodeBlock.of(c).toString();
		if (s.equals("HANGUL_JAMO"))
			return true;
		if (s.equals("HANGUL_SYLLABLES"))
			return true;
		if (s.equals("HANGUL_COMPATIBILITY_JAMO"))
			return true;
		return false;
	}

	/**
	 * Replaces punctuation with spaces and splits the text into tokens, removing the mountain and
	 * underground markers and recording them as flags. Returns false on null, blank or non-Hangul
	 * input, leaving splited empty.
	 */
	private static boolean parseAddress(GeocodeContext context) {
		String text;

		text = context.original;		
		if (text == null)
			return false;
		text = text.replace(',', ' ');
		text = text.replace('.', ' ');
		text = text.replace('/', ' ');
		// '@' becomes a word rather than a space, so it stays joined to the token before it.
		text = text.replace("@", "아파트");
		text = text.replace('|', ' ');
		text = text.replace('\"', ' ');
		text = text.replace('(', ' ');
		text = text.replace(')', ' ');
		// A hyphen splits "12-3" into the tokens "12" and "3", which buildCodingKey later reads as
		// bon and bu.
		text = text.replace('-', ' ');
		text = text.trim();		
		if (text.length() == 0) 
			return false;

		char c = Character.toUpperCase(text.charAt(0));
		if (!isHangul(c)) 
			return false;
		
		// Runs of spaces produce empty parts, which the loop skips.
		String[] parts = text.split(" ");
		ArrayList list = new ArrayList();

		for (int i = 0; i < parts.length; ++i) {
			String token;

			token = parts[i].trim();
			if (token.length() == 0) continue;
			
			/* '산' directly followed by a number marks a mountain lot */
			if (token.length() >= 2)
				if ('\uC0B0' == token.charAt(0))
					if (Character.isDigit(token.charAt(1))) {
						// For example, "산12" sets the flag and leaves "12".
						context.parsedSan = true;
						token = token.substring(1);						
					}

			/* '지하' (underground) alone or before a building number */
			if (token.length() >= 2) 
				if ('\uC9C0' == token.charAt(0)) 
					if ('\uD558' == token.charAt(1)) {
						char lst = token.charAt(token.length() - 1);
						// "지하" on its own only sets the flag and is dropped from the token list.
						if (token.length() == 2) { 
							context.parsedUnderfloor = true;
							continue;
						}
						
						// A token ending in either of these two syllables keeps its prefix;
						// otherwise "지하12" sets the flag and leaves "12".
						if ('\uAE38' != lst && '\uB85C' != lst)
							if (Character.isDigit(token.charAt(2)))  {
								context.parsedUnderfloor = true;
								token = token.substring(2);
							}
					}
			
			list.add(token);
		}
		
		context.splited = new String[list.size()];
		list.toArray(context.splited);

		return true;
	}
	
	/**
	 * Joins the leading non-numeric tokens with '|' into keyString, reads the next token as bon
	 * and the one after as bu, and joins the rest, each followed by '|', into parsedEtc. Tokens
	 * [A, B, 12, 3, C] give key "A|B", bon "12", bu "3" and etc "C|". Returns false only when
	 * there are no tokens.
	 */
	private static boolean buildCodingKey(GeocodeContext context) {
		String[] parts = context.splited;

		if (parts == null)
			return false;
		
		if (parts.length == 0)
			return false;
		
		int len = parts.length;
		StringBuilder sb = new StringBuilder();

		sb.append(parts[0]);

		int idx = 1;
		for (; idx < len; ++idx) {
			String str = parts[idx];
			if (str.length() == 0)
				break;
			if (Character.isDigit(str.charAt(0)))
				break;
			sb.append('|');
			sb.append(str);
		}
		
		context.keyString = sb.toString();

		if (idx < len)
			try {
				// Parsing normalizes "012" to "12". A token such as "12a" throws, and the catch
				// leaves this field and the later ones as they were.
				context.parsedBon = "" + Integer.parseInt(parts[idx]);
				idx += 1;
				if (idx < len) {
					context.parsedBu = "" + Integer.parseInt(parts[idx]);
					idx += 1;
					sb.setLength(0);
					for (; idx < len; ++idx) {
						sb.append(parts[idx]);
						sb.append('|');
					}
					context.parsedEtc = sb.toString();
				}
			} catch(NumberFormatException e) {				
			}

		log.debug("Coding key = [" + context.keyString + "], [" + context.parsedBon + "], [" + context.parsedBu + "], [" + context.parsedEtc + "]");
		return true;
	}

	public static void init() {

	}

	/**
	 * True when the token starts with Hangul and its first five characters contain '-' but no
	 * space; "산1-2" qualifies, while "산 1-2" does not.
	 */
	public static boolean isBunjiToken(String token) {
		if (token == null)
			return false;
		if (token.length() == 0)
			return false;

		char c = token.charAt(0);
		
        if (!isHangul(c)) 
            return false;

        String head = token.substring(0, Math.min(5, token.length()));
		int i = head.indexOf('-');
		if (i == -1)
			return false;
		
		i = head.indexOf(' ');
        return i == -1;
	}
	
	public final void setLotIndex(LotIndex index) {
		this.lotIndex = index;
	}
	
	public final void setDongMatcher(DongMatcher matcher) {
		this.dongMatcher = matcher;
	}

	public final void setRoadIndex(RoadIndex index)
	{
		this.roadIndex = index;
	}
	
	public final GeocodeResult match(String input) {
		GeocodeResult r;
		GeocodeContext context;

		log.debug("Enter [" + input + "]");
		
		context = new GeocodeContext();
		context.original = input;
		if (!parseAddress(context)) {
			log.debug("Parse failed [" + input + "]");
			return null;
		} else if (log.isDebugEnabled()) {
			log.debug("Parsed [" + input + "] = " + Arrays.toString(context.splited));
		}
		
		r = new GeocodeResult();
		r.context = context;
		buildCodingKey(context);
		
		context.parsedBCode = this.dongMatcher.matchBCode(context.keyString);
		// An empty code means no region matched; the result is returned with lot unset.
		if (context.parsedBCode.length() <= 0) {
			log.debug("Dong match fail [" + input + "]");
			return r;
		}

		log.debug("Dong matched [" + input + "] = " + context.parsedBCode);
		// step 1 means the region matched; it becomes 2 only when a lot is found.
		context.step = 1;

		if (12 != context.parsedBCode.length()) {
			if (context.parsedBon.length() > 0) {
				// parsedBon came from Integer.parseInt in buildCodingKey, so it parses again here;
				// a missing bu counts as 0.
				int bon = Integer.parseInt(context.parsedBon);
				int bu = (context.parsedBu.length() == 0) ? 0 : Integer.parseInt(context.parsedBu); 
				ArrayList l = this.lotIndex.findLots(context.parsedBCode, bon, bu);
				if (l != null && !l.isEmpty()) {
					r.lot = pickLot(l, context.parsedSan);
					if (r.lot != null) {
						context.step = 2;
						log.debug("Matched [" + input + "] = " + r);
						return r;
					}
					log.debug("Lot san match fail [" + input + "]");
				} else {
					log.debug("Lot match fail [" + input + "]");
				}

				// On failure the numbers are pushed back onto the front of parsedEtc: bon 12, bu 3
				// and etc "C|" give "12|3|C|".
				if (context.parsedBu.length() > 0)
					context.parsedEtc = context.parsedBu + "|" + context.parsedEtc;
				context.parsedEtc = context.parsedBon + "|" + context.parsedEtc;						
			} else {
				log.debug("Not found lot key [" + input + "]");
			}
		} else { /* 12 == parsedBCode.length() */
			/* 도로명 주소 */
			RoadRecord[] rl;
			
			// The bon and bu strings are passed as they are; RoadIndex parses them and treats
			// empty ones as 0.
			rl = this.roadIndex.lookup(context.parsedBCode, context.parsedBon, context.parsedBu);
			if (rl != null && rl.length > 0) {
				r.lot = pickRoad(rl, context.parsedUnderfloor);
				if (r.lot != null) {
					context.step = 2;
					log.debug("Matched [" + input + "] = " + r);
					return r;
				}
				log.debug("Road underfloor match fail [" + input + "]");
			} else {
				log.debug("Road match fail [" + input + "]");
			}
		}

		/* if match fail, return empty bcode lot */
		r.lot = new LotRecord();
		// The id is whichever code the region match produced, either a lot code or a road code.
		r.lot.id = context.parsedBCode;
		// The placeholder lot gets the names of its code from the regions, as in Geocoder.
		this.lotIndex.fillLot(r.lot);
		
		return r;
	}
}
