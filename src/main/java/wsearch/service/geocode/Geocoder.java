/*
 * Turns a free-form Korean lot-number address into a matched lot record. parse cleans punctuation,
 * requires a Hangul first character, splits tokens, separates digits around 번지, hyphens and
 * trailing numbers, and expands a short province name. parseKeyParts then joins the leading
 * non-numeric tokens into a '|' key and reads main and sub numbers. geocode passes that key to the
 * dong matcher and, on a hit, the numbers to the lot index, recording progress in the context's
 * step. geocode calls the dong matcher for every parsed input and the lot index after a dong
 * match, so both setters must run first.
 */
package wsearch.service.geocode;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

import wsearch.service.index.LotIndex;
import wsearch.service.index.LotRecord;
import wsearch.service.road.RoadIndex;

/**
 * 지오코더<br>
 * 
 */
public class Geocoder
{
	private static Logger log = Logger.getLogger(Geocoder.class);

	private LotIndex lotFinder = null;
	private DongMatcher dongMatcher = null;

	/**
	 * Trims each string and appends it only if non-empty, dropping nulls; a null source list adds
	 * nothing.
	 */
	private static void addTrimmed(ArrayList<String> dest, ArrayList<String> src)
	{
		if(src == null)
		{
			return;
		}
		int len = src.size();
		for(int i=0; i<len; i++)
		{
			String s = src.get(i);
			if(s == null)
			{
				continue;
			}
			s = s.trim();
			if(s.length() != 0)
			{
				dest.add(s);
			}
		}
	}

