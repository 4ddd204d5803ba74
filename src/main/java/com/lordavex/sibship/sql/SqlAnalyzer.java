/*
 * Annotates a dom4j tree of a parsed SQL statement so that each selected field can be traced to
 * its source table and to the target column it feeds. The constructor reads the XML into a
 * document. arrange() then runs a fixed series of passes, each rewriting that same document in
 * place, and returns it. The passes share blockMap, which is handed to ParserHandler.strDivide and
 * from which the expression helpers read back the text of the blocks they meet. They also share
 * tmpDoc, a scratch tree whose root is cloned into the document. Column lists for an INSERT target
 * and for star expansion come from the ColumnHandler; when it is null, those lists are empty.
 */
package com.lordavex.sibship.sql;

import com.lordavex.sibship.bean.Tool;
import com.lordavex.sibship.exception.SibshipException;
import com.lordavex.sibship.handle.NodeHandler;
import com.lordavex.sibship.handle.ParserHandler;
import com.lordavex.sibship.parser.core.ColumnHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Each instance holds one document, and arrange() rewrites it in place, so a second call would
 * work on the already annotated tree.
 */
public class SqlAnalyzer {
	
	/**
	 * Marker that findFieldAlias writes in place of a bare or table-qualified "*", and that
	 * recursionDistinguishStar later replaces with real column fields.
	 */
	private final static String ALL_FLAG = "[ALLFLAG]";
	
	private static Logger log = LogManager.getLogger(SqlAnalyzer.class);
	
	private Document document;

	/**
	 * Shared by doTrans and the expression helpers across every selectExpTrans pass: strDivide
	 * receives it, and the keys that getBlock returns are looked up in it to restore a block's
	 * original text.
	 */
	private Map<String, String> blockMap;

	/**
	 * Scratch document; findInsertColomn, makeCreateColumns and selectExpTrans each start a new
	 * one before building elements in it.
	 */
	private Document tmpDoc;

	private NodeHandler nodeHandler;

	/**
	 * May be null: star expansion then logs a warning and adds no columns, and getColumnInfo
	 * returns an empty list. doTrans still hands it to the SqlParser it creates for sub-queries.
	 */
	private ColumnHandler columnHandler;

	private Tool tool;
	
	/**
	 * setSelectFieldIndex numbers the fields of each top-level SELECT with this counter, from 0.
	 */
	private  int index = 0;
	
	/**
	 * Any failure, malformed XML included, is rethrown as SibshipException with the cause
	 * attached, so no half-built instance is returned.
	 */
	public SqlAnalyzer(String sqlXml, ColumnHandler columnHandler, Tool tool) throws SibshipException {
		try {
			SAXReader reader = new SAXReader();
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// With the two entity features off, the reader could still fetch an external DTD named
			// in a DOCTYPE; this feature stops that as well.
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			this.document = reader.read(new StringReader(sqlXml));
			this.blockMap = new HashMap<String, String>();
			this.nodeHandler = new NodeHandler();
			this.columnHandler = columnHandler;
			this.tool = tool;
			this.index = 0;
		} catch (Exception e) {
			throw new SibshipException("构造函数[SqlXmlArrange]异常", e);

		}
	}

	/**
	 * Keep these steps in this order, because each one reads what an earlier one wrote.
	 * findFieldAlias turns "*" into ALL_FLAG. findFieldTableName then gives that marker a table,
	 * and distinguishStar needs that table to expand it. setSelectFieldIndex must run before
	 * distinguishStar so that expanded fields take the star's index and the fields after it move
	 * on. constAndVarField strips the table that findFieldTableName gave to constants.
	 * findFieldConnection needs every index set by the steps before it.
	 */
	public Document arrange() throws SibshipException {
		try {
			findInsertColomn();
			setSelectFieldIndex();
			// Runs before the passes that pick fields with purpose select (selectExpTrans,
			// findFieldTableName and the star expansion), so fields inside CONDITION blocks are
			// already relabelled and those passes leave them alone.
			findAllConditionQuery();
			findFieldAlias();
			selectExpTrans();
			findFieldTableName();
			constAndVarField();
			distinguishStar();
			makeCreateColumns();
			findFieldConnection();
			return this.document;
		} catch (Exception e) {
			// Any checked or runtime failure from a pass is wrapped with its message kept; by then
			// the document may already be partly rewritten.
			throw new SibshipException(e.getMessage(),e);
		}
	}
	
