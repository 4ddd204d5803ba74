/*
 * Examines the dom4j document SqlParser builds for one statement. The document holds target TABLE
 * and COLUMNS, source and condition TABLE nodes, VALUES, CONDITION nodes, and select FIELD nodes
 * tagged with table and index. Helpers flatten elements into trimmed text followed by chosen
 * attribute values. A missing attribute therefore prints as null, and an empty one leaves a double
 * space. Target columns come from an explicit list, the catalog, or the fields of a created
 * table's query.
 */
package com.lordavex.sibship.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lordavex.sibship.Catalog;
import com.lordavex.sibship.handle.NodeHandler;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;

public class SqlParserTest {

    private Document parse(String sql) throws Exception {
        return new SqlParser(new Catalog(), Catalog.tool()).parser(sql);
    }

    /** Each element's text, and the named attributes after it: "TEXT table index". */
    private static List<String> texts(List<Element> elements, String... attributes) {
        // For instance, a field with text ORDER_ID, table T_ORDER and index 0 becomes "ORDER_ID
        // T_ORDER 0".
        List<String> res = new ArrayList<>();
        for (Element e : elements) {
            StringBuilder str = new StringBuilder(e.getTextTrim());
            for (String attribute : attributes) {
                str.append(" ").append(e.attributeValue(attribute));
            }
            res.add(str.toString());
        }
        return res;
    }

    private static List<String> sourceFields(Document doc) {
        List<Element> fields = new ArrayList<>();
        for (Element e : new NodeHandler().getNodes(doc.getRootElement(), "FIELD", "purpose", "select")) {
            // Only fields tied to a target position carry an index, so they alone count as source
            // fields.
            if (e.attribute("index") != null) {
                fields.add(e);
            }
        }
        return texts(fields, "table", "index");
    }

    private static List<String> tables(Document doc, String type) {
        return texts(new NodeHandler().getNodes(doc.getRootElement(), "TABLE", "type", type), "user", "style");
    }

    @Test
    public void insertSelectToXml() throws Exception {
        Document doc = parse("insert into dw.t_target (id, total)\n"
                + "select a.order_id, nvl(s.amt, 0) + 1 total\n"
                + "  from ods.t_order a\n"
                + "  left join (select order_id, sum(amt) amt from t_pay group by order_id) s on a.order_id = s.order_id\n"
                + " where a.dt > '2026'");
        Element root = doc.getRootElement();

        // Here the target's user keeps the SQL's upper case, and it has no style attribute.
        assertEquals(List.of("T_TARGET DW null"), tables(doc, "target"));
        assertEquals(List.of("ID 0", "TOTAL 1"), texts(root.element("COLUMNS").elements(), "index"));
        // The sub-query has empty text and no user, while T_PAY inside it has an empty user, hence
        // the double space.
        assertEquals(List.of("T_ORDER ODS single", " null subQuery", "T_PAY  single"), tables(doc, "source"));
        // nvl(s.amt, 0) + 1 reaches T_PAY.AMT through the sub-query's sum(amt) amt, at target
        // index 1; s.order_id only appears in ON, so it is not a field.
        assertEquals(List.of("ORDER_ID T_ORDER 0", "AMT T_PAY 1"), sourceFields(doc));
        // One comes from the join's ON and one from WHERE.
        assertEquals(2, root.elements("CONDITION").size());
    }

    @Test
    public void targetColumnsComeFromTheCatalogOrTheCreatedQuery() throws Exception {
        Document insert = parse("INSERT INTO T_TARGET SELECT ORDER_ID, AMT FROM T_ORDER");
        // With no column list, the target columns come from the catalog entry for T_TARGET.
        assertEquals(List.of("ID 0", "TOTAL 1"), texts(insert.getRootElement().element("COLUMNS").elements(), "index"));

        Document create = parse("CREATE MULTISET VOLATILE TABLE VT_A AS (SELECT A.ID, B.NAME FROM T_A A, T_B B WHERE A.ID = B.ID) WITH DATA");
        // CREATE ... AS marks the INSERT-INTO node as CREATE, and the new table has an empty user.
        assertEquals("CREATE", create.getRootElement().element("INSERT-INTO").attributeValue("type"));
        assertEquals(List.of("VT_A  null"), tables(create, "target"));
        assertEquals(List.of("ID VT_A 0", "NAME VT_A 1"), texts(create.getRootElement().element("COLUMNS").elements(), "table", "index"));
        assertEquals(List.of("ID T_A 0", "NAME T_B 1"), sourceFields(create));

        // an aliased column names the created column, at its own index
        Document aliased = parse("CREATE MULTISET VOLATILE TABLE VT_K AS (SELECT A.ID AS K, B.NAME FROM T_A A, T_B B) WITH DATA");
        // Document order puts NAME before K, yet each keeps the index of its select position.
        assertEquals(List.of("NAME VT_K 1", "K VT_K 0"), texts(aliased.getRootElement().element("COLUMNS").elements(), "table", "index"));
        assertEquals(List.of("NAME T_B 1", "ID T_A 0"), sourceFields(aliased));
    }

