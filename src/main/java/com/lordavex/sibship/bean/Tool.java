/*
 * Carries a run's tool id and the default schema and area given to tables that name neither; with
 * dw and local, the tests expect names such as local.dw.T_E.
 */
package com.lordavex.sibship.bean;

/**
 * @Title: Tool.java
 * @Description:〈执行工具对象，未指明用户或区域的表取其默认值〉
 */

public class Tool {

	/**
	 * 工具id
	 */
	private String toolId;

	/**
	 * 默认用户
	 */
	private String schema;

	/**
	 * 默认区域
	 */
	private String area;

	public String getToolId() {
		return toolId;
	}

	public void setToolId(String toolId) {
		this.toolId = toolId;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

}
