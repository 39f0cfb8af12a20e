/*
 * Sends requests to a middleware server and turns its binary replies into ParameterList objects.
 * execute picks the legacy system name with setServerType and gets either a new socket or a pooled
 * stream from PhosConnector. sendParam encodes the request, then the reply is read as a 4-byte
 * header, a 4-byte size and a body that analyzeBody parses. Every encode and decode helper moves
 * the shared offset cursor, so one packet must be finished before another starts on the same
 * instance. The class also writes tab-separated .xls text files from a Table and uploads image
 * files to a separate image server.
 */
package phos.android.client;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.net.Socket;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.StringTokenizer;

public class MiddlewareConnector {
	private boolean useDispatcher 			= false;
	/**
	 * When true, execute borrows a stream from PhosConnector instead of opening its own socket,
	 * and hands it back in its finally block.
	 */
	private boolean isPooling				= false;
	
	// sysinfo데이터
	private String userId 					= null;
	private String passwd 					= null;
	/**
	 * Legacy system name sent in every request; setServerType copies it from one of the fields
	 * below, and it keeps its last value when a code matches no range.
	 */
	private String serverName 				= null;
	private String sapr3Name 				= null;
	private String oracleName 				= null;
	private String mssqlName 				= null;
	private String as400Name 				= null;
	private String mysqlName 				= null;
	private String db2Name 					= null;
	private String dominoName 				= null;
	private int connectionCount 			= 10;

	/**
	 * Cursor into whichever byte array is being built or parsed; each add/read helper advances it,
	 * and each entry point (analyzeBody, isVersionUP, getAgent, sendParam) resets it to 0.
	 */
	private int offset 						= 0;
	private String hostName 				= null;
	/**
	 * Stays -1 until setMiddlewareInfo supplies the port.
	 */
	private int port 						= -1;

	private String imageServerIP 			= null;
	/**
	 * -1 marks the image server as unset; sendImage and sendImageGroup refuse to run while it is
	 * -1.
	 */
	private int imageServerPort 			= -1;

	// 타임아웃
	private int connectTimeOut				= 10;
	private int executeTimeOut				= 60;

	public static Random rand 				= new Random( System.currentTimeMillis() );
	/**
	 * Static and shared by all instances; makeExcelFile uses df for day folder names.
	 */
	public static DateFormat df 			= new SimpleDateFormat( "yyyyMMdd" );
	/**
	 * Formats amount columns with grouping, e.g. 1234567.5 becomes "1,234,567.5".
	 */
	public static DecimalFormat nf 		= new DecimalFormat( "#,###.####" );

	public MiddlewareConnector(){
	}

	public void setConnectTimeOut(int timeout){
		this.connectTimeOut = timeout;
	}

	public void setExecuteTimeOut(int timeout){
		this.executeTimeOut = timeout;
	}
	
	public void setPooling( boolean isPooling ){
		this.isPooling = isPooling;
	}
	
	//--------------------------------------------------------
	// Purpose: 미들웨어 서버로 부터 결과값을 받아서 파라미터 리스트로 반환한다.
	//--------------------------------------------------------
	private ParameterList analyzeBody(byte[] data) throws Exception {
		// Reply body layout: one byte for the scalar count and its null-terminated name/value
		// pairs; one byte for the structure count, each with a name, a one-byte field count and
		// field pairs; one byte for the table count, each with a name, a 2-byte row count and
		// rows.
		ParameterList pList = new ParameterList();
		// Parsing always starts at the beginning of the body array.
		offset = 0;

		//----- Scalar -----
		int scalarCnt 			= Util.unsignedByteToInt(data[offset++]);
		for(int i = 0; i < scalarCnt; i++) {
			// Java evaluates arguments left to right, so the name string is read before the value
			// string.
			pList.addInputParameter(readString(data), readString(data));
		}

		//----- structure -----
		int structureCnt 		= Util.unsignedByteToInt(data[offset++]);

		for(int i = 0; i < structureCnt; i++) {
			String structureName = readString(data);

			Structure structure = new Structure(structureName);
			// The field count is a single unsigned byte, so it ranges from 0 to 255.
			int fieldCombCnt 	= Util.unsignedByteToInt(data[offset++]);

			for(int j = 0; j < fieldCombCnt; j++) {
				structure.addParameter(
					readString(data),
					readString(data)
				);
			}

			pList.addStructure(structure);
		}
		//----- Table -----

		int low = 0;
		int high = 0;
		int tableCnt = Util.unsignedByteToInt(data[offset++]);
		for(int i = 0; i < tableCnt; i++) {

			String tableName 			= readString(data);
			Table table 					= new Table(tableName);
			low 							= data[offset++] & 0x000000ff;
			high 							= data[offset++] << 8;
			// Row count is little-endian: bytes 0x2C, 0x01 give 44 | 256 = 300.
			int rowCnt 					= low | high;
			int colCnt 					= 0;
			String fieldName 			= null;

			ArrayList<String> fieldArr = new ArrayList<String>();

			// Only the first row carries column names; later rows send values alone.
			if(rowCnt > 0) {
				colCnt = Util.unsignedByteToInt(data[offset++]);

				if(colCnt > 0) {
					// A row arrives with a zero column count gets no appended row.
					table.appendRow();
				}

				for(int k = 0; k < colCnt; k++) {
					fieldName = readString(data);
					fieldArr.add( fieldName );
					// Names are kept in arrival order because later rows are matched to them by
					// position.
					table.setColumn(fieldName, readString(data));
				}
			}

			// Starts at 1 because the first row was consumed above.
			for(int j = 1; j < rowCnt; j++) {
				colCnt =  Util.unsignedByteToInt(data[offset++]);

				if(colCnt > 0) {
					table.appendRow();
				}

				for(int k = 0; k < colCnt; k++) {
					// The k-th value goes under the k-th name from the first row; a later row with
					// more columns than the first throws IndexOutOfBoundsException.
					table.setColumn(fieldArr.get(k), readString(data));
				}
			}

			pList.addTable(table);
		}
		return pList;
	}

