/*
 * Checks DateUtil formatting, parsing and zone-time helpers. Expected values are built with
 * java.time in the system default zone, so the asserted text holds wherever the tests run; only
 * the fixed-epoch checks name explicit zones. Helpers that read the clock are checked by pattern
 * or, for hour-minute integers, against the time read just before and just after the call.
 */
package xyz.zalreza.wutil.datetime;

import static org.junit.jupiter.api.Assertions.*;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.IntSupplier;

import org.junit.jupiter.api.Test;

class DateUtilTest {

	/**
	 * Epoch millis of a wall-clock time in the default zone, the zone DateUtil is expected to use.
	 */
	private static long localMillis(LocalDateTime time) {
		return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	@Test
	void formatsAndParsesInTheDefaultZone() {
		Date date = new Date(localMillis(LocalDateTime.of(2021, 5, 4, 10, 30, 15)));
		assertEquals("2021-05-04 10:30:15", DateUtil.format(date));
		assertEquals("2021.05.04", DateUtil.format(date, DateUtil.FORMAT_DATE10dot));
		// Surrounding spaces are trimmed, and the result is local midnight of that day.
		assertEquals(localMillis(LocalDate.of(2021, 5, 4).atStartOfDay()), DateUtil.date10ToLong(" 2021-05-04 "));
		// The input includes seconds; the form without them is expected to give null in the next
		// test.
		assertEquals(localMillis(LocalDateTime.of(2021, 5, 4, 10, 30)), DateUtil.parseDatetimeLocal("2021-05-04T10:30:00").getTime());
		assertEquals(date.getTime(), DateUtil.getLong("20210504103015", "yyyyMMddHHmmss"));

		assertTrue(DateUtil.currentDate8().matches("\\d{8}"));
		assertTrue(DateUtil.currentDate10().matches("\\d{4}-\\d{2}-\\d{2}"));
		// Two-digit time fields, a non-space word after the space, then day, a non-space month and
		// a four-digit year.
		assertTrue(DateUtil.getCurrentTime().matches("\\d{2}:\\d{2}:\\d{2} \\S+,\\d{2}-\\S+-\\d{4}"), DateUtil.getCurrentTime());
	}

	@Test
	void badInputGivesZeroOrNull() {
		// Null, unparsable and empty inputs give 0 from the millis helpers and null from the Date
		// parser.
		assertEquals(0, DateUtil.date10ToLong(null));
		assertEquals(0, DateUtil.date10ToLong("May 4"));
		assertNull(DateUtil.parseDatetimeLocal("2021-05-04T10:30"));
		assertEquals(0, DateUtil.getLong("", DateUtil.FORMAT_DATE8));
		assertEquals(0, DateUtil.getLong("x", DateUtil.FORMAT_DATE8));
	}

	/**
	 * hour*100+minute in zone, read before and after the call so a minute change between them is
	 * allowed
	 */
	private static void assertIntTime(ZoneId zone, IntSupplier call) {
		ZonedDateTime before = ZonedDateTime.now(zone);
		int got = call.getAsInt();
		ZonedDateTime after = ZonedDateTime.now(zone);
		// Compared as hour*100+minute, so 14:05 is 1405.
		int first = before.getHour() * 100 + before.getMinute();
		int last = after.getHour() * 100 + after.getMinute();
		assertTrue(got == first || got == last, got + " not " + first);
	}

	@Test
	void timeInZone() {
		assertIntTime(ZoneId.of(TimeZoneName.KOLKATA), () -> DateUtil.getIntTime(TimeZone.getTimeZone(TimeZoneName.KOLKATA)));
		assertIntTime(ZoneId.of(TimeZoneName.NEWYORK), () -> DateUtil.getIntTime(TimeZoneName.NEWYORK));
		// An unknown zone id is expected to fall back to GMT rather than throw.
		assertIntTime(ZoneId.of("GMT"), () -> DateUtil.getIntTime("No/Such_Zone"));
		assertIntTime(ZoneId.of(TimeZoneName.SHANGHAI), DateUtil::getIntShanghaiTime);

		assertTrue(DateUtil.datetimeInZone(TimeZoneName.ZURICH).matches("\\d{4}-\\d{2}-\\d{2},\\d{2}:\\d{2}:\\d{2},Europe/Zurich"));
		assertEquals(String.valueOf(ZonedDateTime.now(ZoneId.of(TimeZoneName.UTC)).getYear()),
				DateUtil.datetimeInZone(TimeZoneName.UTC, "yyyy"));
		// Unlike getIntTime, datetimeInZone throws DateTimeException for an unknown zone.
		assertThrows(DateTimeException.class, () -> DateUtil.datetimeInZone("No/Such_Zone"));
		assertTrue(DateUtil.shanghaiTime().endsWith(",Asia/Shanghai"));

		// Epoch 0 is midnight UTC; Shanghai at UTC+8 gives 08:00, and New York in winter at UTC-5
		// gives 19:00 the day before.
		assertEquals("1970-01-01,08:00:00,Asia/Shanghai", DateUtil.shanghaiTime(0));
		assertEquals("1969-12-31,19:00:00,America/New_York", DateUtil.epochInTimezone(0, TimeZoneName.NEWYORK));
	}
}