	/**
	 * 创建表的列信息
	 */
	private void makeCreateColumns(){
		Element root = document.getRootElement();
		Element topNode = root.element("INSERT-INTO");
		// Only a CREATE statement takes its columns from the SELECT; a plain INSERT is handled by
		// findInsertColomn.
		if(topNode == null){
			return;
		}else if(!"CREATE".equals(topNode.attributeValue("type"))){
			return;
		}
		
		// This runs after distinguishStar so that star columns are included. Each column takes the
		// index of its field, so the field that feeds it lines up with it.
		String tableName = topNode.element("TABLE").getText();
		tmpDoc = DocumentHelper.createDocument();
		Element tmpRoot = tmpDoc.addElement("COLUMNS");
		int count = 0;
		
		Element selectNode = root.element("SELECT");
		List<Element> colums = nodeHandler.getFlatNodes(selectNode, "FIELD");
		for (Element col : colums) {
			String colName = getCreateColName(col);
			Element colElm = tmpRoot.addElement("COLUMN");
			// A field without an index attribute takes its position in the flat list instead.
			colElm.addAttribute("index", col.attributeValue("index", String.valueOf(count)));
			colElm.addAttribute("table", tableName);
			colElm.setText(colName);
			count++;
		}
		// The clone is what joins the document; tmpRoot itself stays the root of tmpDoc.
		root.add((Element) tmpRoot.clone());
	}
	
	/**
	 * 获得创建表时字段的列名
	 */
	private String getCreateColName(Element col) {
		// Select fields are named by their alias, or else their text, and condition fields by their
		// alias. Any other field gets an empty name.
		String purposeType = col.attributeValue("purpose");
		if("select".equals(purposeType)){
			return col.attributeValue("alias", col.getText());
		}else if("condition".equals(purposeType)){
			// A CASE field built by makeCaseWhenExpression has purpose condition, so its column is
			// named by its alias only.
			return col.attributeValue("alias");
		}else{
			return "";
		}
	}
	
	/**
	 * 区分星号节点
	 */
	private void distinguishStar() {
		Element sqlRoot = this.document.getRootElement();
		List<Element> selectNodes = nodeHandler.getNodes(sqlRoot, "SELECT");
		// With no SELECT anywhere there is nothing to expand.
		if(selectNodes==null || selectNodes.isEmpty()){
			return;
		}
		for (Element selectNode : selectNodes) {
			recursionDistinguishStar(selectNode);
		}
		
	}
	
	/**
	 * 递归地将星号节点展开为具体的字段
	 */
	private void recursionDistinguishStar(Element selectNode) {
		List<Element> fields = nodeHandler.getFlatNodes(selectNode, "FIELD", "purpose", "select");
		for (Element fld : fields) {
			// Whitespace is stripped before comparing, so a padded marker still matches;
			// findFieldTableName has already moved any table prefix into the table attribute.
			String fldVal = fld.getStringValue().replaceAll("\\s*", "");
			if(!ALL_FLAG.equals(fldVal)){
				continue;
			}
			selectNode.remove(fld);//删除星号节点
			// A top-level star hands its own index on, so the expanded fields line up with the
			// target columns. A star inside a sub-query has none and gives its fields none:
			// findFieldConnection numbers them as any other sub-query field.
			String starIndex = fld.attributeValue("index");
			int count = 0;//星号展开的字段数
			// Snapshot taken after the star is removed and before expansion, so only fields that
			// were already there are shifted below.
			List<Element> others = new ArrayList<>(selectNode.elements("FIELD"));
			// As in findFieldTableName, the element after the SELECT holds the TABLE elements of
			// its FROM part.
			List<Element> tbls = nodeHandler.getNext(selectNode).elements("TABLE");
			String allFlgTableName = fld.attributeValue("table");
			for (Element tbl : tbls) {
				String tblStyle = tbl.attributeValue("style");
				String tblUser = tbl.attributeValue("user");
				String database = tbl.attributeValue("database");//星号所在的sql块需要访问的数据库名
				
				if("single".equals(tblStyle)){
					String tblName = tbl.getText();
					// Only the table that findFieldTableName gave the star is expanded. A bare "*"
					// was given the first TABLE, so with several tables only that one is expanded.
					if(!tblName.equals(allFlgTableName)){
						continue;//表名不同，跳过此表
					}
					List<String> colList = new ArrayList<>();
					if(columnHandler == null){
						log.warn("解析过程中没有找到提供的列助手,请提供合适的列助手类");
					}else if(!StringUtils.isEmpty(database)){
						colList = columnHandler.getDblinkColumns(tblName, database, tool);
					}else{
						colList = columnHandler.getColumns(tblName, tblUser, tool);						
					}
					for (String col : colList) {
						Element tmpFld = selectNode.addElement("FIELD");						
						tmpFld.addAttribute("purpose", "select");
						tmpFld.addAttribute("table", tblName);
						if(starIndex!=null){
							// With starIndex 2 and columns a, b and c, the new fields get indexes
							// 2, 3 and 4.
							tmpFld.addAttribute("index", String.valueOf(Integer.parseInt(starIndex) + count));
						}
						tmpFld.setText(col);
						count++;
					}
				}else if("subQuery".equals(tblStyle)){
					String tblName = tbl.attributeValue("name");
					if(tblName.equals(allFlgTableName)){
						// The sub-query's own stars are expanded first, so the copies made below
						// are real columns.
						recursionDistinguishStar(tbl.element("SELECT"));//递归子节点
						List<Element> tmpFlds =  tbl.element("SELECT").elements("FIELD");
						for (Element col : tmpFlds) {
							// Each copy gets the subquery name as its table and, from a star that
							// has an index, the next index after the star's own.
							Element ele = (Element)col.clone();
							ele.addAttribute("table", tblName);
							if(starIndex!=null){
								ele.addAttribute("index", String.valueOf(Integer.parseInt(starIndex) + count));
							}
							// Copies are appended at the end of selectNode, so their sibling order
							// no longer matches their position; the index attribute carries the
							// position.
							selectNode.add(ele);
							count++;
						}
					}else{
						continue;//表名不同，跳过此表
					}
				}
			}
			// The star became count fields, so every other field after it moves on by count - 1.
			for (Element other : others) {
				// Continuing the example, a field that had index 3 now gets 3 + 3 - 1 = 5. If no
				// columns were found, count is 0 and later fields move back by one, filling the
				// removed star's slot.
				if(starIndex!=null && other.attribute("index")!=null && Integer.parseInt(other.attributeValue("index")) > Integer.parseInt(starIndex)){
					other.addAttribute("index", String.valueOf(Integer.parseInt(other.attributeValue("index")) + count - 1));
				}
			}
		}
	}
	