	private void close( DataOutputStream os, DataInputStream is, Socket so ){
		if( os != null ){
			try{
				// Sends a closing packet before closing. It has the same shape as makeHeader's
				// header: total length 4, type 2, marker 0x1f, and no body. Failures are ignored
				// so the streams and socket still get closed.
				os.write( new byte[]{4, 0, 2, 31} );
				os.flush();
			}
			catch( Exception e ){
			}
			
			try {
				os.close();
			}
			catch (java.io.IOException e) {
			}
		}

		if( is != null ){
			try {
				is.close();
			}
			catch (java.io.IOException e) {
			}
		}
		
		if( so != null ){
			try {
				so.close();
			}
			catch (java.io.IOException e) {
			}
		}
	}
	
	/**
	 * Also sets the static count in PhosConnector, which every instance shares.
	 */
	public void setConnectionCount( int connectionCount ){
		this.connectionCount 			= connectionCount;
		PhosConnector.connectionCount 	= connectionCount;		
	}

	//--------------------------------------------------------
	// Return 버전 업 여부
	// Purpose: 버전 문자열을 서버로 보내고 응답 코드로 버전 업 여부를 확인한다.
	// Parm: version
	//--------------------------------------------------------
	public boolean isVersionUP( String version ) throws Exception{
		// Request is a 2-byte little-endian length, bytes 5 and 1, then the null-terminated
		// version. For "1.0", tot = 4 + 1 + 3 = 8. Exactly 8 reply bytes are read, and only the
		// first is checked.
		Socket agent;

		try{
			agent = getAgent( this.hostName, this.port);
		}
		catch( Exception e){
			throw new Exception("서버 연결 실패. 재시도하거나 관리자에게 문의하세요.");
		}

		DataOutputStream out 			= null;
		DataInputStream in 				= null;

		try{
			out 						= new DataOutputStream(new BufferedOutputStream(agent.getOutputStream()));
			in 							= new DataInputStream(new BufferedInputStream(agent.getInputStream()));

			// The extra 1 is the string's zero terminator written by addString.
			int tot = 4 + 1 + version.getBytes().length;

			offset 					= 0;
			byte[] resultBuf 		= new byte[tot];

			resultBuf[offset++]		= (byte)tot;
			resultBuf[offset++] 	= (byte)(tot >> 8);
			resultBuf[offset++] 	= (byte)5;
			resultBuf[offset++] 	= (byte)1;

			addString( resultBuf, version );
			sendPacket( out, resultBuf );

			resultBuf = new byte[8];
			try {
				in.readFully(resultBuf);
			}
			catch (Exception ue) {
				throw new Exception("Server로 부터 응답 수신 실패.");
			}
			
			// A first reply byte of 0x0d means a newer version exists; any other value returns
			// false.
			return resultBuf[0] == 0x0d;
		}
		finally{
			// 버전 확인은 요청 하나로 끝나므로 종료 패킷 없이 닫는다.
			close( null, in, agent );
		}
	}

