/*
 * Runs RunSql against a named in-memory H2 database that DB_CLOSE_DELAY=-1 keeps alive between
 * connections, so the table created once in createTable is seen by every test. Results are checked
 * three ways: as a DBResult read by index and label, as lists of maps, and as beans filled through
 * setters. A second data source with IFEXISTS=TRUE names a database that doesn't exist, so getting
 * a connection fails.
 */
package xyz.zalreza.wutil.db;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RunSqlTest {
	private static RunSql runSql;

	/**
	 * a row bean: user_name fills setUserName, score has a primitive long setter, and note has no
	 * setter
	 */
	public static class User {
		private int id;
		private String userName;
		/**
		 * A primitive long, so bob's NULL score is expected to leave the default 0.
		 */
		private long score;

		public void setId(int id) {
			this.id = id;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setScore(long score) {
			this.score = score;
		}
	}

	@BeforeAll
	static void createTable() {
		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL("jdbc:h2:mem:wutil;DB_CLOSE_DELAY=-1");
		runSql = new RunSql(dataSource);
		runSql.run("CREATE TABLE users (id INTEGER, user_name VARCHAR(20), score BIGINT, note VARCHAR(20))");
		// Bob's NULL score covers a null cell and a NULL fed to a primitive setter.
		runSql.run("INSERT INTO users VALUES (1, 'ann', 10, 'a'), (2, 'bob', NULL, 'b')");
	}

	@Test
	void runFillsResult() {
		DBResult result = runSql.run("SELECT id, user_name, score FROM users WHERE id >= ? ORDER BY id", 1);
		assertTrue(result.isResultable());
		assertEquals(2, result.getRowCount());
		// Cells are read by zero-based column index or by label; column 1 is user_name, and BIGINT
		// comes back as Long.
		assertEquals("ann", result.<String>get(0, 1));
		assertEquals(10L, result.<Long>get(0, "score"));
		assertNull(result.get(1, "score"));
		// DBResult keys are lower case here, while queryMapList below keeps H2's upper-case labels
		// ID and WHO.
		assertEquals(Map.of("id", 1, "user_name", "ann", "score", 10L), result.toMap(0));
		assertEquals("bob", result.toMapList().get(1).get("user_name"));

		// System.out is swapped for a buffer and restored in finally, so a failing print doesn't
		// leave output redirected for other tests.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			result.print();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("id|user_name|score"));
		assertTrue(printed.toString().contains("2|bob|null"));
		assertTrue(printed.toString().contains("--row count:2"));
	}

	@Test
	void runWithoutRowsOrConnection() {
		// An UPDATE gives no rows and an unknown table gives a non-resultable DBResult rather than
		// null.
		assertFalse(runSql.run("UPDATE users SET note = ? WHERE id = ?", "c", 3).isResultable());
		DBResult bad = runSql.run("SELECT nothing FROM nowhere");
		assertFalse(bad.isResultable());
		JdbcDataSource closed = new JdbcDataSource();
		closed.setURL("jdbc:h2:mem:none;IFEXISTS=TRUE");
		RunSql unreachable = new RunSql(closed);
		// With no connection both run and queryList give null.
		assertNull(unreachable.run("SELECT 1"));
		assertNull(unreachable.queryList(User.class, "SELECT 1"));
	}

	@Test
	void queryRowsAsMaps() {
		List<Map<String, Object>> all = runSql.queryMapList("SELECT id, user_name AS who FROM users ORDER BY id");
		assertEquals(List.of(Map.of("ID", 1, "WHO", "ann"), Map.of("ID", 2, "WHO", "bob")), all);
		// Only the listed fields are kept, keyed as given in lower case.
		List<Map<String, Object>> some = runSql.queryMapFieldList("SELECT * FROM users WHERE id = ?", "user_name,score", 1);
		assertEquals(List.of(Map.of("user_name", "ann", "score", 10L)), some);
		assertNull(runSql.queryMapList("SELECT nothing FROM nowhere"));
	}

	@Test
	void queryRowsAsBeans() {
		// user_name fills setUserName, and note, which has no setter, is skipped without error.
		List<User> users = runSql.queryList(User.class, "SELECT * FROM users ORDER BY id");
		assertEquals(2, users.size());
		assertEquals(1, users.get(0).id);
		assertEquals("ann", users.get(0).userName);
		assertEquals(10, users.get(0).score);
		assertEquals("bob", users.get(1).userName);
		assertEquals(0, users.get(1).score);
	}
}
