/*
 * Resolves a database link name, with the given Tool, to its user and its area.
 */
package com.lordavex.sibship.parser.core;

import com.lordavex.sibship.bean.Tool;

public interface DbLinkHandler {
    /**
     * 
     * @param dbLinkName
     * @return
     */
    public String getDbLinkUser(String dbLinkName,Tool tool);
    /**
     * 
     * @param dbLinkName
     * @return
     */
    public String getDbLinkArea(String dbLinkName,Tool tool);
}
