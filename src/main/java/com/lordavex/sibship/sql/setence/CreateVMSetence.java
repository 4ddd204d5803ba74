/*
 * Converts a CREATE-VOLATILE/MULTISET ... TABLE statement into an INSERT-INTO element of type
 * CREATE naming the target table. It then passes the data source to SelectSetence, which adds to
 * and returns the same document. The source is either a block, whose inner query is divided again
 * into blocks in the shared blockMap, or a plain table name read as "select * from" that table.
 */
package com.lordavex.sibship.sql.setence;

import com.lordavex.sibship.handle.ParserHandler;

import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 
 * 功能：创建表语句对象
 */
public class CreateVMSetence 
{
	private Document doc;
	private Element root;
	private Map<String,String> blockMap;
	
	public CreateVMSetence()
	{
		doc = DocumentHelper.createDocument();
		root = doc.addElement("SQL");
	}
	
	public void setBlockMap(Map<String,String> blockMap)
	{
		this.blockMap = blockMap;
	}
	
	/***
	 * 功能：CREATE VOLATILE/MULTISET TABLE语句处理
	 * 					TABLE 后的第一个词为目标表名
	 * 					目标表名后的内容为数据来源：
	 * 											若为块则取出其中的查询语句处理
	 * 											否则视为表名，构造 select * 查询处理
	 * @param sql 传入处理后SQL文本
	 * @return	返回处理结果
	 */
	public Document toXml(String sql)throws Exception
	{
		sql = sql.replaceAll("\\s{1,}", " ");
		// Compacts the " , " spacing from sqlFormat.
		sql = sql.replaceAll("\\s*,\\s*", ",");
		sql = sql.replaceAll("^\\s*", "");
		Element insertNode = root.addElement("INSERT-INTO");
		
		insertNode.addAttribute("type", "CREATE");
		//处理目标表
		String createTblSection = ParserHandler.match("^\\s*CREATE-(VOLATILE|MULTISET)-(VOLATILE|MULTISET)\\s+TABLE\\s+(\\w+)",  sql,  3);
		makeTableNode(createTblSection, insertNode);
		
		//处理结果表
		//匹配目标表名后的数据来源，可以是块（子查询）或表名
		// create multiset table brigade as (select * from tableName) with no data on commit preserve rows notindex
		String sourceSection = ParserHandler.match("^\\s*CREATE-(VOLATILE|MULTISET)-(VOLATILE|MULTISET)\\s+TABLE\\s+\\w+\\s+([^\\s]+)", sql, 3);
		String subSql = "";
		if(ParserHandler.hasBlock(sourceSection))
		{
			String block = ParserHandler.getBlock(sourceSection);
			subSql = blockMap.get(block).replaceAll("^\\s*", "");
			subSql = subSql.replaceAll("^\\s*", "");
			// Takes the inner text of the outermost parentheses, then divides it again so its own
			// parentheses become blocks before SELECT parsing.
			subSql = ParserHandler.match("\\((.*)\\)", subSql,  1);
			subSql = ParserHandler.strDivide(subSql, blockMap);
		}else{
			subSql = "select * from " + sourceSection;
		}
		SelectSetence selectSetence = new SelectSetence();
		selectSetence.setBlockMap(blockMap);
		doc = selectSetence.toXml(subSql,doc);
		return doc;//返回SQL转换后的对象
	}
	
	private void makeTableNode(String insertSections, Element node)
	{
		insertSections = insertSections.replaceAll("^\\s*", "");
		String[] tableNames = insertSections.split("\\s{1,}");
		Element table = node.addElement("TABLE");
		// getUserName's results fill the table text, the user attribute and the database
		// attribute, with "" when no database part comes back.
		String res[] = ParserHandler.getUserName(tableNames[0]);
		table.setText(res[0]);
		table.addAttribute("user", res[1]);
		if(tableNames.length>1)
		{
			table.addAttribute("alias", tableNames[1]);
		}
		table.addAttribute("type", "target");
		if(res[2] != null)
		{
			table.addAttribute("database",res[2]);
		}else{
			table.addAttribute("database","");
		}
	}
}