	private void setSelectFieldIndex() throws Exception {
		Element sqlRoot = this.document.getRootElement();		
		List<Element> elms = sqlRoot.elements();
		for (Element elm : elms) {
			if("SELECT".equals(elm.getName())){
				// Only direct children of top-level SELECTs are numbered here. Fields in nested
				// subqueries get their indexes later, through findFieldConnection. Each SELECT of
				// a union feeds the same target columns, so each counts from 0.
				this.index = 0;
				// Every child element gets an index, whatever its name. selectExpTrans later
				// copies the index onto the element that replaces an expression field.
				List<Element> flds = elm.elements();
				for (Element fld : flds) {
					fld.addAttribute("index", String.valueOf(this.index));
					this.index++;
				}
			}
		}
	}

	/**
	 * 查找字段之间关系
	 */
	private void findFieldConnection() throws Exception {
		Element sqlRoot = this.document.getRootElement();		
		List<Element> elms = sqlRoot.elements();
		for (Element elm : elms) {
			if("SELECT".equals(elm.getName())){
				List<Element> preElmList  = new ArrayList<>();
				List<Element> flds = elm.elements();
				for (Element fld : flds) {
					// A leaf field passes its own index down.
					if(fld.elements().size()==0){//不包含子节点
						preElmList.add(fld);
					}else{//包含子节点
						// A field with children, such as a function or arithmetic expression built
						// by selectExpTrans, hands its index to each nested plain select field and
						// keeps none itself. Every source column inside the expression is then
						// traced to the same target column.
						List<Element> subFlds = nodeHandler.getNodes(fld,"FIELD", "purpose", "select");
						for (Element subFld : subFlds) {
							if(subFld.attribute("expression")!=null)
								continue;
							preElmList.add(subFld);
							subFld.addAttribute("index", fld.attribute("index").getValue());
						}
						fld.remove(fld.attribute("index"));
					}
				}
				// doSetFieldIndex walks down the FROM tree, matching these fields against each
				// sub-query.
				doSetFieldIndex(elm, preElmList);
			}
		}
	}
	
