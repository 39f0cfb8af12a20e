/*
 * Talks to a search server over TCP with a little-endian binary protocol: each query builds a
 * request (four-byte sign, packet version, command number, body size, then a command-specific
 * body), takes the socket from getConnection, writes it with sendRequestPacket and decodes the
 * reply into delimited text. The reply's 16-byte header gives the body size at offset 12. The
 * socket and its two streams are instance state shared by all queries, and the synchronized
 * request methods run one request on them at a time. Each request closes the socket afterwards
 * unless keep-alive is on, and any failure closes it and yields null.
 */
package wsearch.connector;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import petabyte.Transform.Coord;
import petabyte.Transform.TransCore;

/**
 * 경위도좌표 연계를 위한 <BR>
 * SearchConnector 라이브러리 (java version)<BR>
 * 지원되는 기능 : 지역코드 ,지명번호검색 , 시설명검색 , 주소검색<BR>
 */
public class SearchClient {
	/**
	 * Put as the first four bytes of every request header; the receive methods skip the reply's
	 * first twelve bytes (sign, version, command) without comparing them to anything.
	 */
	private static final String HEADER_SIGN = "WSN1";
	/**
	 * Capacity of the ByteBuffer every request builder allocates, so a whole request, 16-byte
	 * header included, must fit in 512 bytes; a longer variable field makes ByteBuffer.put throw
	 * BufferOverflowException, and builders run before any connection is opened.
	 */
	private static final int BUFFER_SIZE_SEND = 512;
	
	/**
	 * Sent as the second header field of every request and shown in the setDebug message; VERSION
	 * appears only in that message.
	 */
	public static final int PACKET_VERSION = 20090616;
	public static final String VERSION = "12.01.18.1512";
	
	 
	/** 검색 결과에 대해 법정동만 요청 */
	final public static int AREAGROUP_BDONG	= 0;
	/** 검색 결과에 대해 행정동만 요청 */
	final public static int AREAGROUP_HDONG	= 1;
	/** 검색 결과에 대해 법정동/행정동 모두 요청 */
	final public static int AREAGROUP_ALL	= 2;

	/**
	 * Gates all output from dbg and dbgExcept.
	 */
	private boolean _isDebug = false;
	public void setDebug(boolean b)
	{
		_isDebug = b;
		// The version line is printed only when debugging is switched on, because dbg itself
		// checks _isDebug.
		if (_isDebug)
			dbg("WSConnectorJ - Lib[" + VERSION + "], Packet[" + PACKET_VERSION + "]");
	}
	
	
	/**
	 * Host-name to InetAddress cache shared by every instance; getConnection fills it on the first
	 * lookup of a name and never removes entries, so later connections to that name skip DNS. Each
	 * get and put runs under the map's lock.
	 */
	static Map _serverNameCache = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Connect timeout in milliseconds passed to Socket.connect; 60000 means 60 seconds.
	 */
	private int _timeout = 60000;
	/**
	 * When true, closeCheckKeepAlive leaves the socket open after a request so the next request
	 * reuses it through getConnection.
	 */
	private boolean _keepAlive = false;
	/**
	 * Holds one of the AREAGROUP_ values, kept in range by areaGroupType(); sent in the area
	 * (1003) and keyword (1004) requests.
	 */
	private int _areaGroupType = 0;
	/**
	 * 0 by default; getLotXY(String,int,int) routes 2 and 3 to the 2012 request, which also
	 * carries this value, and every other value to 2011.
	 */
	private int _lotSearchType = 0;	//서버기본설정
	
	/**
	 * True by default, so getArea1 and getArea2 answer from the built-in tables without a
	 * connection; getArea3 ignores this flag.
	 */
	private boolean _useAreaStatic = true;
	
	/**
	 * Null means no open connection. getConnection sets all three fields together and close()
	 * clears all three, so they are either all set or all null.
	 */
	private Socket _sock = null;
	private BufferedInputStream _inStream = null;
	private BufferedOutputStream _outStream = null;
	
	private String _serverAddr = "geo-search.example";
	private int _serverPort = 4782;
	
	/**
	 * 접속할 서버의 주소와 포트를 지정<br>
	 * 주소가 null이면 접속하지 않음.
	 * @param addr	접속할 Address(IP/DNS)
	 * @param port	접속하려는 Port
	 * @return
	 */
	public synchronized boolean setServer(String addr, int port)
	{
		// Only stores the address and port and always returns true. getConnection reuses any open
		// socket without comparing addresses, so while a connection is kept alive the new server
		// is used only after close(); a null address makes getConnection fail, and queries that
		// need the server then return null.
		_serverAddr = addr;
		_serverPort = port;
		return true;
	}
	
	/**
	 * 해당 인스턴스에서는 keepalive 이나 pipe 를 사용할지 여부를 지정한다<br>
	 * 해당옵션이 사용되면, 사용시 접속을 유지해 놓은 상태로 계속 사용됨을 의미.<br>
	 * System 자원을 적게 쓰게 되는 장점이 있나, 주의해서 사용해야 함.<br>
	 * 이 기능이 켜진 상태로 다른 서버로 접속할 경우 문제가 될 수 있으므로<br>
	 * close()를 호출해서 접속을 끊어주거나, keepalive 를 disable 시킨 후 접속하도록 한다.
	 * @param bKeepAlive
	 */
	public synchronized void setKeepAlive(boolean bKeepAlive)
	{
		// Takes effect at the end of the next request, because closeCheckKeepAlive reads the flag
		// in each request's finally block.
		_keepAlive = bKeepAlive;
	}
	
	/**
	 * Runs in the finally block of every request, so without keep-alive each request opens and
	 * closes its own connection.
	 */
	synchronized void closeCheckKeepAlive()
	{
		if (_keepAlive)
			return;
		close();
	}
	
	/**
	 * Also called on any send or receive failure, so the next request reconnects from scratch.
	 */
	public synchronized void close()
	{
		dbg("connection close.");
		// Each close is wrapped separately so a failure on one stream still lets the others close;
		// closing the socket inside a try also absorbs the NullPointerException when no socket is
		// open.
		if (_inStream != null) try {_inStream.close();} catch (Exception e) {}
		if (_outStream != null) try {_outStream.close();} catch (Exception e) {}
		try {_sock.close();} catch (Exception e) {}
		
		// Clearing the fields is what makes getConnection open a fresh socket next time, since it
		// reuses whatever _sock holds.
		_inStream = null;
		_outStream = null;
		_sock = null;
	}
	
	/**
	 * API수행시 검색순위 옵션을 지정
	 * @param type
	 * @return
	 */
	public boolean areaGroupType(int type) {
		// Any value other than the three AREAGROUP_ constants is rejected and the previous setting
		// stays; for example areaGroupType(5) returns false and leaves the old value in place.
		if  ((type   == AREAGROUP_BDONG)
			|| (type == AREAGROUP_HDONG)
			|| (type == AREAGROUP_ALL))
		{
			_areaGroupType = type;
			return true;
		}
		return false;
	}
	
	/**
	 * getLotXY() 호출시, 검색 타입을 지정<br>
	 * 2 또는 3이면 확장 검색(getLotXY_Expand)을, 그 외에는 기본 검색(getLotXY_Original)을 사용.
	 * @param nType
	 */
	public void lotSearchType(int nType)
	{
		// No range check here; the value is sent as-is in the 2012 request and otherwise only
		// decides the 2012/2011 choice in getLotXY.
		_lotSearchType = nType;
	}
	
	/**
	* 시도/시군구 검색함수(getArea1(), getArea2(String)시 <br>
	* 검색서버를 조회하는 대신 Fixed data값을 이용하여<br>
	* 리턴한다.
	* @param bYes	값이 true인경우 사용, 아닌경우 false
	*/
	public void useAreaStatic(boolean bYes)
	{
		// Read on each getArea1/getArea2 call, so switching it affects the next lookup, including
		// the lookups made inside getAreaFullcode.
		_useAreaStatic = bYes;
	}
	
	/**
	 * Area record ordered by name through String.compareTo; removeDuplicateName casts list
	 * elements to this type and compares their names.
	 */
	private class AreaItem implements Comparable
	{
		public byte areaGroup = AREAGROUP_BDONG;
		public String code;
		public String name;
		public int cx;
		public int cy;
		
		@Override
		public int compareTo(Object another) {
			AreaItem other = (AreaItem)another;
			return this.name.compareTo(other.name);
		}
	}
		
	
	/**
	 * Shared request path for command 1003: the packet (type, parent code and the current
	 * _areaGroupType) is built before connecting, then sent and decoded; any exception in send or
	 * receive closes the connection and yields null, and the finally block closes it anyway unless
	 * keep-alive is on.
	 */
	private synchronized String getArea(int type, int parent)
	{
		byte[] sendBufBody = makeRequestPacket_Area(type, parent);
		
		dbg("requestPacket size = " + sendBufBody.length);
		
		// A failed connect returns null before the try, so no finally runs; getConnection has
		// already released whatever it opened.
		if (getConnection() == false)
			return null;
		
		String resultString = "";
		try{
			// sendRequestPacket closes the connection itself on failure; the early return still
			// passes through the finally block.
			if (sendRequestPacket(_outStream, sendBufBody) == false)
				return null;
			
			resultString = recvResponsePacket_Area(_inStream);
		} catch (Exception e)
		{
			dbgExcept(e);
			close();
			resultString = null;
		} finally {
			closeCheckKeepAlive();
		}
				
		return resultString;
	}
	
	/**
	 * 지명번호 요청<br>
	 *     (1, 0) : 시도<br>
	 *     (2, 시도코드 41, 43등)<br>
	 *     (3, 시군구 코드, 11110 등)
	 * @return
	 */
	public String getArea1()
	{
		if (_useAreaStatic)
			return getArea1_static();
		// Server path: request type 1 with parent 0 asks for the top-level list.
		return getArea(1, 0);
	}
	
	/**
	 * 지명번호 요청
	 * @param area1code
	 * @return
	 */
	public String getArea2(String area1code)
	{
		if (_useAreaStatic)
			return getArea2_static(area1code);
		
		// Only the server path parses the code; a non-numeric code throws NumberFormatException to
		// the caller here, whereas the static path just finds no match and returns an empty
		// string.
		int nParentCode = Integer.parseInt(area1code);
		
		return getArea(2, nParentCode);
	}
	
	public String getArea3(String area2code)
	{
		// Always asks the server, whatever useAreaStatic says; the code must parse as an int and
		// is sent as the parent of a type 3 request.
		int nParentCode = Integer.parseInt(area2code);
		
		return getArea(3, nParentCode);
	}