	//--------------------------------------------------------
	// Return Server
	// Purpose: 미들웨어 서버와의 통신을 한다.
	// Parm: serverType, function, data, Id
	//--------------------------------------------------------
	public synchronized  ParameterList execute(int serverType, String function,	ParameterList data, String Id) throws Exception{
		// Must run before sendParam, which sends whatever serverName this leaves.
		setServerType(serverType);

		// Checked before any socket or pooled stream is taken, so nothing needs releasing.
		if(Id == null){
			throw new Exception("id 가 입력 되지 않았습니다.");
		}

		Socket agent 				= null;
		DataInputStream dis 		= null;
		DataOutputStream dos 		= null;
		ParameterList pList 		= null;
		int streamNo 				= -1;
		
		// 컨넥션 풀을 이용하지 않는 경우
		if( isPooling == false ){
			try{
				agent = getAgent( this.hostName, this.port);
			}
			catch( Exception e){
				throw new Exception("서버 연결 실패. 재시도 하거나 관리자에게 문의하세요.");
			}

			if(agent == null){
				throw new Exception("서버 연결 실패. 재시도 하거나 관리자에게 문의하세요.");
			}
		}
		else{
			// A stream number of -1 means the pool had no free stream.
			streamNo 	= PhosConnector.getInstance().getStreamNo();
			
			if( streamNo == -1 ){
				throw new Exception("SERVER IS BUSY in execute()");
			}
		}

		try{
			if( isPooling == false ){
				dos 	= new DataOutputStream(new BufferedOutputStream(agent.getOutputStream()));
				dis 	= new DataInputStream(new BufferedInputStream(agent.getInputStream()));
			}
			else{
				dos 	= PhosConnector.getInstance().getOutputStream( streamNo );
				dis 	= PhosConnector.getInstance().getInputStream( streamNo );
			}
			
			// 2. 미들웨어 서버로 데이터 전송
			try{
				sendParam(dos, serverType, function, data, Id);
			}
			catch( Exception e ){
				System.out.println( e );
				throw new Exception("서버로 요청 전송 실패.");
			}

			// Reply header byte 1 is the status: 0x33 success, 0x34 error with the code in byte 0,
			// 0 server busy; any other value is treated as a failed receive.
			byte[] buf = readHeader(dis);
			
			if( buf == null ){
				throw new Exception("Server로 부터 응답 수신 실패.");
			}
			else if( buf[1] == 0x33 ){
				// 정상 응답
			}
			else if( buf[1] == 0x34 ){// 에러
				// getErrorMsg receives the signed byte, so codes above 127 arrive negative and
				// give the default text.
				throw new Exception( getErrorMsg(buf[0]) );
			}
			else if( buf[1] == 0  ){
				throw new Exception("Server is BUSY!!!! 잠시 후 시도 해 주십시오.");
			}
			else{
				throw new Exception("Server로 부터 응답 수신 실패.");
			}

			// 3. 패킷 사이즈 읽기
			buf = readPacketSize(dis);

			if( buf == null ){
				throw new Exception("Server로 부터 응답 수신 실패.");
			}

			// 4. 바디 사이즈 읽기
			int size 					= (buf[3] << 24) | ( (buf[2] << 16) & 0xff0000 )
										| ((buf[1] << 8) & 0xff00) | (buf[0] & 0xff);

			// Size is a little-endian 32-bit total that includes the 4-byte header and the 4-byte
			// size field. Bytes 0x10, 0, 0, 0 give 16, leaving an 8-byte body.
			size 						= size - 8;// main header 4byte + body size header 4byte

			// 5. 바디 읽기
			buf 						= readBody(dis, size);

			if( buf == null ){
				throw new Exception("Server로 부터 응답 수신 실패.");
			}

			// 6. 수신데이터 파싱
			try {
				pList 					= analyzeBody(buf);
			}
			catch (Exception e) {
				System.out.println(">>>>analyzeBody() " + e);
				throw e;
			}
		}
		finally{
			
			// Runs on success and on every exception. Its own socket is closed with the closing
			// packet, while a pooled stream is only released so it can be reused.
			if( this.isPooling == false ){
				close( dos, dis, agent );
			}
			else{
				PhosConnector.getInstance().releaseStream( streamNo );
			}
		}

		return pList;
	}