	/**
	 * 递归实现字段index
	 */
	private void doSetFieldIndex(Element elment, List<Element> preElmList) throws Exception {
		// These are the children of the element after elment, its FROM part; only a TABLE holding
		// a SELECT, that is a sub-query, contributes fields.
		List<Element> tables = nodeHandler.getNext(elment).elements();
		List<Element> currentElmList = new ArrayList<>();
		for (Element tbl : tables) {
			List<Element> elms = tbl.elements();
			for (Element elm : elms) {
				if("SELECT".equals(elm.getName())){
					List<Element> flds = elm.elements();
					for (Element currentfld : flds) {
						if(currentfld.elements().size()==0 && currentfld.attribute("expression")==null){//不包含子节点
							currentElmList.add(currentfld);
						}else{//包含子节点
							List<Element> subFlds = nodeHandler.getNodes(currentfld,"FIELD", "purpose", "select");//查找purpose为select的节点
							for (Element subFld : subFlds) {
								if(subFld.attribute("expression")!=null)//去除包含表达式的节点
									continue;
								// The container's alias is copied to the nested field so that the
								// outer query can match the field by that alias.
								if(currentfld.attribute("alias")!=null){
									subFld.addAttribute("alias", currentfld.attribute("alias").getValue());
								}
								currentElmList.add(subFld);
							}
						}
					}
				}
			}
		}
		// No sub-query fields means the chain ends here, and the outer fields keep their indexes.
		if(currentElmList.size()==0){
			return;
		}
		
		// Example: an outer field "amt" has table "t" and index 0, and a sub-query named t has a
		// field "amount" with alias "amt". The alias matches, so "amount" gets index 0 and the
		// outer field loses it. The index thus ends on the deepest matching field.
		for (Element preFld : preElmList) {	
			boolean delFlg = false;
			for (Element currentFld : currentElmList) {
				// An outer field reads only the sub-query that its table attribute names.
				Element currentTbl = currentFld.getParent();
				while(!"TABLE".equals(currentTbl.getName())){
					currentTbl = currentTbl.getParent();
				}
				if(!currentTbl.attributeValue("name", "").equals(preFld.attributeValue("table"))){
					continue;
				}
				if(preFld.getTextTrim().equals(currentFld.getTextTrim()) || (currentFld.attribute("alias")!=null && preFld.getTextTrim().equals(currentFld.attribute("alias").getValue()))){
					if(currentFld.attribute("index")==null){
						if(preFld.attribute("index")==null){
							continue;
						}
						currentFld.addAttribute("index", preFld.attribute("index").getValue());
						delFlg = true;
					}else{
						Element clone = (Element) currentFld.clone();
						clone.attribute("index").setValue(preFld.attribute("index").getValue());
						clone.addAttribute("type", "clone");
						currentFld.getParent().add(clone);
						delFlg = true;
					}
				}
			}
			// The index is removed only after all inner fields have been tried, so one outer field
			// can feed several matching inner fields.
			if(delFlg){
				preFld.remove(preFld.attribute("index"));
			}
		}
		
		// Second pass: each sub-query SELECT is read again, clones included, and the recursion
		// gets only the fields that now hold an index.
		for (Element tbl : tables) {
			List<Element> elms = tbl.elements();
			for (Element elm : elms) {
				if("SELECT".equals(elm.getName())){
					List<Element> newCurrentElmList = new ArrayList<>();
					List<Element> flds = elm.elements();
					for (Element currentfld : flds) {
						if(currentfld.elements().size()==0 && currentfld.attribute("expression")==null && currentfld.attribute("index")!=null){//不包含子节点
							newCurrentElmList.add(currentfld);
						}else{//包含子节点
							List<Element> subFlds = nodeHandler.getNodes(currentfld,"FIELD", "purpose", "select");//查找purpose为select的节点
							for (Element subFld : subFlds) {
								if(subFld.attribute("expression")!=null)//去除包含表达式的节点
									continue;
								if(subFld.attribute("index")==null)
									continue;
								newCurrentElmList.add(subFld);
							}
						}
					}
					doSetFieldIndex(elm,newCurrentElmList);
				}
			}
		}
		
	}

	/**
	 * 从数据表中查找<INSERT-INTO>中的COLUMN信息
	 */
	private void findInsertColomn() throws Exception {
		Element root = document.getRootElement();
		Element topNode = root.element("INSERT-INTO");
		if(topNode == null){
			return;
		}else if("CREATE".equals(topNode.attributeValue("type"))){
			return;//如果是create语句在makeCreateColumns方法中统一处理
		}
		// Columns listed in the statement are kept as given. Only a missing COLUMNS element is
		// filled from the target table, numbered 0, 1, 2 in the order the handler returns them.
		Element colomn = root.element("COLUMNS");
		String tableName = topNode.element("TABLE").getText();
		String tableUser = topNode.element("TABLE").attributeValue("user");
		if(colomn == null){
			//当INSERT - INTO 语句中没有提供列信息时，通过待插入表获得列信息
			tmpDoc = DocumentHelper.createDocument();
			Element tmpRoot = tmpDoc.addElement("COLUMNS");
			// With no column handler this list is empty, and an empty COLUMNS element is still
			// added.
			List<String> colList = getColumnInfo(tableName,tableUser);
			int count = 0;
			for (String col : colList) {
				Element colElm = tmpRoot.addElement("COLUMN");
				colElm.addAttribute("index", String.valueOf(count));
				colElm.addAttribute("table", tableName);
				colElm.setText(col);
				count++;
			}
			root.add((Element) tmpRoot.clone());
		}

	}

