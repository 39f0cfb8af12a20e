/*
 * Holds a named table as an ordered list of Row objects and keeps a running byte count of its
 * contents as rows and columns are added, changed or removed. Rows are built by calling appendRow
 * and then setColumn, which writes to the last row, or by addColumn and changeColumn with an
 * explicit row index. A cursor shared by getFirstRow, getLastRow, getNextRow and getPreviousRow
 * walks the rows one at a time. The rows can be rendered as an XML string or as one of three
 * JSON-like strings whose field names come from the first row. They can also be reordered by text,
 * numeric or delete-flag sorts, each of which replaces the row list with a new one.
 */
package phos.android.client;

import java.util.ArrayList;

/**
 * 表
 *
 */
public class Table {

    /**
     * Sort mode values checked by the sort methods: UP orders ascending, DOWN orders descending.
     */
    private static final int UP = 1;
    private static final int DOWN = 2;

    private String tableName = null;
    /**
     * The sort methods replace this reference with a new list, so a list obtained earlier from
     * getRows keeps the old order.
     */
    private ArrayList<Row> rows = new ArrayList<Row>();
    /**
     * Row count kept equal to the list size by appendRow and removeRow; setColumn and getXMLData
     * rely on it instead of rows.size().
     */
    int numRow = 0;
    /**
     * Cursor for the row-walking getters; -1 means before the first row, so the first getNextRow
     * returns row 0.
     */
    int currentRow = -1;
    /**
     * Running byte count: each string counts its platform-default-encoded length plus one, each
     * row counts one byte, and two bytes are added once when the row count reaches 128.
     */
    int totalBytes = 0;
    /**
     * Cleared after the two extra bytes are added, so they are counted only once.
     */
    boolean countFlag = true;

    /**
     * 構造函數
     *
     * @param name
     */
    public Table(String name) {
        tableName = name;
        // Name bytes plus one; the next line adds one more byte, so new Table("table") starts at
        // 7.
        totalBytes += name.getBytes().length + 1;
        totalBytes += 1;
    }

    /**
     * 給指定行的表格添加列
     *
     * @param row
     * @param name
     * @param value
     */
    public void addColumn(int row, String name, String value) {
        // The name is trimmed and an empty value is stored as a single space, so the byte count
        // below includes that space.
        name = name.trim();
        if (value.equals("")) value = " ";
        // Example: name "1" and value "dsfjsdf" give 1 + 1 + 7 + 1 = 10 bytes, added to both the
        // table total and the row total.
        int columnBytes = name.getBytes().length + 1 + value.getBytes().length + 1;
        totalBytes += columnBytes;

        // The row must already exist; an out-of-range index makes ArrayList.get throw an
        // IndexOutOfBoundsException.
        Row r = rows.get (row);
        r.totalBytes += columnBytes;
        r.addColumn(new Column(name, value));
    }

    /**
     * 在表尾端添加一行
     */
    public void appendRow() {
        numRow++;

        // On the append that brings numRow to 128, two bytes are added; removeRow leaves both
        // these bytes and the flag as they are.
        if (countFlag && numRow >= 128){
            countFlag = false;
            totalBytes += 2;
        }
        // One byte per row, matched by the one byte removeRow subtracts.
        totalBytes += 1;

        rows.add(new Row());
    }

    /**
     * 把指定行的指定列的值作修改。
     * 若沒有則加。
     *
     * @param row 指定行
     * @param name 列名
     * @param value 指定值
     */
    public void changeColumn(int row, String name, String value) {

        // Unlike addColumn and setColumn, the name is not trimmed and an empty value is not
        // replaced, so the value is stored and counted as given.
        Row r = rows.get(row);
        String oldValue = r.getValue(name);

        // For an existing column only the value length changes: replacing " " (1 byte) with "1234"
        // (4 bytes) adds 3 to both totals.
        if(oldValue != null){
            totalBytes -= oldValue.getBytes().length;
            totalBytes += value.getBytes().length;

            r.totalBytes -= oldValue.getBytes().length;
            r.totalBytes += value.getBytes().length;
            r.setValue(name, value);
        }else{
            // For a missing column, the new column is counted the same way as in addColumn.
            int columnBytes = name.getBytes().length + 1 + value.getBytes().length + 1;
            totalBytes += columnBytes;

            r.totalBytes += columnBytes;
            r.addColumn(new Column(name, value));
        }
    }

