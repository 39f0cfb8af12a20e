/*
 * Reads addresses from standard input, one per line, and prints the server's text-address lookup
 * result for each until input ends. The client is set up once with debug output on, so every
 * request reuses the same host, port and area settings; host and port come from the first two
 * arguments.
 */
package wsearch.connector.test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import wsearch.connector.SearchClient;

public class TestInputJuso {

	public static void main(String args[]) throws IOException {
		
		System.out.println("좌표X ; 좌표Y ; POI명 ; 분류코드A ; 분류코드B ; 분류코드C ; 분류코드 D ; 광역시도코드(2) ; 시군구코드(3) ; 법정동코드(5) ; 행정동코드(5) ; 지번-본번 ; 지번-부번 ; 전화번호 ; 분류코드A명칭 ; 분류코드B명칭 ; 분류코드C명칭 ; 분류코드D명칭 ; 광역시도명칭 ; 시군구명칭 ; 법정동리명칭 ; 행정동명칭 ;");
		
		SearchClient conn = new SearchClient();
		
		conn.setDebug(true);
		
		conn.setServer(args[0], Integer.parseInt(args[1]));
		conn.areaGroupType(2);
		conn.useAreaStatic(false);
		
		InputStreamReader converter = new InputStreamReader(System.in);
		BufferedReader in = new BufferedReader(converter);

		// Stops at the end of input, where readLine returns null.
		for(;;) {
			String str = in.readLine();
			if (str == null)
				break;
			String rawData = conn.findJusoText(str);
			System.out.println(rawData);
		}
		
		
	}
}
