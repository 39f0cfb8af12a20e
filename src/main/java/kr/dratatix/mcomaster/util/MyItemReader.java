/*
 * Turns a JSON array of objects carrying lat and lng into MyItem positions; other fields of each
 * object are ignored, and the items get no title or status.
 */
package kr.dratatix.mcomaster.util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyItemReader {
    private static final String REGEX_INPUT_BOUNDARY_BEGINNING = "\\A";

    public List<MyItem> read(InputStream inputStream) throws JSONException {
        List<MyItem> items = new ArrayList<MyItem>();
        // The start-of-input delimiter never matches again, so next() returns the whole stream as
        // a single token.
        String json = new Scanner(inputStream).useDelimiter(REGEX_INPUT_BOUNDARY_BEGINNING).next();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            double lat = object.getDouble("lat");
            double lng = object.getDouble("lng");

            items.add(new MyItem(lat, lng));
        }
        return items;
    }
}
