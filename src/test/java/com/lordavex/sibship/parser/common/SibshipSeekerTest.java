/*
 * Pins SibshipSeeker's two entry points against the test catalog. tblLevelNonMerger reports source
 * and target tables statement by statement, along with the statement text and tool. getSibship
 * reports column lineage after chaining loads through intermediate tables. The cases cover
 * chaining by column name, duplicate paths, unrelated statements, dblink tables, UNION ALL
 * branches, statements without a target, and no carry-over between calls on one seeker.
 */
package com.lordavex.sibship.parser.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lordavex.sibship.Catalog;
import com.lordavex.sibship.bean.SibshipData;

import java.util.List;

import org.junit.jupiter.api.Test;

public class SibshipSeekerTest {

    private final Catalog catalog = new Catalog();

    /**
     * One seeker is reused within a test method, which eachCallStartsFromItsOwnStatements relies
     * on to show that no state survives a call.
     */
    private final SibshipSeeker seeker = new SibshipSeeker(catalog, catalog);

    @Test
    public void tableLineagePerStatement() throws Exception {
        String first = "INSERT INTO DW.T_B SELECT A.ID FROM ODS.T_A A";
        String second = "insert into t_d (id) select e.id from t_e e join t_f f on e.id = f.id";
        List<SibshipData> data = seeker.tblLevelNonMerger(List.of(first, second), Catalog.tool());

        // Schemas come out lower-cased and table names upper-cased whatever the SQL's case; t_d
        // names no schema and takes dw from the tool; the join yields one row per source, T_E then
        // T_F.
        assertEquals(List.of("local.ods.T_A -> local.dw.T_B", "local.dw.T_E -> local.dw.T_D", "local.dw.T_F -> local.dw.T_D"),
                Catalog.lines(data));
        assertEquals(first, data.get(0).getExecSql());
        // Index 2 is the T_F row, which belongs to the second statement.
        assertEquals(second, data.get(2).getExecSql());
        assertEquals("t1", data.get(0).getTool().getToolId());
    }

    @Test
    public void mergedColumnLineage() throws Exception {
        List<SibshipData> data = seeker.getSibship(List.of(
                "INSERT INTO T_B (ID, AMT) SELECT ORDER_ID, AMT FROM T_ORDER",
                "INSERT INTO T_C (C_ID, C_AMT) SELECT B.ID, B.AMT FROM T_B B"), Catalog.tool());

        // T_B only links the two loads, so it appears in neither pair: ORDER_ID feeds T_B.ID,
        // which feeds T_C.C_ID.
        assertEquals(List.of("local.dw.T_ORDER.ORDER_ID -> local.dw.T_C.C_ID", "local.dw.T_ORDER.AMT -> local.dw.T_C.C_AMT"),
                Catalog.lines(data));
    }

    /**
     * Chaining matches by the intermediate column's name, and two loads of one target each add
     * their own pairs, so D2 gets both A2 and E2.
     */
    @Test
    public void mergeFollowsColumnsByName() throws Exception {
        // through an intermediate table: Y came from A2, and A1 reaches no column of T_C
        assertEquals(List.of("local.ods.T_A.A2 -> local.dw.T_C.C1"), Catalog.lines(seeker.getSibship(List.of(
                "insert into dw.t_b (x, y) select a1, a2 from ods.t_a",
                "insert into dw.t_c (c1) select y from dw.t_b"), Catalog.tool())));
        // the same table loaded twice
        assertEquals(List.of("local.ods.T_A.A1 -> local.dw.T_D.D1", "local.ods.T_A.A2 -> local.dw.T_D.D2",
                "local.ods.T_E.E2 -> local.dw.T_D.D2"), Catalog.lines(seeker.getSibship(List.of(
                "insert into dw.t_d (d1, d2) select a1, a2 from ods.t_a",
                "insert into dw.t_d (d2) select e2 from ods.t_e"), Catalog.tool())));
    }

    /**
     * Both paths give the same pair, which is reported once.
     */
    @Test
    public void aSourceThatReachesATargetTwiceGivesItsLineageOnce() throws Exception {
        // T_A reaches T_C through T_B and straight, and the second load of T_C joins both
        assertEquals(List.of("local.dw.T_A.A1 -> local.dw.T_C.C1"), Catalog.lines(seeker.getSibship(List.of(
                "insert into t_b (b1) select a1 from t_a",
                "insert into t_c (c1) select a1 from t_a",
                "insert into t_c (c1) select b1 from t_b"), Catalog.tool())));
    }

    @Test
    public void unrelatedStatementsKeepTheirOwnTargets() throws Exception {
        List<SibshipData> data = seeker.getSibship(List.of(
                "INSERT INTO T_B (X) SELECT X FROM T_A",
                "INSERT INTO T_D (Y) SELECT Y FROM T_E"), Catalog.tool());

        // With no shared table, no chaining happens and each statement keeps its own target.
        assertEquals(List.of("local.dw.T_A.X -> local.dw.T_B.X", "local.dw.T_E.Y -> local.dw.T_D.Y"), Catalog.lines(data));
    }

    @Test
    public void eachCallStartsFromItsOwnStatements() throws Exception {
        // Its result is discarded; the next call must show nothing of T_B.
        seeker.tblLevelNonMerger(List.of("INSERT INTO T_B SELECT X FROM T_A"), Catalog.tool());
        assertEquals(List.of("local.dw.T_E -> local.dw.T_D"),
                Catalog.lines(seeker.tblLevelNonMerger(List.of("INSERT INTO T_D SELECT Y FROM T_E"), Catalog.tool())));

        seeker.getSibship(List.of("INSERT INTO T_B (X) SELECT X FROM T_A"), Catalog.tool());
        assertEquals(List.of("local.dw.T_E.Y -> local.dw.T_D.Y"),
                Catalog.lines(seeker.getSibship(List.of("INSERT INTO T_D (Y) SELECT Y FROM T_E"), Catalog.tool())));
    }

    @Test
    public void dbLinkTableTakesAreaAndUserFromTheHandler() throws Exception {
        List<SibshipData> data = seeker.getSibship(List.of("INSERT INTO T_TARGET SELECT R_ID, R_NAME FROM T_REMOTE@CRM"),
                Catalog.tool());

        // With no column list, the target's catalog columns are paired by position: R_ID with ID
        // and R_NAME with TOTAL; area and user come from the dblink handler.
        assertEquals(List.of("remote.crm_user.T_REMOTE.R_ID -> local.dw.T_TARGET.ID",
                "remote.crm_user.T_REMOTE.R_NAME -> local.dw.T_TARGET.TOTAL"), Catalog.lines(data));
    }

    @Test
    public void eachBranchOfUnionAllFeedsTheTargetColumns() throws Exception {
        List<SibshipData> data = seeker.getSibship(List.of("INSERT INTO T_U (ID) SELECT ID FROM T_A UNION ALL SELECT ID FROM T_B"),
                Catalog.tool());

        // Each branch maps on its own onto the same target column.
        assertEquals(List.of("local.dw.T_A.ID -> local.dw.T_U.ID", "local.dw.T_B.ID -> local.dw.T_U.ID"), Catalog.lines(data));
    }

    @Test
    public void statementWithoutTargetGivesNoLineage() throws Exception {
        // UPDATE, a bare SELECT and DELETE load no target table, so each gives an empty list.
        assertEquals(List.of(), seeker.getSibship(List.of("UPDATE T_A SET X = 1", "SELECT X FROM T_A"), Catalog.tool()));
        assertEquals(List.of(), seeker.tblLevelNonMerger(List.of("DELETE FROM T_A"), Catalog.tool()));
    }
}