	/**
	 * 获取指定表的列信息
	 */
	private List<String> getColumnInfo(String tableName, String tbleUser) throws Exception {
		if(columnHandler == null){
			return new ArrayList<>();
		}
		return columnHandler.getColumns(tableName, tbleUser, tool);
	}

	/**
	 * 将select中的表达式字段转换为xml表达，直到没有待转换的表达式为止
	 */
	private void selectExpTrans() throws Exception {
		Element root = document.getRootElement();
		Map<String, String> map = new HashMap<>();
		map.put("expression", "yes");
		map.put("purpose", "select");
		// Picks select fields still marked expression yes. The helpers below mark unfinished
		// sub-parts the same way, and the recursion at the end works through them.
		List<Element> expList = nodeHandler.getNodes(root, "FIELD", map);
		for (Element exp : expList) {
			this.tmpDoc = DocumentHelper.createDocument();
			Element tmpRoot = this.tmpDoc.addElement("TMP");
			// Every doTrans branch adds exactly one element under tmpRoot, and that element
			// becomes the replacement.
			doTrans(exp.getText(), tmpRoot);
			List<Element> elmList = this.tmpDoc.getRootElement().elements();
			if(exp.attribute("alias")!=null){
				elmList.get(0).addAttribute("alias", exp.attribute("alias").getValue());
			}
			if(exp.attribute("index")!=null){
				elmList.get(0).addAttribute("index", exp.attribute("index").getValue());
			}
			// The replacement is added as a clone and the original removed, so it moves to the end
			// of its parent; the alias and index copied above keep its name and position.
			exp.getParent().add((Element) elmList.get(0).clone());
			exp.getParent().remove(exp);
		}
		// Repeats until a pass finds no expression yes field, each pass handling the parts that
		// the previous one left marked.
		if(expList.size()!=0){
			selectExpTrans();
		}
	}

	/**
	 * 将表达式转换为xml表达
	 */
	private void doTrans(String str, Element parent) throws Exception {
		// Spaces go around every operator and parenthesis, so "a+b" becomes "a + b" and later
		// splits and token scans see separate tokens.
		str = str.replaceAll("(\\+|\\-|\\*|\\/|\\|\\|\\)|\\()", " $1 ");
		str = str.replaceAll(":\\s*:[^\\)]*", "");// 去类型转换
		// The text of a scalar sub-query is kept whole for SqlParser. Anything else goes through
		// strDivide, which turns parenthesised text into blocks, so operators inside parentheses
		// do not split the outer expression.
		if(!ParserHandler.isMatch("(?i)^SELECT\\s",str)){
			str = ParserHandler.strDivide(str, blockMap);
		}
		str = str.replaceAll("\\s{1,}", " ").replaceAll("^\\s*", "");
		if(ParserHandler.isMatch("(?i)^SELECT\\s",str)){
			// The sub-query is parsed in full by a new SqlParser, and its top-level elements are
			// copied under one FIELD marked subQuery.
			Document tmpQuery = new SqlParser(this.columnHandler,this.tool).parser(str);
			Element tmpQueryRoot = tmpQuery.getRootElement();
			Element field = parent.addElement("FIELD");
			field.addAttribute("expression", "subQuery");
			List<Element> tmpQueryElements = tmpQueryRoot.elements();
			for (Element tmpQueryElm : tmpQueryElements) {
				field.add((Element) tmpQueryElm.clone());
			}
		}else{
		String[] exps = str.split("\\+|\\-|\\*|\\/|\\|\\s*\\|");
		
		// More than one part means an arithmetic or "||" operator split the text. Each operand
		// becomes a child FIELD, and operands that still hold a block go through
		// makeFunctionExpression. A CASE among other operands is bracketed into a block first, so
		// the operators inside it do not split it; a lone CASE stays one part.
		if (exps.length > 1) {// 涉及运算的复杂表达式（可能是单一的CASE WHEN 语句）
			String[] parts = ParserHandler.strDivide(str.replaceAll("(?i)\\b(CASE\\s.*?\\sEND)\\b", "( $1 )"), blockMap).split("\\+|\\-|\\*|\\/|\\|\\s*\\|");
			if (ParserHandler.isMatch("(?i)CASE.*?END", str) && parts.length == 1) {
				makeCaseWhenExpression(str,parent);
			} else {
				Element field = parent.addElement("FIELD");
				field.addAttribute("expression", "basic");
				for (String exp : parts) {
					exp = exp.replaceAll("^\\s*", "");
					Element subField = field.addElement("FIELD");
					if (!ParserHandler.hasBlock(exp)) {
						subField.setText(exp);
						subField.addAttribute("expression", "yes");
						subField.addAttribute("purpose", "select");
					} else {
						makeFunctionExpression(exp,subField);
					}
				}
			}

		} else {// 普通字段（与源表对应）、函数或前缀类表达式、复杂的CASE WHEN 语句
			String exp = exps[0];
			if (!ParserHandler.hasBlock(exp)) {// 普通字段（与源表对应）
				if(!ParserHandler.isMatch("(?i)CASE.*?END", exp)){
					Element field = parent.addElement("FIELD");
					field.addAttribute("purpose", "select");
					field.setText(exp);
				}else{
					makeCaseWhenExpression(exp,parent);
				}
			} else {// 函数或前缀类表达式、复杂的CASE WHEN 语句
				if(!ParserHandler.isMatch("(?i)CASE.*?END", exp)){
					Element field = parent.addElement("FIELD");
					makeFunctionExpression(exp, field);
				}else{
					makeCaseWhenExpression(exp,parent);
				}
			}
		}
		}
	}

