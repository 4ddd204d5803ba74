/*
 * Turns a list of SQL statements into table- and column-level lineage records. Each statement is
 * parsed by SqlParser into an XML tree, turned by SingleSibShip into a per-statement lineage
 * document, and kept in docs only if it has both goal and source tables. tblLevelNonMerger reads
 * those documents one at a time and pairs every source table with its single goal. getSibship
 * instead folds the documents, in SQL order, into the shared sibship tree, reshapes it into
 * ENTRY/TARGET/SOURCE blocks and maps it to SibshipData with columns. docs, execSqlMap and sibship
 * are instance state that seekData resets at the start of each public call.
 */
package com.lordavex.sibship.parser.common;

import com.lordavex.sibship.bean.Column;
import com.lordavex.sibship.bean.SibshipData;
import com.lordavex.sibship.bean.Table;
import com.lordavex.sibship.bean.Tool;
import com.lordavex.sibship.exception.SibshipException;
import com.lordavex.sibship.handle.NodeHandler;
import com.lordavex.sibship.handle.ParserHandler;
import com.lordavex.sibship.parser.core.ColumnHandler;
import com.lordavex.sibship.parser.core.DbLinkHandler;
import com.lordavex.sibship.sql.SqlParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 自动探测血缘关系
 *
 */
public class SibshipSeeker  {

    /**
     * Lineage documents accepted by seekData, in the order of the input SQL list; getSibship
     * merges them in this order, each one as the "next" step onto everything merged before it.
     */
    private List<Document> docs = new ArrayList<>();

    /**
     * Accumulated merged tree; it starts as an empty document and is replaced as a whole by every
     * merge round and by sibShipReship.
     */
    private Document sibship = DocumentHelper.createDocument();

    /**
     * 处理 node
     */
    private NodeHandler nodeHandler = new NodeHandler();

    private static Logger log = LogManager.getLogger(SibshipSeeker.class);

    /**
     * Passed to every SqlParser that seekData creates.
     */
    private ColumnHandler columnHandler;// 处理列

    /**
     * Used by xml2JavaBean to resolve a table's database attribute, so getSibship needs the
     * two-argument constructor whenever any table carries that attribute.
     */
    private DbLinkHandler dbLinkHandler;// 处理 DbLink

    /**
     * Maps each generated exec id to its SQL text, so tblLevelNonMerger can recover the statement
     * from the execId attribute on a document's root.
     */
    private Map<String, String> execSqlMap = new HashMap<>();

    public SibshipSeeker() {
    }

    public SibshipSeeker(ColumnHandler columnHandler, DbLinkHandler dbLinkHandler) {
        this();
        this.columnHandler = columnHandler;
        this.dbLinkHandler = dbLinkHandler;
    }

    /**
     * 表级血缘关系，不合并
     * @param sqls
     * @param tool
     * @return
     * @throws SibshipException
     */
    public List<SibshipData> tblLevelNonMerger(List<String> sqls, Tool tool) throws SibshipException {
        // Documents are read here without merging, so each record describes a single statement
        // only.
        seekData(sqls, tool);
        // 结果集
        List<SibshipData> res = new ArrayList<>();

        for (Document singleDoc : docs) {
            Element root = singleDoc.getRootElement();
            if (null == root) {
                continue;
            }
            // 获取当前的执行 ID
            String execId = root.attributeValue("execId");
            // 获取当前执行的 SQL
            String sql = execSqlMap.get(execId);

            // 获取目标表
            List<Element> targetTblEles = nodeHandler.getNodes(root, "TABLE", "type", "goal");
            // Exactly one goal is required; a document with none or with several goals is skipped
            // with a warning and yields no records.
            if ( targetTblEles.size() != 1) {
                log.warn("单条血缘关系内容异常，不存目标表或者存在多个目标");
                continue;
            }
            Element targetTblEle = targetTblEles.get(0);

            // 获取源表
            List<Element> sourceTblEles = nodeHandler.getNodes(root, "TABLE", "type", "source");
            if (sourceTblEles.isEmpty()) {
                log.warn("单条血缘关系内容异常，不存源表");
                continue;
            }

            // 重建Sibship
            for (Element sourceTblEle : sourceTblEles) {
                // One record per source table, each with its own freshly built target Table; for
                // example, INSERT INTO t SELECT ... FROM a JOIN b gives two records, a→t and b→t,
                // both carrying the same SQL.
                SibshipData data = new SibshipData();
                data.setSourceTbl(genTable(sourceTblEle, tool));
                data.setTargetTbl(genTable(targetTblEle, tool));
                data.setExecSql(sql);
                data.setTool(tool);
                res.add(data);
            }
        }
        return res;
    }