	/**
	 * 한글 주소를 파싱. 시도, 시군구, 읍면, 리동, 본번, 부번 키워드로 분리
	 * 
	 * @param context
	 * @return 성공여부
	 */
	public static boolean parse(GeocodeContext context)
	{
		String input = context.original;
		if(input == null)
		{
			return false;
		}
		// Separators become spaces so the split below yields separate tokens, e.g. "서울,강남구(역삼동)"
		// becomes "서울 강남구 역삼동"; '@' is replaced by the word 아파트.
		input = input
				.replace(',', ' ')
				.replace('.', ' ')
				.replace('/', ' ')
				.replace("@", "아파트")
				.replace('|', ' ')
				.replace('"', ' ')
				.replace('(', ' ')
				.replace(')', ' ');
		input = input.trim();
		if(input.length() == 0)
		{
			return false;
		}
		// 한글이 아니면 실패
		boolean korea = false;
		{
			// Only the first character is checked, so "서울 123" passes while "Seoul 123" fails.
			char firstChar = Character.toUpperCase(input.charAt(0));
			String blockName = Character.UnicodeBlock.of(firstChar).toString();
			if (blockName.equals("HANGUL_JAMO") || blockName.equals("HANGUL_SYLLABLES") 
					|| blockName.equals("HANGUL_COMPATIBILITY_JAMO"))
			{
				korea = true;
			}
		}
		if(!korea)
		{
			return false;
		}

		// Runs of spaces produce empty pieces, which the loop skips.
		String[] splited = input.split(" ");
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0; i<splited.length; i++)
		{
			String str = splited[i].trim();
			if(str.length() == 0)
			{
				continue;
			}
			ArrayList<String> temp;
			// 번지 is tested before the hyphen, so a token holding both goes to splitBeonji; a token
			// ending in a non-digit, such as "아파트", is kept whole.
			if(str.indexOf("번지") >= 0)
			{
				temp = splitBeonji(str);
			}
			else
			{
				int h = str.indexOf('-');
				if(h >= 0)
				{
					temp = splitHyphen(str);
				}
				else
				{
					// 일렬정리 투명 or 280 or 아파트 or 토지3000
					char last = str.charAt(str.length()-1);
					if(Character.isDigit(last))
					{
						temp = splitTrailingNumber(str);
					}
					else
					{
						list.add(str);
						continue;
					}
				}
			}
			addTrimmed(list, temp);
		}
		// 첫단어는 지역명
		if(list.size() > 0)
		{
			// Short city and province names are replaced by full names, e.g. "서울" becomes "서울특별시";
			// any other first token is kept unchanged.
			String first = list.get(0);
			if(first.equals("서울") || first.equals("서울시"))
			{
				first = "서울특별시";
			}
			else if(first.equals("부산") || first.equals("부산시"))
			{
				first = "부산광역시";
			}
			else if(first.equals("대구") || first.equals("대구시"))
			{
				first = "대구광역시";
			}
			else if(first.equals("인천") || first.equals("인천시"))
			{
				first = "인천광역시";
			}
			else if(first.equals("광주") || first.equals("광주시"))
			{
				first = "광주광역시";
			}
			else if(first.equals("대전") || first.equals("대전시"))
			{
				first = "대전광역시";
			}
			else if(first.equals("울산") || first.equals("울산시"))
			{
				first = "울산광역시";
			}
			else if(first.equals("경기"))
			{
				first = "경기도";
			}
			else if(first.equals("강원"))
			{
				first = "강원도";
			}
			else if(first.equals("충북"))
			{
				first = "충청북도";
			}
			else if(first.equals("충남"))
			{
				first = "충청남도";
			}
			else if(first.equals("전북"))
			{
				first = "전라북도";
			}
			else if(first.equals("전남"))
			{
				first = "전라남도";
			}
			else if(first.equals("경북"))
			{
				first = "경상북도";
			}
			else if(first.equals("경남"))
			{
				first = "경상남도";
			}
			else if(first.equals("제주") || first.equals("제주도"))
			{
				first = "제주특별자치도";
			}
			list.set(0, first);
		}
		// These tokens are the only input parseKeyParts reads.
		context.splited = new String[list.size()];
		list.toArray(context.splited);
		return true;
	}

	/**
	 * 파싱된 키워드로 지오코딩 프로퍼티 생성<br>
	 * 시도명|시군구명|...= B_COD<br>
	 * 본번<br>
	 * 부번<br>
	 * 기타정보
	 * 
	 * @param context
	 * @return 성공여부
	 */
	public static boolean parseKeyParts(GeocodeContext context)
	{
		String[] splited = context.splited;
		if((splited == null) || (splited.length == 0))
		{
			return false;
		}
		// Example: [서울특별시, 강남구, 역삼동, 123, 45, 아파트] gives key "서울특별시|강남구|역삼동", main 123, sub 45 and
		// extra "아파트|".
		int len = splited.length;
		StringBuilder sb = new StringBuilder();
		sb.append(splited[0]);
		int idx = 1;
		for(; idx<len; idx++)
		{
			String str = splited[idx];
			if(str.length() == 0)
			{
				break;
			}
			char first = str.charAt(0);
			// The key ends at the first token beginning with a digit; later words are not added to
			// it.
			if (Character.isDigit(first))
			{
				break;
			}
			sb.append('|');
			sb.append(str);
		}
		context.keyString = sb.toString();
		if(idx < len)
		{
			try
			{
				String s = splited[idx];
				// Integer.parseInt normalizes the number, so "007" is stored as "7"; a non-numeric
				// or too-large token jumps to the catch and leaves the main number empty.
				int num = Integer.parseInt(s);
				context.parsedBon = "" + num;
				idx++;
				if(idx < len)
				{
					s = splited[idx];
					// If the sub number fails to parse, the main number stays set while the sub
					// number and extra stay empty.
					num = Integer.parseInt(s);
					context.parsedBu = "" + num;
					idx++;
					sb.setLength(0);
					for(; idx<len; idx++)
					{
						sb.append(splited[idx]);
						sb.append('|');
					}
					// The extra text is filled only after a sub number was parsed; every token is
					// followed by '|'.
					context.parsedEtc = sb.toString();
				}
			}
			catch(NumberFormatException ex)
			{
			}
		}
		if(log.isDebugEnabled())
		{
			log.debug("Coding key = [" + context.keyString + "]" + " = [" + context.parsedBCode + "]" 
					+ ", [" + context.parsedBon 
					+ "], [" + context.parsedBu 
					+ "], [" + context.parsedEtc + "]" );
		}
		// True whenever tokens exist, even if no number was found.
		return true;
	}

	/**
	 * ready
	 */
	public static void init()
	{
	}

	/********************************************************************************
	 * Private methods
	 ********************************************************************************/

	/**
	 * NUMBER를 뒤에서 분리
	 * 
	 * @param str "토지3000"
	 * @return [토지,3000]
	 */
	private static ArrayList<String> splitTrailingNumber(String str)
	{
		int idx;
		String first = "";
		String last = "";
		// Walks back from the end collecting digits until the first non-digit, e.g. "토지3000" gives
		// [토지, 3000], and "280" gives only [280].
		for(idx = str.length()-1; idx>=0; idx--)
		{
			char c = str.charAt(idx);
			if(!Character.isDigit(c))
			{
				first = str.substring(0, idx+1);
				break;
			}
			last = c + last;
		}
		ArrayList<String> list = new ArrayList<String>();
		if(first.length() != 0)
		{
			list.add(first);
		}
		if(last.length() != 0)
		{
			list.add(last);
		}
		return list;
	}

	/**
	 * 번지 기준 분리 5b번지3 -> [5b, 3]
	 * 
	 * @param str
	 * @return 분리된 스트링
	 */
	private static ArrayList<String> splitBeonji(String str)
	{
		int idx1 = str.indexOf("번지");
		int len = str.length();
		// 번지전 NUMBER 추출
		String first = "";
		String snum1 = "";
		// Takes the digits directly before 번지 and everything before them, e.g. "산12번지3호" gives [산,
		// 12, 3, 호], and "5b번지3" gives [5b, 3].
		for(int idx = idx1-1; idx>=0; idx--)
		{
			char c = str.charAt(idx);
			if(!Character.isDigit(c))
			{
				first = str.substring(0, idx+1);
				break;
			}
			snum1 = c + snum1;
		}
		// 번지후 NUMBER 추출
		String snum2 = "";
		int idx = idx1 + "번지".length();
		for(; idx<len; idx++)
		{
			char c = str.charAt(idx);
			if(!Character.isDigit(c))
			{
				break;
			}
			snum2 += c;
		}
		// 번지후 STRING 추출
		String last = "";
		// Runs at most once and keeps the whole remainder after the digits, if any is left.
		for(int idx3 = idx; idx3<len; idx3++)
		{
			last = str.substring(idx3, len);
			break;
		}
		ArrayList<String> list = new ArrayList<String>();
		if(first.length() != 0)
		{
			list.add(first);
		}
		if(snum1.length() != 0)
		{
			list.add(snum1);
		}
		if(snum2.length() != 0)
		{
			list.add(snum2);
		}
		if(last.length() != 0)
		{
			list.add(last);
		}
		return list;
	}

	/**
	 * 하이픈 기준 분리 5b-3 -> [5b, 3]
	 * 
	 * @param str
	 * @return 분리된 스트링
	 */
	private static ArrayList<String> splitHyphen(String str)
	{
		// Only the first hyphen splits, e.g. "12-3" gives [12, 3] and "12-3a" gives [12, 3, a].
		int idx1 = str.indexOf('-');
		int len = str.length();
		// 하이픈전 NUMBER 추출
		String first = "";
		String snum1 = "";
		for(int idx = idx1-1; idx>=0; idx--)
		{
			char c = str.charAt(idx);
			if(!Character.isDigit(c))
			{
				first = str.substring(0, idx+1);
				break;
			}
			snum1 = c + snum1;
		}
		// 하이픈후 NUMBER 추출
		String snum2 = "";
		int idx = idx1 + 1;
		for(; idx<len; idx++)
		{
			char c = str.charAt(idx);
			if(!Character.isDigit(c))
			{
				break;
			}
			snum2 += c;
		}
		// 하이픈후 STRING 추출
		String last = "";
		for(int idx3 = idx; idx3<len; idx3++)
		{
			last = str.substring(idx3, len);
			break;
		}
		ArrayList<String> list = new ArrayList<String>();
		if(first.length() != 0)
		{
			list.add(first);
		}
		if(snum1.length() != 0)
		{
			list.add(snum1);
		}
		if(snum2.length() != 0)
		{
			list.add(snum2);
		}
		if(last.length() != 0)
		{
			list.add(last);
		}
		return list;
	}

	/********************************************************************************
	 * 멤버 선언
	 ********************************************************************************/

	/**
	 * 생성자
	 */
	public Geocoder()
	{
	}

	public final void setLotIndex(LotIndex lotIndex)
	{
		this.lotFinder = lotIndex;
	}

	public final void setDongMatcher(DongMatcher dongMatcher)
	{
		this.dongMatcher = dongMatcher;
	}

	public final void setRoadIndex(RoadIndex roadIndex)
	{
	}

	/**
	 * 지오코딩 수행
	 * 
	 * @param input
	 * @return 지오코딩 결과 (실패시 null)
	 */
	public final GeocodeResult geocode(String input)
	{
		// 빈문자열 or 파싱오류
		log.debug("Enter [" + input + "]");
		GeocodeContext context = new GeocodeContext();
		context.original = input;
		if(!Geocoder.parse(context))
		{
			log.debug("Parse failed [" + input + "]");
			return null;
		}
		if(log.isDebugEnabled())
		{
			log.debug("Parsed [" + input + "] = " + Arrays.toString(context.splited));
		}
		GeocodeResult result = new GeocodeResult();
		result.context = context;
		// 파싱된 값으로 코딩 키스트링 생성
		Geocoder.parseKeyParts(context);
		// 1. 행정동 매칭 수행
		context.parsedBCode = dongMatcher.matchBCode(context.keyString);
		if(context.parsedBCode.length() > 0)
		{
			log.debug("Dong matched [" + input + "] = " + context.parsedBCode);
			context.step = 1;
			// 2. 지번매칭
			if(context.parsedBon.length() > 0)
			{
				// parsedBon came from Integer.toString in parseKeyParts, so it parses again here;
				// a missing sub number is searched as 0.
				int bon = Integer.parseInt(context.parsedBon);
				int bu = context.parsedBu.length() == 0 ? 0 : Integer.parseInt(context.parsedBu); 
				ArrayList<LotRecord> lotList = lotFinder.findLots(context.parsedBCode, bon, bu);
				if((lotList != null) && !lotList.isEmpty())
				{
					context.step = 2;
					// With several matches, only the first record is used.
					result.lot = lotList.get(0);
					log.debug("Matched [" + input + "] = " + result);
					return result;
				}
				log.debug("Lot match fail [" + input + "]");
				if(context.parsedBu.length() > 0)
				{
					// On a lot miss the numbers are put in front of the extra text so they still
					// reach the CSV, e.g. main 123, sub 45, extra "아파트|" gives "123|45|아파트|".
					context.parsedEtc = context.parsedBu + "|" + context.parsedEtc;
				}
				context.parsedEtc = context.parsedBon + "|" + context.parsedEtc;
			}
			else
			{
				log.debug("Not found lot key [" + input + "]");
			}
			// Without a lot match the result holds a record keyed only by the dong code, filled by
			// the lot index, and step stays 1.
			result.lot = new LotRecord();
			result.lot.id = context.parsedBCode;
			lotFinder.fillLot(result.lot);
		}
		else
		{
			log.debug("Dong match fail [" + input + "]");
		}
		// A result is returned even after a dong match fails, with lot left null, so appendCsv
		// writes nothing for it; null is returned only when the input does not parse.
		return result;
	}
}
