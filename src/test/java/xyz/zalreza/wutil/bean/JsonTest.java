/*
 * Exercises JsonBean reads and JsonBuilder writes by path against one fixed JSON text. Paths mix
 * object keys, int array indexes and "key=value" selectors that pick the array element whose field
 * has that value; a string field holding JSON text is expected to be descended into as parsed
 * JSON. Missing paths or wrong types give per-getter defaults instead of exceptions, and bad text
 * fails only when first read. Builder paths create missing objects and arrays as they go.
 */
package xyz.zalreza.wutil.bean;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class JsonTest {

    /**
     * "id" is an 11-digit string beyond int range and "rate" is a string too, so getLong and
     * getBigDecimal must convert from text; "inner" holds escaped JSON as a plain string value.
     */
    private static final String JSON = "{\"user\":{\"name\":\"ann\",\"age\":30,\"id\":\"12345678901\",\"vip\":true,"
            + "\"rate\":\"1.25\"},\"items\":[{\"sku\":\"a\",\"qty\":1},{\"sku\":\"b\",\"qty\":2}],"
            + "\"inner\":\"{\\\"deep\\\":[7,8]}\"}";

    @Test
    void readsByPath() {
        JsonBean bean = new JsonBean(JSON);
        assertEquals("ann", bean.getString("user", "name"));
        assertEquals(30, bean.getInt("user", "age"));
        assertEquals(12345678901L, bean.getLong("user", "id"));
        assertEquals(new BigDecimal("1.25"), bean.getBigDecimal("user", "rate"));
        assertTrue(bean.getBoolean("user", "vip"));
        // Index 1 and the selector "sku=b" both reach the element with qty 2; when the root is
        // itself an array, the selector can come first in the path.
        assertEquals(2, bean.getInt("items", 1, "qty"));
        assertEquals(2, bean.getInt("items", "sku=b", "qty"));
        assertEquals(2, new JsonBean("[{\"qty\":1},{\"sku\":\"b\",\"qty\":2}]").getInt("sku=b", "qty"));
        // "inner" is a string, yet the path goes on into its parsed content: deep[1] is 8.
        assertEquals(8, bean.getInt("inner", "deep", 1));
        assertEquals(2, bean.getSizeIfArray("items"));
        assertEquals("ann", bean.getAsJsonObject("user").get("name").getAsString());
        assertEquals(2, bean.getAsJsonArray("items").size());
        // toString gives back the text exactly as given, so key order and spacing survive.
        assertEquals(JSON, bean.toString());
        assertEquals("a", new JsonBean(JsonParser.parseString(JSON)).getString("items", 0, "sku"));
    }

    @Test
    void missingOrWrongTypeGivesItsDefault() {
        JsonBean bean = new JsonBean(JSON);
        assertNull(bean.get("user", "none", "x"));
        assertNull(bean.get("items", 5));
        assertNull(bean.get("items", "sku=z"));
        assertNull(bean.getString("none"));
        // Each getter has its own fallback: getInt -1, getLong null, getBigDecimal 0, getBoolean
        // false, getString null, the object and array getters null on the wrong kind, and
        // getSizeIfArray -1 for a non-array.
        assertEquals(-1, bean.getInt("user", "name"));
        assertNull(bean.getLong("user", "name"));
        assertEquals(new BigDecimal(0), bean.getBigDecimal("none"));
        assertFalse(bean.getBoolean("none"));
        assertNull(bean.getAsJsonObject("items"));
        assertNull(bean.getAsJsonArray("user"));
        assertEquals(-1, bean.getSizeIfArray("user"));
    }

    @Test
    void badTextFailsOnReadNotOnConstruction() {
        // Construction and toString accept "{bad" unchanged; parsing happens at the first get,
        // which throws a RuntimeException.
        JsonBean bean = new JsonBean("{bad");
        assertEquals("{bad", bean.toString());
        assertThrows(RuntimeException.class, () -> bean.get("a"));
    }

    @Test
    void buildsByPath() {
        JsonBuilder builder = new JsonBuilder();
        // A builder with nothing added has no root yet, so toString gives null.
        assertNull(builder.toString());
        builder.add("name", "ann");
        builder.add("user", "age", 30);
        // Index 0 given twice appends rather than replaces: both "x" and "y" end up in tags.
        builder.add("tags", 0, "x");
        builder.add("tags", 0, "y");
        // Index 1 on a new array pads index 0 with an empty object, giving [{},{"ok":true}].
        builder.add("items", 1, "ok", true);
        // A char is written as a one-letter string; a plain Object is not written at all, so no
        // "skipped" key appears.
        builder.add("ch", 'c');
        builder.add("skipped", new Object());
        assertEquals("{\"name\":\"ann\",\"user\":{\"age\":30},\"tags\":[\"x\",\"y\"],"
                + "\"items\":[{},{\"ok\":true}],\"ch\":\"c\"}", builder.toString());
        assertEquals(30, builder.getJsonObject().getAsJsonObject("user").get("age").getAsInt());
        assertEquals(30, new JsonBean(builder.getJsonElement()).getInt("user", "age"));
        // The root here is an object, so asking for it as an array throws IllegalStateException.
        assertThrows(IllegalStateException.class, builder::getJsonArray);

        JsonBuilder array = new JsonBuilder();
        // The root is made an array before any add, so a leading int index addresses it.
        array.setRootAsArray();
        array.add(0, 1);
        array.add(1, "k", "v");
        assertEquals("[1,{\"k\":\"v\"}]", array.toString());
        assertEquals(2, array.getJsonArray().size());
    }
}