    /**
     * 返回該表內容所占的字節數
     *
     * @return
     */
    public int getAllBytes() {
        return totalBytes;
    }

    /**
     * 返回該對象所有數據于字符串中，並以JSON格式表示。
     *
     * @return 返回該對象的全部數據字符串
     */
    public String getAllData4Json() throws Exception {
    	StringBuffer returnString = new StringBuffer();
    	StringBuffer rowStringBuffer = new StringBuffer();
    	StringBuffer fieldsBuffer = new StringBuffer();
    	// Field names and the column count come only from the first row; with no rows, columns
    	// stays 0 and firstRow is never read.
    	int rows = this.rows.size();
    	Row firstRow = null;
        int columns = 0;
    	if(rows > 0){
    		firstRow = this.rows.get(0);
    		columns = firstRow.getColumns().size();
    	}

    	returnString.append("{isSysErr:false,SysErrNum:0,SysErrDesc:'',");
    	returnString.append("'row':{isErr:false,");

    	for(int i = 0; i < columns; i++ ){
    		Column column = firstRow.getColumns().get(i);
    		fieldsBuffer.append("'");
    		fieldsBuffer.append(column.getName());
    		fieldsBuffer.append("'");
    		if(i != columns-1)
    			fieldsBuffer.append(",");
    	}

    	for(int j=0;j<rows;j++){

        	if(j != 0)
        		rowStringBuffer.append(",");
        	rowStringBuffer.append("[");
        	Row row = this.rows.get(j);

        	for(int i = 0; i < columns; i++ ){
        		// Each value is read by position, 0 up to the first row's column count, so every
        		// row is expected to hold its columns in the first row's order.
        		String str = row.getValue(i);
        		if(i != 0)
        			rowStringBuffer.append(",");
        		rowStringBuffer.append("'");
        		rowStringBuffer.append(str);
        		rowStringBuffer.append("'");
        	}
        	rowStringBuffer.append("]");
		}

    	if(rows > 0){
    		returnString.append("NoDataFound:false,");
    	}else{
    		returnString.append("NoDataFound:true,");
    	}
    	// One row whose column a holds x gives
    	// {isSysErr:false,SysErrNum:0,SysErrDesc:'','row':{isErr:false,NoDataFound:false,Cols:1,Rows:1,Fields:['a'],Datas:[['x']]}}.
    	returnString.append("Cols:");
    	returnString.append(columns);
    	returnString.append(",Rows:");
    	returnString.append(rows);
    	returnString.append(",Fields:[");
    	returnString.append(fieldsBuffer.toString());
    	returnString.append("],Datas:[");
    	returnString.append(rowStringBuffer.toString());
    	returnString.append("]");
    	returnString.append("}}");

    	return returnString.toString();
    }

    /**
     * Renders each row as an object with double-quoted keys, for example [{"a":"x"},{"a":"y"}].
     * With no rows the result is [].
     */
    public String getJson4Winia() throws Exception {
    	StringBuffer returnString = new StringBuffer();
    	StringBuffer rowStringBuffer = new StringBuffer();
    	StringBuffer fieldsBuffer = new StringBuffer();
    	int rows = this.rows.size();
    	Row firstRow = null;
        int columns = 0;
    	if(rows > 0){
    		firstRow = this.rows.get(0);
    		columns = firstRow.getColumns().size();
    	}

    	ArrayList<String> fields = new ArrayList<String>();
    	for(int i = 0; i < columns; i++ ){
    		Column column = firstRow.getColumns().get(i);
    		fields.add(column.getName());
    	}

    	for(int j=0;j<rows;j++){

        	if(j != 0)
        		rowStringBuffer.append(",");
        	rowStringBuffer.append("{");
        	Row row = this.rows.get(j);

        	for(int i = 0; i < columns; i++ ){
        		String str = row.getValue(i);
        		if(i != 0)
        			rowStringBuffer.append(",");

        		rowStringBuffer.append("\"");
        		// Keys come by position from the first row's names, not from the row being
        		// written.
        		rowStringBuffer.append(fields.get(i));
        		rowStringBuffer.append("\":\"");
        		rowStringBuffer.append(str);
        		rowStringBuffer.append("\"");
        	}
        	rowStringBuffer.append("}");
		}

    	returnString.append("[");
    	returnString.append(rowStringBuffer.toString());
    	returnString.append("]");

    	return returnString.toString();
    }