	private Socket getAgent(String ip, int port) throws Exception {
		// Resets the shared cursor as well, even though opening the socket does not use it.
		offset 			= 0;
		Socket socket 	= null;

		try {
			socket		= new Socket();
			// connectTimeOut of 10 becomes a 10000 ms limit on the TCP connect.
			socket.connect( new java.net.InetSocketAddress(ip, port), this.connectTimeOut*1000 );
			// The read timeout makes each blocking read in execute fail after executeTimeOut
			// seconds without data.
			socket.setSoTimeout( this.executeTimeOut*1000 );
		}
		catch (Exception e) {
			// Closes a socket that was created but failed to connect or configure, then reports
			// one generic message in place of the cause.
			if(socket != null) {
				try {
					socket.close();
				}
				catch (java.io.IOException ne) {
				}
			}

			throw new Exception("서버 연결 실패. 재시도하거나 관리자에게 문의하세요.");
		}

		return socket;
	}

	private byte[] getDummyByte(int size) {
		byte[] buf 		= new byte[size];

		for(int i = 0; i < size; i++) {
			buf[i] 		= (byte)' ';
		}

		return buf;
	}

	private String getString(byte[] b) {
		byte buf[] 		= new byte[b.length];

		int i 			= 0;
		do {
			buf[i++] 	= b[offset++];
		}
		while((offset != b.length) &&  (b[offset] != 0));

		offset++;
		return new String(buf, 0, i);
	}

	public String getUser() {
		return userId;
	}

	public String makeExcelFile(String excelName,  Table table, String titleColumn,
				String dataColumn) throws Exception {

		// Output is tab-separated text with an .xls name, stored under
		// ./webapps/clientapp/excel/yyyyMMdd/.
		String today 			= df.format( new Date() );
		String workPath 		= "./webapps/clientapp/excel";
		File excelDir 			= new File( workPath );

		if ( !excelDir.exists() ) {
			excelDir.mkdirs();
		}

		File dayDir = new File (excelDir, today);

		if ( !dayDir.exists() ) {
			dayDir.mkdir();
		}

		// The random long can be negative, e.g. "report_-4213.xls".
		String xlfName = excelName.trim() + "_" + Long.toString(rand.nextLong()) + ".xls";

		File newFile = new File(dayDir, xlfName);

		String dayPath = dayDir.getCanonicalPath();
		// Rejects an excelName whose resolved path lands outside the day folder, such as one
		// containing "../".
		if ( !newFile.getCanonicalPath().startsWith( dayPath + File.separator ) ) {
			throw new Exception( "Invalid excel file name." );
		}

		if ( !newFile.exists()) {
			newFile.createNewFile();
		}

		FileOutputStream out = new FileOutputStream( newFile );
		String title = titleColumn.replace(',','\t');
		// The file starts with a blank line, then the title row with commas turned into tabs.
		out.write(0x0a);
		out.write( title.getBytes() );
		out.write(0x0a);

		int rowNum = table.getNumRow();
		Row tableRow = table.getFirstRow();

		// Stops after rowNum rows, or earlier when the table returns no further row.
		for( int i=0; i<rowNum && tableRow != null ; i++ ){
			ArrayList<Column> columns = tableRow.getColumns();

			int colSize = columns.size();

			// dataColumn sets the output column order; its tokens are matched to each row's
			// columns by name.
			StringTokenizer st = new StringTokenizer(dataColumn, ",");

			String record = "";

			while(st.hasMoreTokens()) {
				String dataName = st.nextToken();

				int m = 0;

				for(;  m < colSize; m++) {
					Column column = columns.get(m);

					String colName 		= column.getName();
					String columnName = null;

					boolean isSum = false;

					// A leading "-" marks an amount column. "-AMT" matches token "amt"
					// case-insensitively, and "1234.5" is written as "1,234.5".
					if(colName.startsWith("-")) {
						columnName 		= colName.substring(1);
						isSum 			= true;
					}
					else {
						columnName 		= colName;
					}

					if(dataName.trim().equalsIgnoreCase(columnName)) {
						String val = null;

						if( isSum == true && !column.getValue().trim().equals("") ){
							BigDecimal amount = BigDecimal.ZERO;
							try{
								// A value that is not a number is written as "0".
								amount = new BigDecimal( column.getValue().trim() );
							}
							catch( Exception e ){
							}

							val = nf.format( amount );
						}
						else{
							val = column.getValue();
						}

						record = record + val + "\t";
						break;
					}
				}

				// No column matched this token, so an empty cell is written to keep later columns
				// aligned.
				if(m == colSize) {
					record = record + "\t";
				}
			}

			out.write( record.getBytes() );
			out.write( 0x0a );

			try {
				tableRow = table.getNextRow();
			} catch ( Exception e ) {
			}
		}

		out.close();

		// Returns the path relative to the excel folder, e.g. "20240101/report_77.xls".
		return today + "/" + xlfName;
	}

