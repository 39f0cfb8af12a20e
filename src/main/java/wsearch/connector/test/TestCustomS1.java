/*
 * Sends one semicolon-separated request of longitude, latitude and a third value to the server
 * named on the command line, and prints the raw reply in brackets.
 */
package wsearch.connector.test;

import wsearch.connector.SearchClient;

public class TestCustomS1 {

	public static void main(String args[]) {
		
		System.out.println("검색결과코드;WGS84경도;WGS84위도;POI명;방위;거리;지번본번;지번부번;광역시;시군구;읍면동;");
		
		SearchClient conn = new SearchClient();
		conn.setServer(args[0], Integer.parseInt(args[1]));
		
		String rawData = conn.queryCustomS1_SearchAddress("127.054173;37.539184;100;");
		System.out.println("Custom S1 = [" + rawData + "]");

	}
}