    /**
     * Returns only the comma-joined row arrays, for example ["x"],["y"], with no enclosing
     * brackets. With no rows the result is an empty string.
     */
    public String getJsonData4Winia() throws Exception {
    	StringBuffer rowStringBuffer = new StringBuffer();
    	StringBuffer fieldsBuffer = new StringBuffer();
    	int rows = this.rows.size();
    	Row firstRow = null;
        int columns = 0;
    	if(rows > 0){
    		firstRow = this.rows.get(0);
    		columns = firstRow.getColumns().size();
    	}

    	ArrayList<String> fields = new ArrayList<String>();
    	for(int i = 0; i < columns; i++ ){
    		Column column = firstRow.getColumns().get(i);
    		fields.add(column.getName());
    	}

    	for(int j=0;j<rows;j++){

        	if(j != 0)
        		rowStringBuffer.append(",");
        	rowStringBuffer.append("[");
        	Row row = this.rows.get(j);

        	for(int i = 0; i < columns; i++ ){
        		String str = row.getValue(i);
        		if(i != 0)
        			rowStringBuffer.append(",");

        		rowStringBuffer.append("\"");
        		rowStringBuffer.append(str);
        		rowStringBuffer.append("\"");
        	}
        	rowStringBuffer.append("]");
		}

    	return rowStringBuffer.toString();
    }
    /**
     * 獲取該表的第一行
     *
     * @return
     */
    public Row getFirstRow() {

        if (rows == null) return null;

        // The cursor is set to 0 even on an empty table; get then throws, and the catch makes the
        // method return null.
        currentRow = 0;

        Row r = null;

        try {
            r = rows.get (currentRow);
        } catch (Exception ex) {
        }

        return r;
    }

    /**
     * 獲取該表的最後一行
     *
     * @return
     */
    public Row getLastRow() {

        if (rows == null) return null;

        // On an empty table the cursor becomes -1 and get fails, so null is returned and the next
        // getNextRow starts at row 0.
        currentRow = rows.size() - 1;

        Row r = null;

        try {
            r = rows.get (currentRow);
        } catch (Exception ex) {
        }

        return r;
    }

    /**
     * 返回該表的名稱
     *
     * @return
     */
    public String getName() {

        return tableName;
    }

    /**
     * 獲取該表的下一個行
     *
     * @return
     */
    public Row getNextRow() {

        if (rows == null) return null;

        Row r = null;

        // Past the end the cursor is stepped back, so it stays on the last row and repeated calls
        // keep returning null.
        currentRow++;

        if (currentRow > rows.size() - 1) {

            //NO MORE ROWS
            currentRow--;

            r = null;
        } else {

            r = rows.get (currentRow);
        }

        return r;
    }

    /**
     * 給出該表的行數。
     *
     * @return
     */
    public int getNumRow() {

        if (rows == null) {

            return 0;
        } else {

            return rows.size();
        }
    }

    /**
     * 獲取該表的上一個行
     *
     * @return
     */
    public Row getPreviousRow() {

        if (rows == null) return null;

        // Below 0 the cursor is stepped back, so from the initial -1 or from row 0 this returns
        // null without moving.
        currentRow--;

        if (currentRow < 0) {

            //NO MORE ROWS
            currentRow++;

            return null;
        } else {

            return rows.get (currentRow);
        }
    }

    /**
     * 給出指定行的行。
     *
     * @param pos 指定的位置
     * @return 指定的位置上的行
     */
    public Row getRow(int pos) {

        if (rows == null) return null;

        // Out-of-range positions, including negatives, return null instead of throwing.
        if ((pos >= 0) && (pos <= getNumRow() - 1)) {

            return rows.get (pos);
        } else {

            return null;
        }
    }

    /**
     * 返回表行本身
     */
    public ArrayList<Row> getRows() {

        // Returns the live list itself, so rows added or removed through it do not update numRow
        // or totalBytes.
        return rows;
    }

