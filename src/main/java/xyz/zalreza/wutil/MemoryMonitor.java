/*
 * Reports JVM heap figures as readable text. monitor reads total, free and max memory from
 * Runtime, and usingMemory computes the used heap while raising a static peak that is kept across
 * every call in the JVM, so the "History Max Used" line reflects all earlier calls as well as this
 * one.
 */
package xyz.zalreza.wutil;

/**
 * memory monitor tool
 *
 */
public class MemoryMonitor {

    /**
     * the max memory use in history
     */
    private static long historyMaxUse = 0;

    /**
     * 1024 b
     */
    private static final long div = 1024;

    /**
     * output in KB or MB
     *
     * @param size
     * @return
     */
    private static String easyRead(long size) {
        // Integer division truncates at each step: 1,572,864 bytes gives 1536 KB, which is not
        // below 1024, so "1MB" is returned rather than 1.5. Anything under 1024 bytes prints
        // "0KB".
        long kb = size / div;
        if (kb < div) {
            return kb + "KB";
        }
        long mb = kb / div;
        return mb + "MB";
    }

    /**
     * using memory
     *
     * @return
     */
    private static long usingMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Total and free are read again here, apart from monitor's own reads, so the printed used
        // figure can differ slightly from the printed total minus free.
        long using = runtime.totalMemory() - runtime.freeMemory();
        if (using > historyMaxUse) {
            historyMaxUse = using;
        }
        return using;
    }

    /**
     * monitor
     *
     * @return
     */
    public static String monitor() {
        Runtime runtime = Runtime.getRuntime();
        long total = runtime.totalMemory();
        long free = runtime.freeMemory();
        long max = runtime.maxMemory();
        // This must run before the peak is appended so that the reported peak includes the current
        // sample.
        long used = usingMemory();
        StringBuilder sb = new StringBuilder();
        sb.append("Total Memory: ").append(easyRead(total)).append("\n");
        sb.append("Free Memory: ").append(easyRead(free)).append("\n");
        sb.append("Max Memory: ").append(easyRead(max)).append("\n");
        sb.append("Used Memory: ").append(easyRead(used)).append("\n");
        sb.append("History Max Used: ").append(easyRead(historyMaxUse)).append("\n");
        return sb.toString();
    }
}
