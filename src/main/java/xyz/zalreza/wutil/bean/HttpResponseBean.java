package xyz.zalreza.wutil.bean;

import java.util.List;
import java.util.Map;

/**
 * Response Of Http Request
 */
public class HttpResponseBean {

    /**
     * response code
     */
    private int responseStatueCode;

    /**
     * response is json bean, may be null
     */
    private JsonBean jsonBean;

    /**
     * original response data
     */
    private String originalResponseString;

    /**
     * response headers
     */
    private Map<String, List<String>> responseHeaders;

    /**
     * get response status code
     *
     * @return
     */
    public int getResponseStatueCode() {
        return responseStatueCode;
    }

    /**
     * set response status code
     *
     * @param responseStatueCode
     */
    public void setResponseStatueCode(int responseStatueCode) {
        // Stored as given, with no range check on the status code.
        this.responseStatueCode = responseStatueCode;
    }

    /**
     * get json bean response
     *
     * @return
     */
    public JsonBean getJsonBean() {
        // Null unless a bean was set; nothing here builds it from the original response string.
        return jsonBean;
    }

    /**
     * set json response
     *
     * @param jsonBean
     */
    public void setJsonBean(JsonBean jsonBean) {
        this.jsonBean = jsonBean;
    }

    /**
     * get original response
     *
     * @return
     */
    public String getOriginalResponseString() {
        return originalResponseString;
    }

    /**
     * set original response data
     *
     * @param originalResponseString
     */
    public void setOriginalResponseString(String originalResponseString) {
        this.originalResponseString = originalResponseString;
    }

    /**
     * Each header name maps to all its values, since a header may repeat; null until set.
     */
    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Map<String, List<String>> responseHeaders) {
        // The caller's map is kept as given, so later changes to it show through this bean.
        this.responseHeaders = responseHeaders;
    }
}
