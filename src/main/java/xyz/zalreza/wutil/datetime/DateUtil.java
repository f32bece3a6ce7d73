/*
 * Formats and parses dates as strings and as epoch milliseconds. The SimpleDateFormat methods use
 * the JVM's default time zone and build a fresh formatter on each call. The java.time methods take
 * an explicit zone, default to Asia/Shanghai and share one immutable DateTimeFormatter. The parse
 * helpers return 0 or null instead of throwing on bad input.
 */
package xyz.zalreza.wutil.datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	public static final String FORMAT_DATE8 = "yyyyMMdd";
	public static final String FORMAT_DATE10 = "yyyy-MM-dd";
	public static final String FORMAT_DATE10dot = "yyyy.MM.dd";
	public static final String DEFAULT_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";
	public static final String DEFAULT_DATETIME_LOCAL_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * A 12-hour clock with an AM/PM marker, followed by day, abbreviated month name in the default
	 * locale, and year.
	 */
	private static final String defaultDateTime = "hh:mm:ss aa,dd-MMM-yyyy";

	public static String getCurrentTime(){
		// A new formatter per call, since SimpleDateFormat is not safe to share between threads.
		return new SimpleDateFormat(defaultDateTime).format(new Date());
	}

	/**
	 * Parsed in the JVM's default time zone; null input, or text that does not start with a
	 * yyyy-MM-dd date, returns 0.
	 */
	public static long date10ToLong(String date10){
		if(null == date10){
			return 0;
		}
		try {
			return new SimpleDateFormat(FORMAT_DATE10).parse(date10.trim()).getTime();
		} catch (ParseException e) {
		}
		return 0;
	}

	public static String format(Date date){
		return new SimpleDateFormat(DEFAULT_FORMAT_STRING).format(date);
	}
	
	public static String format(Date date, String formatString){
		return new SimpleDateFormat(formatString).format(date);
	}
	
	public static String currentDate8(){
		return new SimpleDateFormat(FORMAT_DATE8).format(new Date());
	}

	public static String currentDate10(){
		return new SimpleDateFormat(FORMAT_DATE10).format(new Date());
	}
	
	public static Date parseDatetimeLocal(String str){
		try {
			// Turns a datetime-local style value with a T separator into the space form before
			// parsing; a value without a seconds part fails the pattern and gives null.
			return new SimpleDateFormat(DEFAULT_DATETIME_LOCAL_FORMAT).parse(str.trim().replace("T", " "));
		} catch (ParseException e) {
		}
		return null;
	}
	
	private static final TimeZone shanghaiTimeZone = TimeZone.getTimeZone(TimeZoneName.SHANGHAI);
	private static final String defaultDateTimeFormatterString = "yyyy-MM-dd,HH:mm:ss,VV";
	
	/**
	 * get time can be convert to int, 2011 means 20:11 . It's used to get current time represented by timeZone.
	 * 
	 * @param timeZone
	 * @return
	 */
	public static int getIntTime(TimeZone timeZone){
		// Example: 20:11 in the zone gives 20*100+11 = 2011, and 09:05 gives 905, so the result
		// runs from 0 to 2359.
		ZonedDateTime zonedDateTime = ZonedDateTime.now(timeZone.toZoneId());
		int hour = zonedDateTime.getHour();
		int minute = zonedDateTime.getMinute();
		return hour*100+minute;
	}

	public static int getIntTime(String timeZoneName){
		// TimeZone.getTimeZone falls back to GMT for an unknown name, so a misspelt name yields
		// GMT time instead of an error.
		return getIntTime(TimeZone.getTimeZone(timeZoneName));
	}

	public static int getIntShanghaiTime(){
		return getIntTime(shanghaiTimeZone);
	}

	/**
	 * DateTimeFormatter is immutable and thread-safe, so unlike SimpleDateFormat one static
	 * instance can be shared; VV prints the zone ID, for example Asia/Shanghai.
	 */
	private static DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(defaultDateTimeFormatterString);
	
	/**
	 * get current date time represented by timeZoneName
	 * 
	 * @param timeZoneName
	 * @return
	 */
	public static String datetimeInZone(String timeZoneName){
		// The output has the same shape as shanghaiTime, ending in the given zone ID, for example
		// ,UTC.
		return datetimeInZone(timeZoneName, defaultDateTimeFormatterString);
	}

	/**
	 * get current date time represented by specified timeZoneName and formatString.
	 * @param timeZoneName
	 * @param formatString
	 * @return
	 */
	public static String datetimeInZone(String timeZoneName, String formatString){
		// ZoneId.of throws DateTimeException for an unknown zone ID, unlike the TimeZone lookup
		// used by getIntTime.
		ZonedDateTime zonedDateTime = ZonedDateTime.now(ZoneId.of(timeZoneName));
		return zonedDateTime.format(DateTimeFormatter.ofPattern(formatString));
	}
	
	public static String shanghaiTime(){
		ZonedDateTime zonedDateTime = ZonedDateTime.now(ZoneId.of(TimeZoneName.SHANGHAI));
		return zonedDateTime.format(dateTimeFormatter);
	}
	/**
	 * format an epoch time in the Shanghai time zone
	 * @param epochMillisecond
	 * @return
	 */
	public static String shanghaiTime(long epochMillisecond){
		Instant instant = Instant.ofEpochMilli(epochMillisecond);
		ZonedDateTime zonedDateTime = instant.atZone(ZoneId.of(TimeZoneName.SHANGHAI));
		return zonedDateTime.format(dateTimeFormatter);
	}
	
	/**
	 * Same output shape as shanghaiTime(long), but rendered in the given zone, which ZoneId.of
	 * must recognise.
	 */
	public static String epochInTimezone(long epochMillisecond, String timezone){
		Instant instant = Instant.ofEpochMilli(epochMillisecond);
		ZonedDateTime zonedDateTime = instant.atZone(ZoneId.of(timezone));
		return zonedDateTime.format(dateTimeFormatter);
	}
	
	/**
	 * Parses in the JVM's default time zone; null, empty or unparseable text gives 0.
	 */
	public static long getLong(String date, String formatString){
		if(null == date || date.isEmpty()){
			return 0;
		}
		try {
			return new SimpleDateFormat(formatString).parse(date.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
