package xyz.zalreza.wutil.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers Of Http Request
 */
public class HttpHeaderMap {

    /**
     * header name to value, filled by the caller with getMap().put(name, value)
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * get header map
     *
     * @return
     */
    public Map<String, String> getMap() {
        return map;
    }
}