    /**
     * 根据节点信息获取表名、用户、数据库信息
     * @param ele
     * @param tool
     * @return
     */
    private Table genTable(Element ele, Tool tool) {
        Table tbl = new Table();
        // A missing or empty user or database falls back to the tool's schema or area.
        String name = ele.attributeValue("name");
        String user = ele.attributeValue("user");
        String area = ele.attributeValue("database");
        user = StringUtils.isEmpty(user) ? tool.getSchema() : user;
        area = StringUtils.isEmpty(area) ? tool.getArea() : area;
        // 判断木牛任务，修改area的值
        if(ParserHandler.isMatch("(?i)^\\s*mn.*", area)) {
            area = "GBMN";
        }
        tbl.setArea(area);
        tbl.setSchema(user);
        tbl.setTableName(name);
        return tbl;
    }

    /**
     * 核心算法：获取血缘关系，已合并
     * @param sqls 工作流所有的sql信息
     * @param tool 执行工具
     * @return
     * @throws SibshipException
     */
    public List<SibshipData> getSibship(List<String> sqls, Tool tool) throws SibshipException {
        // Every exception, including a SibshipException thrown by doMerge, is rewrapped in a new
        // SibshipException with the same message. The steps must run in this order: the merge
        // reads docs, and the reshape expects goal tables with an id and source tables with a
        // target.
        try {
            //step1、自动解析sql语句生成在自己的树，将树保存在docs中
            seekData(sqls, tool);
            //step2、遍历docs中所有语句，生成合并后的SibShip树
            sibShipMerge("sql");
            //step3、sibShip树格式稍作转换，有利于后续解析
            sibShipReship();
            log.debug("------------------------------------------------    血缘关系（合并后）-----------------------------------------------------");
            log.debug(sibship.asXML());
            log.debug("----------------------------------------------------血缘关系（合并后）-----------------------------------------------------");
            //step4、xml转为JavaBean结果
            return xml2JavaBean(sibship, tool);
        } catch (Exception e) {
            throw new SibshipException(e.getMessage(), e);
        }
    }

    /**
     * 自动探测，核心算法使用功能：将SQL语句自动解析为树
     * @param sqls 工作流所有SQL信息
     * @param tool 执行工具
     * @throws SibshipException
     */
    private void seekData(List<String> sqls, Tool tool) throws SibshipException {
        // 每次调用只处理本次的语句
        docs.clear();
        // Clearing state here means results never mix with those of an earlier call on the same
        // instance.
        execSqlMap.clear();
        sibship = DocumentHelper.createDocument();
        // 遍历获取每一条 sql 语句的血缘关系
        for (String sql : sqls) {
            // A fresh id per statement ties its lineage document to its SQL through execSqlMap.
            String execId = ParserHandler.genId();
            execSqlMap.put(execId, sql);
            //step1、解析SQL语句，根据工具类型分为了几个大类，决定用哪种方式来解析
            final Document doc = new SqlParser(columnHandler, tool).parser(sql);
            //step2、将parser好的SQL转成血缘关系
            if (doc.asXML().replaceAll("\\s{1,}", " ").replaceAll("<\\?.*\\?>\\s*", "").isEmpty()) {
                continue;
            }
            // The lineage document carries execId so it can be matched back to the statement text.
            Document sibDoc = new SingleSibShip(doc).getSibship(execId);
            // step3、判断血缘关系内容是否存在，不存在丢弃，并且判断源表和目标是否同时存在，如果不能同时存在，也丢弃
            Element tmpRoot = sibDoc.getRootElement();
            if ( null == tmpRoot) {
                continue;
            }

            // A statement is kept only when it has at least one goal and one source table.
            List<Element> goalNodes = nodeHandler.getNodes(tmpRoot, "TABLE", "type", "goal");
            List<Element> sourceNodes = nodeHandler.getNodes(tmpRoot, "TABLE", "type", "source");
            if (goalNodes.size() == 0 || sourceNodes.size() == 0) {
                continue;
            }

            //step4、加入docs存中的所有SQL语句
            docs.add(sibDoc);
            //step5、探测打印，输出SQL文的解析结果
            log.debug("------------------------------------------------------SQL解析结果--------------------------------------------- ----------");
            // The parse tree and the lineage tree are logged only for statements that were kept.
            log.debug(doc.asXML());
            log.debug("------------------------------------------------------SQL解析结果--------------------------------------------------------");
            log.debug("------------------------------------------------    血缘关系（SQL文）-----------------------------------------------------");
            log.debug(sibDoc.asXML());
            log.debug("----------------------------------------------------血缘关系（SQL文）-----------------------------------------------------");
        }
    }

