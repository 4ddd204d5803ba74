package com.lordavex.sibship.parser.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lordavex.sibship.Catalog;
import com.lordavex.sibship.bean.SibshipData;

import java.util.List;

import org.junit.jupiter.api.Test;

public class SibshipSeekerTest {

    private final Catalog catalog = new Catalog();

    private final SibshipSeeker seeker = new SibshipSeeker(catalog, catalog);

    @Test
    public void tableLineagePerStatement() throws Exception {
        String first = "INSERT INTO DW.T_B SELECT A.ID FROM ODS.T_A A";
        String second = "insert into t_d (id) select e.id from t_e e join t_f f on e.id = f.id";
        List<SibshipData> data = seeker.tblLevelNonMerger(List.of(first, second), Catalog.tool());

        assertEquals(List.of("local.ods.T_A -> local.dw.T_B", "local.dw.T_E -> local.dw.T_D", "local.dw.T_F -> local.dw.T_D"),
                Catalog.lines(data));
        assertEquals(first, data.get(0).getExecSql());
        assertEquals(second, data.get(2).getExecSql());
        assertEquals("t1", data.get(0).getTool().getToolId());
    }

    @Test
    public void mergedColumnLineage() throws Exception {
        List<SibshipData> data = seeker.getSibship(List.of(
                "INSERT INTO T_B (ID, AMT) SELECT ORDER_ID, AMT FROM T_ORDER",
                "INSERT INTO T_C (C_ID, C_AMT) SELECT B.ID, B.AMT FROM T_B B"), Catalog.tool());

        assertEquals(List.of("local.dw.T_ORDER.ORDER_ID -> local.dw.T_C.C_ID", "local.dw.T_ORDER.AMT -> local.dw.T_C.C_AMT"),
                Catalog.lines(data));
    }

    @Test
    public void unrelatedStatementsKeepTheirOwnTargets() throws Exception {
        List<SibshipData> data = seeker.getSibship(List.of(
                "INSERT INTO T_B (X) SELECT X FROM T_A",
                "INSERT INTO T_D (Y) SELECT Y FROM T_E"), Catalog.tool());

        assertEquals(List.of("local.dw.T_A.X -> local.dw.T_B.X", "local.dw.T_E.Y -> local.dw.T_D.Y"), Catalog.lines(data));
    }

    @Test
    public void eachCallStartsFromItsOwnStatements() throws Exception {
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

        assertEquals(List.of("remote.crm_user.T_REMOTE.R_ID -> local.dw.T_TARGET.ID",
                "remote.crm_user.T_REMOTE.R_NAME -> local.dw.T_TARGET.TOTAL"), Catalog.lines(data));
    }

    @Test
    public void eachBranchOfUnionAllFeedsTheTargetColumns() throws Exception {
        List<SibshipData> data = seeker.getSibship(List.of("INSERT INTO T_U (ID) SELECT ID FROM T_A UNION ALL SELECT ID FROM T_B"),
                Catalog.tool());

        assertEquals(List.of("local.dw.T_A.ID -> local.dw.T_U.ID", "local.dw.T_B.ID -> local.dw.T_U.ID"), Catalog.lines(data));
    }

    @Test
    public void statementWithoutTargetGivesNoLineage() throws Exception {
        assertEquals(List.of(), seeker.getSibship(List.of("UPDATE T_A SET X = 1", "SELECT X FROM T_A"), Catalog.tool()));
        assertEquals(List.of(), seeker.tblLevelNonMerger(List.of("DELETE FROM T_A"), Catalog.tool()));
    }
}