	private void addInteger( byte[] buf, int data) {
		// Only the low 8 bits are written, so -1 becomes 0xFF, and counts must stay within 0 to
		// 255.
		buf[offset++] 			= (byte)data;
	}

	private void addString( byte[] buf, String str){
		// Uses the platform default charset, the same encoding sendParam measures with getBytes
		// when sizing the buffer.
		byte[] b 				= str.getBytes();
		int size 				= b.length;

		for(int j = 0; j < size; j++) {
			buf[offset++] 		= b[j];
		}

		buf[offset++] 			= 0;
	}

	private void addScalar(byte[] buf, Column col){
		addString(buf, col.getName());
		addString(buf, col.getValue());
	}

	private void makeHeader(byte[] buf, int tot, int serverType){
		// Header is a 2-byte little-endian length, the server type byte and the marker 0x1f;
		// lengths above 0xffff lose their high bits here.
		buf[offset++] 				= (byte)tot;
		buf[offset++] 				= (byte)(tot >> 8);
		buf[offset++] 				= (byte)serverType;
		buf[offset++] 				= 0x1f;
	}

	private byte[] readBody(DataInputStream in, int size) {
		byte[] buf 					= new byte[size];

		try {
			// readFully blocks until size bytes arrive; end of stream or a timeout gives null.
			in.readFully(buf, 0, size);
		}
		catch (java.io.IOException e) {
			buf = null;
		}

		return buf;
	}

	private byte[] readHeader(DataInputStream in) {
		byte buf[] 				= new byte[4];

		try {
			in.readFully(buf);
		}
		catch (Exception e) {
			buf = null;
		}

		return buf;
	}

	private byte[] readPacketSize(DataInputStream in) {
		byte[] buf 				= new byte[4];

		try {
			in.readFully(buf);
		}
		catch (Exception ue) {
			buf = null;
		}

		return buf;
	}

	private String readString(byte [] b) {
		int first 				= offset;
		int size 				= 0;
		// Scans to the zero terminator and leaves offset just past it; without a terminator it
		// throws ArrayIndexOutOfBoundsException.
		while(b[offset] != 0x00) {
			offset++;
			size++;
		}

		offset++;

		return new String(b, first, size);
	}

	private void sendPacket( DataOutputStream out, byte [] data ) throws Exception{
		out.write( data );
		out.flush( );
	}