    /**
     * xml转为JavaBean结果
     * @param sibDoc 血缘关系树
     * @param tool 执行工具
     * @return
     */
    private List<SibshipData> xml2JavaBean(Document sibDoc, Tool tool) {
        List<SibshipData> resData = new ArrayList<>();
        // 根目录
        final Element root = sibDoc.getRootElement();
        // 非空判断
        if (null == root) {
            // When no statement reached the merged tree, sibship is still an empty document and
            // the result is an empty list.
            return resData;
        }
        // 获取所有 ENTRY 元素
        final List<Element> entrys = nodeHandler.getNodes(root, "ENTRY");
        // 遍历
        for (Element entry : entrys) {
            // Keyed by the COLUMN index string, so each source FIELD's index resolves to the
            // target column it feeds; if two columns share an index, the later one wins.
            Map<String, Column> targetColMap = new HashMap<>();
            // 获取 TARGET 元素
            List<Element> targets = nodeHandler.getNodes(entry, "TARGET");
            // TARGET 进行遍历，获取 TABLE 元素
            Element targetEle = nodeHandler.getNodes(targets.get(0), "TABLE").get(0);
            // 获取TABLE 信息
            String targetTbleName = targetEle.attributeValue("name");
            String targetTblUser = targetEle.attributeValue("user");
            String targetTblArea = targetEle.attributeValue("database");
            // Without a database attribute, the area comes from the tool and the user from the
            // attribute or else the tool's schema. With one, the value is treated as a link name
            // and both area and user come from dbLinkHandler, ignoring the user attribute.
            if (StringUtils.isEmpty(targetTblArea)) {
                targetTblArea = tool.getArea();
                targetTblUser = StringUtils.isEmpty(targetTblUser) ? tool.getSchema() : targetTblUser;
            } else {
                String dbLinkNameT = targetTblArea;
                targetTblArea = dbLinkHandler.getDbLinkArea(dbLinkNameT, tool);
                targetTblUser = dbLinkHandler.getDbLinkUser(dbLinkNameT, tool);
            }
            // 目标Table
            Table targetTbl = new Table();
            targetTbl.setTableName(targetTbleName);
            targetTbl.setSchema(targetTblUser);
            targetTbl.setArea(targetTblArea);

            // 获取声明列元素
            Element targetColum = nodeHandler.getNodes(targetEle, "COLUMNS").get(0);
            // 获取所有的 COLUMN 列
            List<Element> targetColums = nodeHandler.getNodes(targetColum, "COLUMN");
            for (Element col : targetColums) {
                // 获取名称
                String targetColumnName = col.getText();
                // 目标列的索引
                String targetColumnIndex = col.attributeValue("index");
                // Only the column name is set on the target column.
                final Column targetCol = new Column();
                targetCol.setColumnName(targetColumnName);
                // 添加到 map
                targetColMap.put(targetColumnIndex, targetCol);
            }

            // 获取当前 ENTRY 的 SOURCE 元素
            List<Element> sources = nodeHandler.getNodes(entry, "SOURCE");
            // 获取每个 SOURCE 元素下面的所有 TABLE 元素
            List<Element> sourceEles = nodeHandler.getNodes(sources.get(0), "TABLE");
            // 对所有的 TABLE 元素进行遍历
            for (Element sourceEle : sourceEles) {
                // 获取并封装 source TABLE
                String sourceTbleName = sourceEle.attributeValue("name");
                String sourceTblUser = sourceEle.attributeValue("user");
                String sourceTblArea = sourceEle.attributeValue("database");
                // Same fallback and link resolution as for the target table.
                if (StringUtils.isEmpty(sourceTblArea)) {
                    sourceTblArea = tool.getArea();
                    sourceTblUser = StringUtils.isEmpty(sourceTblUser) ? tool.getSchema() : sourceTblUser;
                } else {
                    String dbLinkNameS = sourceTblArea;
                    sourceTblArea = dbLinkHandler.getDbLinkArea(dbLinkNameS, tool);
                    sourceTblUser = dbLinkHandler.getDbLinkUser(dbLinkNameS, tool);
                }
                // 源Table
                final Table sourceTbl = new Table();
                sourceTbl.setTableName(sourceTbleName);
                sourceTbl.setSchema(sourceTblUser);
                sourceTbl.setArea(sourceTblArea);

                // 得到每个TABLE元素的所有FIELD元素
                List<Element> sourceColums = nodeHandler.getNodes(sourceEle, "FIELD");
                // A source table without FIELD children yields a single table-level record with no
                // columns.
                if (null == sourceColums || sourceColums.isEmpty()) {
                    SibshipData sibshipData = new SibshipData();
                    sibshipData.setTargetTbl(targetTbl);
                    sibshipData.setSourceTbl(sourceTbl);
                    sibshipData.setTool(tool);
                    resData.add(sibshipData);
                    continue;
                }
                //对所有的 FIELD 元素进行遍历
                for (Element sourceColumn : sourceColums) {
                    String sourceColumnName = sourceColumn.getText();
                    // 每个filed元素的索引属性
                    String sourceColumnIndex = sourceColumn.attributeValue("index");
                    final Column sourceCol = new Column();
                    sourceCol.setColumnName(sourceColumnName);

                    // One record per source field. If the field's index has no target column in
                    // targetColMap, the map returns null and the record's target column stays
                    // null.
                    SibshipData sibshipData = new SibshipData();
                    sibshipData.setTargetTbl(targetTbl);
                    sibshipData.setTargetCol(targetColMap.get(sourceColumnIndex));
                    sibshipData.setSourceTbl(sourceTbl);
                    sibshipData.setSourceCol(sourceCol);
                    sibshipData.setTool(tool);

                    resData.add(sibshipData);
                }
            }
        }
        return resData;
    }