    /**
     * Operands of one expression share its target index; a quoted '$' and block comments must
     * neither shift nor drop fields.
     */
    @Test
    public void everyOperandAndCommentedColumnKeepsItsLineage() throws Exception {
        // with no alias, the last operand stays an operand
        assertEquals(List.of("A1 T_A 0", "A2 T_A 0"), sourceFields(parse("INSERT INTO T_C (C1) SELECT A1 + A2 FROM T_A")));
        // a CASE beside another operand
        assertEquals(List.of("A3 T_A 0", "A1 T_A 0"),
                sourceFields(parse("INSERT INTO T_C (C1) SELECT A1 + CASE WHEN A2 > 0 THEN A3 - 1 ELSE 0 END FROM T_A")));
        // a '$' inside a function or a CASE branch is plain text
        assertEquals(List.of("A1 T_A 0", "A2 T_A 1"), sourceFields(parse(
                "INSERT INTO T_C (C1, C2) SELECT NVL(A1, '$'), CASE WHEN A1 > 0 THEN NVL(A2, '$') ELSE 0 END C2 FROM T_A")));
        // each block comment drops only its own text
        assertEquals(List.of("A1 T_A 0", "A2 T_A 1"), sourceFields(parse("INSERT INTO T_C (C1, C2) SELECT A1 /* one */, A2 /* two */ FROM T_A")));
    }

    @Test
    public void starIsExpandedThroughTheColumnHandler() throws Exception {
        // The star becomes the catalog columns of T_ORDER, numbered from 0.
        assertEquals(List.of("ORDER_ID T_ORDER 0", "AMT T_ORDER 1"), sourceFields(parse("INSERT INTO T_TARGET SELECT * FROM T_ORDER")));
        // A star over a dblink table expands through the dblink columns, and the table is named
        // without its link.
        assertEquals(List.of("R_ID T_REMOTE 0", "R_NAME T_REMOTE 1"),
                sourceFields(parse("INSERT INTO T_TARGET SELECT R.* FROM T_REMOTE@CRM R")));
        // the field after a star moves on by the columns the star became
        assertEquals(List.of("AMT T_REFUND 2", "ORDER_ID T_ORDER 0", "AMT T_ORDER 1"), sourceFields(parse(
                "INSERT INTO T_X (A, B, C) SELECT O.*, (SELECT MAX(R.AMT) FROM T_REFUND R WHERE R.ID = O.ORDER_ID) FROM T_ORDER O")));
        // a star inside a sub-query: its columns are numbered by the outer fields that read them
        assertEquals(List.of("ORDER_ID T_ORDER 1", "AMT T_ORDER 0"),
                sourceFields(parse("INSERT INTO T_C (C1, C2) SELECT X.AMT, X.ORDER_ID FROM (SELECT O.* FROM T_ORDER O) X")));
    }

    @Test
    public void valuesAndConditionsGiveNoSelectedField() throws Exception {
        Document values = parse("INSERT INTO T_LOG (ID, NAME) VALUES (1, 'X')");
        assertEquals(List.of("1", "'X'"), texts(values.getRootElement().element("VALUES").elements()));
        // VALUES reads no table, so there is no source.
        assertEquals(List.of(), tables(values, "source"));
        // a quoted date and a negative number are single constants
        assertEquals(List.of("const", "const", "const"), new NodeHandler().getNodes(parse(
                "INSERT INTO T_LOG (ID, DT, N) VALUES (1, '2026-01-01', -1)").getRootElement(), "VALUE").stream()
                .map(e -> e.attributeValue("expression")).toList());

        Document condition = parse("INSERT INTO T_B SELECT X FROM T_A WHERE K IN (SELECT K FROM T_K)");
        // A table in a WHERE sub-query is typed condition, not source, and adds no field.
        assertEquals(List.of("T_K  single"), tables(condition, "condition"));
        assertEquals(List.of("X T_A 0"), sourceFields(condition));
    }

    @Test
    public void unknownStatementGivesAnEmptyDocument() throws Exception {
        // An unsupported statement leaves the document without a root.
        assertNull(parse("UPDATE T_A SET X = 1").getRootElement());
    }
}
