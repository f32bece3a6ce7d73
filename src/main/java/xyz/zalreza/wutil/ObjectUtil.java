/*
 * Null-check helper: notNull is true for any non-null reference.
 */
package xyz.zalreza.wutil;

public class ObjectUtil {
    public static boolean notNull(Object obj) {
        if (null == obj) {
            return false;
        }
        return true;
    }
}
