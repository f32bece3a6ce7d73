/*
 * Runs SQL against a DataSource with positional parameters and returns rows in three shapes: a
 * DBResult, a list of column-to-value maps, or a list of objects filled through their public
 * setters. Each public call borrows one connection, binds objs to placeholders 1..n in order,
 * executes the statement, copies every row out and closes the connection. SQLExceptions are
 * printed and swallowed, so callers see null or a partly filled result instead of an exception.
 */
package xyz.zalreza.wutil.db;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import xyz.zalreza.wutil.StringUtil;

public class RunSql {
	private static final Logger logger = LoggerFactory.getLogger(RunSql.class.getSimpleName());
	private DataSource dataSource;
	
	public RunSql(DataSource dataSource){
		this.dataSource = dataSource;
	}
	
	/**
	 * Returns null when no connection can be obtained; after an SQL error it returns a DBResult
	 * with resultable false and no columns.
	 */
	public DBResult run(String sql, Object... objs){
		logger.info("run sql, "+sql);
		Connection connection = null;
		DBResult dbResult = null;
		try {
			connection = this.dataSource.getConnection();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(null!=connection){
			dbResult = run(connection, sql, objs);
		}
		if(null!=connection){
			try {
				connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return dbResult;
	}
	
	private DBResult run(Connection connection, String sql, Object... objs){
		DBResult result = new DBResult();
		try(PreparedStatement preparedStatement = connection.prepareStatement(sql)){
			// JDBC parameter indexes are 1-based, so objs[0] binds to the first placeholder.
			for(int i=0; i<objs.length; i++){
				preparedStatement.setObject(i+1, objs[i]);
			}
			// execute returns true only when the first result is a ResultSet; for an update it is
			// false, and the DBResult then carries no column data.
			boolean resultable = preparedStatement.execute();
			result.setResultable(resultable);
			if(resultable){
				ResultSet resultSet = preparedStatement.getResultSet();
				// Column names taken from here are lowercased and trimmed by
				// DBResult.setColumnName.
				ResultSetMetaData metaData = preparedStatement.getMetaData();
				int colCount = metaData.getColumnCount();
				result.setColumnCount(colCount);
				for(int i=0; i<colCount; i++){
					result.setColumnName(i, metaData.getColumnName(i+1));
					result.setColumnType(i, metaData.getColumnType(i+1));
				}
				// Must come after setColumnCount, which sets how many per-column lists initData
				// creates.
				result.initData();
				int cnt = 0;
				while(resultSet.next()){
					for(int i=0; i<colCount; i++){
						result.add(i, resultSet.getObject(i+1));
					}
					cnt++;
				}
				// This call also stamps the end time in DBResult.
				result.setRowCount(cnt);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setDataSource(DataSource dataSource){
		this.dataSource = dataSource;
	}

	/**
	 * A null showFields means every column, keyed by its label.
	 */
	public List<Map<String, Object>> queryMapList(String sql, Object... objs){
		return queryMapFieldList(sql, null, objs);
	}

	/**
	 * 
	 * @param sql
	 * @param showFields fields separated by comma, can be null
	 * @param objs
	 * @return
	 */
	public List<Map<String, Object>> queryMapFieldList(String sql, String showFields, Object... objs){
		Connection connection = null;
		List<Map<String, Object>> listResult = null;
		// The connection is assigned inside the resource header so it can be closed after the
		// statement. A failure to get it is caught below and leaves listResult null.
		try (PreparedStatement preparedStatement = (connection = this.dataSource.getConnection()).prepareStatement(sql)) {
			for(int i=0; i<objs.length; i++){
				preparedStatement.setObject(i+1, objs[i]);
				logger.info("parameter "+(i+1)+":"+objs[i]);
			}
			boolean resultable = preparedStatement.execute();
			String[] showFieldArray = null;
			if(null != showFields){
				// The pieces are used verbatim, without trimming, as both the ResultSet lookup
				// label and the map key; for example "id,name" gives the keys id and name.
				showFieldArray = showFields.split(",");
			}
			if(resultable){
				ResultSet resultSet = preparedStatement.getResultSet();
				ResultSetMetaData metaData = preparedStatement.getMetaData();
				int colCount = metaData.getColumnCount();
				listResult = new ArrayList<>();
				while(resultSet.next()) {
					Map<String, Object> rowMap = new HashMap<>();
					if(null == showFieldArray) {
						for(int i=0; i<colCount; i++) {
							// In JDBC the label reflects an AS alias, so SELECT a AS b gives the
							// key b.
							String columnName = metaData.getColumnLabel(i+1);
							Object value = resultSet.getObject(i+1);
							rowMap.put(columnName, value);
						}
					}else {
						for(int i=0; i<showFieldArray.length; i++) {
							String columnName = showFieldArray[i];
							Object value = resultSet.getObject(columnName);
							rowMap.put(columnName, value);
						}
					}
					listResult.add(rowMap);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(null!=connection){
			try {
				connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Null when the statement yields no ResultSet or fails; an empty list when the query
		// matches no rows.
		return listResult;		
	}
	
	/**
	 * Returns null only when no connection can be obtained; other errors give the rows built so
	 * far.
	 */
	public <T> List<T> queryList(Class<T> clz, String sql, Object... objs){
		Connection connection = null;
		List<T> dbResult = null;
		try {
			connection = this.dataSource.getConnection();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(null!=connection){
			dbResult = queryList(clz, connection, sql, objs);
		}
		if(null!=connection){
			try {
				connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return dbResult;
	}
	
	// use camelCase to construct object, ex, setMyField for columnField: my_field
	private <T> List<T> queryList(Class<T> clz, Connection connection, String sql, Object... objs){
		List<T> list = new ArrayList<>();
		try(PreparedStatement preparedStatement = connection.prepareStatement(sql)){
			logger.info("query list sql, "+sql);
			for(int i=0; i<objs.length; i++){
				preparedStatement.setObject(i+1, objs[i]);
				logger.info("parameter "+(i+1)+":"+objs[i]);
			}
			boolean resultable = preparedStatement.execute();
			if(resultable){
				ResultSet resultSet = preparedStatement.getResultSet();
				ResultSetMetaData metaData = preparedStatement.getMetaData();
				int colCount = metaData.getColumnCount();
				String[] columnNames = new String[colCount];
				Method[] setterMethod = new Method[colCount];
				String[] setterMethodParameterType = new String[colCount];
				int[] columnType = new int[colCount];
				for(int i=0; i<colCount; i++){
					columnNames[i] = metaData.getColumnName(i+1);//metaData index starts from 1
					columnType[i] = metaData.getColumnType(i+1);
				}
				// methods mapping
				Method[] allMethods = clz.getMethods();
				Map<String, Method> methodMap = new HashMap<>();
				for(int i=0; i<allMethods.length; i++) {
					methodMap.put(allMethods[i].getName(), allMethods[i]);
				}
				
				for(int i=0; i<columnNames.length; i++){
					String setter = "set"+StringUtil.underline2camelCase(columnNames[i], true);
					Method method = null;
					// A missing setter makes methodMap.get return null and the next line throw, as
					// does a setter with no parameters. The catch leaves the parameter type null,
					// so that column is skipped during the row loop.
					try {
						method = methodMap.get(setter);
						setterMethodParameterType[i] = method.getParameters()[0].getParameterizedType().getTypeName();
					} catch (Exception e) {}
					if(null != method){
						setterMethod[i] = method;
					}					
				}
				while(resultSet.next()){
					// Needs an accessible no-argument constructor. A failure here or in invoke
					// ends the loop; the error is printed and the rows built so far are returned.
					T row = clz.getDeclaredConstructor().newInstance();
					for(int i=0; i<colCount; i++){
						Method setter = setterMethod[i];
						// columns without a matching setter are skipped
						if(null == setter || null == setterMethodParameterType[i]) {
							continue;
						}
						// A primitive long parameter is read with getLong, so SQL NULL arrives as
						// 0; passing null through invoke to a primitive would throw.
						if(setterMethodParameterType[i].equals("long")) {
							setter.invoke(row, resultSet.getLong(i+1));
						}else {
							// Other setters receive the driver's object as is, so its runtime type
							// must fit the parameter; for example, a Long value cannot be passed
							// to an int parameter.
							setter.invoke(row, resultSet.getObject(i+1));
						}
					}
					list.add(row);
				}
			}

			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Maps three SQL type codes to Java classes, INTEGER to int, BIGINT to long and VARCHAR to
	 * String; any other code gives null.
	 */
	private Class<?> getClz(int sqlType){
		Class<?> clz = null;
		switch(sqlType){
		case Types.INTEGER:
			clz = int.class;
			break;
		case Types.BIGINT:
			clz = long.class;
			break;
		case Types.VARCHAR:
			clz = String.class;
			break;
		}
		return clz;
	}
}
