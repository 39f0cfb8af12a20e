package phos.android.client;

/**
 * One name/value pair of a row, a structure or the scalar list.
 */
public class Column {

    private String name;
    private String value;

    public Column(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
