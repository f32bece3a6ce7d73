package xyz.zalreza.wutil;

import com.google.gson.Gson;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * string tool
 */
public class StringUtil {
    private static Gson gson = new Gson();
    private static final String defaultCatBy = ",";

    /**
     * object to json string
     *
     * @param obj
     * @return object json string
     */
    public static String toJsonString(Object obj) {
        // Null stays null here instead of becoming the JSON text "null".
        if (null == obj) {
            return null;
        }
        return gson.toJson(obj);
    }

    /**
     * is empty string <br>
     * 1 null return true <br>
     * 2 empty string return true
     *
     * @param str
     * @return if string is empty return true，else return false
     */
    public static boolean isEmptyString(String str) {
        if (null == str) {// when string is null
            return true;
        }
        return str.isEmpty();// string is ""
    }

    /**
     * string cat <br>
     * cat string with defaultCatBy
     *
     * @param objs
     * @return objects string cat
     */
    public static String catWithDelimiter(Object... objs) {
        // No arguments give an empty string, and null items become "null", so (1, null, "a") gives
        // "1,null,a".
        String out = "";
        for (int i = 0; i < objs.length; i++) {
            if (i > 0) {
                out += defaultCatBy;
            }
            out += String.valueOf(objs[i]);
        }
        return out;
    }

    /**
     * underline to camelCase
     *
     * @param underlineString  underline string
     * @param firstLetterUp is first letter up
     * @return camel case of underline
     */
    public static String underline2camelCase(final String underlineString, boolean firstLetterUp) {
        // The input is lower-cased first, so existing capitals are lost: "user_ID" with false
        // gives "userId".
        String str = underlineString.toLowerCase().trim();
        String out = "";
        String[] segs = str.split("_");
        for (int i = 0; i < segs.length; i++) {
            String seg = segs[i];
            if (i == 0 && (!firstLetterUp)) {// the first letter is lower case
                out = seg;
                continue;
            }
            // An empty segment, as in "a__b" or a leading underscore with firstLetterUp true,
            // makes charAt throw StringIndexOutOfBoundsException.
            char c = seg.charAt(0);
            out += Character.toUpperCase(c);
            out += seg.substring(1);
        }
        return out;
    }

    /**
     * remove html tags
     *
     * @param str
     * @return safe string that has no html tags
     */
    public static String removeHtmlTags(String str) {
        // Everything from a '<' to the next '>' is removed, so "a<b>c</b>" gives "ac"; a '<' with
        // no later '>' is kept.
        String pattern = "<[^>]*>";
        return str.replaceAll(pattern, "");
    }

    /**
     * read request body
     *
     * @param request
     * @return body of request
     */
    public static String readRequestBody(HttpServletRequest request) {
        // Reads in 2048-byte chunks until read returns -1; the whole body is decoded once with the
        // platform default charset, so no character is split between chunks.
        byte[] cache = new byte[2048];
        ServletInputStream inputStream;
        try {
            inputStream = request.getInputStream();
            int cnt;
            cnt = inputStream.read(cache);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while (cnt > 0) {
                bytes.write(cache, 0, cnt);
                cnt = inputStream.read(cache);
            }
            return bytes.toString();
        } catch (IOException e) {
            // A read failure gives null, while an empty body gives an empty string.
            return null;
        }
    }
}
