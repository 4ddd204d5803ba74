/*
 * Holds one table-level lineage link as plain strings: the full source table name, the full target
 * table name and a tool id, with no separate area field; each field starts null until its setter
 * is called.
 */
package com.lordavex.sibship.bean;

/**
 * @Title: FlatSibshipData.java
 * @Description:〈扁平版本的血缘关系，无表的区域界限〉
 */

public class FlatSibshipData {

	/**
	 * 目标表全名
	 */
	private String targetTblName;

	/**
	 * 源表全名
	 */
	private String sourceTblName;

	/**
	 * 工具id
	 */
	private String toolId;

	public String getTargetTblName() {
		return targetTblName;
	}

	public void setTargetTblName(String targetTblName) {
		this.targetTblName = targetTblName;
	}

	public String getSourceTblName() {
		return sourceTblName;
	}

	public void setSourceTblName(String sourceTblName) {
		this.sourceTblName = sourceTblName;
	}

	public String getToolId() {
		return toolId;
	}

	public void setToolId(String toolId) {
		this.toolId = toolId;
	}

	@Override
	public String toString() {
		// The tool id comes first, so tool T, source a.x and target b.y print as FlatSibshipData
		// [T->a.x, b.y].
		return "FlatSibshipData [" + toolId + "->" + sourceTblName + ", " + targetTblName + "]";
	}

}