    /**
     * 返回該表內容
     *
     * @return 以XML格式表示的字符串
     */
    public String getXMLData() {

        StringBuffer buffer = new StringBuffer();

        buffer.append(startTag(tableName));

        Row row = null;

        // Loops up to numRow, which appendRow and removeRow keep equal to the list size.
        for (int count = 0; count < numRow; count++) {

            row = rows.get(count);

            if (row == null) break;

            // Start tags get no newline and end tags do. A table "t" with one row a=1 gives
            // "<t>\t<row>\t\t<a>1</a>\n</row>\n</t>\n".
            buffer.append("\t" + startTag("row"));

            for (Column column : row.getColumns()) {

                buffer.append("\t\t" + startTag(column.getName()));
                buffer.append(column.getValue());
                buffer.append(endTag(column.getName()));
            }

            buffer.append(endTag("row"));
        }

        buffer.append(endTag(tableName));

        return buffer.toString();
    }

    public String startTag(String string) {

        return "<" + string + ">";
    }

    public String endTag(String string) {

        return "</" + string + ">\n";
    }

    /**
     * Prints the byte total after each step: 7 for the empty table, then 57 after the first row of
     * six columns (1 row byte plus 49 column bytes).
     */
    public static void main(String[] args){
        Table table = new Table("table");
        System.out.println(table.getAllBytes());

        table.appendRow();
        table.setColumn("1", "dsfjsdf");
        table.setColumn("2", "asgfs");
        table.setColumn("3", "4et5f");
        table.setColumn("4", "nbr67");
        table.setColumn("5", " ");
        table.setColumn("6", "sdeg erg");
        System.out.println(table.getAllBytes());

        table.appendRow();
        table.setColumn("1", "78juy");
        table.setColumn("2", "45gd");
        table.setColumn("3", "9999");
        table.setColumn("4", "bnmbvcx");
        table.setColumn("5", "awe ");
        table.setColumn("6", "=-0987");
        System.out.println(table.getAllBytes());

        table.appendRow();
        table.setColumn("1", "164hdf");
        table.setColumn("2", "cnfhe");
        table.setColumn("3", "wnvp4o95");
        table.setColumn("4", "/.di");
        table.setColumn("5", "097g");
        table.setColumn("6", "   fgdsdeg erg");
        System.out.println(table.getAllBytes());

        // Removes the second row, so the third row moves to index 1.
        table.removeRow(1);
        System.out.println(table.getAllBytes());

        ArrayList<Row> rows = table.getRows();
        for(int i = 0; i < rows.size(); i++){
            Row row = rows.get (i);
            System.out.println(row.getValue("1")+"\t"+row.getValue("2")+"\t"+row.getValue("3")
                    +"\t"+row.getValue("4")+"\t"+row.getValue("5")+"\t"+row.getValue("6"));
        }

        // Column "5" of row 0 held " ", so this adds 3 bytes.
        table.changeColumn(0, "5", "1234");
        System.out.println(table.getAllBytes());

        for(int i = 0; i < rows.size(); i++){
            Row row = rows.get (i);
            System.out.println(row.getValue("1")+"\t"+row.getValue("2")+"\t"+row.getValue("3")
                    +"\t"+row.getValue("4")+"\t"+row.getValue("5")+"\t"+row.getValue("6"));
        }

        table.removeRow(0);
        System.out.println(table.getAllBytes());

        // Once both rows are removed, the total is back to the 7 name bytes, because no 128-row
        // bytes were added.
        table.removeRow(0);
        System.out.println(table.getAllBytes());
    }

    /**
     * 刪除",",為null時返回"0"
     * @param str
     * @return
     */
    private String removeComma(String str){
        // A missing value becomes "0", so sortByNumber treats it as zero.
        if(str == null)
            return "0";

        int pos = str.indexOf (",");
        String returnStr = "";

        // Each pass keeps the text before the next comma and drops the comma, so "1,234,567"
        // becomes "1234567".
        while(pos != -1){
            returnStr += str.substring(0, pos);
            str = str.substring(pos + 1);

            pos = str.indexOf (",");
        }

        returnStr += str;

        return returnStr;
    }

    /**
     * 給該表刪除一行
     *
     * @param row
     */
    public void removeRow(int row) {

        // Subtracts the row's own byte and the column bytes tracked on that row.
        numRow--;

        Row r = rows.get(row);

        totalBytes -= 1;
        totalBytes -= r.totalBytes;

        rows.remove(row);
    }