	private String getArea2_static(String area1code)
	{
		String strResult = "";
		
		if ((area1code == null) || (ListArea2 == null))
			return "";
		
		// ListArea2 holds pairs, the parent code at even indexes and the entry text right after
		// it. Matching entries are appended in table order, so a parent code listed three times
		// yields three ';'-terminated entries in one string, and an unknown code yields an empty
		// string.
		for (int i = 0; i < ListArea2.length; i += 2)
		{
			if (ListArea2[i].equals(area1code))
			{
				strResult += ListArea2[i + 1];
			}
		}
		return strResult;
	}
	
	
	/**
	 * Full코드에 대한 지명정보를 직접 구해 옴<br>
	 * 12자리 코드는 도로명으로 조회함.
	 * @param areaCode
	 * @return "'시도'명칭,'시군구'명칭,'법정동'명칭,그룹타입,X,Y,도로명;"
	 */
	public String getAreaFullcode(String areaCode)
	{
		// Null or shorter than eight characters is rejected. Eight- and nine-character codes are
		// zero-padded to ten, for example 12345678 becomes 1234567800.
		if ((areaCode == null) || (areaCode.length() < 8))
			return null;
		
		if (areaCode.length() == 8)
			areaCode += "00";	//최소 10자리 지명번호는 되어야 함.
		else if (areaCode.length() == 9)
			areaCode += "0";
		
		dbg("Enter - " + areaCode);
		
		// For 1234567800 the sido key is 12 and the sigungu key is 12345; each is compared
		// case-insensitively with field 0 of the list entries.
		String strBubsido = areaCode.substring(0, 2);
		String strBusigungu = areaCode.substring(0, 5);
		
		String strSidoName = "", strSigunguName = "", strBubdongname = "", strBubdonggrouptype = "";
		String xpos = "", ypos = "";
		
		String strRoadName = "";
		
		//Area1. (시도위치정보)
		String strArea1 = getArea1();
		// Each ';'-separated entry is read as code, name, group type, X, Y; the first entry whose
		// code matches sets the sido name, group type and position.
		if (strArea1 != null)
		{
			String[] sarrayArea1 = strArea1.split(";");
			
			for (int i = 0; i < sarrayArea1.length; i++)
			{
				String[] sarrayArea1Field = sarrayArea1[i].split(",");
				if (sarrayArea1Field[0].equalsIgnoreCase(strBubsido) == true)
				{
					strSidoName = sarrayArea1Field[1];
					strBubdonggrouptype = sarrayArea1Field[2];
					xpos = sarrayArea1Field[3];
					ypos = sarrayArea1Field[4];
					
					break;
				}
			}
		}
		
		//Area2. 시군구 위치정보
		String strArea2 = getArea2(strBubsido);
		// A matching sigungu entry overwrites the group type and X, Y taken from the sido step, so
		// the most specific level found so far wins.
		if (strArea2 != null)
		{
			String[] sarrayArea2 = strArea2.split(";");
			
			for (int i = 0; i < sarrayArea2.length; i++)
			{
				String[] sarrayArea2Field = sarrayArea2[i].split(",");
				if (sarrayArea2Field[0].equalsIgnoreCase(strBusigungu) == true)
				{
					strSigunguName = sarrayArea2Field[1];
					strBubdonggrouptype = sarrayArea2Field[2];
					xpos = sarrayArea2Field[3];
					ypos = sarrayArea2Field[4];
					
					break;
				}
			}
		}
		
		//Area3. 도로명 또는 법정동 정보
		String strArea3;
		// Exactly twelve characters is treated as a road-name code and looked up in the sigungu's
		// road list; ten, eleven, or more than twelve characters take the lot path below.
		if (12 == areaCode.length())	//도로명
		{
			// An empty initial filter requests the whole road list of the sigungu through command
			// 1005.
			strArea3 = getRoadNameList(strBusigungu, "");
			
			if (strArea3 != null)
			{
				String[] sarrayArea3 = strArea3.split(";");
				
				for (int i = 0; i < sarrayArea3.length; i++)
				{
					String[] sarrayArea3Field = sarrayArea3[i].split(",");
					
					if (sarrayArea3Field[0].equalsIgnoreCase(areaCode) == true)
					{
						strRoadName = sarrayArea3Field[1];
						// A road match clears X and Y, so the result carries the road name but no
						// position even when the sido or sigungu step found one; the group type
						// from those steps remains.
						xpos = "";
						ypos = "";
						
						break;
					}
				}
			}
		}
		else //지번
		{
			// The lot path asks the server for the sigungu's dong list (request type 3) using the
			// five-character code.
			strArea3 = getArea3(strBusigungu);
			
			if (strArea3 != null)
			{
				String[] sarrayArea3 = strArea3.split(";");
				
				for (int i = 0; i < sarrayArea3.length; i++)
				{
					String[] sarrayArea3Field = sarrayArea3[i].split(",");
					
					// Eight-character list codes get the same "00" padding as an eight-character
					// input, so list code 12345678 matches input 12345678 once both are
					// 1234567800.
					if (sarrayArea3Field[0].length() == 8) //10자리 코드로 맞춤
						sarrayArea3Field[0] += "00";
					
					if (sarrayArea3Field[0].equalsIgnoreCase(areaCode) == true)
					{
						strBubdongname = sarrayArea3Field[1];
						strBubdonggrouptype = sarrayArea3Field[2];
						xpos = sarrayArea3Field[3];
						ypos = sarrayArea3Field[4];
						
						break;
					}
				}
			}
		}
		
		// Fields not found stay empty, so an unmatched code still returns a seven-field line such
		// as ",,,,,,;"; a failed list lookup is skipped rather than returned as null.
		return strSidoName + "," + strSigunguName
				+ "," + strBubdongname
				+ "," + strBubdonggrouptype
				+ "," + xpos
				+ "," + ypos
				+ "," + strRoadName + ";";
	}

	/**
	 * 커스텀지역명 검색
	 * 시도/시군구명을 부분포함해서 검색이 가능.<br>
	 * @param keyword
	 * @return 결과개수;\n결과문자열
	 */
	public synchronized String getAreaByKeyword(String keyword)
	{
		byte[] sendBufBody;
		
		// Command 1004 with search flag 0; the keyword is cut or zero-padded to 30 euc-kr bytes by
		// putBuffer and the current area group is sent with it.
		sendBufBody = makeRequestPacket_AreaKeyword(keyword);
		
		dbg("requestPacket size = " + sendBufBody.length);
		
		if (getConnection() == false)
			return null;
		
		String resultString = "";
		try{
			if (sendRequestPacket(_outStream, sendBufBody) == false)
				return null;
			
			resultString = recvResponsePacket_AreaKeyword(_inStream);
		} catch (Exception e)
		{
			dbgExcept(e);
			close();
			resultString = null;
		} finally {
			closeCheckKeepAlive();
		}
		
		return resultString;
	}

	/**
	 * 지명분류용 검색<br>
	 * getAreaByKeyword()와 같은 명령을 구분 플래그 1로 요청한다.
	 * @param keyword
	 * @return 결과개수;\n결과문자열
	 */
	public synchronized String getAreaByKeyword2(String keyword)
	{
		byte[] sendBufBody;
		
		// Same request as getAreaByKeyword except that the flag byte is 1; the reply goes through
		// the same decoder.
		sendBufBody = makeRequestPacket_AreaKeyword2(keyword);
		
		dbg("requestPacket size = " + sendBufBody.length);
		
		if (getConnection() == false)
			return null;
		
		String resultString = "";
		try{
			if (sendRequestPacket(_outStream, sendBufBody) == false)
				return null;
			
			resultString = recvResponsePacket_AreaKeyword(_inStream);
		} catch (Exception e)
		{
			dbgExcept(e);
			close();
			resultString = null;
		} finally {
			closeCheckKeepAlive();
			
		}
		return resultString;
	}
	
	/**
	 * 위치정보 검색<br>
	 * lotSearchType()으로 지정한 타입에 따라 기본/확장 검색을 사용한다.
	 * @param strText 검색문자열
	 * @param mainNumber 본번
	 * @param subNumber 부번
	 * @return
	 */
	public String getLotXY(String strText, int mainNumber, int subNumber)
	{
		// The route is chosen on each call from _lotSearchType; both paths decode the reply with
		// recvResponsePacket_Lot.
		if ((_lotSearchType == 2) || (_lotSearchType == 3))
			return getLotXY_Expand(strText, mainNumber, subNumber);

		return getLotXY_Original(strText, mainNumber, subNumber); 
	}

	/** 기본 위치검색 (명령 2011) */
	synchronized private String getLotXY_Original(String strText, int mainNumber, int subNumber)
	{
		// Null or empty search text returns null before any packet is built or connection opened.
		if ((strText == null) || (strText.length() < 1))
			return null;
		
		byte[] sendBufBody;
		
		// Main and sub numbers are narrowed to short, so values above 32767 wrap; for example
		// 40000 is sent as -25536.
		sendBufBody = makeRequestPacket_Lot(strText, (short)mainNumber, (short)subNumber);
		
		// A null packet means the text could not be encoded as euc-kr.
		if (sendBufBody == null)
		{
			dbg("requestPacket generate fail");
			return null;
		}		
		
		dbg("requestPacket size = " + sendBufBody.length);
		
		if (getConnection() == false)
			return null;
		
		String resultString = "";
		try{
			if (sendRequestPacket(_outStream, sendBufBody) == false)
				return null;
			
			resultString = recvResponsePacket_Lot(_inStream);
		} catch (Exception e)
		{
			dbgExcept(e);
			close();
			resultString = null;
		} finally {
			closeCheckKeepAlive();
		}
				
		return resultString;
	}
	
	/** 확장 위치검색 (명령 2012) */
	synchronized private String getLotXY_Expand(String strText, int mainNumber, int subNumber)
	{
		if ((strText == null) || (strText.length() < 1))
			return null;
		
		byte[] sendBufBody;
		
		// Differs from getLotXY_Original only in the command and in the extra search-type field
		// that makeRequestPacket_LotExpand adds.
		sendBufBody = makeRequestPacket_LotExpand(strText, (short)mainNumber, (short)subNumber);
		
		if (sendBufBody == null)
		{
			dbg("requestPacket generate fail");
			return null;
		}		
		
		dbg("requestPacket size = " + sendBufBody.length);
		
		if (getConnection() == false)
			return null;
		
		String resultString = null;
		try{
			if (sendRequestPacket(_outStream, sendBufBody) == false)
				return null;
			
			resultString = recvResponsePacket_Lot(_inStream);
		} catch (Exception e)
		{
			dbgExcept(e);
			close();
			resultString = null;
		} finally {
			closeCheckKeepAlive();
		}
				
		return resultString;
	}

	
	// 지명번호 - 타입정보 요청
	
	/** 카테고리 정보 요청 */
	public String getTypeA()
	{
		// Zeros in all three levels ask for the top category list; each deeper getType variant
		// fills one more level.
		return getType(0, 0, 0);
	}
	
	/** 1차 분류 정보 요청 */
	public String getTypeB(int a)
	{
		return getType(a, 0, 0);
	}
	
	/** 2차 분류 정보 요청 */
	public String getTypeC(int a, int b)
	{
		return getType(a, b, 0);
	}

	/** 서브 2차 분류 정보 요청 */
	public String getTypeD(int a, int b, int c)
	{
		return getType(a, b, c);
	}

	
	private synchronized String getType(int a, int b, int c)
	{
		byte[] sendBufBody;
		
		// Command 3001 with levels a, b and c; the reply is decoded into a name-sorted
		// "code,name;" list.
		sendBufBody = makeRequestPacket_Type(a, b, c);
		
		dbg("requestPacket size = " + sendBufBody.length);
		
		if (getConnection() == false)
			return null;
		
		String resultString = "";
		try{
			if (sendRequestPacket(_outStream, sendBufBody) == false)
				return null;
			
			resultString = recvResponsePacket_Type(_inStream);
		} catch (Exception e)
		{
			dbgExcept(e);
			close();
			resultString = null;
		} finally {
			closeCheckKeepAlive();
		}
				
		return resultString;
	}
	
	// 시설명(POI) 검색
	
	/**
	 * 시설명 검색<br>
	 * @param pageNum 페이지 번호 (1부터)
	 * @param pageSize 페이지당 결과 수
	 * @param str 이름 + 주소
	 * @return
	 */
	public String queryPOI(int pageNum, int pageSize, String str)
	{
		// Delegates with no area code and all four class values 0.
		return queryPOI(pageNum, pageSize, str, null, 0, 0, 0, 0);
	}
	
	/**
	 * 시설명 검색<br>
	 * @param pageNum 페이지 번호 (1부터)
	 * @param pageSize 페이지당 결과 수
	 * @param str 이름 + 주소
	 * @param areaCode 지방자치단체 코드(기본 : null)
	 * @return
	 */
	public String queryPOI(int pageNum, int pageSize, String str, String areaCode)
	{
		return queryPOI(pageNum, pageSize, str, areaCode, 0, 0, 0, 0);		
	}
	
	/**
	 * 시설명 검색<br>
	 * @param pageNum 페이지 번호 (1부터)
	 * @param pageSize 페이지당 결과 수
	 * @param str 이름 + 주소
	 * @param classA 카테고리 - ex. 2(주거시설)
	 * @param classB 1차분류
	 * @param classC
	 * @param classD
	 * @return
	 */
	public String queryPOI(int pageNum, int pageSize, String str, int classA, int classB, int classC, int classD)
	{
		// The null area code becomes a zero-length area field in the packet.
		return queryPOI(pageNum, pageSize, str, null, classA, classB, classC, classD);		
	}
		
	/**
	 * 시설명 검색<br>
	 * 지방자치단체코드 기본값 : null("")
	 * @param pageNum 페이지 번호 (1부터)
	 * @param pageSize 페이지당 결과 수
	 * @param str 이름 + 주소
	 * @param areacode 지방자치단체 코드
	 * @param classA 카테고리 - ex. 2(주거시설)
	 * @param classB 1차분류
	 * @param classC
	 * @param classD
	 * @return
	 */
	synchronized public String queryPOI(int pageNum, int pageSize, String str, String areacode, int classA, int classB, int classC, int classD)
	{
		byte[] sendBufBody;
		
		// Command 4011; page number and size are narrowed to short and the search text is fixed at
		// 40 bytes by makeRequestPacket_POI.
		sendBufBody = makeRequestPacket_POI(pageNum, pageSize, str, areacode,	classA, classB, classC, classD);
		
		dbg("requestPacket size = " + sendBufBody.length);
		
		if (getConnection() == false)
			return null;
		
		String resultString = "";
		try{
			if (sendRequestPacket(_outStream, sendBufBody) == false)
				return null;
			
			// The reply text is prefixed with the total and page counts, plus a newline when there
			// is result data.
			resultString = recvResponsePacket_POI(_inStream);
		} catch (Exception e)
		{
			dbgExcept(e);
			close();
			resultString = null;
		} finally {
			closeCheckKeepAlive();
		}
		return resultString;
	}
	

	
	/**
	 * All diagnostic output goes to standard output, and only after setDebug(true).
	 */
	void dbg(String msg)
	{
		if (_isDebug)
			System.out.println("DBG> " + msg);
	}
	
