package com.lordavex.sibship.parser.core;

import com.lordavex.sibship.bean.Tool;

import java.util.List;

/**
 * The parse call hands this to SibshipSeeker together with its Tool.
 */
public interface ColumnHandler {
    /**
     * 获得指定表所有字段集合（无通配符'*'展开）
     * @param name 表名
     * @param user 用户
     * @return
     */
    public List<String> getColumns(String name,String user,Tool tool);
    /**
     * 获得指定dblink表所有字段集合(无通配符'*'展开)
     * @param name 表名
     * @param dbLinkName dblink名
     * @return
     */
    public List<String> getDblinkColumns(String name,String dbLinkName,Tool tool);
}