    /**
     * 向該表的最後一行添加列。
     *
     * @param name
     * @param value
     */
    public void setColumn(String name, String value) {
        name = name.trim();
        if (value.equals("")) value = " ";
        int columnBytes = name.getBytes().length + 1 + value.getBytes().length + 1;
        totalBytes += columnBytes;

        // Writes to the row at numRow - 1, so appendRow must be called before the first setColumn.
        Row r = rows.get(numRow - 1);
        r.totalBytes += columnBytes;
        r.addColumn(new Column(name, value));
    }

    /**
     * 排序
     *
     * @param name 按數據項排序
     * @param mode  MODE 1：正序， 2：逆序
     */
    public void sort(String name, int mode) {

        // A name that parses as an int is used as a column position. In main, a column named "1"
        // would therefore be read at position 1. Otherwise -1 selects lookup by name.
        int no = -1;

        try {
            no = Integer.parseInt(name);
        }catch(NumberFormatException nfe){}

        int length = rows.size ();

        if(length > 0){
            // Insertion sort into a new list seeded with the first row. Each later row is compared
            // against the sorted rows from the front and inserted at the first spot that fits.
            ArrayList<Row> sortedRows = new ArrayList<Row>();
            sortedRows.add(rows.get(0));

            Row row = null;

            String tempStr1 = null;
            String tempStr2 = null;
            int tempLength = 0;

            for(int i = 1; i < length; i++){
                row = rows.get(i);// 取出第i行，與sortedRows中排好的值進行比較。

                if(no == -1)
                    tempStr1 = row.getValue (name);
                else
                    tempStr1 = row.getValue (no);

                // Missing values sort as a space. Both sides are upper-cased, so "abc" and "ABC"
                // compare equal.
                if ( tempStr1 == null )
                    tempStr1 = " ";

                tempStr1 = tempStr1.toUpperCase();
                tempLength = sortedRows.size ();

                for(int k = 0; k < tempLength; k++){
                    Row sortedRow = sortedRows.get(k);//按順序取出sortedRows，進行比較。

                    if (no == -1)
                        tempStr2 = sortedRow.getValue (name);
                    else
                        tempStr2 = sortedRow.getValue( no );

                    if ( tempStr2 == null )
                        tempStr2 = " ";

                    tempStr2 = tempStr2.toUpperCase();
                    // A result greater than 0 means the sorted row's value is greater than the new
                    // row's value.
                    int result = tempStr2.compareTo(tempStr1);// 進行比較

                    if(mode == UP){// 正序排序

                        // In ascending mode the row goes before the first greater value, or is
                        // appended after the last row. On an equal it goes right after the first
                        // equal, so sorted [A1, A2] plus A3 gives [A1, A3, A2].
                        if(result > 0){
                            sortedRows.add(k, row);
                            break;
                        }else if(result == 0){
                            sortedRows.add(k + 1, row);
                            break;
                        }else if(result < 0 && k == tempLength - 1){
                            sortedRows.add(row);
                            break;
                        }
                    }else if(mode == DOWN){// 逆序持排序

                        // In descending mode greater values are skipped, and the row goes before
                        // the first smaller value, right after the first equal, or at the end.
                        if(result > 0){

                            if(k == tempLength - 1){
                                sortedRows.add(row);
                                break;
                            }
                        }else if(result == 0){
                            sortedRows.add(k + 1, row);
                            break;
                        }else if(result < 0){
                            sortedRows.add(k, row);
                            break;
                        }
                    }
                }
            }

            // Only the list is replaced; numRow, totalBytes and currentRow keep their values.
            rows = sortedRows;
        }
    }

