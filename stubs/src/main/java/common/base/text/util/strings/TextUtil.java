/*
 * Stand-in for the outside text utility library, which can't be had: the padding and trimming
 * helpers the search server calls.
 */
package common.base.text.util.strings;

public class TextUtil {

    /** Pads s on the left with pad up to width characters; a longer s is kept whole. */
    public static String padLeft(String s, int width, char pad) {
        StringBuilder sb = new StringBuilder(width);
        for (int i = s.length(); i < width; i++)
            sb.append(pad);
        return sb.append(s).toString();
    }

    /** Strips leading and trailing blanks and NUL padding; null stays null. */
    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /** Cuts a fixed-width field at its first NUL, then trims it; null stays null. */
    public static String trimPadding(String s) {
        if (s == null)
            return null;
        int nul = s.indexOf('\0');
        return (nul < 0 ? s : s.substring(0, nul)).trim();
    }
}
