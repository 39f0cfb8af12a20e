/*
 * Exercises SearchClient against a running server whose host and port come from the first two
 * command-line arguments. One client is configured once and then reused for every query in turn:
 * road-name lists and coordinates, free-text address lookup, lot coordinates, a POI query, area
 * listings and full area codes. Each result is printed as returned, under a separator line naming
 * the call, so the output is meant to be read by eye.
 */
package wsearch.connector.test;

import java.io.UnsupportedEncodingException;

import wsearch.connector.SearchClient;

public class Test1 {

	public static void main(String args[]) throws UnsupportedEncodingException {
		
		System.out.println("좌표X ; 좌표Y ; POI명 ; 분류코드A ; 분류코드B ; 분류코드C ; 분류코드 D ; 광역시도코드(2) ; 시군구코드(3) ; 법정동코드(5) ; 행정동코드(5) ; 지번-본번 ; 지번-부번 ; 전화번호 ; 분류코드A명칭 ; 분류코드B명칭 ; 분류코드C명칭 ; 분류코드D명칭 ; 광역시도명칭 ; 시군구명칭 ; 법정동리명칭 ; 행정동명칭 ;");
		
		SearchClient conn = new SearchClient();
		// Fewer than two arguments throws ArrayIndexOutOfBoundsException, and a non-numeric port
		// throws NumberFormatException.
		conn.setServer(args[0], Integer.parseInt(args[1]));
		conn.areaGroupType(2);
		conn.useAreaStatic(false);
		
		System.out.println("getRoadNameChoList==========================================================================");
		System.out.println( conn.getRoadNameChoList("11110"));

		System.out.println("getRoadNameList==========================================================================");
		System.out.println( conn.getRoadNameList("11110","ㄱ,ㅅ"));

		System.out.println("getRoadNameXY==========================================================================");
		System.out.println( conn.getRoadNameXY("111102100001",388,5));
		// The same call with two codes joined by a comma, to compare against the single-code
		// result above.
		System.out.println( conn.getRoadNameXY("111102100001,111104100004",388,5));


		System.out.println("findJusoText==========================================================================");
		System.out.println( conn.findJusoText("서울 강북구 수유동 130-153"));
		
		System.out.println("getLotXY==========================================================================");
		System.out.println( conn.getLotXY("1130510300",130,153));
		
		System.out.println("getLotXY==========================================================================");
		System.out.println( conn.getLotXY("1174010700",450,19));
		
		System.out.println("queryPOI==========================================================================");
		// The raw reply gets a prefix so it can be told apart from the area listings printed after
		// it.
		String rawData = conn.queryPOI(1,100,"서울 #NORN");
		System.out.println("RawData = " + rawData);
		
		System.out.println(conn.getArea1());
		
		System.out.println("");
		System.out.println(conn.getAreaByKeyword("강남구"));
		System.out.println(conn.getAreaByKeyword("성수동2가"));
		System.out.println(conn.getAreaByKeyword("제주"));
		
		System.out.println("getAreaFullcode==========================================================================");
		System.out.println(conn.getAreaFullcode("1130510300"));
		
		System.out.println("getAreaFullcode==========================================================================");
		System.out.println(conn.getAreaFullcode("111102100001"));
		
	}
}