    /**
     * 排序
     *
     * @param name 按數據項排序
     * @param mode  MODE 1：正序， 2：逆序
     */
    public void sortByNumber(String name, int mode) {

        int no = -1;

        try {
            no = Integer.parseInt(name);
        }catch(NumberFormatException nfe){}

        int length = rows.size ();

        if(length > 0){
            ArrayList<Row> sortedRows = new ArrayList<Row>();
            sortedRows.add(rows.get(0));

            Row row = null;

            String tempStr1 = null;
            String tempStr2 = null;
            int tempLength = 0;

            for(int i = 1; i < length; i++){
                row = rows.get(i);// 取出第i行，與sortedRows中排好的值進行比較。

                if(no == -1)
                    tempStr1 = row.getValue (name);
                else
                    tempStr1 = row.getValue (no);

                // Commas are stripped and null becomes "0" before parsing, so "1,200" sorts as
                // 1200. Text that does not parse as a float counts as 0.
                tempStr1 = this.removeComma(tempStr1);

                if ( tempStr1 == null )
                    tempStr1 = " ";

                float tempFlt1 = 0;

                try{
                	tempFlt1 = Float.parseFloat(tempStr1);
                }catch (Exception ex){
                }

                tempLength = sortedRows.size ();

                for(int k = 0; k < tempLength; k++){
                    Row sortedRow = sortedRows.get(k);//按順序取出sortedRows，進行比較。

                    if (no == -1)
                        tempStr2 = sortedRow.getValue (name);
                    else
                        tempStr2 = sortedRow.getValue( no );
                    
                    tempStr2 = this.removeComma(tempStr2);

                    if ( tempStr2 == null )
                        tempStr2 = " ";

                    float tempFlt2 = 0;

	                try{
	                	tempFlt2 = Float.parseFloat(tempStr2);
	                }catch (Exception ex){
	                }
	                
	                int result = 0;	                
	                
	                // Gives the same sign convention as compareTo in sort, but numerically. "9"
	                // now sorts before "10", while the text sort puts "10" first.
	                if(tempFlt2 > tempFlt1)
	                	result = 1;
	                else if(tempFlt2 < tempFlt1)
	                	result = -1;
	                
                    if(mode == UP){// 正序排序

                        if(result > 0){
                            sortedRows.add(k, row);
                            break;
                        }else if(result == 0){
                            sortedRows.add(k + 1, row);
                            break;
                        }else if(result < 0 && k == tempLength - 1){
                            sortedRows.add(row);
                            break;
                        }
                    }else if(mode == DOWN){// 逆序持排序

                        if(result > 0){

                            if(k == tempLength - 1){
                                sortedRows.add(row);
                                break;
                            }
                        }else if(result == 0){
                            sortedRows.add(k + 1, row);
                            break;
                        }else if(result < 0){
                            sortedRows.add(k, row);
                            break;
                        }
                    }
                }
            }

            rows = sortedRows;
        }
    }

    /**
     * 按照StatusDel排序，正序：刪除數據在前，正常數據在後，逆序：正常數據在前，刪除數據在後
     * @param mode
     */
    public void sortByStatus(int mode){

        int length = rows.size ();

        if(length > 0){
            ArrayList<Row> sortedRows = new ArrayList<Row>();
            // The first row is placed without checking its flags. Later rows are placed before or
            // after everything already sorted.
            sortedRows.add(rows.get(0));

            Row row = null;

            String tempStr1 = null;
            String tempStr2 = null;

            for(int i = 1; i < length; i++){
                row = rows.get(i);// 取出第i行，與sortedRows中排好的值進行比較。
                
                // A row counts as deleted when either M_DEL or W_DEL is "X" in either letter case.
                tempStr1 = row.getValue ("M_DEL");

                if ( tempStr1 == null )
                    tempStr1 = " ";

                tempStr1 = tempStr1.toUpperCase();

                tempStr2 = row.getValue ("W_DEL");
                
                if ( tempStr2 == null )
                    tempStr2 = " ";
                
                tempStr2 = tempStr2.toUpperCase();

                if(mode == UP){// 上刪除下正常

                    // In UP mode, deleted rows are inserted at index 0, so they end up in reverse
                    // order: [N1, D2, D3, N4] becomes [D3, D2, N1, N4].
                    if(tempStr2.equals("X") || tempStr1.equals("X")){
                        sortedRows.add(0, row);
                        continue;
                    }else{
                        sortedRows.add(row);
                    }
                }else if(mode == DOWN){// 下刪除上正常

                    // In DOWN mode, normal rows are inserted at index 0 in reverse order, and
                    // deleted rows are appended in their original order.
                    if(tempStr2.equals("X") || tempStr1.equals("X")){
                        sortedRows.add(row);
                    }else{
                        sortedRows.add(0, row);
                        continue;
                    }
                }
            }

            rows = sortedRows;
        }
    }
}
