/*
 * Mutable holder for a table's area, schema and name; the tests and the example join them as
 * area.schema.table, for example local.dw.T_B.
 */
package com.lordavex.sibship.bean;

/**
 * @Title: Table.java
 * @Description:〈表对象〉
 */

public class Table {

	/**
	 * 区域
	 */
	private String area;

	/**
	 * 用户
	 */
	private String schema;

	/**
	 * 表名
	 */
	private String tableName;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

}
