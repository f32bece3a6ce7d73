package xyz.zalreza.wutil.bean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;

/**
 * json bean<br>
 * easy to handle json string
 */
public class JsonBean {

    /**
     * json parser
     */
    private static final JsonParser parser = new JsonParser();

    /**
     * json string
     */
    private String json;

    /**
     * the element
     */
    private JsonElement element;

    /**
     * Returns the text given to the constructor, even when it did not parse.
     */
    @Override
    public String toString() {
        return json;
    }

    /**
     * initialize from json string
     *
     * @param jsonString
     */
    public JsonBean(String jsonString) {
        json = jsonString;
        try {
            // Parse failures are swallowed and element stays null, but get parses json again and
            // throws then.
            element = parser.parse(jsonString);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * initialize from json element
     *
     * @param element
     */
    public JsonBean(JsonElement element) {
        this.element = element;
        Gson gson = new Gson();
        // json is kept in step with element because get reads json, not element.
        json = gson.toJson(element);
    }

    /**
     * get element by keys, parse json if necessary
     *
     * @param keys
     * @return if not exist, return null
     */
    public JsonElement get(Object... keys) {
        // The tree is rebuilt from json on every call, so each lookup costs a full parse.
        JsonElement value = parser.parse(json);
        if (null == keys || keys.length == 0) {// return the root element
            return value;
        }
        for (int i = 0; i < keys.length; i++) {
            if (null == value) {
                return null;
            }
            if (value.isJsonObject()) {// element is json object
                // An object member is looked up by the key's toString, so an Integer 0 reads the
                // member "0".
                String key = keys[i].toString();
                value = value.getAsJsonObject().get(key);
            } else if (value.isJsonArray()) {// element is json array, select by "key=value" or by index
                if (keys[i] instanceof String) {
                    // A String key on an array has the form "name=value"; a key without '=' throws
                    // ArrayIndexOutOfBoundsException.
                    String[] where = keys[i].toString().split("=", 2);
                    String conditionkey = where[0];
                    String conditionvalue = where[1];
                    JsonArray array = value.getAsJsonArray();
                    JsonElement nextEle = null;
                    for (int j = 0; j < array.size(); j++) {
                        JsonElement tempele = array.get(j);
                        // The first matching object wins; an object without the member is skipped.
                        if (tempele.isJsonObject() && tempele.getAsJsonObject().has(conditionkey)
                                && tempele.getAsJsonObject().get(conditionkey).getAsString()
                                .equals(conditionvalue)) {
                            nextEle = tempele;
                            break;
                        }
                    }
                    if (null != nextEle) {
                        value = nextEle;
                    } else {
                        value = null;
                    }
                } else {
                    // Any non-String key on an array must be an Integer or the cast throws; a
                    // negative index throws from the array.
                    int key = (Integer) keys[i];
                    JsonArray tempArray = value.getAsJsonArray();
                    if (key < tempArray.size()) {
                        value = tempArray.get(key);
                    } else {
                        value = null;
                    }
                }

            }
            // A string met before the last key is parsed as JSON, so {"a":"{\"b\":1}"} with
            // ("a","b") gives 1.
            if (null != value && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                    && i + 1 < keys.length) {
                String str = value.getAsString();
                value = parser.parse(str);
            }
        }
        return value;
    }

    /**
     * if element is null or not json object, than return null
     *
     * @param keys
     * @return null or json object
     */
    public JsonObject getAsJsonObject(Object... keys) {
        // A value of the wrong type gives null, but exceptions from get itself still propagate.
        JsonElement ele = get(keys);
        if (null == ele || ele.isJsonNull()) {
            return null;
        }
        if (ele.isJsonObject()) {
            return ele.getAsJsonObject();
        }
        return null;
    }

    /**
     * if element is null or not json array, than return null
     *
     * @param keys
     * @return null or json array
     */
    public JsonArray getAsJsonArray(Object... keys) {
        JsonElement ele = get(keys);
        if (null == ele || ele.isJsonNull()) {
            return null;
        }
        if (ele.isJsonArray()) {
            return ele.getAsJsonArray();
        }
        return null;
    }

    /**
     * get size if array, else return -1
     *
     * @param keys
     * @return json array size, if not array, return -1
     */
    public int getSizeIfArray(Object... keys) {
        // -1 covers both a missing path and a non-array value, which keeps it apart from an empty
        // array's 0.
        JsonArray array = getAsJsonArray(keys);
        if (null == array) {
            return -1;
        }
        return array.size();
    }

    /**
     * get as string
     *
     * @param keys
     * @return
     */
    public String getString(Object... keys) {
        JsonElement ele = get(keys);
        if (null == ele || ele.isJsonNull()) {
            return null;
        }
        try {
            return ele.getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * get as int
     *
     * @param keys
     * @return
     */
    public int getInt(Object... keys) {
        JsonElement ele = get(keys);
        if (null == ele || ele.isJsonNull()) {
            // -1 is also returned for missing or non-numeric values, so it cannot be told apart
            // from a stored -1.
            return -1;
        }
        try {
            return ele.getAsInt();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * get {@link Long} type result
     *
     * @param keys
     * @return
     */
    public Long getLong(Object... keys) {
        JsonElement ele = get(keys);
        if (null == ele || ele.isJsonNull()) {
            return null;
        }
        try {
            return ele.getAsLong();
        } catch (Exception e) {
            // Only string primitives get a second parse; objects and arrays give null.
            if (ele.isJsonPrimitive()) {
                JsonPrimitive jsonPrimitive = ele.getAsJsonPrimitive();
                if (jsonPrimitive.isString()) {
                    try {
                        return Long.parseLong(jsonPrimitive.getAsString());
                    } catch (Exception e1) {
                        return null;
                    }
                }
            }
            return null;
        }
    }

    /**
     * get {@link java.math.BigDecimal} type result
     *
     * @param keys
     * @return
     */
    public BigDecimal getBigDecimal(Object... keys) {
        // A missing or non-numeric value gives 0 rather than null, so absent and zero look the
        // same.
        String lval = getString(keys);
        try {
            return new BigDecimal(lval);
        } catch (Exception e) {
            return new BigDecimal(0);
        }
    }

    /**
     * get {@link Boolean} type result
     *
     * @param keys
     * @return
     */
    public boolean getBoolean(Object... keys) {
        JsonElement ele = get(keys);
        if (null == ele || ele.isJsonNull()) {
            return false;
        }
        // Only a missing value or JSON null gives false; an object or array makes getAsBoolean
        // throw UnsupportedOperationException.
        return ele.getAsBoolean();
    }
}
