/*
 * Test metadata catalog acting as both column handler and dblink handler, holding three fixed
 * tables, one of them behind the CRM dblink. It also gives a shared Tool and a formatter that
 * turns lineage records into comparable strings. Table names match only exactly, so they must be
 * upper case, and the user argument is ignored.
 */
package com.lordavex.sibship;

import com.lordavex.sibship.bean.SibshipData;
import com.lordavex.sibship.bean.Tool;
import com.lordavex.sibship.parser.core.ColumnHandler;
import com.lordavex.sibship.parser.core.DbLinkHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The caller's metadata catalog, as a test holds it: a few tables and one dblink.
 */
public class Catalog implements ColumnHandler, DbLinkHandler {

    /**
     * Immutable; a dblink table is keyed as TABLE@LINK.
     */
    private static final Map<String, List<String>> TABLES = Map.of(
            "T_ORDER", List.of("ORDER_ID", "AMT"),
            "T_TARGET", List.of("ID", "TOTAL"),
            "T_REMOTE@CRM", List.of("R_ID", "R_NAME"));

    public static Tool tool() {
        Tool tool = new Tool();
        tool.setToolId("t1");
        tool.setSchema("dw");
        tool.setArea("local");
        return tool;
    }

    /** One line a record: source area.schema.table.column -> target area.schema.table.column. */
    public static List<String> lines(List<SibshipData> data) {
        List<String> res = new ArrayList<>();
        for (SibshipData d : data) {
            // Yields strings such as local.dw.T_B for a table-level record, or local.dw.T_B.X when
            // columns are present.
            res.add(d.getSourceTbl().getArea() + "." + d.getSourceTbl().getSchema() + "." + d.getSourceTbl().getTableName()
                    + (d.getSourceCol() == null ? "" : "." + d.getSourceCol().getColumnName()) + " -> "
                    + d.getTargetTbl().getArea() + "." + d.getTargetTbl().getSchema() + "." + d.getTargetTbl().getTableName()
                    + (d.getTargetCol() == null ? "" : "." + d.getTargetCol().getColumnName()));
        }
        return res;
    }

    @Override
    public List<String> getColumns(String name, String user, Tool tool) {
        return TABLES.getOrDefault(name, List.of());
    }

    @Override
    public List<String> getDblinkColumns(String name, String dbLinkName, Tool tool) {
        // Only the link name is upper-cased here; the table name must already match.
        return TABLES.getOrDefault(name + "@" + dbLinkName.toUpperCase(), List.of());
    }

    @Override
    public String getDbLinkUser(String dbLinkName, Tool tool) {
        // Only CRM, in any case, resolves; any other link gets null, as does its area below.
        return "CRM".equalsIgnoreCase(dbLinkName) ? "crm_user" : null;
    }

    @Override
    public String getDbLinkArea(String dbLinkName, Tool tool) {
        return "CRM".equalsIgnoreCase(dbLinkName) ? "remote" : null;
    }
}
