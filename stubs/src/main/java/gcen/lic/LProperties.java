/*
 * Stand-in for the search server's licence library, which can't be had. It makes no key and
 * always refuses: no key file loads, no check passes, and no session is licensed.
 */
package gcen.lic;

public class LProperties {

    public static boolean load(String keyFile) {
        return false;
    }

    public static boolean c(String engineType) {
        return false;
    }

    public static boolean c() {
        return false;
    }

    public static String e() {
        return "";
    }

    public static boolean isLicensed() {
        return false;
    }
}
