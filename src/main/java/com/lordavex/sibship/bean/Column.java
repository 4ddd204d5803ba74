/*
 * Holds one column name for a lineage record, through a plain getter and setter.
 */
package com.lordavex.sibship.bean;

/**
 * @Title: Column.java
 * @Description:〈字段对象〉
 */

public class Column {

	/**
	 * 字段名
	 */
	private String columnName;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

}
