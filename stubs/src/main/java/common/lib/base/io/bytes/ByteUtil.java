/*
 * Stand-in for the outside byte utility library, which can't be had: the UTF-16 byte-pair swap
 * (little-endian to big-endian). The int byte swap of the same library is Integer.reverseBytes.
 */
package common.lib.base.io.bytes;

public class ByteUtil {

    /** A copy of b with bytes 0 and 1, 2 and 3, ... exchanged. */
    public static byte[] swapBytePairs(byte[] b) {
        byte[] out = b.clone();
        for (int i = 0; i + 1 < out.length; i += 2) {
            out[i] = b[i + 1];
            out[i + 1] = b[i];
        }
        return out;
    }
}
