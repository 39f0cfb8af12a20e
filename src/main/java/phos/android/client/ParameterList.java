package phos.android.client;

import java.util.ArrayList;

/**
 * The scalars, structures and tables of one request or reply.
 */
public class ParameterList {

    private ArrayList<Column> scalars = new ArrayList<Column>();
    private ArrayList<Structure> structures = new ArrayList<Structure>();
    private ArrayList<Table> tables = new ArrayList<Table>();

    public ParameterList() {
    }

    /** A scalar read from a reply. */
    public void addInputParameter(String name, String value) {
        scalars.add(new Column(name, value));
    }

    /** A scalar to send; a missing value is sent empty. */
    public void addCommandParameter(String name, String value) {
        scalars.add(new Column(name, value == null ? "" : value));
    }

    public void addStructure(Structure structure) {
        structures.add(structure);
    }

    public void addTable(Table table) {
        tables.add(table);
    }

    public ArrayList<Column> getScalar() {
        return scalars;
    }

    public ArrayList<Structure> getAllStructure() {
        return structures;
    }

    public ArrayList<Table> getAllTable() {
        return tables;
    }

    /** @return the value of the scalar with that name, or null if there is none */
    public String getValue(String name) {
        for (Column c : scalars) {
            if (c.getName().equals(name)) return c.getValue();
        }
        return null;
    }

    /** @return the table with that name, or null if there is none */
    public Table getTable(String name) {
        for (Table t : tables) {
            if (t.getName().equals(name)) return t;
        }
        return null;
    }

    /**
     * @return the bytes sendParam writes for the scalars, structures and tables, without their
     * three count bytes and with each table's row count as one byte (sendParam adds the two more
     * bytes of a table over 127 rows itself, which Table has already counted once it reached 128)
     */
    public int getAllBytes() {
        int bytes = 0;
        for (Column c : scalars) {
            bytes += Util.pairBytes(c);
        }
        for (Structure s : structures) {
            bytes += s.getAllBytes();
        }
        for (Table t : tables) {
            bytes += t.getAllBytes() - (t.countFlag ? 0 : 2);
        }
        return bytes;
    }
}
