/*
 * Holds a query result in memory, stored column by column, each column index mapping to its values
 * in row order. Callers must call setColumnCount first, because it allocates the name and type
 * arrays. Then come the names and types, initData, the values added per column, and finally
 * setRowCount, which also stamps the end time that print reports.
 */
package xyz.zalreza.wutil.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBResult {
	private boolean resultable;
	private int columnCount;
	private int rowCount;
	// columnName is lower case
	private String[] columnName;
	private int[] columnType;
	private Map<String, Integer> columnNameIndex;
	/**
	 * Keyed by column index; get(row, col) reads data.get(col).get(row), so a value's row is its
	 * position in that column's list.
	 */
	private Map<Integer, List> data;
	
	/**
	 * Set when the object is created, so the elapsed time in print runs from construction to
	 * setRowCount.
	 */
	private long startTime = System.currentTimeMillis();
	private long endTime;
	
	@SuppressWarnings("unchecked")
	public <T> T get(int row, int col){
		return (T) data.get(col).get(row);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(int row, String colName){
		// colName must match the lowercased, trimmed form stored by setColumnName; an unknown name
		// gives a null Integer, which throws on unboxing.
		int colInd = columnNameIndex.get(colName);
		return (T) data.get(colInd).get(row);
	}

	public void initData(){
		data = new HashMap<>();
		for(int i=0; i<columnCount; i++){
			data.put(i, new ArrayList());
		}
	}

	@SuppressWarnings("unchecked")
	public void add(int col, Object obj){
		data.get(col).add(obj);
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
		columnName = new String[columnCount];
		columnType = new int[columnCount];
		columnNameIndex = new HashMap<>();
	}

	public void setColumnName(int columnIndex, String columnName){
		String crtColName = columnName.toLowerCase().trim();
		this.columnName[columnIndex] = crtColName;
		// If two names are equal after lowercasing, only the later index is kept here, so a lookup
		// by name reaches the later column.
		columnNameIndex.put(crtColName, columnIndex);
	}

	public void setColumnType(int columnIndex, int columnType){
		this.columnType[columnIndex] = columnType;
	}
	
	public boolean isResultable() {
		return resultable;
	}

	public void setResultable(boolean resultable) {
		this.resultable = resultable;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
		endTime = System.currentTimeMillis();
	}
	
	public List<Map<String, Object>> toMapList(){
		List<Map<String, Object>> rows = new ArrayList<>();
		for(int i=0; i<rowCount; i++){
			Map<String, Object> row = new HashMap<>();
			for(int j=0; j<columnCount; j++){
				// Duplicate column names overwrite each other in the row map, and the later column
				// wins.
				row.put(columnName[j], get(i, j));
			}
			rows.add(row);
		}
		return rows;
	}
	
	public Map<String, Object> toMap(int rowIndex){
		Map<String, Object> row = new HashMap<>();
		for(int j=0; j<columnCount; j++){
			row.put(columnName[j], get(rowIndex, j));
		}
		return row;
	}
	
	public void print(){
		System.out.println("t:"+(endTime-startTime)+"ms");
		for(int i=0; i<columnCount; i++){
			if(i!=0){
				System.out.print("|");
			}
			// Types are the int codes from java.sql.Types, printed as plain numbers.
			System.out.print(columnType[i]);
		}
		System.out.println();
		for(int i=0; i<columnCount; i++){
			if(i!=0){
				System.out.print("|");
			}
			System.out.print(columnName[i]);
		}
		System.out.println();
		for(int i=0; i<rowCount; i++){
			for(int j=0; j<columnCount; j++){
				if(j!=0){
					System.out.print("|");
				}
				// The cast pins T to Object so that String.valueOf(Object) is chosen; without it
				// the call can bind to the char[] overload and throw ClassCastException for other
				// values.
				System.out.print(String.valueOf((Object) get(i, j)));
			}
			System.out.println();
		}
		System.out.println("--row count:"+getRowCount());
	}
}