	private void sendParam( DataOutputStream out, int serverType, String function,
			ParameterList data, String Id) throws Exception {
		String regacy			= serverName;
		int tot 				= data.getAllBytes();
		// Size counts data.getAllBytes(), the 4-byte header, and Id, the legacy name and the
		// optional function, each with a terminator, plus 3 bytes for the scalar, structure and
		// table counts.
		tot 					+= 4 + (Id.getBytes().length + 1);
		// Example: Id "u1" (3), name "ORA" (4), function "F" (2) and getAllBytes of 10 give 10 + 4
		// + 3 + 4 + 2 + 3 = 26.
		tot 					+= (regacy.getBytes().length + 1);

		if(function != null) {
			tot 				= tot + (function.getBytes().length + 1);
		}
		tot += 3;

		ArrayList<Table> table 		= data.getAllTable();
		int numberOfTables 	= (table != null) ? table.size() : 0;

		for(int i = 0; i < numberOfTables; i++) {
			if(table.get(i).numRow > 0x7f) {
				// Each table with more than 127 rows needs 2 extra bytes for its extended row
				// count.
				tot 			= tot + 2;
			}
		}

		if(tot > 0xffff) {
			// Packets above 0xffff bytes carry a 3-byte length after the header.
			tot 				= tot + 3;
		}

		offset 					= 0;
		byte[] sendBuf 			= new byte[tot];

		if(tot > 0xffff) {// big data
			// In the large form the header's 2-byte length is 0, and the real total follows as 24
			// little-endian bits.
			makeHeader(sendBuf, 0, serverType);

			sendBuf[offset++] 	= (byte)tot;
			sendBuf[offset++] 	= (byte)(tot >> 8);
			sendBuf[offset++] 	= (byte)(tot >> 16);

			Util.unsignedByteToInt(sendBuf[(offset - 3)]);
			Util.unsignedByteToInt(sendBuf[(offset - 2)]);
			Util.unsignedByteToInt(sendBuf[(offset - 1)]);
		}
		else {
			makeHeader(sendBuf, tot, serverType);
		}

		addString(sendBuf, Id);
		addString(sendBuf, regacy);

		if(function != null) {
			addString(sendBuf, function);
		}

		ArrayList<Column> scalar 		= data.getScalar();
		int numberOfScalars 	= (scalar != null) ? scalar.size() : 0;

		addInteger(sendBuf, numberOfScalars);

		for(int i = 0; i < numberOfScalars; i++) {
			addScalar(sendBuf, scalar.get(i));
		}

		ArrayList<Structure> structure 	= data.getAllStructure();
		int numberOfStructures 	= (structure != null) ? structure.size() : 0;

		addInteger(sendBuf, numberOfStructures);

		for(int i = 0; i < numberOfStructures; i++) {
			Structure s 		= structure.get(i);
			// fieldCount, not the list size, decides how many pairs are sent.
			int fields 			= s.fieldCount;
			String sName 		= s.getName();

			addString(sendBuf, sName);

			addInteger(sendBuf, fields);

			ArrayList<Column> sData 	= s.getScalarData();

			if(sData != null) {
				for(int j = 0; j < fields; j++) {
					addScalar(sendBuf, sData.get(j));
				}
			}
		}

		ArrayList<Table> tables = data.getAllTable();// table data;
		int tableCount = (tables != null) ? tables.size() : 0;

		addInteger(sendBuf, tableCount);

		for(int i = 0; i < tableCount; i++) {
			Table t 			= tables.get(i);
			addString(sendBuf, t.getName());

			if(t.numRow > 0x7f) {
				// More than 127 rows: marker 0xFF, then a 2-byte little-endian count, so 300 is
				// sent as FF 2C 01.
				addInteger(sendBuf, -1);
				sendBuf[offset++] = (byte)t.numRow;
				sendBuf[offset++] = (byte)(t.numRow >> 8);
			}
			else {
				addInteger(sendBuf, t.numRow);
			}

			Row tableRow	= t.getFirstRow();

			for(int j = 0; j < t.numRow; j++) {
				if( tableRow != null ) {
					ArrayList<Column> columns 			= tableRow.getColumns();
					int columnCount 			= columns.size();
					addInteger(sendBuf, columnCount);

					for(int k = 0; k < columnCount; k++) {
						addScalar(sendBuf, columns.get(k));
					}

					try {
						tableRow = t.getNextRow();
					} catch ( Exception e ) {
					}
				}
				else {
					// Once the table has no more rows, each remaining row is sent as a zero column
					// count.
					addInteger(sendBuf, 0);
				}
			}
		}

		sendPacket( out, sendBuf );
	}

	public void setMiddlewareInfo(String host, int port){
		this.hostName 				= host;
		this.port 					= port;
		// Also sets the static host and port in PhosConnector, which the pool uses.
		PhosConnector.hostName = host;
		PhosConnector.port = port;
	}

	public void setMSSQLInfo( String mssqlName ){
		this.mssqlName 				= mssqlName;
	}

	public void setMSSQLInfo(String mssqlName, String mssql2000Name, String mssqlUserId){
		// Each multi-part setter joins its parts with "-" into one name string.
		this.mssqlName 				= mssqlName+"-"+mssql2000Name+"-"+mssqlUserId;
	}

	public void setMSSQL2000Info(String ip, String instance){
		this.mssqlName 				= ip+"-"+instance;
	}

	public void setOracleInfo( String oracleName ){
		this.oracleName 			= oracleName;
	}

	public void setOracleInfo(String oracleTnsName, String oracleIp, String oracleUserId){
		this.oracleName 			= oracleTnsName+"-"+oracleIp+"-"+oracleUserId;
	}

	public void setOracleInfo(String oracleTnsName, String oracleIp, String oracleUserId, String oracleUserpwd){
		this.oracleName 			= oracleTnsName+"-"+oracleIp+"-"+oracleUserId+"-"+oracleUserpwd;
	}

	public void setDB2Info(String db2Name, String db2Ip, String db2UserId){
		this.db2Name 				= db2Name+"-"+db2Ip+"-"+db2UserId;
	}

	public void setMySQLInfo( String mysqlName, String mysqlIp, String mysqlUserId ){
		this.mysqlName 				= mysqlName+"-"+mysqlIp+"-"+mysqlUserId;
	}

	public void setAS400Info( String as400Name ) {
		this.as400Name 				= as400Name;
	}

