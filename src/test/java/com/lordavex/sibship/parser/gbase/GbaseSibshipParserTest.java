/*
 * Checks that the GBase parser finds SQL run through PREPARE and EXECUTE, reports its table
 * lineage together with the executed text, keeps nothing between parses, and turns a syntax error
 * into SibshipException.
 */
package com.lordavex.sibship.parser.gbase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lordavex.sibship.Catalog;
import com.lordavex.sibship.bean.SibshipData;
import com.lordavex.sibship.exception.SibshipException;
import com.lordavex.sibship.parser.core.ISibshipParser;

import java.util.List;

import org.junit.jupiter.api.Test;

public class GbaseSibshipParserTest {

    private final Catalog catalog = new Catalog();

    private final ISibshipParser parser = new GbaseSibshipParser(catalog, catalog);

    @Test
    public void executedInsertGivesTableLineage() throws Exception {
        String procedure = "CREATE PROCEDURE dw.p_load(IN p_src VARCHAR(30))\n"
                + "main: BEGIN\n"
                + "  DECLARE v_cnt INT DEFAULT 0;\n"
                + "  SET @sql = 'INSERT INTO dw.t_target SELECT id, amt FROM ' || p_src || ' WHERE dt = ''2026''';\n"
                + "  PREPARE stmt FROM @sql;\n"
                + "  EXECUTE stmt;\n"
                + "  DEALLOCATE PREPARE stmt;\n"
                + "END main;";
        List<SibshipData> data = parser.parse(procedure, Catalog.tool());

        // The concatenated parameter stays as a bracketed placeholder and is read as a table under
        // the tool defaults, upper-cased like other table names.
        assertEquals(List.of("local.dw.[P_SRC] -> local.dw.T_TARGET"), Catalog.lines(data));
        // The executed text shows the placeholder as written and the doubled quotes of the literal
        // reduced to single ones.
        assertEquals("INSERT INTO dw.t_target SELECT id, amt FROM [p_src] WHERE dt = '2026'", data.get(0).getExecSql());
        // a second parse starts with no SQL of the first
        assertEquals(List.of(), parser.parse("CREATE PROCEDURE p() BEGIN COMMIT; END", Catalog.tool()));
    }

    @Test
    public void executeTakesTheValueSetBeforeItsLine() throws Exception {
        String procedure = "create procedure p()\n"
                + "begin\n"
                + "  set @v = 'insert into t_b select x from t_a';\n"
                + "  prepare s from @v;\n"
                + "  execute s;\n"
                + "  set @v = 'insert into t_d select y from t_c';\n"
                + "  prepare s from @v;\n"
                + "  if @n > 0 then\n"
                + "    execute s;\n"
                + "  end if;\n"
                + "  set @v = 'select y from t_d';\n"
                + "  prepare s from @v;\n"
                + "  execute s;\n"
                + "end";

        // Each EXECUTE runs the text from the latest SET before it; the one inside IF counts
        // regardless of its condition, and the final SELECT has no target.
        assertEquals(List.of("local.dw.T_A -> local.dw.T_B", "local.dw.T_C -> local.dw.T_D"),
                Catalog.lines(parser.parse(procedure, Catalog.tool())));
    }

    @Test
    public void syntaxErrorEndsInSibshipException() {
        // The SET has no value, so parsing fails.
        assertThrows(SibshipException.class,
                () -> parser.parse("CREATE PROCEDURE p() BEGIN SET @v = ; END", Catalog.tool()));
    }
}