	/**
	 * Prints the message and stack trace only in debug mode; otherwise the caller sees nothing but
	 * the null result.
	 */
	void dbgExcept(Exception ex)
	{
		if (_isDebug)
		{
			System.out.println("DBG> " + ex.getLocalizedMessage());
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Returns true without any network work when a socket is already held, without checking it;
	 * otherwise resolves the host through the shared cache and connects within _timeout.
	 */
	synchronized boolean getConnection()
	{
		if (_sock != null)
		{
			dbg("reuse connection.");
			return true;
		}
		
		dbg("connecting : ["+_serverAddr+","+_serverPort+"] Timeout["+_timeout+"]");
		
		// A null address fails before any DNS lookup, so setServer(null, port) turns off every
		// server-backed query.
		if (_serverAddr == null)
			return false;
			
		// The cache is keyed by the host string exactly as given, so two spellings of one host are
		// cached separately.
		InetAddress serverAddr = (InetAddress)_serverNameCache.get(_serverAddr);
		
		if (serverAddr == null)
		{
			try {
				serverAddr = InetAddress.getByName(_serverAddr);
			} catch (UnknownHostException e1) {
				dbg(e1.getLocalizedMessage());
				e1.printStackTrace();
				return false;
			}
			// Only successful lookups are cached; a name that failed is resolved again on the next
			// attempt.
			_serverNameCache.put(_serverAddr, serverAddr);
		}
		
		
		InetSocketAddress sockaddr = new InetSocketAddress(serverAddr, _serverPort);
		
		//
		// 접속시도
		Socket sock = null;
		// Locals hold the new socket and streams until all three exist, so the fields never point
		// at a half-built connection.
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		
		try {
			sock = new Socket();
			sock.connect(sockaddr, _timeout);
			
			inputStream = new BufferedInputStream(sock.getInputStream());
			outputStream = new BufferedOutputStream(sock.getOutputStream());
			
		} catch (Exception e) {
			dbgExcept(e);
			
			// On failure the fields are cleared and whatever was created is closed, leaving the
			// instance in the no-connection state.
			_sock = null;
			_inStream = null;
			_outStream = null;
			
			if (inputStream != null) try {inputStream.close();} catch (Exception e2) {}
			if (outputStream != null) try {outputStream.close();} catch (Exception e2) {}
			if (sock != null) try {sock.close();} catch (Exception e2) {}
			
			return false;
		}
		
		// Fields are published only after both streams were created.
		_sock = sock;
		_inStream = inputStream;
		_outStream = outputStream;
		
		return true;
	}
	
	
	/**
	 * The body is type, parent code and area group as ints followed by 20 zero bytes, 32 bytes in
	 * all, which equals the CMD_SIZE + BODY_SIZE written in the header; the whole packet is 48
	 * bytes.
	 */
	byte[] makeRequestPacket_Area(int nReqType, int nParentCode)
	{
		byte[] sendBufBody;
		final int CMD_FINDAREA = 1003;
		final int CMD_SIZE = 12, BODY_SIZE = 20;
		

		ByteBuffer sendPckBody = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		// Every builder uses little-endian order, the same order the receivers use for reply
		// headers and bodies.
		sendPckBody.order(ByteOrder.LITTLE_ENDIAN);
		try
		{
			sendPckBody.put(HEADER_SIGN.getBytes());
			sendPckBody.putInt(PACKET_VERSION);	//packet-version
			sendPckBody.putInt(CMD_FINDAREA);	//command
			sendPckBody.putInt(CMD_SIZE + BODY_SIZE);	//body사이즈
			
			sendPckBody.putInt(nReqType);	//areaType
			sendPckBody.putInt(nParentCode);	//areaParent
			sendPckBody.putInt(_areaGroupType);	//areaGroup
			sendPckBody.put(new byte[BODY_SIZE]);		//for future..
			
			((Buffer) sendPckBody).flip();

			// After flip the limit equals the number of bytes written, so the returned array holds
			// exactly the packet rather than the 512-byte capacity.
			sendBufBody = new byte[sendPckBody.limit()];
			sendPckBody.get(sendBufBody);
		} finally
		{
			sendPckBody = null;
		}
		
		return sendBufBody;
	}
	
	/**
	 * Reads the 16-byte header, then exactly bodySize bytes; the body is a count (skipped), a data
	 * length and that many euc-kr bytes.
	 */
	String recvResponsePacket_Area(BufferedInputStream inputStream) throws IOException
	{
		int bodySize = 0;
		int dataLen = 0;
		String resultString = "";
		
		final int RETURN_HEADER_SIZE = 16;
		
		//
		// header 수신
		byte[] headBuffer = new byte[RETURN_HEADER_SIZE];
		if (readStream(inputStream, headBuffer.length, headBuffer) == false)
		{
			dbg("Header recv failed");
			return null;
		}
		
		ByteBuffer headBuf = ByteBuffer.wrap(headBuffer);
		headBuf.order(ByteOrder.LITTLE_ENDIAN);

		((Buffer) headBuf).position(12);			//header 4: sign, +4: version, +4;command
		// The body size is the fourth little-endian int of the header, bytes 12 to 15.
		bodySize = headBuf.getInt();	//4: bodysize
		dbg("body size = " + bodySize);


		//
		// body 수신

		byte[] bodyBuffer = readBody(inputStream, bodySize);
		// readBody returns null when the stream ended or failed; readStream has already closed the
		// connection in that case.
		if (bodyBuffer == null)
		{
			dbg("Body recv failed");
			return null;
		}
		
		ByteBuffer bodyBuf = ByteBuffer.wrap(bodyBuffer);
		bodyBuf.order(ByteOrder.LITTLE_ENDIAN);

		bodyBuf.getInt(); //4: 개수 (사용하지 않음)

		dataLen = bodyBuf.getInt(); //4: datalen
		
		// A zero or negative length yields an empty string rather than null, so an empty result
		// differs from a failure.
		if (dataLen > 0)
		{
			// A length larger than the rest of the body throws; the caller's catch closes the
			// connection and returns null.
			if (dataLen > bodyBuf.remaining())
				throw new IOException("invalid data length: " + dataLen);
			byte[] nameBuffer = new byte[dataLen];
			bodyBuf.get(nameBuffer); //datalen: result가 포함된 buffer
			
			resultString = new String(nameBuffer, "euc-kr"); //datalen
		}
		
		return resultString;
	}
	
	/**
	 * ArrayList 의 내용 중 이름이 같은 것을 삭제 (오버헤드가 좀 있음)
	 */
	@SuppressWarnings("unchecked")
	private void removeDuplicateName(ArrayList res)
	{
		// Keeps the first item for each name and preserves order by scanning the kept list for
		// every item, which is quadratic in the list size; names A, B, A, C become A, B, C. The
		// result replaces the list's contents in place.
		ArrayList cleaned = new ArrayList();
		boolean found;
		int countOrign;
		
		countOrign = res.size();
		
		for (int i = 0; i < countOrign; i++)
		{
			AreaItem orig = (AreaItem)res.get(i);
			found = false;
			
			//루핑쿼리로 이름중복확인
			for (int j = 0, countCleaned = cleaned.size(); j < countCleaned; j++)
			{
				AreaItem item = (AreaItem)cleaned.get(j);
				if (item.name.equals(orig.name))
				{
					found = true;
					break;
				}
			}
			if (found == false)	//중복이름이 아닐때 삽입
			{
				cleaned.add(orig);
			}
		}
		res.clear();
		res.addAll(cleaned);
	}
	
	/**
	 * 위치정보 검색 send패킷 생성: 2011<br>
	 * @param strText (euc-kr)
	 * @param mainNumber 본번
	 * @param subNumber 부번
	 */
	byte[] makeRequestPacket_Lot(String strText, short mainNumber, short subNumber)
	{
		// Body: main number, sub number and text length as shorts, then the euc-kr text, so its
		// size is 6 plus the text bytes; a 10-byte text gives body size 16 and a 32-byte packet.
		byte[] sendBufBody;
		final int CMD_FINDLOT = 2011;
		final int CMD_SIZE = 6;

		byte[] sendBufText = null;
		
		try {
			// An encoding failure returns null, which the callers check before connecting.
			sendBufText = strText.getBytes("euc-kr");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
		
		ByteBuffer sendPckBody = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		sendPckBody.order(ByteOrder.LITTLE_ENDIAN);
		try
		{
			sendPckBody.put(HEADER_SIGN.getBytes());
			sendPckBody.putInt(PACKET_VERSION);		//packet-version
			sendPckBody.putInt(CMD_FINDLOT);	//command
			sendPckBody.putInt(CMD_SIZE + sendBufText.length);	//body사이즈
			
			sendPckBody.putShort(mainNumber);	//data1
			sendPckBody.putShort(subNumber);	//data2
			
			// The length field is a short; the 512-byte buffer already caps the text at 490 bytes
			// (512 - 16 - 6), well inside short range.
			sendPckBody.putShort((short)sendBufText.length);	//data3 - text(주소명)
			sendPckBody.put(sendBufText);		
	
			((Buffer) sendPckBody).flip();
	
			sendBufBody = new byte[sendPckBody.limit()];
			sendPckBody.get(sendBufBody);
		} finally
		{
			sendPckBody = null;
			sendBufText = null;
		}
				
		return sendBufBody;
	}

	/**
	 * The body is a four-byte length followed by that many euc-kr bytes; a body of four bytes or
	 * fewer returns null rather than an empty string.
	 */
	String recvResponsePacket_Lot(BufferedInputStream inputStream)  throws IOException
	{
		int bodySize = 0;
		int dataLen = 0;
		String resultString = "";
		
		final int RETURN_HEADER_SIZE = 16;
		 
		//
		// header 수신
		byte[] headBuffer = new byte[RETURN_HEADER_SIZE];
		if (readStream(inputStream, headBuffer.length, headBuffer) == false)
		{
			dbg("Header recv failed");
			return null;
		}
		
		ByteBuffer headBuf = ByteBuffer.wrap(headBuffer);
		headBuf.order(ByteOrder.LITTLE_ENDIAN);

		((Buffer) headBuf).position(12);			//header 4: sign, +4: version, +4;command
		bodySize = headBuf.getInt();	//4: bodysize
		dbg("body size = " + bodySize);

		//
		// body 수신
		
		byte[] bodyBuffer = readBody(inputStream, bodySize);
		if (bodyBuffer == null)
		{
			dbg("Body recv failed");
			return null;
		}
		
		if (bodyBuffer.length <= 4) 
		{
			dbg("incorrect body size");
			return null;
		}
		// Only the first four bytes are wrapped to read the length; the string is then decoded
		// straight from offset 4 of the body array.
		ByteBuffer lenBuf = ByteBuffer.wrap(bodyBuffer, 0, 4);
		lenBuf.order(ByteOrder.LITTLE_ENDIAN);
		dataLen = lenBuf.getInt();
		
		dbg("Result string len = " + dataLen);
		
		// Bytes after offset 4 + dataLen are ignored.
		resultString = new String(bodyBuffer, 4, dataLen, "euc-kr"); //4: datalen, datalen: result가 포함된 buffer
		
		return resultString;
	}

	/**
	 * 확장 위치검색 send패킷 생성: 2012
	 * @param strText
	 * @param mainNumber 본번
	 * @param subNumber 부번
	 * @return
	 */
	byte[] makeRequestPacket_LotExpand(String strText, short mainNumber, short subNumber)
	{
		// Body: main and sub numbers as shorts, _lotSearchType as an int, text length as a short,
		// then the text, 10 plus the text bytes; a 10-byte text gives body size 20 and a 36-byte
		// packet.
		byte[] sendBufBody;
		final int CMD_FINDLOT_EXPAND = 2012;
		final int CMD_SIZE = 10;

		byte[] sendBufText = null;
		
		try {
			sendBufText = strText.getBytes("euc-kr");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
		
		ByteBuffer sendPckBody = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		sendPckBody.order(ByteOrder.LITTLE_ENDIAN);
		try
		{
			sendPckBody.put(HEADER_SIGN.getBytes());
			sendPckBody.putInt(PACKET_VERSION);		//packet-version
			sendPckBody.putInt(CMD_FINDLOT_EXPAND);	//command
			sendPckBody.putInt(CMD_SIZE + sendBufText.length);	//body사이즈
			
			sendPckBody.putShort(mainNumber);	//data1
			sendPckBody.putShort(subNumber);	//data2
			// The search type sits between the numbers and the text length, so this layout differs
			// from 2011 from byte 20 on.
			sendPckBody.putInt(_lotSearchType);	//검색 타입
			
			sendPckBody.putShort((short)sendBufText.length);	//data3 - text(주소명)
			sendPckBody.put(sendBufText);		
	
			((Buffer) sendPckBody).flip();
	
			sendBufBody = new byte[sendPckBody.limit()];
			sendPckBody.get(sendBufBody);
		} finally
		{
			sendPckBody = null;
			sendBufText = null;
		}
				
		return sendBufBody;
	}
	
	/**
	 * 좌표로 위치정보 검색 - 명령 2013
	 * @param nX 좌표X
	 * @param nY 좌표Y
	 * @return
	 */
	byte[] makeRequestPacket_LotXY(int nX, int nY)
	{
		// Fixed 24-byte packet: the header plus X and Y as ints; getLotXY(double,double) truncates
		// coordinates before calling this.
		byte[] sendBufBody;
		final int CMD_FINDLOT_XY = 2013;
		final int CMD_SIZE = 8;
		
		ByteBuffer sendPckBody = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		sendPckBody.order(ByteOrder.LITTLE_ENDIAN);
		try
		{
			sendPckBody.put(HEADER_SIGN.getBytes());
			sendPckBody.putInt(PACKET_VERSION);		//packet-version
			sendPckBody.putInt(CMD_FINDLOT_XY);	//command
			sendPckBody.putInt(CMD_SIZE);	//body사이즈
			
			sendPckBody.putInt(nX);
			sendPckBody.putInt(nY);
			
			((Buffer) sendPckBody).flip();
	
			sendBufBody = new byte[sendPckBody.limit()];
			sendPckBody.get(sendBufBody);
		} finally
		{
			sendPckBody = null;
		}
				
		return sendBufBody;
	}
	
	/**
	 * 지명번호 - 타입정보 검색을 위한 send패킷 생성: 3001
	 * @param nA 대분류
	 * @param nB 중분류
	 * @param nC 소분류
	 * @return
	 */
	private byte[] makeRequestPacket_Type(int nA, int nB, int nC)
	{
		// Fixed 32-byte packet: three level ints and a trailing zero int fill the 16-byte body.
		byte[] sendBufBody;
		final int CMD_TYPE = 3001;
		final int CMD_SIZE = 16;
		
		ByteBuffer sendPckBody = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		sendPckBody.order(ByteOrder.LITTLE_ENDIAN);
		try
		{
			sendPckBody.put(HEADER_SIGN.getBytes());
			sendPckBody.putInt(PACKET_VERSION);		//packet-version
			sendPckBody.putInt(CMD_TYPE);	//command
			sendPckBody.putInt(CMD_SIZE);	//body사이즈
			
			sendPckBody.putInt(nA);	//typeA
			sendPckBody.putInt(nB);	//typeB
			sendPckBody.putInt(nC);	//typeC
			sendPckBody.putInt(0);
			
			((Buffer) sendPckBody).flip();
	
			sendBufBody = new byte[sendPckBody.limit()];
			sendPckBody.get(sendBufBody);
		} finally
		{
			sendPckBody = null;
		}
				
		return sendBufBody;
	}

	@SuppressWarnings("unchecked")
	String recvResponsePacket_Type(BufferedInputStream inputStream) throws IOException
	{
		int bodySize = 0;
		String resultString = "";
		
		final int RETURN_HEADER_SIZE = 16;
		// After a leading count, each record in the body is a four-byte code followed by a 40-byte
		// euc-kr name padded with NULs, 44 bytes per record.
		final int RETURN_BODYSTRUCT_SIZE = 40;
		
		//
		// header 수신
		byte[] headBuffer = new byte[RETURN_HEADER_SIZE];
		if (readStream(inputStream, headBuffer.length, headBuffer) == false)
		{
			dbg("Header recv failed");
			return null;
		}
		
		ByteBuffer headBuf = ByteBuffer.wrap(headBuffer);
		headBuf.order(ByteOrder.LITTLE_ENDIAN);

		((Buffer) headBuf).position(12);			//header 4: sign, +4: version, +4;command
		bodySize = headBuf.getInt();	//4: bodysize
		dbg("body size = " + bodySize);


		//
		// body 수신
		
		byte[] bodyBuffer = readBody(inputStream, bodySize);
		if (bodyBuffer == null)
		{
			dbg("Body recv failed");
			return null;
		}
		byte[] nameBuffer = new byte[RETURN_BODYSTRUCT_SIZE];
		
		ByteBuffer bodyBuf = ByteBuffer.wrap(bodyBuffer);
		bodyBuf.order(ByteOrder.LITTLE_ENDIAN);
		// The loop trusts this count; reading past the body's end throws BufferUnderflowException,
		// which getType turns into a closed connection and null.
		final int validCount = bodyBuf.getInt();
		ArrayList list = new ArrayList();
		for (int i = 0; i < validCount; i++)
		{
			TypeItem item = new TypeItem();
			item.code = bodyBuf.getInt();
			// nameBuffer is reused for every record; each String is built before the next read
			// overwrites it.
			bodyBuf.get(nameBuffer);
			
			item.name = new String(nameBuffer, "euc-kr");
			// Trailing padding is cut at the first NUL.
			item.name = truncateNullCharacter(item.name);
			
			list.add(item);
		}
		
		//java:가나다 순 sort
		Collections.sort(list);
		// Sorting uses TypeItem.compareTo (String order of names), so records (3,"B") and (1,"A")
		// come out as "1,A;3,B;"; a count of 0 gives an empty string.
		StringBuffer sb = new StringBuffer(RETURN_BODYSTRUCT_SIZE * list.size());
		for (int i = 0, listSize = list.size(); i < listSize; i++)
		{
			TypeItem item = (TypeItem)list.get(i);
			
			sb.append(item.code);
			sb.append(",");
			sb.append(item.name);
			sb.append(";");
		}
		resultString = sb.toString();
		
		return resultString;
	}

	/**
	 * 시설명 정보 요청을 위한 send패킷 생성: 4011
	 * @param pageNum	페이지 번호
	 * @param pageSize		페이지당 결과 수 - short
	 * @param strText		검색문자열
	 * @param strAreaCode	검색동네(areacode) - 없으면 null, euc-kr로 검색됨.
	 * @param classD
	 * @return
	 */
	private byte[]  makeRequestPacket_POI(int pageNum, int pageSize, String strText, String strAreaCode, int classA, int classB, int classC, int classD)
	{
		// Body: four class ints (16), page number and size as shorts (4), 40-byte text (40), area
		// code length as a short (2), then the area code bytes, so 62 plus the area code length,
		// matching CMD_SIZE.
		byte[] sendBufBody;
		final int CMD_POI = 4011;
		final int CMD_SIZE = 16 + 4 + 40 + 2;
		
		ByteBuffer sendPckBody = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		sendPckBody.order(ByteOrder.LITTLE_ENDIAN);
		
		byte[] sendAreacode = null;
		try
		{
			// A null area code is sent as a zero-length field.
			if (strAreaCode == null) strAreaCode = "";
			sendAreacode = strAreaCode.getBytes("euc-kr");
		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
			return null;
		}
		
		try
		{
			sendPckBody.put(HEADER_SIGN.getBytes());
			sendPckBody.putInt(PACKET_VERSION);		//packet-version
			sendPckBody.putInt(CMD_POI);	//command
			sendPckBody.putInt(CMD_SIZE + sendAreacode.length);	//body사이즈
			
			sendPckBody.putInt(classA);
			sendPckBody.putInt(classB);
			sendPckBody.putInt(classC);
			sendPckBody.putInt(classD);
			
			sendPckBody.putShort((short)pageNum);	//data1
			// Both values are cast to short with no check, so callers must keep them within
			// -32768..32767.
			sendPckBody.putShort((short)pageSize);	//data2 : short까지 정제해야 함!
			
			// The text field is always exactly 40 bytes: longer euc-kr text is cut at byte 40 and
			// shorter text is zero-padded.
			putBuffer(sendPckBody, strText, 40);
			sendPckBody.putShort((short)sendAreacode.length);
			sendPckBody.put(sendAreacode);	//areacode
			
			((Buffer) sendPckBody).flip();

			sendBufBody = new byte[sendPckBody.limit()];
			sendPckBody.get(sendBufBody);
		} finally
		{
			sendPckBody = null;
		}
		
		return sendBufBody;
	}

	String recvResponsePacket_POI(BufferedInputStream inputStream) throws IOException
	{
		int bodySize = 0;
		int dataLen = 0;
		String resultString = "";
		
		final int RETURN_HEADER_SIZE = 16;

		//
		// header 수신
		byte[] headBuffer = new byte[RETURN_HEADER_SIZE];
		if (readStream(inputStream, headBuffer.length, headBuffer) == false)
		{
			dbg("Header recv failed");
			return null;
		}
		
		ByteBuffer headBuf = ByteBuffer.wrap(headBuffer);
		headBuf.order(ByteOrder.LITTLE_ENDIAN);

		((Buffer) headBuf).position(12);			//header 4: sign, +4: version, +4;command
		bodySize = headBuf.getInt();	//4: bodysize
		dbg("body size = " + bodySize);

		//
		// body 수신
		
		byte[] bodyBuffer = readBody(inputStream, bodySize);
		if (bodyBuffer == null)
		{
			dbg("Body recv failed");
			return null;
		}

		ByteBuffer bodyBuf = ByteBuffer.wrap(bodyBuffer);
		bodyBuf.order(ByteOrder.LITTLE_ENDIAN);
		// The body starts with the total count, page count and data length as ints.
		int nAllCount = bodyBuf.getInt();
		int nPageCount = bodyBuf.getInt();
		
		dataLen = bodyBuf.getInt();

		// With no data the result is just the two counts, such as "0;0;", with no newline.
		if (dataLen == 0)	//검색결과가 없을때
		{
			return "" + nAllCount + ";" + nPageCount + ";";
		}
		// Negative or oversized lengths throw so the caller closes the connection; otherwise the
		// text follows the counts after a newline, as in "25;3;\n" followed by the data.
		if ((dataLen < 0) || (dataLen > bodyBuf.remaining()))
			throw new IOException("invalid data length: " + dataLen);
		
		byte[] buff = new byte[dataLen];
		
		bodyBuf.get(buff);
		resultString = "" + nAllCount + ";" + nPageCount + ";" + '\n' + new String(buff, "euc-kr");
		
		return resultString;
	}

	/**
	 * Ordered by name only, so Collections.sort in recvResponsePacket_Type lists entries in String
	 * order of their names; the code is carried along.
	 */
	private class TypeItem implements Comparable
	{
		public int code;
		public String name;
		
		@Override
		public int compareTo(Object another) {
			TypeItem other = (TypeItem)another;
			return this.name.compareTo(other.name);
		}
	}
	
	/**
	 * 지명번호 - 주소검색을 위한 send패킷 생성: 1004
	 * @param keyword	검색문자열(euc-kr)
	 */
	byte[] makeRequestPacket_AreaKeyword(String keyword)
	{
		// Body of 44 bytes: area group (4), keyword fixed at 30 euc-kr bytes, a search flag byte
		// of 0, and 9 zero bytes; the size does not depend on the keyword's length.
		final int CMD = 1004;
		final int CMD_SIZE = 44;
		
		ByteBuffer sendPckBody = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		sendPckBody.order(ByteOrder.LITTLE_ENDIAN);
		try
		{
			sendPckBody.put(HEADER_SIGN.getBytes());
			sendPckBody.putInt(PACKET_VERSION);		//packet-version
			sendPckBody.putInt(CMD);	//command
			sendPckBody.putInt(CMD_SIZE);	//body사이즈
			
			sendPckBody.putInt(_areaGroupType);			//areaGroupType
			putBuffer(sendPckBody, keyword, 30);
			sendPckBody.put((byte)0);							//검색 구분 플래그
			sendPckBody.put(new byte[9]);
			
			((Buffer) sendPckBody).flip();

			byte[] sendBufBody = new byte[sendPckBody.limit()];
			sendPckBody.get(sendBufBody);
			return sendBufBody;
		} finally
		{
			sendPckBody = null;
		}
	}
	
	/**
	 * Identical to makeRequestPacket_AreaKeyword except that the flag byte is 1.
	 */
	byte[] makeRequestPacket_AreaKeyword2(String keyword)
	{
		final int CMD = 1004;
		final int CMD_SIZE = 44;
		
		ByteBuffer sendPckBody = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		sendPckBody.order(ByteOrder.LITTLE_ENDIAN);
		try
		{
			sendPckBody.put(HEADER_SIGN.getBytes());
			sendPckBody.putInt(PACKET_VERSION);		//packet-version
			sendPckBody.putInt(CMD);	//command
			sendPckBody.putInt(CMD_SIZE);	//body사이즈
			
			sendPckBody.putInt(_areaGroupType);			//areaGroupType
			putBuffer(sendPckBody, keyword, 30);
			sendPckBody.put((byte)1);							//검색 구분 플래그
			sendPckBody.put(new byte[9]);
			
			((Buffer) sendPckBody).flip();

			byte[] sendBufBody = new byte[sendPckBody.limit()];
			sendPckBody.get(sendBufBody);
			return sendBufBody;
		} finally
		{
			sendPckBody = null;
		}
	}
	
	String recvResponsePacket_AreaKeyword(BufferedInputStream inputStream) throws IOException
	{
		int bodySize = 0;
		int dataLen = 0;
		String resultString = "";
		
		final int RETURN_HEADER_SIZE = 16;

		//
		// header 수신
		byte[] headBuffer = new byte[RETURN_HEADER_SIZE];
		if (readStream(inputStream, headBuffer.length, headBuffer) == false)
		{
			dbg("Header recv failed");
			return null;
		}
		
		ByteBuffer headBuf = ByteBuffer.wrap(headBuffer);
		headBuf.order(ByteOrder.LITTLE_ENDIAN);

		((Buffer) headBuf).position(12);			//header 4: sign, +4: version, +4;command
		bodySize = headBuf.getInt();	//4: bodysize
		dbg("body size = " + bodySize);

		//
		// body 수신
		
		byte[] bodyBuffer = readBody(inputStream, bodySize);
		if (bodyBuffer == null)
		{
			dbg("Body recv failed");
			return null;
		}

		ByteBuffer bodyBuf = ByteBuffer.wrap(bodyBuffer);
		bodyBuf.order(ByteOrder.LITTLE_ENDIAN);
		// Body: count int, data length int, then the data; the result is "count;" alone when the
		// length is 0 and "count;" plus newline plus the text otherwise.
		int nAllCount = bodyBuf.getInt();
		
		dataLen = bodyBuf.getInt();

		if (dataLen == 0)	//검색결과가 없을때
		{
			return nAllCount + ";";
		}
		// Same bounds check as the POI decoder: a negative or oversized length throws and the
		// caller returns null.
		if ((dataLen < 0) || (dataLen > bodyBuf.remaining()))
			throw new IOException("invalid data length: " + dataLen);
		
		byte[] buff = new byte[dataLen];
		
		bodyBuf.get(buff);
		resultString = nAllCount + ";" + '\n' + new String(buff, "euc-kr");
		
		return resultString;
	}
	
	/**
	 * Cuts at the first U+0000, so "AB\0\0" becomes "AB"; a string without a NUL comes back
	 * unchanged. Fixed-width reply fields are NUL-padded, hence the cut.
	 */
	static String truncateNullCharacter(String orig)
	{
		int pos = orig.indexOf(0);
		
		if (-1 == pos)
			return orig;
		return orig.substring(0, pos);
	}
	
	/**
	 * Writes exactly desiredLen bytes: all zeros for null, the first desiredLen bytes when the
	 * source is as long or longer, otherwise the source followed by zeros; 3 bytes into a 5-byte
	 * field become the 3 bytes and 2 zeros. The fixed width keeps later fields at fixed offsets.
	 */
	static void putBuffer(ByteBuffer processBuffer, byte[] srcBuffer, int desiredLen)
	{
		if (srcBuffer == null)
		{
			processBuffer.put(new byte[desiredLen]);
			return;
		}
		
		if (srcBuffer.length >= desiredLen)
		{
			processBuffer.put(srcBuffer, 0, desiredLen);
		}else
		{
			processBuffer.put(srcBuffer);
			byte[] dummy = new byte[desiredLen-srcBuffer.length];
			processBuffer.put(dummy);
		}
	}

	/**
	 * Encodes as euc-kr and delegates; null writes a zero-filled field of the same width.
	 */
	static void putBuffer(ByteBuffer processBuffer, String src, int desiredLen)
	{
		if (src == null)
		{
			processBuffer.put(new byte[desiredLen]);
			return;
		}
		
		try
		{
			putBuffer(processBuffer, src.getBytes("euc-kr"), desiredLen);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
		

	/**
	 * The flush is needed because the stream is buffered and a request under 512 bytes would
	 * otherwise stay in the buffer while the caller waits for the reply. On failure this closes
	 * the connection and returns false.
	 */
	boolean sendRequestPacket(BufferedOutputStream outputStream, byte[] sendBufFullPck)
	{
		try{
			outputStream.write(sendBufFullPck, 0, sendBufFullPck.length);
			outputStream.flush();
		} catch (Exception e)
		{
			dbgExcept(e);
			close();
			return false;
		}
		return true;
	}
	
	/**
	 * Negative sizes throw and zero returns an empty array. Data is read in chunks of up to 8192
	 * bytes, so 20000 bytes arrive as 8192, 8192 and 3616, and the output stream starts at
	 * min(size, 8192) so a large declared size is not allocated up front.
	 */
	private byte[] readBody(BufferedInputStream inputStream, int bodySize) throws IOException
	{
		if (bodySize < 0)
			throw new IOException("invalid body size: " + bodySize);
		
		ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(bodySize, 8192));
		byte[] chunk = new byte[8192];
		int remaining = bodySize;
		while (remaining > 0)
		{
			int len = Math.min(chunk.length, remaining);
			// A false result means readStream has already closed the connection; null tells the
			// decoder to give up.
			if (readStream(inputStream, len, chunk) == false)
				return null;
			body.write(chunk, 0, len);
			remaining -= len;
		}
		return body.toByteArray();
	}
	
	/**
	 * Loops until exactly size bytes fill the buffer from index 0, since one read may return fewer
	 * bytes than asked; size 0 returns true at once. End of stream or an IOException closes the
	 * connection and returns false, and a zero-length read only logs and tries again.
	 */
	boolean readStream(BufferedInputStream inputStream, int size, byte[] headBuffer)
	{
		int readedCount = 0;
		int readed = 0;
		while (readedCount < size)
		{
			try
			{
				readed = inputStream.read(headBuffer, readedCount, size-readedCount);
				if (-1 == readed)
				{
					close();
					return false;
				}
				else if (readed == 0)		//아직 읽은 데이터 없음
					dbg("waiting... Act=" + readed + ", " + readedCount + "/" + size);

				readedCount += readed;

				dbg("recv part... Act=" + readed + ", " + readedCount + "/" + size);
			} catch (IOException e)
			{
				dbgExcept(e);
				close();
				return false;
			}
		} 
		return true;
	}

	/**
	 * 좌표로 위치정보 검색<br>
	 * WGS84 좌표는 KATECH 좌표로 변환하여 요청한다.
	 * @param dX 좌표X
	 * @param dY 좌표Y
	 */
	public synchronized String getLotXY(double dX, double dY)
	{
		// Coordinates that Coord.isWGS84 accepts are converted to KATECH first; all others are
		// sent as given.
		if (Coord.isWGS84(dX, dY))
		{
			Coord katec = new Coord();
			TransCore.WGS84_to_KATECH(dX, dY, katec);
			dX = katec.xlon;
			dY = katec.ylat;
		}
		
		byte[] sendBufBody;
		
		// Both values are truncated toward zero by the int cast, so 310039.7 becomes 310039.
		sendBufBody = makeRequestPacket_LotXY((int)dX, (int)dY);
		
		dbg("requestPacket size = " + sendBufBody.length);
		
		if (getConnection() == false)
			return null;
		
		String resultString = "";
		try{
			if (sendRequestPacket(_outStream, sendBufBody) == false)
				return null;
			
			// The 2013 reply has the lot reply format, so the same decoder is used.
			resultString = recvResponsePacket_Lot(_inStream);
		} catch (Exception e)
		{
			dbgExcept(e);
			close();
			resultString = null;
		} finally {
			closeCheckKeepAlive();
		}
				
		return resultString;
	}
	
	/**
	 * Returns 0 for null, empty, non-numeric or out-of-range text, so an unparsable class number
	 * in a query option is sent as 0.
	 */
	private int parseInt(String str)
	{
		try
		{
			return Integer.parseInt(str);
		} catch (Exception e)
		{
			return 0;
		}
	}
	
	/**
	 * Parsed search options; unset fields keep 0 and empty strings, which are sent as-is in the
	 * 4012 request. toString is logged by the radius and extent queries.
	 */
	private class QueryOption
	{
		public int classA = 0, classB = 0, classC = 0, classD = 0;
		public String area = "";
		public String keyword = "";
		
		@Override
		public String toString()
		{
			return "{class="+classA+","+classB+","+classC+","+classD+";keyword="+keyword+";areacode="+area+"}";
		}
	}
	/**
	 * Parses "key=value" pairs separated by ';'; keys are case-insensitive, unknown keys and pairs
	 * without a value are skipped, and a repeated key overwrites the earlier one. "class=2,5;
	 * keyword=abc" gives classA 2, classB 5, classC and classD 0, keyword "abc" and area ""; null
	 * gives all defaults.
	 */
	private QueryOption parseQueryOption(String option)
	{
		QueryOption res = new QueryOption();
		if (option == null) return res;
		
		String[] optionlist = option.split(";");
		
		for (int i = 0; i < optionlist.length; i++)
		{
			// split("=") keeps only the text between the first and second '=', so a value
			// containing '=' is cut there.
			String[] keyvalue = optionlist[i].trim().split("=");
			
			if (keyvalue.length < 2) continue;
			
			if (keyvalue[0].equalsIgnoreCase("class"))
			{
				// Up to four comma-separated numbers fill classA to classD in order; missing ones
				// stay 0 and extra ones are ignored.
				String[] classlist = keyvalue[1].trim().split(",");
				
				if (classlist.length >= 1)
				{
					res.classA = parseInt(classlist[0]); 
				}
				if (classlist.length >= 2)
				{
					res.classB = parseInt(classlist[1]); 
				}
				if (classlist.length >= 3)
				{
					res.classC = parseInt(classlist[2]);
				}
				if (classlist.length >= 4)
				{
					res.classD = parseInt(classlist[3]);
				}
			} else if (keyvalue[0].equalsIgnoreCase("keyword"))
			{
				res.keyword = keyvalue[1].trim();
			} else if (keyvalue[0].equalsIgnoreCase("areacode"))
			{
				res.area = keyvalue[1].trim();
			}
		}
		
		return res;
	}
	
	/**
	 * Same layout as the 4011 request up to the 40-byte text, then search type, center X, Y,
	 * radius and extent X1, Y1, X2, Y2 as eight ints (32 bytes), then area code length and bytes:
	 * 94 plus the area code length.
	 */
	private byte[] makeRequestPacket_POI_XYR_Extent(int pageNum, int pageSize, String strText, String strAreaCode, int classA, int classB, int classC, int classD, int searchType, int _x, int _y, int radius, int _x1, int _y1, int _x2, int _y2)
	{
		byte[] sendBufBody;
		final int CMD_POI = 4012;
		final int CMD_SIZE = 16 + 4 + 40 + 32 + 2;
		
		ByteBuffer sendPckBody = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		sendPckBody.order(ByteOrder.LITTLE_ENDIAN);
		
		byte[] sendAreacode = null;
		try
		{
			if (strAreaCode == null) strAreaCode = "";
			sendAreacode = strAreaCode.getBytes("euc-kr");
		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
			return null;
		}
		
		try
		{
			sendPckBody.put(HEADER_SIGN.getBytes());
			sendPckBody.putInt(PACKET_VERSION);		//packet-version
			sendPckBody.putInt(CMD_POI);	//command
			sendPckBody.putInt(CMD_SIZE + sendAreacode.length);	//body사이즈
			
			sendPckBody.putInt(classA);
			sendPckBody.putInt(classB);
			sendPckBody.putInt(classC);
			sendPckBody.putInt(classD);
			
			sendPckBody.putShort((short)pageNum);	//data1
			sendPckBody.putShort((short)pageSize);	//data2 : short까지 정제해야 함!
			
			putBuffer(sendPckBody, strText, 40);
			
			sendPckBody.putInt(searchType);	//search flag
			sendPckBody.putInt(_x);
			sendPckBody.putInt(_y);
			sendPckBody.putInt(radius);

			sendPckBody.putInt(_x1);
			sendPckBody.putInt(_y1);
			sendPckBody.putInt(_x2);
			sendPckBody.putInt(_y2);
			
			sendPckBody.putShort((short)sendAreacode.length);
			sendPckBody.put(sendAreacode);	//areacode
			
			((Buffer) sendPckBody).flip();

			sendBufBody = new byte[sendPckBody.limit()];
			sendPckBody.get(sendBufBody);
		} finally
		{
			sendPckBody = null;
		}
		
		return sendBufBody;
	}
	
	synchronized private String queryPOI_XYR_Extent(int pageNum, int pageSize, String str, String areacode, int classA, int classB, int classC, int classD, int searchType, double dX, double dY, int radius, double d1_x, double d1_y, double d2_x, double d2_y)
	{
		// The center is converted when Coord.isWGS84 accepts it; the extent test below checks only
		// the first corner and then converts both corners together, reusing one Coord.
		if (Coord.isWGS84(dX, dY))
		{
			Coord katec = new Coord();
			TransCore.WGS84_to_KATECH(dX, dY, katec);
			dX = katec.xlon;
			dY = katec.ylat;
		}
		if (Coord.isWGS84(d1_x, d1_y))
		{
			Coord katec = new Coord();
			TransCore.WGS84_to_KATECH(d1_x, d1_y, katec);
			d1_x = katec.xlon;
			d1_y = katec.ylat;
			
			TransCore.WGS84_to_KATECH(d2_x, d2_y, katec);
			d2_x = katec.xlon;
			d2_y = katec.ylat;
		}
		
		byte[] sendBufBody;
		
		// All coordinates are truncated to int here, after any conversion.
		sendBufBody = makeRequestPacket_POI_XYR_Extent(pageNum, pageSize, str, areacode, classA, classB, classC, classD,	searchType, (int)dX, (int)dY, radius, (int)d1_x, (int)d1_y, (int)d2_x, (int)d2_y);
		
		dbg("requestPacket size = " + sendBufBody.length);
		
		if (getConnection() == false)
			return null;
		
		String resultString = "";
		try{
			if (sendRequestPacket(_outStream, sendBufBody) == false)
				return null;
			
			resultString = recvResponsePacket_POI(_inStream);
		} catch (Exception e)
		{
			dbgExcept(e);
			close();
			resultString = null;
		} finally {
			closeCheckKeepAlive();
		}
		return resultString;
	}

	/**
	 * 반경검색
	 * @param pageNum 페이지 번호 (1부터)
	 * @param pageSize 페이지당 결과 수
	 * @param dX 중심점 좌표X
	 * @param dY 중심점 좌표Y
	 * @param nRadius 반경
	 * @param option 검색조건
	 * 	- class : ClassA,ClassB,ClassC,ClassD
	 *  - keyword : 검색 keyword
	 *  - areacode : 검색 areacode
	 * @return
	 */
	public String queryPOI_XYR(int pageNum, int pageSize, double dX, double dY, int nRadius, String option)
	{
		QueryOption op = parseQueryOption(option);
		dbg(op.toString());
		
		// Search type 1 uses the center and radius; the extent corners are passed as zeros.
		return queryPOI_XYR_Extent(pageNum, pageSize, op.keyword, op.area, op.classA, op.classB, op.classC, op.classD,
					/*searchType*/ 1, dX, dY, nRadius, 0, 0, 0, 0);
	}

	/**
	 * 영역검색
	 * @param pageNum 페이지 번호 (1부터)
	 * @param pageSize 페이지당 결과 수
	 * @param d1_x 영역 좌표X
	 * @param d1_y 영역 좌표Y
	 * @param d2_x 영역 좌표X2
	 * @param d2_y 영역 좌표Y2
	 * @param option 검색조건
	 * 	- class : ClassA,ClassB,ClassC,ClassD
	 *  - keyword : 검색 keyword
	 *  - areacode : 검색 areacode
	 * @return
	 */
	public String queryPOI_Extent(int pageNum, int pageSize, double d1_x, double d1_y, double d2_x, double d2_y, String option)
	{
		QueryOption op = parseQueryOption(option);
		dbg(op.toString());
		
		// Search type 2 uses the extent corners; the center and radius are passed as zeros.
		return queryPOI_XYR_Extent(pageNum, pageSize, op.keyword, op.area, op.classA, op.classB, op.classC,op.classD,
					/*searchType*/ 2, 0, 0, 0, d1_x, d1_y, d2_x, d2_y);
	}
	
	/**
	 * customS1용 주소검색 (명령 9001)
	 * @param addr 검색문자열 (euc-kr)
	 * @return
	 */
	public synchronized String queryCustomS1_SearchAddress(String addr)
	{
		byte[] sendBufBody;
		
		// Command 9001 sends the address as length-prefixed euc-kr text; the result is the reply
		// body after its first two bytes, cut at the first NUL.
		sendBufBody = makeRequestPacket_CustomS1_SearchAddress(addr);
		
		
		dbg("requestPacket size = " + sendBufBody.length);
		
		if (getConnection() == false)
			return null;
		
		String resultString = "";
		try{
			if (sendRequestPacket(_outStream, sendBufBody) == false)
				return null;
			
			resultString = recvResponsePacket_CustomS1_SearchAddress(_inStream);
		} catch (Exception e)
		{
			dbgExcept(e);
			close();
			resultString = null;
		} finally {
			closeCheckKeepAlive();
		}
		return resultString;
	}
	
	private byte[] makeRequestPacket_CustomS1_SearchAddress(String addr)
	{
		byte[] sendBufBody;
		
		final int CMD_SIZE = 2;
		final int CMD = 9001;
		byte[] sendAddr = null;
		
		
		try
		{
			sendAddr = addr.getBytes("euc-kr");
		} catch (UnsupportedEncodingException e)
		{
			// If euc-kr is unavailable the platform default charset is used instead of failing,
			// unlike the lot builders, which return null.
			sendAddr = addr.getBytes();
		}
		
		ByteBuffer sendPckBody = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		sendPckBody.order(ByteOrder.LITTLE_ENDIAN);
		try
		{
			sendPckBody.put(HEADER_SIGN.getBytes());
			sendPckBody.putInt(PACKET_VERSION);		//packet-version
			sendPckBody.putInt(CMD);				//command
			sendPckBody.putInt(CMD_SIZE + sendAddr.length);	//body사이즈
			
			// Body: a short length, then the text, so 2 plus the text bytes.
			sendPckBody.putShort((short)sendAddr.length);	//data1 - text length
			sendPckBody.put(sendAddr);	//data2 - text body (euc-kr 형식)
			
			((Buffer) sendPckBody).flip();

			sendBufBody = new byte[sendPckBody.limit()];
			sendPckBody.get(sendBufBody);
		} finally
		{
			sendPckBody = null;
		}
		
		return sendBufBody;
	}
	
	String recvResponsePacket_CustomS1_SearchAddress(BufferedInputStream inputStream) throws IOException
	{
		int bodySize = 0;
		String resultString = "";
		
		final int RETURN_HEADER_SIZE = 16;
		
		//
		// header 수신
		byte[] headBuffer = new byte[RETURN_HEADER_SIZE];
		if (readStream(inputStream, headBuffer.length, headBuffer) == false)
		{
			dbg("Header recv failed");
			return null;
		}
		
		ByteBuffer headBuf = ByteBuffer.wrap(headBuffer);
		headBuf.order(ByteOrder.LITTLE_ENDIAN);

		((Buffer) headBuf).position(12);			//header 4: sign, +4: version, +4;command
		bodySize = headBuf.getInt();	//4: bodysize
		dbg("body size = " + bodySize);
		
		//
		// body 수신
		byte[] bodyBuffer = readBody(inputStream, bodySize);
		if (bodyBuffer == null)
		{
			dbg("Body recv failed");
			return null;
		}
		// Checked after readBody, so a 0- or 1-byte body is still consumed from the stream before
		// null is returned.
		if (bodySize < 2)
		{
			dbg("Body size incorrect.");
			return null;
		}
		
		final int HEADPART_SIZE = 2;
		
		/*
		 * body 앞부분 2바이트 : byPostBlock(1), byRedOrBlank(1)
		 */
		
		byte byPostBlock = bodyBuffer[0];
		byte byRedOrBlank = bodyBuffer[1];
		// The result is built only from the bytes after the two leading flag bytes.
		resultString = new String(bodyBuffer, HEADPART_SIZE, bodySize - HEADPART_SIZE, "euc-kr");
		resultString = truncateNullCharacter(resultString);
		
		return resultString;
	}
	
	/**
	 * The header is followed directly by the text; the body size field is the text length alone,
	 * with no length prefix inside the body, so "abc;" gives body size 4 and a 20-byte packet.
	 * keyValue must not be null.
	 */
	private byte[] makeRequestPacket_StringCommand(int pipeCmd, String keyValue)
	{
		byte[] sendBufBody;
		
		byte[] sendText = null;
		
		
		try
		{
			sendText = keyValue.getBytes("euc-kr");
		} catch (UnsupportedEncodingException e)
		{
			// Same fallback as the 9001 builder: the platform default charset replaces euc-kr when
			// it is unavailable.
			sendText = keyValue.getBytes();
		}
		
		ByteBuffer sendPckBody = ByteBuffer.allocate(BUFFER_SIZE_SEND);
		sendPckBody.order(ByteOrder.LITTLE_ENDIAN);
		try
		{
			sendPckBody.put(HEADER_SIGN.getBytes());
			sendPckBody.putInt(PACKET_VERSION);		//packet-version
			sendPckBody.putInt(pipeCmd);				//command
			sendPckBody.putInt(sendText.length);	//body사이즈
			
			sendPckBody.put(sendText);	//text body (euc-kr 형식)
			
			((Buffer) sendPckBody).flip();

			sendBufBody = new byte[sendPckBody.limit()];
			sendPckBody.get(sendBufBody);
		} finally
		{
			sendPckBody = null;
		}
		
		return sendBufBody;
	}
	
	String recvResponsePacket_StringCommand(BufferedInputStream inputStream) throws IOException
	{
		int bodySize = 0;
		String resultString = "";
		
		final int RETURN_HEADER_SIZE = 16;
		
		//
		// header 수신
		byte[] headBuffer = new byte[RETURN_HEADER_SIZE];
		if (readStream(inputStream, headBuffer.length, headBuffer) == false)
		{
			dbg("Header recv failed");
			return null;
		}
		
		ByteBuffer headBuf = ByteBuffer.wrap(headBuffer);
		headBuf.order(ByteOrder.LITTLE_ENDIAN);

		((Buffer) headBuf).position(12);			//header 4: sign, +4: version, +4;command
		bodySize = headBuf.getInt();	//4: bodysize
		dbg("body size = " + bodySize);
		
		//
		// body 수신
		byte[] bodyBuffer = readBody(inputStream, bodySize);
		if (bodyBuffer == null)
		{
			dbg("Body recv failed");
			return null;
		}
		
		// The whole body is the result text, cut at the first NUL.
		resultString = new String(bodyBuffer, "euc-kr");
		resultString = truncateNullCharacter(resultString);
		
		return resultString;
	}
	
	/**
	 * Shared request path for text commands 1005, 1006, 2015 and 5001: build, connect, send and
	 * decode, with the same null-on-failure and keep-alive handling as the other queries.
	 */
	synchronized String stringCommandProcessor(int pipeCmd, String keyValue)
	{
		byte[] sendBufBody;
		
		sendBufBody = makeRequestPacket_StringCommand(pipeCmd, keyValue);
		
		
		dbg("requestPacket size = " + sendBufBody.length);
		
		if (getConnection() == false)
			return null;
		
		String resultString = "";
		try{
			if (sendRequestPacket(_outStream, sendBufBody) == false)
				return null;
			
			resultString = recvResponsePacket_StringCommand(_inStream);
		} catch (Exception e)
		{
			dbgExcept(e);
			close();
			resultString = null;
		} finally {
			closeCheckKeepAlive();
		}
		return resultString;
	}
	
	/**
	 * 시군구 코드 와 동에 대해 검색된 도로명 주소 리스트를 반환 (명령 1005)
	 * @param sigunguCode 5자리 시군구 코드
	 * @param chosung 검색할 도로명의 초성 (빈 문자열이면 전체)
	 * @return
	 */
	public String getRoadNameList(String sigunguCode, String chosung)
	{
		// Sends "sigungu;chosung;", so getAreaFullcode's call for the full list sends "12345;;"
		// for sigungu 12345.
		return stringCommandProcessor(1005, sigunguCode + ";" + chosung + ";");
	}
	
	/**
	 * 시군구의 도로명 초성 리스트를 반환 (명령 1006)
	 * @param sigunguCode 5자리 시군구 코드
	 * @return
	 */
	public String getRoadNameChoList(String sigunguCode)
	{
		// Sends "sigungu;" with a trailing separator.
		return stringCommandProcessor(1006, sigunguCode + ";");
	}	
	
	/**
	 * 도로명 주소 에 대해 X,Y 좌표값 을 반환 (명령 2015)
	 * @param roadCode 도로명 코드 (여러 개는 쉼표로 구분)
	 * @param mainNumber 건물 본번
	 * @param subNumber 건물 부번
	 * @return
	 */
	public String getRoadNameXY(String roadCode, int mainNumber, int subNumber)
	{
		// Fields are joined with ';' and no trailing separator, unlike 1005 and 1006; road code R
		// with numbers 12 and 3 becomes "R;12;3".
		return stringCommandProcessor(2015, roadCode + ";" + mainNumber + ";" + subNumber);
	}
	
	/**
	 * 주소문자열에 대해, 지번코드등을 반환 (명령 5001)
	 * @param strText 주소문자열
	 * @return 
	 */
	public String findJusoText(String strText)
	{
		// The text is sent exactly as given, with no separators added.
		return stringCommandProcessor(5001, strText);
	}	
	
	/**
	 * Built-in sido entries in the reply format: code, name and group type, then the two values
	 * getAreaFullcode reads as X and Y; it reads no later fields. Each entry ends with ';' so the
	 * entries can be concatenated.
	 */
	private String _1_Seoul =     "11,서울특별시,0,309908,552081,126.9779429,37.5665507;";
	private String _2_Busan =     "26,부산광역시,0,498167,287269,129.0756218,35.1795688;";
	private String _3_Taegu =     "27,대구광역시,0,454507,363664,128.6014223,35.8714512;";
	private String _4_Inchon =    "28,인천광역시,0,285642,540134,126.7051741,37.456229;";
	private String _5_Kwangju =   "29,광주광역시,0,295662,285123,126.8525825,35.1595664;";
	private String _6_Daejun =    "30,대전광역시,0,344954,416816,127.3845181,36.3504279;";
	private String _7_Ulsan =     "31,울산광역시,0,519110,327337,129.3113341,35.5383912;";
	private String _8_Geonggi =   "41,경기도,0,312356,519655,127.0095054,37.2746421;";
	private String _9_Gwangwon =  "42,강원도,0,376421,587003,127.7296992,37.8853285;";
	private String _10_Chungbuk = "43,충청북도,0,354711,448414,127.4913613,36.6357001;";
	private String _11_Chungnam = "44,충청남도,0,348197,414170,127.4208243,36.3267624;";
	private String _12_Jeonbuk =  "45,전라북도,0,319641,358170,127.1085108,35.8201314;";
	private String _13_Jeonnam =  "46,전라남도,0,259526,247534,126.4623987,34.816433;";
	private String _14_Gyungbuk = "47,경상북도,0,454417,366003,128.6005848,35.8925371;";
	private String _15_Gyungnam = "48,경상남도,0,463209,293472,128.6923206,35.2382806;";
	private String _16_Jeju =     "50,제주특별자치도,0,260648,100233,126.4983447,33.489003;";
	
	private String getArea1_static()
	{
		String areaList;
		// Concatenates the 16 entries in a fixed order into one ';'-separated list, rebuilt on
		// every call.
		areaList =  _1_Seoul;
		areaList += _2_Busan;
		areaList += _3_Taegu;
		areaList += _4_Inchon;
		areaList += _5_Kwangju;
		areaList += _6_Daejun;
		areaList += _7_Ulsan;
		areaList += _8_Geonggi;
		areaList += _9_Gwangwon;
		areaList += _10_Chungbuk;
		areaList += _11_Chungnam;
		areaList += _12_Jeonbuk;
		areaList += _13_Jeonnam;
		areaList += _14_Gyungbuk;
		areaList += _15_Gyungnam;
		areaList += _16_Jeju;
		return areaList;
	}
	
	/**
	 * Flat list of pairs: a parent sido code, then an entry in the same format as the sido strings
	 * whose first field is the five-character sigungu code. getArea2_static walks it two elements
	 * at a time, so its length must stay even.
	 */
	final static String[] ListArea2 = {
			"41","41820,가평군,0,357052,581114,127.5098580,37.8315580;",
			"11","11680,강남구,0,315980,546546,127.0473030,37.5172580;",
			"11","11740,강동구,0,322750,547910,127.1237350,37.5301400;",
			"42","42150,강릉시,0,477394,572518,128.8760340,37.7518680;",
			"11","11305,강북구,0,314205,560147,127.0256300,37.6396310;",
			"11","11500,강서구,0,298541,550486,126.8495140,37.5509980;",
			"26","26440,강서구,0,489471,290803,128.9805430,35.2122310;",
			"46","46810,강진군,0,287180,227809,126.7672430,34.6420970;",
			"28","28710,강화군,0,266933,572664,126.4878470,37.7467390;",
			"48","48310,거제시,0,456972,253756,128.6210810,34.8806530;",
			"48","48880,거창군,0,392005,343008,127.9094910,35.6867410;",
			"47","47290,경산시,0,467197,358605,128.7415160,35.8250710;",
			"47","47130,경주시,0,510816,362496,129.2247250,35.8561870;",
			"44","44250,계룡시,0,332686,408486,127.2485670,36.2745770;",
			"28","28245,계양구,0,288642,549056,126.7377240,37.5369710;",
			"47","47830,고령군,0,423983,347409,128.2629250,35.7261560;",
			"42","42820,고성군,0,441035,641992,128.4674140,38.3801500;",
			"48","48820,고성군,0,429619,263890,128.3222200,34.9731670;",
			"41","41281,고양시 덕양구,0,297128,560079,126.8321750,37.6372620;",
			"41","41285,고양시 일산동구,0,292102,562511,126.7748800,37.6585940;",
			"41","41287,고양시 일산서구,0,289982,564410,126.7505710,37.6754490;",
			"45","45790,고창군,0,282351,315939,126.7020800,35.4358050;",
			"46","46770,고흥군,0,334624,223925,127.2850000,34.6112180;",
			"46","46720,곡성군,0,335783,298329,127.2918940,35.2819700;",
			"44","44150,공주시,0,321231,427666,127.1191330,36.4465490;",
			"41","41290,과천시,0,310581,536835,126.9874170,37.4292590;",
			"11","11620,관악구,0,307471,542326,126.9515910,37.4784230;",
			"41","41210,광명시,0,299747,542425,126.8642610,37.4785080;",
			"29","29200,광산구,0,290270,282958,126.7936970,35.1394800;",
			"46","46230,광양시,0,372416,260285,127.6958700,34.9407160;",
			"41","41610,광주시,0,334351,535271,127.2561120,37.4171620;",
			"11","11215,광진구,0,319094,548873,127.0822680,37.5385020;",
			"43","43760,괴산군,0,381154,468287,127.7865570,36.8156900;",
			"46","46730,구례군,0,351267,289417,127.4626320,35.2025150;",
			"11","11530,구로구,0,301811,544278,126.8873460,37.4954240;",
			"41","41310,구리시,0,323329,555029,127.1295400,37.5943290;",
			"47","47190,구미시,0,431213,391073,128.3445450,36.1195020;",
			"45","45130,군산시,0,286247,374909,126.7366240,35.9676600;",
			"47","47720,군위군,0,451675,404856,128.5727460,36.2428510;",
			"41","41410,군포시,0,305870,529387,126.9351440,37.3616890;",
			"44","44710,금산군,0,354105,389942,127.4880500,36.1087100;",
			"26","26410,금정구,0,499605,294324,129.0922590,35.2430120;",
			"11","11545,금천구,0,303051,539429,126.9020060,37.4518700;",
			"26","26710,기장군,0,511423,294634,129.2221280,35.2445640;",
			"45","45210,김제시,0,299049,356550,126.8808660,35.8036270;",
			"47","47150,김천시,0,410418,393282,128.1135700,36.1398530;",
			"41","41570,김포시,0,286806,557772,126.7156050,37.6152650;",
			"48","48250,김해시,0,481150,292537,128.8893300,35.2285650;",
			"46","46170,나주시,0,282532,269362,126.7107310,35.0160750;",
			"26","26290,남구,0,499013,282508,129.0843390,35.1365760;",
			"27","27200,남구,0,454171,360842,128.5975110,35.8460360;",
			"28","28170,남구,0,280812,541031,126.6504490,37.4636990;",
			"29","29155,남구,0,300659,280912,126.9079290,35.1221210;",
			"31","31140,남구,0,520775,327949,129.3297820,35.5437050;",
			"28","28200,남동구,0,287994,539078,126.7319140,37.4470040;",
			"41","41360,남양주시,0,331047,559588,127.2165000,37.6360170;",
			"45","45190,남원시,0,344842,313180,127.3904700,35.4163730;",
			"48","48840,남해군,0,390359,248818,127.8924330,34.8376760;",
			"11","11350,노원구,0,316969,561737,127.0567640,37.6542110;",
			"44","44230,논산시,0,319133,398893,127.0987230,36.1870850;",
			"43","43800,단양군,0,432734,487068,128.3654920,36.9845690;",
			"27","27290,달서구,0,448329,359015,128.5327300,35.8298730;",
			"27","27710,달성군,0,439227,352844,128.4316900,35.7746570;",
			"46","46710,담양군,0,308195,302916,126.9881390,35.3211570;",
			"44","44830,당진군,0,277937,477793,126.6282980,36.8936300;",
			"30","30230,대덕구,0,347737,416389,127.4155520,36.3467350;",
			"11","11320,도봉구,0,316128,563364,127.0470460,37.6687920;",
			"26","26170,동구,0,496509,282758,129.0568950,35.1390720;",
			"27","27140,동구,0,457553,365366,128.6352740,35.8866170;",
			"28","28140,동구,0,280197,542165,126.6433140,37.4738350;",
			"29","29110,동구,0,302071,283560,126.9231040,35.1461250;",
			"30","30110,동구,0,349260,414192,127.4326620,36.3270180;",
			"31","31170,동구,0,528708,323750,129.4165820,35.5048710;",
			"11","11230,동대문구,0,315399,552893,127.0399980,37.5743880;",
			"41","41250,동두천시,0,317575,589394,127.0604820,37.9034330;",
			"26","26260,동래구,0,498865,290084,129.0836210,35.2048710;",
			"11","11590,동작구,0,306420,546111,126.9392280,37.5124170;",
			"42","42170,동해시,0,498687,547533,129.1142630,37.5247380;",
			"11","11440,마포구,0,303760,551842,126.9083910,37.5637750;",
			"46","46110,목포시,0,253094,247123,126.3921900,34.8118210;",
			"46","46840,무안군,0,261585,266812,126.4817030,34.9904410;",
			"45","45730,무주군,0,369615,378571,127.6607580,36.0068370;",
			"47","47280,문경시,0,416910,442813,128.1867700,36.5861620;",
			"48","48270,밀양시,0,467911,322962,128.7464220,35.5037770;",
			"44","44180,보령시,0,275669,415615,126.6129300,36.3331400;",
			"46","46780,보성군,0,315973,241855,127.0798660,34.7714760;",
			"43","43720,보은군,0,375958,432102,127.7294610,36.4894710;",
			"47","47920,봉화군,0,465471,477107,128.7323520,36.8931090;",
			"26","26230,부산진구,0,496139,285411,129.0531440,35.1630190;",
			"45","45800,부안군,0,285623,348715,126.7334670,35.7315490;",
			"44","44760,부여군,0,302282,408873,126.9101530,36.2754600;",
			"41","41197,부천시 소사구,0,294065,542695,126.7999910,37.4803060;",
			"41","41199,부천시 오정구,0,293792,548029,126.7961340,37.5283270;",
			"41","41195,부천시 원미구,0,292944,544519,126.7870530,37.4966080;",
			"28","28237,부평구,0,287185,545749,126.7217490,37.5070020;",
			"26","26320,북구,0,490380,289139,128.9903440,35.1971520;",
			"27","27230,북구,0,452814,365238,128.5827790,35.8857300;",
			"29","29170,북구,0,301089,286667,126.9119560,35.1740320;",
			"31","31200,북구,0,523536,332320,129.3608900,35.5827540;",
			"26","26530,사상구,0,490470,284203,128.9907920,35.1526560;",
			"48","48240,사천시,0,406054,267242,128.0641670,35.0037950;",
			"26","26380,사하구,0,489055,278840,128.9746880,35.1044440;",
			"48","48860,산청군,0,388707,312932,127.8734800,35.4156090;",
			"42","42230,삼척시,0,503291,539280,129.1651860,37.4498840;",
			"47","47250,상주시,0,414462,423369,128.1590540,36.4109660;",
			"26","26140,서구,0,493567,278142,129.0240950,35.0977450;",
			"27","27170,서구,0,450684,363678,128.5590900,35.8717820;",
			"28","28260,서구,0,283195,550071,126.6759420,37.5454400;",
			"29","29140,서구,0,299161,284337,126.8910790,35.1528400;",
			"30","30170,서구,0,344873,417273,127.3835830,36.3545420;",
			"50","50130,서귀포시,0,266029,74099,126.5601190,33.2541150;",
			"11","11410,서대문구,0,306285,553518,126.9367530,37.5791350;",
			"44","44210,서산시,0,261874,465922,126.4502950,36.7844730;",
			"44","44770,서천군,0,282328,387462,126.6913140,36.0803060;",
			"11","11650,서초구,0,314623,542838,127.0323850,37.4837260;",
			"41","41135,성남시 분당구,0,322168,531553,127.1188820,37.3827170;",
			"41","41131,성남시 수정구,0,324595,539028,127.1455200,37.4502680;",
			"41","41133,성남시 중원구,0,323842,536836,127.1372370,37.4304560;",
			"11","11200,성동구,0,315129,551672,127.0370830,37.5633630;",
			"11","11290,성북구,0,313490,554549,127.0181930,37.5891300;",
			"47","47840,성주군,0,425733,368812,128.2829530,35.9190240;",
			"42","42210,속초시,0,452028,622839,128.5918260,38.2070290;",
			"11","11710,송파구,0,321217,546195,127.1065770,37.5145590;",
			"27","27260,수성구,0,457150,362217,128.6305860,35.8582600;",
			"26","26500,수영구,0,501619,283542,129.1130580,35.1456360;",
			"41","41113,수원시 권선구,0,309024,517758,126.9721720,37.2572300;",
			"41","41117,수원시 영통구,0,315630,517942,127.0466130,37.2595110;",
			"41","41111,수원시 장안구,0,312424,522894,127.0098900,37.3038310;",
			"41","41115,수원시 팔달구,0,314628,520905,127.0349770,37.2861160;",
			"45","45770,순창군,0,321834,308698,127.1375740,35.3744330;",
			"46","46150,순천시,0,353359,261465,127.4871850,34.9506520;",
			"41","41390,시흥시,0,294197,531549,126.8030840,37.3799070;",
			"46","46910,신안군,0,251916,245049,126.3796850,34.7929610;",
			"44","44200,아산시,0,311110,465859,127.0018220,36.7898130;",
			"47","47170,안동시,0,465476,441070,128.7293310,36.5683690;",
			"41","41273,안산시 단원구,0,294929,524825,126.8123020,37.3194130;",
			"41","41271,안산시 상록구,0,297807,522773,126.8450500,37.3012470;",
			"41","41550,안성시,0,336090,489847,127.2796580,37.0079890;",
			"41","41173,안양시 동안구,0,307350,532802,126.9514210,37.3926050;",
			"41","41171,안양시 만안구,0,305648,532142,126.9322870,37.3864870;",
			"42","42800,양구군,0,399308,611914,127.9898610,38.1100880;",
			"48","48330,양산시,0,494482,304478,129.0371440,35.3350220;",
			"42","42830,양양군,0,454490,608246,128.6188260,38.0754110;",
			"41","41630,양주시,0,316152,576296,127.0458250,37.7853020;",
			"11","11470,양천구,0,299985,546682,126.8663720,37.5168850;",
			"41","41830,양평군,0,354881,543355,127.4875400,37.4912350;",
			"46","46130,여수시,0,369276,240290,127.6622330,34.7603760;",
			"41","41730,여주군,0,368027,521854,127.6371340,37.2980450;",
			"44","44730,연기군,0,336875,443777,127.2923080,36.5928950;",
			"28","28185,연수구,0,283190,534973,126.6782840,37.4094290;",
			"26","26470,연제구,0,498543,286901,129.0797060,35.1762150;",
			"41","41800,연천군,0,319048,610806,127.0748100,38.0964640;",
			"46","46870,영광군,0,264826,298580,126.5119930,35.2771530;",
			"47","47770,영덕군,0,522700,424683,129.3659460,36.4151020;",
			"26","26200,영도구,0,497589,277463,129.0681220,35.0912450;",
			"43","43740,영동군,0,380713,397202,127.7834050,36.1750420;",
			"11","11560,영등포구,0,302635,547705,126.8962090,37.5263860;",
			"46","46830,영암군,0,280946,245428,126.6967700,34.8001860;",
			"47","47760,영양군,0,499635,452307,129.1123730,36.6666750;",
			"42","42750,영월군,0,441194,509198,128.4617300,37.1836560;",
			"47","47210,영주시,0,455880,467339,128.6240350,36.8057010;",
			"47","47230,영천시,0,484840,375205,128.9385220,35.9733080;",
			"44","44810,예산군,0,297271,454119,126.8483700,36.6826310;",
			"47","47900,예천군,0,440683,450832,128.4528540,36.6577160;",
			"41","41370,오산시,0,318224,505743,127.0771930,37.1498290;",
			"43","43730,옥천군,0,361693,411838,127.5712530,36.3063790;",
			"28","28720,옹진군,0,279681,539077,126.6379860,37.4459500;",
			"46","46890,완도군,0,285613,191100,126.7550780,34.3110550;",
			"45","45710,완주군,0,323180,361007,127.1473980,35.8459840;",
			"11","11170,용산구,0,308767,548974,126.9654160,37.5384460;",
			"41","41463,용인시 기흥구,0,321685,520176,127.1146320,37.2801700;",
			"41","41465,용인시 수지구,0,320203,524851,127.0974180,37.3221650;",
			"41","41461,용인시 처인구,0,329330,515035,127.2013250,37.2344610;",
			"47","47940,울릉군,0,657198,546446,130.9057340,37.4844490;",
			"31","31710,울주군,0,517621,326803,129.2948400,35.5337560;",
			"47","47930,울진군,0,524853,488867,129.4003990,36.9930820;",
			"42","42130,원주시,0,393121,526699,127.9201380,37.3422330;",
			"30","30200,유성구,0,342413,418143,127.3561110,36.3622380;",
			"11","11380,은평구,0,305638,556142,126.9290910,37.6027090;",
			"43","43770,음성군,0,372627,482071,127.6904820,36.9396970;",
			"48","48720,의령군,0,423985,302594,128.2616330,35.3222050;",
			"47","47730,의성군,0,462754,417115,128.6969860,36.3526750;",
			"41","41430,의왕시,0,308785,527471,126.9682830,37.3447180;",
			"41","41150,의정부시,0,315026,571070,127.0336560,37.7381160;",
			"41","41500,이천시,0,350071,519053,127.4347940,37.2720120;",
			"45","45140,익산시,0,306153,372526,126.9575700,35.9483050;",
			"42","42810,인제군,0,415172,607421,128.1706700,38.0694830;",
			"45","45750,임실군,0,335206,334846,127.2826370,35.6110700;",
			"46","46880,장성군,0,289682,300982,126.7848270,35.3018520;",
			"45","45740,장수군,0,356831,338734,127.5211120,35.6472980;",
			"46","46800,장흥군,0,300036,232052,126.9069460,34.6816780;",
			"45","45113,전주시 덕진구,0,321979,359178,127.1342830,35.8294050;",
			"45","45111,전주시 완산구,0,320662,357273,127.1198980,35.8121310;",
			"42","42770,정선군,0,458728,531178,128.6609270,37.3807740;",
			"45","45180,정읍시,0,296488,330644,126.8558730,35.5699000;",
			"50","50110,제주시,0,263721,101366,126.5312310,33.4996120;",
			"43","43150,제천시,0,417161,503449,128.1909290,37.1325950;",
			"11","11110,종로구,0,310039,552792,126.9793380,37.5729690;",
			"11","11140,중구,0,311670,551791,126.9979210,37.5641090;",
			"26","26110,중구,0,494307,279084,129.0323170,35.1061670;",
			"27","27110,중구,0,454935,363436,128.6061460,35.8693720;",
			"28","28110,중구,0,278263,542184,126.6214510,37.4737530;",
			"30","30140,중구,0,348231,414010,127.4212140,36.3253220;",
			"31","31110,중구,0,520949,330737,129.3321160,35.5688080;",
			"11","11260,중랑구,0,320082,556419,127.0926220,37.6065750;",
			"43","43745,증평군,0,362856,464999,127.5816290,36.7855150;",
			"46","46900,진도군,0,240698,211267,126.2635090,34.4868580;",
			"45","45720,진안군,0,348204,354807,127.4248090,35.7917490;",
			"48","48170,진주시,0,409997,286792,128.1075970,35.1799970;",
			"43","43750,진천군,0,349912,472820,127.4360930,36.8553950;",
			"48","48740,창녕군,0,444825,327343,128.4921920,35.5445710;",
			"48","48125,창원시 마산합포구,0,451907,288813,128.5678570,35.1969320;",
			"48","48127,창원시 마산회원구,0,452952,291451,128.5795020,35.2206560;",
			"48","48123,창원시 성산구,0,464184,289064,128.7026900,35.1984870;",
			"48","48121,창원시 의창구,0,458457,295169,128.6402330,35.2538640;",
			"48","48129,창원시 진해구,0,464903,281809,128.7100170,35.1330470;",
			"44","44131,천안시 동남구,0,323339,468153,127.1385950,36.8115540;",
			"44","44133,천안시 서북구,0,323809,475591,127.1431150,36.8786150;",
			"42","42780,철원군,0,339999,616192,127.3132020,38.1466250;",
			"47","47820,청도군,0,466655,338875,128.7338850,35.6472860;",
			"47","47750,청송군,0,494974,426646,129.0570870,36.4359260;",
			"44","44790,청양군,0,292834,429337,126.8021880,36.4588480;",
			"43","43710,청원군,0,354420,448308,127.4881140,36.6347310;",
			"43","43111,청주시 상당구,0,354331,450121,127.4870100,36.6510650;",
			"43","43113,청주시 흥덕구,0,352770,448573,127.4696480,36.6370380;",
			"42","42110,춘천시,0,376441,586559,127.7299410,37.8813290;",
			"43","43130,충주시,0,393603,487725,127.9259210,36.9910290;",
			"47","47850,칠곡군,0,436399,377315,128.4015230,35.9953240;",
			"42","42190,태백시,0,487727,507381,128.9855460,37.1640840;",
			"44","44825,태안군,0,248206,461840,126.2980370,36.7456100;",
			"48","48220,통영시,0,439808,250757,128.4331820,34.8544320;",
			"41","41480,파주시,0,292714,573747,126.7801570,37.7598850;",
			"42","42760,평창군,0,434735,529903,128.3899480,37.3704890;",
			"41","41220,평택시,0,321234,488212,127.1129160,36.9921260;",
			"41","41650,포천시,0,329866,588336,127.2003360,37.8949330;",
			"47","47111,포항시 남구,0,522728,379573,129.3592100,36.0086460;",
			"47","47113,포항시 북구,0,523254,383267,129.3656170,36.0418650;",
			"41","41450,하남시,0,330813,548853,127.2148660,37.5392780;",
			"48","48850,하동군,0,377509,274305,127.7512420,35.0672270;",
			"48","48730,함안군,0,437175,297133,128.4064550,35.2725790;",
			"48","48870,함양군,0,375269,324594,127.7251540,35.5204830;",
			"46","46860,함평군,0,264889,275142,126.5165270,35.0659540;",
			"48","48890,합천군,0,415224,329687,128.1657750,35.5665890;",
			"46","46820,해남군,0,271644,220372,126.5989490,34.5732410;",
			"26","26350,해운대구,0,506195,285536,129.1635240,35.1631360;",
			"44","44800,홍성군,0,280376,445306,126.6607520,36.6012510;",
			"42","42720,홍천군,0,390378,566070,127.8886540,37.6969720;",
			"41","41590,화성시,0,296437,511497,126.8311700,37.1995060;",
			"46","46790,화순군,0,307752,274446,126.9864600,35.0645180;",
			"42","42790,화천군,0,374591,611463,127.7080230,38.1056620;",
			"42","42730,횡성군,0,398862,543292,127.9849020,37.4917780;",
	};
}