	public void setSAPInfo(String sapName, String sapSystemNo, String MessageServer) {
		this.sapr3Name 				= sapName+"-"+sapSystemNo+"-"+MessageServer;
	}

	public void setDominoInfo( String dominoName ){
		this.dominoName 			= dominoName;
	}

	// serverType 코드에 따라 전송할 레거시 시스템 이름을 선택한다.
	public void setServerType( int serverType ){
		// Codes map to a system by range, e.g. 25 selects oracleName, and an unlisted code such as
		// 63 leaves serverName unchanged.
		if( serverType == 73 || serverType == 74 ){
			this.serverName 		= this.dominoName;
		}
		else if( serverType == 98 || serverType == 99
				|| ( serverType >= 11 && serverType <= 16 )
				|| serverType == 90 ){
			this.serverName 		= this.sapr3Name;
		}
		else if( ( serverType >= 21 && serverType <= 29 )
				|| ( serverType >= 81 && serverType <= 89 ) ){
			this.serverName 		= this.oracleName;
		}
		else if( serverType == 20 ||
				( serverType >= 31 && serverType <= 40 ) ||
				serverType == 44 ||
				( serverType >= 47 && serverType <= 50 ) ||
				serverType == 59 || serverType == 60 ){
			this.serverName 		= this.mssqlName;
		}
		else if( ( serverType >= 41 && serverType <= 43 ) ||
				serverType == 45 || serverType == 46 ){
			this.serverName 		= this.as400Name;
		}
		else if( serverType >= 91 && serverType <= 96 ){
			this.serverName 		= this.db2Name;
		}
		else if( serverType == 61 || serverType == 62 ||
				( serverType >= 65 && serverType <= 68 ) ){
			this.serverName 		= this.mysqlName;
		}
	}

	//-----------------------------------------------------------------------------------
	// Return None
	// Purpose: 유저정보를 세팅한다.
	// Parm: userId, passwd
	//-----------------------------------------------------------------------------------
	public void setUserInfo( String userId, String passwd ){
		this.userId = userId;
		this.passwd = passwd;
	}

	public void setUseDispatcher( boolean useYn ){
		this.useDispatcher = useYn;
	}

	public void setImageServerInfo( String ip, int port ){
		this.imageServerIP = ip;
		this.imageServerPort = port;
	}

	public void sendImage( String pathName ) throws Exception{
		if( this.imageServerIP == null || this.imageServerIP.equals( "" ) || this.imageServerPort == -1 ){
			throw new Exception( "unknown image server info." );
		}
		
		File imgFile = new File( pathName );
		if( !imgFile.exists() ){
			throw new Exception( "File not found." );
		}
		
		// This socket has no connect timeout, and reads time out after 10 seconds.
		Socket agent = new Socket( this.imageServerIP, this.imageServerPort );
		agent.setSoTimeout( 10*1000 );
		
		DataOutputStream dos = new DataOutputStream( agent.getOutputStream() );
		DataInputStream dis = new DataInputStream( agent.getInputStream() );
		DataInputStream fis = null;
		
		try{
			String fileName = "";
			int slashIndex = pathName.lastIndexOf( '\\' );
			// A backslash is preferred; '/' is searched only when none exists, so "C:\img\a.jpg"
			// gives "a.jpg".
			slashIndex = ( slashIndex == -1 ) ? pathName.lastIndexOf( '/' )
							: slashIndex;
		
			fileName = pathName.substring( slashIndex+1 );
		
			// send command code
			dos.writeByte( 1 );
		
			// send file count
			dos.writeByte( 1 );
		
			// send filename bytes.
			dos.writeByte( fileName.getBytes().length );
		
			// send file name
			dos.write( fileName.getBytes() );
		
			// send file(data) size
			int fileSize = (int)imgFile.length();
			byte[] fileSizeByte = new byte[]{
									(byte)fileSize, (byte)(fileSize>>8), 
									(byte)(fileSize>>16), (byte)(fileSize>>24)
										};
			dos.write( fileSizeByte );
		
			fis = new DataInputStream(
										new BufferedInputStream(
										new FileInputStream( imgFile )) );
									
			// The whole file is loaded into memory in one array sized by the int-cast length.
			byte[] byteFile = new byte[ fileSize ];
			fis.readFully( byteFile );
		
			dos.write( byteFile, 0, byteFile.length );
			dos.flush();
		
			// wait for server response
			dis.readByte();
		}
		finally{
			try{
				if( fis != null ){
					fis.close();
				}
				dos.close();
				dis.close();
				agent.close();
			}
			catch( Exception e ){
			}
		}
	}

