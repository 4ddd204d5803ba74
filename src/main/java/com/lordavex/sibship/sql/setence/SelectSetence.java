/*
 * Builds dom4j nodes from SELECT text whose multi-word keywords arrive hyphenated (UNION-ALL,
 * GROUP-BY, LEFT-JOIN). The text is split at set operators, and each branch is split into clauses
 * by their leading keyword. Those clauses become SELECT/FIELD, FROM/TABLE or CONDITION nodes under
 * one parent. blockMap must be set before toXml, since field text swaps block placeholders back
 * for their text. subQueryIndex and tableCount name sub-query tables, and tableCount keeps growing
 * across calls on one instance.
 */
package com.lordavex.sibship.sql.setence;

import com.lordavex.sibship.handle.ParserHandler;

import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 
 * 功能：查询语句对象
 */
public class SelectSetence 
{
	private Document doc;
	private Element root;
	private Map<String,String> blockMap;
	private int subQueryIndex;//子查询序号【释放块的递归次数】
	private int tableCount;//语句中表的位置
	
	public SelectSetence()
	{
		doc = DocumentHelper.createDocument();
		subQueryIndex = 0;
		tableCount = 0;
	}
	
	public void setBlockMap(Map<String,String> blockMap)
	{
		this.blockMap = blockMap;
	}
	
	public void setSubQueryIndex(int subQueryIndex)
	{
		this.subQueryIndex = subQueryIndex;
	}
	
	/***
	 * 功能：SELECT语句处理，结果置于新文档的SQL节点下
	 * @param sql 传入处理后SQL文本
	 * @return	返回处理结果
	 */
	public Document toXml(String sql)throws Exception
	{
		// Adds the SQL root to this instance's own document, so this overload is meant for a
		// single call per instance.
		root = doc.addElement("SQL");
		return toXml(sql, root, doc);
	}
	
	/***
	 * 功能：SELECT语句处理，结果置于传入文档的根节点下
	 * @param sql 传入处理后SQL文本
	 * @param doc 待添加的文档
	 * @return	返回处理结果
	 */
	public Document toXml(String sql, Document doc)throws Exception
	{
		return toXml(sql, doc.getRootElement(), doc);
	}
	
	/***
	 * 功能：SELECT语句处理
	 * 					按UNION、UNION-ALL、MINUS、INTERSECT、EXCEPT拆分为各个查询
	 * 					每个查询依次生成SELECT（字段）、FROM（表）、CONDITION（WHERE、ON、HAVING条件）节点
	 * @param sql 传入处理后SQL文本
	 * @param parent 需要添加的节点
	 * @param doc 节点所在文档
	 * @return	返回处理结果
	 */
	public Document toXml(String sql, Element parent, Document doc)throws Exception
	{
		// Collapsing whitespace to single spaces and dropping the leading run lets the keyword
		// patterns match, and makes the first section start with SELECT.
		sql = sql.replaceAll("\\s{1,}", " ").replaceAll("^\\s*", "");
		for(String selectSql : sql.split("(?i)\\s+(UNION|UNION-ALL|MINUS|INTERSECT|EXCEPT)\\s+"))
		{
			// 按子句关键字拆分，每段以关键字开头
			for(String section : selectSql.split("(?i)\\s+(?=(FROM|WHERE|GROUP-BY|HAVING|ORDER-BY)\\s)"))
			{
				String keyword = section.replaceAll("^\\s*(\\S+).*$", "$1").toUpperCase();
				String context = section.replaceAll("^\\s*\\S+\\s*", "");
				if("SELECT".equals(keyword))
				{
					makeFieldNode(context, parent.addElement("SELECT"));
				}else if("FROM".equals(keyword))
				{
					makeTableNode(context, parent, parent.addElement("FROM"));
				}else if("WHERE".equals(keyword) || "HAVING".equals(keyword))
				{
					parent.addElement("CONDITION").setText(context);
				}
			}
		}
		return doc;
	}
	
	/***
	 * 功能：查询字段处理
	 * 					按引号外的逗号拆分字段，字段中的块还原为原始文本
	 * 					单一标识（非*）为普通字段，其余（别名、运算、函数、CASE、子查询、*）为表达式
	 * @param sections 字段部分文本
	 * @param node SELECT节点
	 */
	private void makeFieldNode(String sections, Element node)
	{
		// Splits only at commas followed by an even number of quotes, so "A, 'x,y'" gives "A" and
		// "'x,y'".
		for(String str : sections.split(",(?=(?:[^']*'[^']*')*[^']*$)"))
		{
			for(String block : ParserHandler.getBlocks(str))
			{
				str = str.replace(block, blockMap.get(block));
			}
			str = str.replaceAll("\\s{1,}", " ").trim();
			Element field = node.addElement("FIELD");
			field.setText(str);
			field.addAttribute("purpose", "select");
			// A space or star marks an expression: "A.ID" stays a plain field, while "A.ID K",
			// "T.*" or "COUNT(*)" are flagged.
			if(str.contains(" ") || str.contains("*"))
			{
				field.addAttribute("expression", "yes");
			}
		}
	}
	
	/***
	 * 功能：FROM部分处理
	 * 					按逗号及连接关键字拆分为各个表，每个表为：表名或块、别名（可选）、ON条件（可选）
	 * @param sections FROM部分文本
	 * @param parent 查询所在节点，ON条件添加于此
	 * @param node FROM节点
	 */
	private void makeTableNode(String sections, Element parent, Element node)
	{
		// Tables are separated by a comma or a join keyword: "T_A A LEFT-JOIN T_B B ON A.ID =
		// B.ID" gives "T_A A" and "T_B B ON A.ID = B.ID".
		String joinReg = "(?i)\\s*,\\s*|\\s+(LEFT-OUTER-JOIN|RIGHT-OUTER-JOIN|LEFT-JOIN|RIGHT-JOIN|INNER-JOIN|FULL-JOIN|NATURAL-JOIN"
				+ "|CROSS\\s+JOIN|FULL\\s+OUTER\\s+JOIN|JOIN)\\s+";
		for(String str : sections.split(joinReg))
		{
			// The limit of 2 splits at the first ON only; its condition goes under the query node,
			// not under FROM.
			String[] parts = str.split("(?i)\\s+ON\\s+", 2);
			String[] tableNames = parts[0].trim().split("\\s{1,}");
			Element table = node.addElement("TABLE");
			table.addAttribute("type", "source");
			// A sub-query takes the name SUBQUERY_<subQueryIndex>_<tableCount>, so the second
			// table at index 0 is SUBQUERY_0_1.
			if(ParserHandler.isBlock(tableNames[0]))
			{
				table.addAttribute("style", "subQuery");
				table.addAttribute("name", "SUBQUERY_" + subQueryIndex + "_" + tableCount);
				table.setText(tableNames[0]);
			}else
			{
				String res[] = ParserHandler.getUserName(tableNames[0]);
				table.addAttribute("style", "single");
				table.addAttribute("user", res[1]);
				table.addAttribute("database", res[2] != null ? res[2] : "");
				table.setText(res[0]);
			}
			if(tableNames.length>1)
			{
				table.addAttribute("alias", tableNames[1]);
			}
			if(parts.length>1)
			{
				parent.addElement("CONDITION").setText(parts[1]);
			}
			// Counts every table of every branch, which keeps sub-query names distinct.
			tableCount++;
		}
	}
}
