// Stand-in for the Zia chat SDK: JSON text to Hashtable/ArrayList trees and back.
package json;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonUtil {
    private JsonUtil() {
    }

    /** Objects become Hashtables and arrays ArrayLists; JSON nulls are left out. */
    public static Object parse(String text) throws JSONException {
        if (text == null) return null;
        return fromJson(new JSONTokener(text).nextValue());
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Hashtable<String, Object> table = new Hashtable<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object item = fromJson(object.get(key));
                if (item != null) table.put(key, item);
            }
            return table;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** The JSON text of a tree; null stays null. */
    public static String toJson(Object value) {
        if (value == null) return null;
        return toJsonValue(value).toString();
    }

    private static Object toJsonValue(Object value) {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    object.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) array.put(toJsonValue(item));
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }
}
