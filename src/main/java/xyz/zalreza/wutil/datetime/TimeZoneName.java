/*
 * IANA zone ID constants, accepted by both ZoneId.of and TimeZone.getTimeZone in DateUtil.
 */
package xyz.zalreza.wutil.datetime;

public class TimeZoneName {
	public static final String SHANGHAI = "Asia/Shanghai";
	public static final String UTC = "UTC";
	public static final String NEWYORK = "America/New_York";
	public static final String ZURICH = "Europe/Zurich";
	public static final String KOLKATA = "Asia/Kolkata";
}