	/**
	 * 将函数类表达式转换为xml表达
	 */
	private void makeFunctionExpression(String exp,Element field) throws Exception {
		// With two or more tokens, the first is taken as the function name and the second as the
		// text holding its block; a single token keeps expression basic.
		String[] flds = exp.split("\\s+");
		String expression = "basic";
		String context = "";
		if (flds.length > 1) {
			expression = flds[0];
			context = flds[1];
		} else {
			context = flds[0];
		}
		
		// A name that is itself a block adds nothing to field.
		if(!ParserHandler.isBlock(expression)){
			field.addAttribute("expression", expression);
			makeFUNC(context, field, exp);
		}
	}

	/**
	 * 将带有函数表达式（标识块）的内容添加至xml
	 */
	private void makeFUNC(String context, Element field, String exp) throws Exception {
		String block = ParserHandler.getBlock(exp).replaceAll("\\s*", "");
		String val = blockMap.get(block).replaceAll("^\\s*", "");
		String text = context.replace(block, val).replaceAll("^\\s*", "");
		// The match is greedy, so it takes the text between the first "(" and the last ")": the
		// call's own parentheses are dropped and nested ones kept.
		text = ParserHandler.match("\\((.*)\\)", text, 1).replaceAll("^\\s*", "");
		// Dividing again turns nested parentheses into blocks, so commas inside them do not split
		// the arguments on the next line.
		text = ParserHandler.strDivide(text, blockMap);
		String[] subExps = text.split(",");
		for (String subExp : subExps) {
			Element subField = field.addElement("FIELD");
			// A plain argument, with no parenthesis, operator, CASE or block, becomes a select
			// field for findFieldTableName. Anything else is marked expression yes for the next
			// selectExpTrans pass.
			if (!ParserHandler.isMatch("\\(|\\+|\\-|\\*|\\/|\\|\\|", subExp) && !ParserHandler.isMatch("(?i)CASE.*END", subExp)&& !ParserHandler.hasBlock(subExp)) {
				subField.setText(subExp);
				subField.addAttribute("purpose", "select");
			}else{
				if(ParserHandler.hasBlock(subExp)){
					// The block found in the argument is put back as text, so the next pass sees
					// the original expression.
					String subBlock = ParserHandler.getBlock(subExp).replaceAll("\\s*", "");
					String subVal = blockMap.get(subBlock).replaceAll("^\\s*", "");
					String subText = subExp.replace(subBlock, subVal).replaceAll("^\\s*", "");
					subField.setText(subText);
					subField.addAttribute("expression", "yes");
					subField.addAttribute("purpose", "select");
				}else{
					subField.setText(subExp);
					subField.addAttribute("expression", "yes");
					subField.addAttribute("purpose", "select");
				}
				
			}
		}
	}

