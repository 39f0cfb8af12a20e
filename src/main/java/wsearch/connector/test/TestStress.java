/*
 * Load test that starts five threads, each with its own keep-alive SearchClient on localhost port
 * 5099, sending the same address lookup over and over.
 */
package wsearch.connector.test;

import java.io.IOException;

import wsearch.connector.SearchClient;

public class TestStress implements Runnable {

	public static void main(String args[]) throws IOException {
		
		// These threads are not daemons, so the JVM keeps running until every thread has left its
		// loop.
		for(int i=0;i<5;i++)
			new Thread(new TestStress()).start();

	}

	@Override
	public void run() {
		SearchClient conn = new SearchClient();
		
		conn.setDebug(true);
		conn.setKeepAlive(true);
		
		conn.setServer("localhost", 5099);
		conn.areaGroupType(2);
		conn.useAreaStatic(false);

		String str = "서울 영등포구 여의도동                                      \t1번지 예시아파트 101동 101호                     ";
		
		// repeat while the server answers with a success code
		for(;;) {
			String rawData = conn.findJusoText(str);
			System.out.println(rawData);
			// Any reply that does not start with 2, including an empty one, ends this thread's
			// loop.
			if (rawData.startsWith("2")==false)
				break;
		}
		System.out.println("Oops!!!");
	}
	
}
