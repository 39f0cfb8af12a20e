// Stand-in for the two address servers the zone screen calls, which can't be had here: the region and lot
// service (gcenmap/wservice/: sido, sgg?code=, emd?code=, jibunaddr?code=&main=&sub=, JSON) and the address
// search (SearchAddrBL2.jsp?pam=ckaddr@@@@<lon>@@<lat>: the lot nearest to the point). Both answer from the
// region and lot tables regions.tsv and lots.tsv beside this class's resources.
package standin.web;

import com.sun.net.httpserver.HttpExchange;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Address {

    private static List<String[]> regions, lots;

    private static synchronized void load() {
        if (regions == null) {
            regions = read("regions.tsv");
            lots = read("lots.tsv");
        }
    }

    private static List<String[]> read(String name) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                Address.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.isEmpty()) rows.add(line.split("\t"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }

    private static String region(String code) {
        for (String[] g : regions) if (g[0].equals(code)) return g[1];
        return "";
    }

    /** gcenmap/wservice/{sido, sgg, emd, jibunaddr}: {"status":"OK","result":[…]}, by GET or POST. */
    @SuppressWarnings("unchecked")
    static void service(HttpExchange ex) throws IOException {
        load();
        Map<String, String> f = WebServer.form(ex);
        String path = ex.getRequestURI().getPath();
        String kind = path.substring(path.lastIndexOf('/') + 1);
        String code = f.getOrDefault("code", "");
        JSONArray result = new JSONArray();
        if (kind.equals("jibunaddr")) {
            String main = f.getOrDefault("main", ""), sub = f.getOrDefault("sub", "0");
            JSONObject o = new JSONObject();
            o.put("jbmain", main);
            o.put("jbsub", sub);
            o.put("lon", ""); // blank: no such lot
            o.put("lat", "");
            for (String[] l : lots) {
                if (l[0].equals(code) && l[1].equals(main) && l[2].equals(sub)) {
                    o.put("lon", l[6]);
                    o.put("lat", l[7]);
                }
            }
            result.add(o);
        } else {
            // sido: the 2-digit codes; sgg: the 5-digit codes under a province; emd: the 10-digit ones under a district
            int len = kind.equals("sido") ? 2 : kind.equals("sgg") ? 5 : 10;
            for (String[] g : regions) {
                if (g[0].length() == len && g[0].startsWith(kind.equals("sido") ? "" : code)) {
                    JSONObject o = new JSONObject();
                    o.put(kind + "code", g[0]);
                    o.put(kind + "name", g[1]);
                    o.put("lon", g[2]);
                    o.put("lat", g[3]);
                    result.add(o);
                }
            }
        }
        JSONObject o = new JSONObject();
        o.put("status", "OK");
        o.put("result", result);
        WebServer.reply(ex, "application/json; charset=UTF-8", o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * SearchAddrBL2.jsp?pam=ckaddr@@@@lon@@lat: {"result":"<record>;"} with the lot nearest to the point, its
     * record 19 comma-separated fields: 0 main and 1 sub lot number, 6 town code, 7-9 province, district and
     * town names, 10 longitude, 11 latitude, 13 road name, 17 and 18 building main and sub number; the
     * fields the app does not read stay empty. Another pam answers ERR.
     */
    static void search(HttpExchange ex) throws IOException {
        load();
        String[] pam = WebServer.form(ex).getOrDefault("pam", "").split("@@");
        String body = "ERR";
        if (pam[0].equals("ckaddr") && pam.length == 4) {
            double lon = Double.parseDouble(pam[2]), lat = Double.parseDouble(pam[3]);
            double cos = Math.cos(Math.toRadians(lat)), best = Double.MAX_VALUE;
            String[] near = null;
            for (String[] l : lots) {
                double dx = (Double.parseDouble(l[6]) - lon) * cos, dy = Double.parseDouble(l[7]) - lat;
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    near = l;
                }
            }
            String c = near[0];
            body = "{\"result\":\"" + String.join(",", near[1], near[2], "", "", "", "", c,
                    region(c.substring(0, 2)), region(c.substring(0, 5)), region(c), near[6], near[7], "",
                    near[3], "", "", "", near[4], near[5]) + ";\"}";
        }
        WebServer.reply(ex, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