	/**
	 * 转换case-when表达式
	 */
	private void makeCaseWhenExpression(String str,Element parent) throws Exception {

		// The CASE itself is a condition field; its THEN and ELSE results are the select fields
		// inside it.
		Element field = parent.addElement("FIELD");
		field.addAttribute("purpose", "condition");
		field.addAttribute("expression", "case-when");

		// Text between CASE and the first WHEN: the tested value of a simple CASE, or only spaces
		// for a searched one.
		String caseStr = ParserHandler.match("(?i)CASE(.*?)WHEN", str, 1);
		if (ParserHandler.hasBlock(caseStr)) {
			String block = ParserHandler.getBlock(caseStr);
			String val = blockMap.get(block);
			caseStr = caseStr.replace(block, val);
		}

		String whenStr = "";
		// Greedy up to the last ELSE, or up to the last END when there is no ELSE.
		if (ParserHandler.isMatch("(?i)WHEN(.*)ELSE", str)) {
			whenStr = ParserHandler.match("(?i)WHEN(.*)ELSE", str, 1);
		} else {
			whenStr = ParserHandler.match("(?i)WHEN(.*)END", str, 1);
		}

		// For "CASE WHEN a>1 THEN b ELSE c END", whenStr is " a>1 THEN b " and gives one CONDITION
		// with text " a>1 " and result " b "; the ELSE part below adds a second CONDITION with " c
		// ".
		String[] whenThenFields = whenStr.split("(?i)WHEN");
		field.addAttribute("case", caseStr);
		for (String whenThen : whenThenFields) {
			Element subField = field.addElement("CONDITION");
			subField.addAttribute("expression", "when");
			String[] thenFields = whenThen.split("(?i)THEN");
			if(ParserHandler.hasBlock(thenFields[0])){
				String block = ParserHandler.getBlock(thenFields[0]);
				String val = blockMap.get(block);
				thenFields[0] = thenFields[0].replace(block, val);
			}
			if(ParserHandler.hasBlock(thenFields[1])){
				String block = ParserHandler.getBlock(thenFields[1]);
				String val = blockMap.get(block);
				thenFields[1] = thenFields[1].replace(block, val);
			}
			
			subField.setText(thenFields[0]);
			Element subSubField = subField.addElement("FIELD");
			subSubField.addAttribute("purpose", "select");
			// A result with an operator or parenthesis is marked expression yes, so the next
			// selectExpTrans pass breaks it down.
			if(ParserHandler.isMatch("\\+|\\-|\\*|\\/|\\|\\||\\(", thenFields[1])){
				subSubField.addAttribute("expression", "yes");
				subSubField.addAttribute("purpose", "select");
			}
			subSubField.setText(thenFields[1]);
		}
		if (ParserHandler.isMatch("(?i)ELSE(.*?)END", str)) {
			String elseStr = ParserHandler.match("(?i)ELSE(.*?)END", str, 1);
			if (ParserHandler.hasBlock(elseStr)) {
				String block = ParserHandler.getBlock(elseStr);
				String val = blockMap.get(block);
				elseStr = elseStr.replace(block, val);
			}
			Element subField = field.addElement("CONDITION");
			subField.addAttribute("expression", "else");
			Element subSubField = subField.addElement("FIELD");
			subSubField.addAttribute("purpose", "select");
			if(ParserHandler.isMatch("\\+|\\-|\\*|\\/|\\|\\||\\(", elseStr)){
				subSubField.addAttribute("expression", "yes");
				subSubField.addAttribute("purpose", "select");
			}
			subSubField.setText(elseStr);
		}
	}

	/**
	 * 常数和变量替换
	 */
	private void constAndVarField() throws Exception {
		Element root = document.getRootElement();
		for (Element e : nodeHandler.getNodes(root, "FIELD")) {
			// Expression fields are skipped; only plain leaf texts are classed.
			if(e.attribute("expression")!=null){
				continue;
			}
			String fielVal = e.getText();
			// Digits only or a leading quote means a literal. The table that findFieldTableName
			// gave it is dropped, because a constant reads no column.
			if(Pattern.matches("[0-9]*", fielVal) || ParserHandler.isMatch("^'", fielVal)){//纯数字或字符串常量
				if(e.attribute("table")!=null){
					e.remove(e.attribute("table"));
				}
				e.addAttribute("expression", "const");
			}
			// Both variable forms are classed as var and lose their table in the same way.
			if(Pattern.matches("\\$\\{.*\\}", fielVal)){//变量${}
				if(e.attribute("table")!=null){
					e.remove(e.attribute("table"));
				}
				e.addAttribute("expression", "var");
			}
			if(Pattern.matches("\\[VARIABLE\\]", fielVal)){//变量[VARIABLE]
				if(e.attribute("table")!=null){
					e.remove(e.attribute("table"));
				}
				e.addAttribute("expression", "var");
			}
		}
	}
	

