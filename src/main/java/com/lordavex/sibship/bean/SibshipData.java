/*
 * Holds one lineage record that links a source table and column to a target table and column,
 * along with the tool and the SQL text that produced the link. All fields start null and are
 * filled through the setters.
 */
package com.lordavex.sibship.bean;

/**
 * @Title: SibshipData.java
 * @Description:〈血缘关系对象〉
 */

public class SibshipData {

	/**
	 * 目标表
	 */
	private Table targetTbl;

	/**
	 * 源表
	 */
	private Table sourceTbl;

	/**
	 * 目标字段
	 */
	private Column targetCol;

	/**
	 * 源字段
	 */
	private Column sourceCol;

	/**
	 * 工具
	 */
	private Tool tool;

	/**
	 * 执行SQL语句
	 */
	private String execSql;

	public Table getTargetTbl() {
		return targetTbl;
	}

	public void setTargetTbl(Table targetTbl) {
		this.targetTbl = targetTbl;
	}

	public Table getSourceTbl() {
		return sourceTbl;
	}

	public void setSourceTbl(Table sourceTbl) {
		this.sourceTbl = sourceTbl;
	}

	public Column getTargetCol() {
		return targetCol;
	}

	public void setTargetCol(Column targetCol) {
		this.targetCol = targetCol;
	}

	public Column getSourceCol() {
		return sourceCol;
	}

	public void setSourceCol(Column sourceCol) {
		this.sourceCol = sourceCol;
	}

	public Tool getTool() {
		return tool;
	}

	public void setTool(Tool tool) {
		this.tool = tool;
	}

	public String getExecSql() {
		return execSql;
	}

	public void setExecSql(String execSql) {
		this.execSql = execSql;
	}

	@Override
	public String toString() {
		String point = ".";
		String line = "|";
		StringBuilder str = new StringBuilder();
		// Builds area.table for the source, then for the target, then the tool id, joined by |;
		// source a.x, target b.y and tool T give a.x|b.y|T. Columns and SQL are left out, and a
		// null sourceTbl, targetTbl or tool throws NullPointerException here.
		str.append(sourceTbl.getArea()).append(point).append(sourceTbl.getTableName()).append(line)
				.append(targetTbl.getArea()).append(point).append(targetTbl.getTableName()).append(line)
				.append(tool.getToolId());
		return str.toString();
	}

}
