/*
 * Builds a Gson tree step by step through path-style add calls. Each call creates any missing
 * objects or arrays along a key path and attaches one primitive at its end. The root is created
 * lazily as an object by add unless setRootAsArray runs first, and the getters and toString all
 * read that same root.
 */
package xyz.zalreza.wutil.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * builder of json object <br>
 * easy to build json string
 */
public class JsonBuilder {

    /**
     * the root element
     */
    private JsonElement ele;

    /**
     * get element
     *
     * @return
     */
    public JsonElement getJsonElement() {
        return ele;
    }

    /**
     * get json object, if is array, maybe throw exception when use
     *
     * @return
     */
    public JsonObject getJsonObject() {
        // Gson throws IllegalStateException here when the root is an array, and the call fails on
        // a null root before any add.
        return ele.getAsJsonObject();
    }

    /**
     * get json array, if is object, maybe throw exception when use
     *
     * @return
     */
    public JsonArray getJsonArray() {
        return ele.getAsJsonArray();
    }

    /**
     * set root node as array
     */
    public void setRootAsArray() {
        // Replaces any existing root and discards its contents, so call it before add.
        ele = new JsonArray();
    }

    /**
     * if is null return null
     *
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // A null root yields null; otherwise Gson's compact JSON text is returned.
        String str = null;
        if (null == ele) {
            return null;
        }
        if (ele.isJsonObject()) {
            str = ele.getAsJsonObject().toString();
        }
        if (ele.isJsonArray()) {
            str = ele.getAsJsonArray().toString();
        }
        return str;
    }

    /**
     * null object checking
     */
    private void nullObjectCheck() {
        if (null == ele) {
            this.ele = new JsonObject();
        }
    }

    /**
     * null array checking
     */
    private void nullArrayCheck() {
        if (null == ele) {
            this.ele = new JsonArray();
        }
    }

    /**
     * add propval for tempele
     *
     * @param tempele
     * @param propertyKey
     * @param value
     */
    private void addProperty(JsonElement tempele, Object propertyKey, Object value) {
        // An Integer key appends to the array and ignores the index value itself. Values other
        // than String, Number, Boolean or Character, null included, are dropped without error.
        if (propertyKey instanceof Integer) {
            if (value instanceof String) {
                tempele.getAsJsonArray().add((String) value);
            } else if (value instanceof Number) {
                tempele.getAsJsonArray().add((Number) value);
            } else if (value instanceof Boolean) {
                tempele.getAsJsonArray().add((Boolean) value);
            } else if (value instanceof Character) {
                tempele.getAsJsonArray().add((Character) value);
            }
            return;
        }
        // Any other key type fails this cast with ClassCastException.
        String property = (String) propertyKey;
        if (value instanceof String) {
            tempele.getAsJsonObject().addProperty(property, (String) value);
        } else if (value instanceof Number) {
            tempele.getAsJsonObject().addProperty(property, (Number) value);
        } else if (value instanceof Boolean) {
            tempele.getAsJsonObject().addProperty(property, (Boolean) value);
        } else if (value instanceof Character) {
            tempele.getAsJsonObject().addProperty(property, (Character) value);
        }
    }

    /**
     * set element
     *
     * @param objs
     */
    public void add(Object... objs) {
        // The last two arguments are the key and value, and every earlier one is a path step. For
        // example, add("tags", 0, "x") creates "tags" as an array because the next step is an
        // Integer, giving {"tags":["x"]}. With a single String argument, objs[i + 1] is read out
        // of range.
        nullObjectCheck();
        JsonElement temp = ele;
        for (int i = 0; i < objs.length; i++) {
            if (i == objs.length - 2) {
                addProperty(temp, objs[i], objs[i + 1]);
                break;
            }
            if (objs[i] instanceof String) {
                String key = String.valueOf(objs[i]);
                // An existing member is reused. A missing one becomes an array if the next step is
                // an Integer, otherwise an object.
                if (null == temp.getAsJsonObject().get(key)) {
                    if (objs[i + 1] instanceof Integer) {
                        temp.getAsJsonObject().add(key, new JsonArray());
                    } else {
                        temp.getAsJsonObject().add(key, new JsonObject());
                    }
                }
                temp = temp.getAsJsonObject().get(key);
            } else if (objs[i] instanceof Integer) {
                int ind = (Integer) objs[i];
                // Pads with empty objects up to the index. For example, add("list", 2, "name",
                // "a") gives {"list":[{},{},{"name":"a"}]}.
                while (ind >= temp.getAsJsonArray().size()) {
                    temp.getAsJsonArray().add(new JsonObject());
                }
                temp = temp.getAsJsonArray().get(ind);
            }
        }
    }
}
