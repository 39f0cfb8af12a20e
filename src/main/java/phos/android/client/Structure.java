package phos.android.client;

import java.util.ArrayList;

/**
 * A named group of fields, sent and received as one structure.
 */
public class Structure {

    private String name;
    private ArrayList<Column> fields = new ArrayList<Column>();
    int fieldCount = 0;

    public Structure(String name) {
        this.name = name;
    }

    public void addParameter(String name, String value) {
        fields.add(new Column(name, value));
        fieldCount++;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Column> getScalarData() {
        return fields;
    }

    /**
     * @return the bytes sendParam writes for this structure: name, NUL, field count, fields
     */
    public int getAllBytes() {
        int bytes = name.getBytes().length + 1 + 1;
        for (Column c : fields) {
            bytes += Util.pairBytes(c);
        }
        return bytes;
    }
}
