/*
 * A parse-tree visitor whose getSqls yields the statements collected while visiting.
 */
package com.lordavex.sibship.parser.core;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public interface Antlr4VistorAdapter<T> extends ParseTreeVisitor<T> {
    /**
     * 获取解析结果
     * @return
     */
    public List<String> getSqls();
}