	public void sendImageGroup( String imagePath, String pathName ) throws Exception{
		if( this.imageServerIP == null || this.imageServerIP.equals( "" ) || this.imageServerPort == -1 ){
			throw new Exception( "unknown image server info." );
		}
		
		File imgFile = new File( pathName );
		if( !imgFile.exists() ){
			throw new Exception( "File not found." );
		}
		
		Socket agent = new Socket( this.imageServerIP, this.imageServerPort );
		agent.setSoTimeout( 10*1000 );
		
		DataOutputStream dos = new DataOutputStream( agent.getOutputStream() );
		DataInputStream dis = new DataInputStream( agent.getInputStream() );
		DataInputStream fis = null;
		
		try{
			String fileName = "";

			// Takes the last separator of either kind, so "a/b\c.png" gives "c.png".
			fileName = pathName.substring( Math.max( pathName.lastIndexOf( '\\' ), pathName.lastIndexOf( '/' ) )+1 );
		
			// send command code ( MULTI_IMAGE_SEND )
			dos.writeByte( 3 );
		
			// send image group ( image group size is fixed as 4byte. )
			int intLength = imagePath.getBytes().length;
			// The group path length is sent as four decimal digits, one per byte: 1234 is sent as
			// 1,2,3,4 and 45 as 0,0,4,5.
			dos.writeByte( (intLength/1000) );
			dos.writeByte( (intLength/100)%10 );
			dos.writeByte( ((intLength/10)%100)%10 );
			dos.writeByte( (((intLength%1000)%100)%10) );
		
			dos.write( imagePath.getBytes() );
		
			// send filename bytes.
			dos.writeByte( fileName.getBytes().length );
		
			// send file name
			dos.write( fileName.getBytes() );
		
			// send file(data) size
			int fileSize = (int)imgFile.length();
			byte[] fileSizeByte = new byte[]{
									(byte)fileSize, (byte)(fileSize>>8),
									(byte)(fileSize>>16), (byte)(fileSize>>24)
										};
			dos.write( fileSizeByte );
		
			fis = new DataInputStream(
										new BufferedInputStream(
										new FileInputStream( imgFile )) );
		
			byte[] byteFile = new byte[ fileSize ];		
			fis.readFully( byteFile );
		
			dos.write( byteFile, 0, byteFile.length );
			dos.flush();
		
			// wait for server response
			dis.readByte();
		}
		finally{
			try{
				if( fis != null ){
					fis.close();
				}
				dos.close();
				dis.close();
				agent.close();
			}
			catch( Exception e ){
			}
		}
	}

	private String getErrorMsg(int err){
		// Maps the error code from reply byte 0 to a message; 13, 14 and any unlisted code give
		// "NO MESSAGE".
		String errMsg = "";
		switch (err) {
			case 0:
				errMsg = "NO_MESSAGE";
				break;
			case 1:
				errMsg = "UNKNOWN_ERROR";
				break;
			case 2:
				errMsg = "SERVER_IS_BUSY";
				break;
			case 3:
				errMsg = "SERVER_NETWORK_ERROR";
				break;
			case 4:
				errMsg = "NOT_AUTHORIZED";
				break;
			case 5:
				errMsg = "SAPR3_CONNECTION_ERROR";
				break;
			case 6:
				errMsg = "REQUEST_CODE_ERROR";
				break;
			case 7:
				errMsg = "SERVER_INTERNAL_ERROR";
				break;
			case 8:
				errMsg = "UNKNOWN_LEGACY_SYSTEM";
				break;
			case 9:
				errMsg = "RFC_INTERNAL_ERROR";
				break;
			case 10:
				errMsg = "CREATE_PACKET_ERROR";
				break;
			case 11:
				errMsg = "TOO_MANY_RESULT";
				break;
			case 12:
				errMsg = "BODY_SIZE_IS_ZERO";
				break;
			case 15:
				errMsg = "암호가 일치하지 않습니다.";
				break;
			case 16:
				errMsg = "데이타가 존재하지 않습니다.";
				break;
			case 17:
				errMsg = "코드가 존재하지 않습니다.";
				break;
			case 18:
				errMsg = "필드 입력 오류입니다.";
				break;
			case 19:
				errMsg = "펑션 수행 오류입니다.";
				break;
			case 20:
				errMsg = "INVALID COMMAND";
				break;
			default:
				errMsg = "NO MESSAGE";
		}// End of switch

		return errMsg;
	}
}
