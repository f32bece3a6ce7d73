/*
 * Five HTTP verbs as lowercase constants, so name() yields lowercase text.
 */
package xyz.zalreza.wutil.bean;

public enum HttpMethod {
    get, post, put, patch, delete
}
