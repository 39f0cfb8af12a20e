package phos.android.client;

import java.util.ArrayList;

/**
 * One row of a Table: its columns in wire order.
 */
public class Row {

    // Byte count kept by Table so that removeRow can subtract it.
    int totalBytes = 0;

    private ArrayList<Column> columns = new ArrayList<Column>();

    public Row() {
    }

    public void addColumn(Column column) {
        columns.add(column);
    }

    public ArrayList<Column> getColumns() {
        return columns;
    }

    /**
     * @return the value of the column with that name, or null if there is none
     */
    public String getValue(String name) {
        for (Column c : columns) {
            if (c.getName().equals(name)) return c.getValue();
        }
        return null;
    }

    /**
     * @param index 0-based column position
     * @return the value, or null when out of range
     */
    public String getValue(int index) {
        if (index < 0 || index >= columns.size()) return null;
        return columns.get(index).getValue();
    }

    public void setValue(String name, String value) {
        for (Column c : columns) {
            if (c.getName().equals(name)) {
                c.setValue(value);
                return;
            }
        }
    }
}