    /**
     * sibShip树格式稍作转换，有利于后续解析
     * @throws Exception
     */
    private void sibShipReship() throws Exception {
        // If nothing was merged, apart from the declaration the document is empty, so it is left
        // as it is.
        if (sibship.asXML().replaceAll("<\\?.*\\?>\\s*", "").isEmpty()) {
            return;
        }
        Element root = sibship.getRootElement();
        // 获取所有目标表
        List<Element> goals = nodeHandler.getNodes(root, "TABLE", "type", "goal");
        // 创建复用doc
        Document tmpDoc = DocumentHelper.createDocument();
        // The new root keeps the type attribute of the merged tree, which getSibship sets to
        // "sql".
        Element tmpRoot = tmpDoc.addElement("Sibship");
        tmpRoot.addAttribute("type", root.attribute("type").getValue());
        // Each goal becomes one ENTRY holding a clone of the goal under TARGET. Under SOURCE it
        // holds clones of every source table whose target attribute equals the goal's id. A goal
        // with no such sources gets an empty SOURCE and later yields no records.
        for (Element goal : goals) {
            Element entry = tmpRoot.addElement("ENTRY");
            Element target = entry.addElement("TARGET");
            target.add((Element) goal.clone());
            Element source = entry.addElement("SOURCE");
            // 选择对应的 source 列表，首先构建条件
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "source");
            map.put("target", goal.attribute("id").getValue());
            // 构建列表
            List<Element> srcTbls = nodeHandler.getNodes(root, "TABLE", map);
            for (Element src : srcTbls) {
                source.add((Element) src.clone());
            }
        }
        // 赋值成功，重新更改
        sibship = tmpDoc;
    }

    /**
     * 遍历docs中所有语句，生成合并后的SibShip树
     * @param type
     * @throws Exception
     */
    private void sibShipMerge(String type) throws Exception {
        // Documents are folded in one at a time. On the first round sibship is empty, so the
        // previous step is empty and the first document passes through doMerge unchanged.
        for (Document singleDoc : docs) {
            // A document that holds only the XML declaration adds nothing and is skipped.
            if (singleDoc.asXML().replaceAll("<\\?.*\\?>\\s*", "").isEmpty()) {
                continue;
            }
            // Builds a Sibship root with two STEP children: "previous" holds everything merged so
            // far and "next" holds the current statement. doMerge depends on exactly this layout.
            String xmlstr = "<Sibship type=" + '"' + type + '"' + ">";
            // Collapsing whitespace, removing the declaration and stripping the Sibship wrapper
            // tags leaves only the inner elements, so both trees can be pasted textually into the
            // new wrapper.
            String sibshipStr = sibship.asXML().
                    replaceAll("\\s{1,}", " ").
                    replaceAll("<\\?.*\\?>\\s*", "").
                    replaceAll("<Sibship.*?>","").
                    replaceAll("</Sibship>","");
            String singleXmlStr = singleDoc.asXML().
                    replaceAll("\\s{1,}", " ").
                    replaceAll("<\\?.*\\?>\\s*", "").
                    replaceAll("<Sibship.*?>","").
                    replaceAll("</Sibship>","");
            xmlstr += "<STEP type="
                    + '"' + "previous" + '"' + ">"
                    + sibshipStr
                    + "</STEP><STEP type="
                    + '"' + "next" + '"' + ">"
                    + singleXmlStr
                    + "</STEP></Sibship>";
            // Any malformed result surfaces here as a dom4j exception, which getSibship rewraps.
            sibship = DocumentHelper.parseText(xmlstr);
            doMerge();
            // 合并完成去除多余STEP节点
            String mergedXml = sibship.asXML();
            mergedXml = mergedXml.
                    replaceAll("<STEP.*?>","").
                    replaceAll("</STEP>","");
            sibship = DocumentHelper.parseText(mergedXml);
        }
    }

    /**
     * 合并，上一条的目标表 = 下一条的源表
     */
    private void doMerge() throws Exception {
        // 获取之前的树节点，以及之后的节点
        Element root = sibship.getRootElement();
        // get(0) and get(1) rely on the two STEP children built by sibShipMerge, in previous/next
        // order.
        List<Element> steps = root.elements("STEP");
        Element stepPrevious = steps.get(0);
        Element stepNext = steps.get(1);
        // 之前的节点的目标表 goal，之后的节点的源表source
        List<Element> goalsPre = nodeHandler.getNodes(stepPrevious, "TABLE", "type", "goal");
        List<Element> sourcesNxt = nodeHandler.getNodes(stepNext, "TABLE", "type", "source");
        // 先合并源目标表、目标源表
        for (Element goalPre : goalsPre) {
            for (Element sourceNxt : sourcesNxt) {
                // A TABLE lacking id, target or name makes attribute(...) return null, and
                // getValue then throws a NullPointerException, which getSibship rewraps.
                String goalPreId = goalPre.attribute("id").getValue();
                String sourceNxtTarget = sourceNxt.attribute("target").getValue();
                String goalPreUser = (goalPre.attribute("user") != null) ? goalPre.attribute("user").getValue() :  " ";
                String goalPreNm = goalPre.attribute("name").getValue();
                String sourceNxtUser = (sourceNxt.attribute("user") != null) ? sourceNxt.attribute("user").getValue() :  " ";
                String sourceNxtNm = sourceNxt.attribute("name").getValue();
                // Tables match by name plus user. A missing user compares as a single space, so
                // two tables without a user still match. On a match, previous tables pointing at
                // the old goal are re-pointed to the next source's target, and each of their
                // fields follows its column of the old goal to the target columns that the next
                // statement's fields of that column feed. Then the intermediate goal and source
                // nodes are both removed, so A→B followed by B→C becomes A→C.
                if (goalPreNm.equals(sourceNxtNm) && goalPreUser.equals(sourceNxtUser)) {
                    // Previous-step tables whose target is the old goal's id, i.e. the tables that
                    // fed the intermediate table.
                    List<Element> tables = nodeHandler.getNodes(stepPrevious, "TABLE", "target", goalPreId);
                    for (Element elmTbl : tables) {
                        elmTbl.attribute("target").setValue(sourceNxtTarget);
                        // The next source's FIELD elements serve as the column list: their text is
                        // the intermediate column name and their index is the column of the final
                        // target. Example: A's field with index 0 points at B's COLUMN 0 named
                        // "x"; next source B has FIELD "x" with index 2, so A's field moves to
                        // index 2. If B has no FIELD "x", A's field is dropped.
                        reindexFields(elmTbl, goalPre, nodeHandler.getFlatNodes(sourceNxt, "FIELD"));
                    }
                    stepPrevious.remove(goalPre);
                    stepNext.remove(sourceNxt);
                }
            }
        }
        // Re-pointing can leave several sources with the same user, name and target, so they are
        // collapsed before goals are compared.
        removeDuplicate(root, stepNext);
        // 再合并目标目标表
        goalsPre = nodeHandler.getNodes(stepPrevious, "TABLE", "type", "goal");
        // seekData kept only documents with at least one goal, and the loop above removes nothing
        // but sources from the next step, so exactly one goal is left after this check.
        if (nodeHandler.getNodes(stepNext, "TABLE", "type", "goal").size() > 1) {
            throw new SibshipException("单一血缘中存在多个目标表，请检查SQL节点");
        }
        Element goalNxt = nodeHandler.getNodes(stepNext, "TABLE", "type", "goal").get(0);
        for (Element goalPre : goalsPre) {
            String goalPreId = goalPre.attribute("id").getValue();
            String goalNxtId = goalNxt.attribute("id").getValue();
            String goalPreUser = (goalPre.attribute("user") != null) ? goalPre.attribute("user").getValue() :  " ";
            String goalPreNm = goalPre.attribute("name").getValue();
            String goalNxtUser = (goalNxt.attribute("user") != null) ? goalNxt.attribute("user").getValue() :  " ";
            String goalNxtNm = goalNxt.attribute("name").getValue();
            // Two statements loading the same table: previous sources are re-pointed to the next
            // goal's id, their fields to the next goal's column of the same name, and the older
            // goal node is dropped, leaving one goal. A column that the next goal lacks is added
            // to its COLUMNS with the next free index.
            if (goalPreUser.equals(goalNxtUser) && goalPreNm.equals(goalNxtNm)) {
                Element columnsNxt = goalNxt.element("COLUMNS");
                for (Element col : nodeHandler.getNodes(goalPre, "COLUMN")) {
                    boolean lacks = true;
                    for (Element colNxt : nodeHandler.getNodes(columnsNxt, "COLUMN")) {
                        // lacks stays true only while no column of the next goal has the same
                        // name.
                        lacks = lacks && !colNxt.getText().equals(col.getText());
                    }
                    if (lacks) {
                        Element added = (Element) col.clone();
                        // The new index is the current column count; with columns 0, 1 and 2 the
                        // added column gets "3". It is the next free index only when the existing
                        // indexes run from 0 to n−1.
                        added.addAttribute("index", String.valueOf(nodeHandler.getNodes(columnsNxt, "COLUMN").size()));
                        columnsNxt.add(added);
                    }
                }
                // Missing columns are added before re-pointing, so every named column of the old
                // goal has a namesake in the next goal. reindexFields can then drop a field only
                // when its index has no column in the old goal.
                List<Element> tables = nodeHandler.getNodes(stepPrevious, "TABLE", "target", goalPreId);
                for (Element elmTbl : tables) {
                    elmTbl.attribute("target").setValue(goalNxtId);
                    // Example: a previous field with index 1 points at the old goal's column
                    // "amt"; if "amt" has index 4 in the next goal, the field's index becomes 4.
                    reindexFields(elmTbl, goalPre, nodeHandler.getNodes(columnsNxt, "COLUMN"));
                }
                stepPrevious.remove(goalPre);
            }
        }
        // Merging two goals into one can again leave duplicate sources pointing at the same id.
        removeDuplicate(root, stepNext);
    }

    /**
     * 按列名重定源字段的索引：字段的 index 指向 goal 中同 index 的 COLUMN，改取 columns 中与该列同名的节点的 index，
     * 每个同名节点一个字段；goal 中没有该 index 的列或 columns 中没有同名节点的字段被去除
     * @param table 源表
     * @param goal 字段索引原先所指的目标表
     * @param columns 以文本为列名、带 index 属性的节点
     */
    private void reindexFields(Element table, Element goal, List<Element> columns) {
        // Each field is removed first, then one clone is added for every name match, so a field
        // can end up as zero, one or several fields. Example: if columns has "x" at indexes 1 and
        // 4, a field for "x" becomes two fields, one with index 1 and one with index 4.
        for (Element fld : nodeHandler.getFlatNodes(table, "FIELD")) {
            table.remove(fld);
            for (Element col : nodeHandler.getNodes(goal, "COLUMN", "index", fld.attributeValue("index"))) {
                for (Element column : columns) {
                    if (column.getText().equals(col.getText())) {
                        Element moved = (Element) fld.clone();
                        moved.addAttribute("index", column.attributeValue("index"));
                        table.add(moved);
                    }
                }
            }
        }
    }


    /**
     * 去除冗余信息
     *
     * @param root
     * @param elm
     * @throws Exception
     */
    private void removeDuplicate(Element root, Element elm) throws Exception {

        // 遍历所有源表
        List<Element> elmList = nodeHandler.getNodes(root, "TABLE", "type", "source");
        // Scans source tables across the whole root, both steps. A later duplicate (same user,
        // name and target) hands copies of the child fields that the earlier one lacks to it
        // before being removed from its step, so column mappings are kept once.
        for (int i = 0; i < elmList.size(); i++) {
            for (int j = i + 1; j < elmList.size(); j++) {
                // A missing user compares as a single space, matching the rule doMerge uses.
                String user = (elmList.get(i).attribute("user") != null) ? elmList.get(i).attribute("user").getValue() : " ";
                String userNext = (elmList.get(j).attribute("user") != null) ? elmList.get(j).attribute("user").getValue() : " ";
                String name = elmList.get(i).attribute("name").getValue();
                String nameNext = elmList.get(j).attribute("name").getValue();
                String targetID = elmList.get(i).attribute("target").getValue();
                String targetIDNext = elmList.get(j).attribute("target").getValue();
                if (user.equals(userNext) && name.equals(nameNext) && targetID.equals(targetIDNext)) {
                    // All child elements of the duplicate are considered, not only FIELD elements.
                    List<Element> fldList = elmList.get(j).elements();
                    for (Element fld : fldList) {
                        boolean lacks = true;
                        // A field without an index looks up an empty index. It is copied only when
                        // the earlier table has no field with both the same index and the same
                        // text.
                        for (Element had : nodeHandler.getFlatNodes(elmList.get(i), "FIELD", "index", fld.attributeValue("index", ""))) {
                            lacks = lacks && !had.getText().equals(fld.getText());
                        }
                        if (lacks) {
                            elmList.get(i).add((Element) fld.clone());
                        }
                    }
                    // detach removes the duplicate from whichever step holds it; elmList keeps its
                    // reference.
                    elmList.get(j).detach();
                }
            }
        }
    }
}