	/**
	 * 查找字段别名
	 */
	private void findFieldAlias() throws Exception {
		Element root = document.getRootElement();
		// Runs on the raw expression yes fields before selectExpTrans rewrites them, so the alias
		// is cut off while the whole text is still one string.
		for (Element e : nodeHandler.getNodes(root, "FIELD", "expression","yes")) {
			String text = e.getText();
			text = text.replaceAll("\\s*\\*\\s*", "*");
			// A bare "*" or "t.*" becomes a plain field holding the marker and gets no alias
			// search.
			if(ParserHandler.isMatch("^\\s*(\\w*\\.){0,1}\\s*\\*\\s*$",text)){//将*号替换为全部字段标识
				e.remove(e.attribute("expression"));
				text = text.replaceAll("\\*", ALL_FLAG);
				e.setText(text);
				continue;
			}else if(ParserHandler.isMatch("([^\\w^\\s]+)\\*([^\\w]+)?", text)){
				// For example "count(*)" becomes "count([ALLFLAG])", then gets spaces around its
				// parentheses, so the star is no longer split as a multiplication operator in
				// doTrans.
				text = text.replaceAll("([^\\w^\\s]+)\\*([^\\w]+)?", "$1"+ALL_FLAG+"$2");
				text = text.replaceAll("(\\(|\\))", " $1 ");
				text = text.replaceAll("(\\+|\\-|\\*|\\/|\\|\\|)", " $1 ");
				e.setText(text);
			}
			// The last whitespace token becomes the alias and the rest becomes the text, when a token
			// other than an operator stands before it. For example, "price*qty amount" gives alias
			// "amount" and text " price*qty", while "price + qty" and "price" keep their text.
			String prevSection = "";
			String lastSection = "";
			String context = "";
			String[] splits = text.split("\\s+");
			for(int i=0;i<splits.length;i++){
				prevSection = lastSection;
				lastSection = splits[i];
				if(i<splits.length-1){
				context+=" "+splits[i];
				}
			}
			//排除以数字或右括号开头的内容
			if(!prevSection.isEmpty() && !Pattern.matches("\\+|\\-|\\*|\\/|\\|\\|", prevSection)
					&& !ParserHandler.isMatch("(?i)^([0-9]|\\))", lastSection)
					//排除单独的END关键字的情况
					&& !Pattern.matches("(?i)END", lastSection)){
				// Double quotes around the alias are removed.
				e.addAttribute("alias", lastSection.replaceAll("\\s*\"\\s*",""));
				e.setText(context);
			}
			
		}
	}

	/**
	 * 将条件块中的表和字段标记为条件用途
	 */
	private void findAllConditionQuery() throws Exception {
		Element root = document.getRootElement();
		// Every TABLE and FIELD found under a CONDITION is relabelled, so they count as condition
		// sources rather than selected ones.
		for (Element e : nodeHandler.getNodes(root, "CONDITION")) {
			List<Element> tabls = nodeHandler.getNodes(e, "TABLE");
			for (Element tbl : tabls) {
				tbl.attribute("type").setValue("condition");
			}

			List<Element> flds = nodeHandler.getNodes(e, "FIELD");
			for (Element fld : flds) {
				fld.attribute("purpose").setValue("condition");
			}
		}
	}

	/**
	 * 查找字段所属的表名
	 */
	private void findFieldTableName() throws Exception {
		Element root = document.getRootElement();
		// Only plain select fields; expression containers and condition fields are left out.
		for (Element e : nodeHandler.getNodes(root, "FIELD", "purpose", "select")) {
			if(e.attribute("expression")!=null){
				continue;
			}
			String[] tableName = getTableName(e.getTextTrim());
			e.setText(tableName[1]);
			Element parent = e.getParent();
			// Climbs to the SELECT that owns the field; its next sibling lists the FROM tables.
			while(!"SELECT".equals(parent.getName())){
				parent = parent.getParent();
			}
			Element nextNode = nodeHandler.getNext(parent);
			// Example: "o.id" with a TABLE whose alias is "o" and text "orders" gives text "id"
			// and table "orders". For a sub-query TABLE, its name attribute is used instead.
			if (!tableName[0].isEmpty()) {
				List<Element> targetNodes = nextNode.elements();
				for (Element tbl : targetNodes) {
					String tblAlias = tbl.attributeValue("alias");
					if (tableName[0].equals(tblAlias)) {
						e.addAttribute("table", (tbl.attribute("name")==null)? tbl.getText():tbl.attribute("name").getValue());
						break;
					}
				}
				// No table alias matched, so the qualifier itself is taken as the table name.
				if(StringUtils.isEmpty(e.attributeValue("table"))){
					e.addAttribute("table", tableName[0]);
				}
			} else {
				// An unqualified field is always given the first TABLE.
				Element targetNode = nextNode.element("TABLE");
				if("single".equals(targetNode.attribute("style").getValue())){
					e.addAttribute("table", targetNode.getText());
				}else{
					e.addAttribute("table", targetNode.attribute("name").getValue());
				}
				
			}
		}
	}

	/**
	 * 拆分"表名.字段名"，返回[表名, 字段名]，无表名时表名为空串
	 */
	private String[] getTableName(String textTrim) throws Exception {
		// Only the last two dot parts are used: "s.t.c" gives ["t", "c"], and "id" gives ["",
		// "id"].
		String[] res = textTrim.split("\\.");
		String[] tableName = new String[2];
		if (res.length > 1) {
			tableName[0] = res[res.length - 2];
			tableName[1] = res[res.length - 1];
		} else {
			tableName[0] = "";
			tableName[1] = res[0];
		}
		return tableName;
	}

}
