/*
 * Checks the static helpers of the wutil package against fixed inputs: the memory report layout,
 * classpath properties, JSON text, string helpers and reading a servlet request body. Request
 * bodies come from a proxy request whose every method returns one ServletInputStream over a byte
 * array, so the body reader sees only that stream. RwProperty keeps loaded values in static state,
 * so later calls in the properties test see what earlier calls loaded or put.
 */
package xyz.zalreza.wutil;

import static org.junit.jupiter.api.Assertions.*;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UtilTest {

    @Test
    void memoryReportShowsEveryLineInKbOrMb() {
        String report = MemoryMonitor.monitor();
        // The pattern wants exactly five lines in this order, each ending in a newline including
        // the last, with whole numbers followed by KB or MB and no decimals.
        assertTrue(report.matches("Total Memory: \\d+(KB|MB)\nFree Memory: \\d+(KB|MB)\nMax Memory: \\d+(KB|MB)\n"
                + "Used Memory: \\d+(KB|MB)\nHistory Max Used: \\d+(KB|MB)\n"), report);
    }

    @Test
    void propertiesLoadFromClasspathAndMissingFileKeepsThem() {
        // loadFromClasspath gets the name without a leading slash, while
        // getPropertiesFromClasspath gets "/wutil-test.properties"; both are expected to find the
        // same test resource.
        RwProperty.loadFromClasspath("wutil-test.properties");
        assertEquals("wutil", RwProperty.get("site.name"));
        assertEquals("8080", RwProperty.getPropertiesFromClasspath("/wutil-test.properties").getProperty("site.port"));

        // A missing resource gives null, and loading it leaves the earlier site.name in place
        // rather than clearing it.
        assertNull(RwProperty.getPropertiesFromClasspath("no-such.properties"));
        RwProperty.loadFromClasspath("no-such.properties");
        assertEquals("wutil", RwProperty.get("site.name"));

        // put overrides a loaded value, and an unknown key reads as null.
        RwProperty.put("site.name", "other");
        assertEquals("other", RwProperty.get("site.name"));
        assertNull(RwProperty.get("site.none"));
    }

    @Test
    void jsonTextAndNullCheck() {
        // A one-entry map keeps the output order fixed; null input gives null, not the text
        // "null".
        assertEquals("{\"a\":[1,2]}", StringUtil.toJsonString(Map.of("a", List.of(1, 2))));
        assertNull(StringUtil.toJsonString(null));
        // An empty string still counts as not null, since only the reference is checked.
        assertTrue(ObjectUtil.notNull(""));
        assertFalse(ObjectUtil.notNull(null));
    }

    @Test
    void stringHelpers() {
        // Only null and "" count as empty; a single space does not, so no trimming happens here.
        assertTrue(StringUtil.isEmptyString(null));
        assertTrue(StringUtil.isEmptyString(""));
        assertFalse(StringUtil.isEmptyString(" "));

        // Arguments are joined with commas, a null is written as "null", and no arguments give an
        // empty string.
        assertEquals("1,null,a", StringUtil.catWithDelimiter(1, null, "a"));
        assertEquals("", StringUtil.catWithDelimiter());

        // Each underscore is dropped and the letter after it upper-cased; in the second case
        // surrounding spaces are trimmed, the rest lower-cased, and true upper-cases the first
        // letter: " USER_ID " becomes "UserId".
        assertEquals("userName", StringUtil.underline2camelCase("user_name", false));
        assertEquals("UserId", StringUtil.underline2camelCase(" USER_ID ", true));

        // A complete tag is removed with its brackets; a lone "<" with no closing ">" stays as
        // text.
        assertEquals("ac", StringUtil.removeHtmlTags("a<b>c</b>"));
        assertEquals("a<b", StringUtil.removeHtmlTags("a<b"));
    }

    @Test
    void requestBodyIsReadPastOneChunk() {
        // 5003 ASCII bytes; the whole text must come back, so reading has to go on to the end of
        // the stream.
        String body = "x".repeat(5000) + "end";
        assertEquals(body, StringUtil.readRequestBody(request(new ByteArrayInputStream(body.getBytes()))));
        // With a UTF-8 default charset the two bytes of the accented letter sit at offsets 2047
        // and 2048, straddling the 2048-byte mark, so bytes must be decoded together to get the
        // letter back.
        String split = "x".repeat(2047) + "\u00e9end";
        assertEquals(split, StringUtil.readRequestBody(request(new ByteArrayInputStream(split.getBytes()))));
        // An empty stream gives "", while a stream whose read throws IOException gives null.
        assertEquals("", StringUtil.readRequestBody(request(new ByteArrayInputStream(new byte[0]))));
        assertNull(StringUtil.readRequestBody(request(null)));
    }

    /**
     * a request whose input stream reads from in, or fails to read when in is null
     */
    private static HttpServletRequest request(ByteArrayInputStream in) {
        // Only read() is overridden, so every read by the helper goes through it a byte at a time;
        // with a null in each read throws.
        ServletInputStream stream = new ServletInputStream() {
            @Override
            public int read() throws IOException {
                if (null == in) {
                    throw new IOException("broken");
                }
                return in.read();
            }

            @Override
            public boolean isFinished() {
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
            }
        };
        // The handler ignores which method was invoked and returns the stream for every call, so
        // getInputStream yields it.
        return (HttpServletRequest) Proxy.newProxyInstance(UtilTest.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> stream);
    }
}
