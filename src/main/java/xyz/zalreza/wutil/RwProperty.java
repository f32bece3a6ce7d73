package xyz.zalreza.wutil;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * large properties manager
 */
public class RwProperty {

    /**
     * all properties
     */
    private static Properties oneProperty = new Properties();

    /**
     * get property
     *
     * @param key
     * @return
     */
    public static String get(String key) {
        return oneProperty.getProperty(key);
    }

    /**
     * put property
     *
     * @param key
     * @param val
     */
    public static void put(String key, String val) {
        // Properties is a Hashtable, so a null key or value throws NullPointerException.
        oneProperty.put(key, val);
    }

    /**
     * add file
     *
     * @param filename
     */
    public static void loadFromClasspath(String filename) {
        // An empty or unreadable file leaves current entries as they are; otherwise loaded keys
        // overwrite entries with the same name.
        Properties prop = getPropertiesFromClasspath(filename);
        if (null == prop || prop.isEmpty()) {
            return;
        }
        oneProperty.putAll(prop);
    }

    /**
     * get properties from classpath
     *
     * @return properties, if failed, than return null
     */
    public static Properties getPropertiesFromClasspath(String filename) {
        String resourcePath = null;
        // A leading slash makes getResourceAsStream resolve from the classpath root instead of
        // from this class's package.
        if (filename.startsWith("/")) {
            resourcePath = filename;
        } else {
            resourcePath = "/" + filename;
        }
        Properties properties = new Properties();
        try (InputStream inputStream = RwProperty.class.getResourceAsStream(resourcePath)) {
            // A missing resource gives a null stream, which makes load throw, so a missing file
            // also returns null.
            properties.load(inputStream);
        } catch (Exception e) {
            return null;// exception happened, return null
        }
        // show which keys were loaded, values may hold secrets
        System.out.println("contains in file " + filename);
        Set<Object> keys = properties.keySet();
        Iterator<Object> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next().toString();
            System.out.println(key);
        }
        return properties;
    }
}
