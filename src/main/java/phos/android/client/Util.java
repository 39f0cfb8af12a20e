package phos.android.client;

public class Util {

    public static int unsignedByteToInt(byte b) {
        return b & 0xff;
    }

    /** Bytes of a name/value pair on the wire: name, NUL, value, NUL. */
    static int pairBytes(Column c) {
        return c.getName().getBytes().length + 1 + c.getValue().getBytes().length + 1;
    }
}
