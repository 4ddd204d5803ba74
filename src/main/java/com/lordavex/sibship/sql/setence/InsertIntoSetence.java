/*
 * Converts an INSERT-INTO statement, whose parentheses are already block names in the shared
 * blockMap, into an SQL document. The document holds an INSERT-INTO/TABLE target, an optional
 * COLUMNS list, and either a VALUES list or the nodes SelectSetence adds for the source query.
 * toXml picks its path by whether a top-level SELECT exists and whether VALUES comes before the
 * first block. makeFuncValuesNode and makeFUNC call each other, opening one block per step, to
 * turn function calls inside VALUES into nested FIELD elements.
 */
package com.lordavex.sibship.sql.setence;

import com.lordavex.sibship.handle.ParserHandler;

import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 
 * 功能：插入语句对象
 */
public class InsertIntoSetence 
{
	/**
	 * Created with root in the constructor. Every make*Node method appends under root, and once
	 * SelectSetence returns a document that one is used from then on.
	 */
	private Document doc;
	private Element root;
	private Map<String,String> blockMap;
	
	public InsertIntoSetence()
	{
		doc = DocumentHelper.createDocument();
		root = doc.addElement("SQL");
	}
	
	/***
	 * 功能：INSERT INTO语句处理
	 * 					第一个空格前 , 为操作类型
	 * 					第一个空格到第二个空格 ,为目标表名
	 * 					除去上面所有的内容后，查找其中剩余内容，看是否含有VALUES关键字
	 * 											若含有则使用VALUES语句进行处理
	 * 											若不含则直接使用递归方法调用select方法重新处理
	 * @param sql 传入处理后SQL文本
	 * @return	返回处理结果
	 */
	public Document toXml(String sql)throws Exception
	{
		sql = sql.replaceAll("\\s{1,}", " ");
		// Compacts commas in the statement text only; block texts stored in blockMap keep
		// sqlFormat's " , " spacing.
		sql = sql.replaceAll("\\s*,\\s*", ",");
		sql = sql.replaceAll("^\\s*", "");
		Element insertNode = root.addElement("INSERT-INTO");
		//处理目标表
		if(ParserHandler.isMatch("(?i)\\bSELECT\\b", sql))//判断sql是否含有SELECT
		{
			// Lazy match of the text between INSERT-INTO and the first SELECT; for example
			// "INSERT-INTO T X SELECT A FROM S" gives " T X ", which means table T with alias X.
			String insertSections = ParserHandler.match("(?i)INSERT-INTO(.*?)\\bSELECT\\b",  sql,  1);//去掉SELECT关键字前端的值，拿到INSERT-INTO语句中目标表
			if(!ParserHandler.hasBlock(insertSections))
			{
				makeTableNode(insertSections, insertNode);
				SelectSetence selectSetence = new SelectSetence();
				selectSetence.setBlockMap(blockMap);
				doc = selectSetence.toXml(ParserHandler.match("(?i)\\bSELECT\\b.*",  sql, 0),doc);//将查询语句处理返回的对象set进doc
			}else{//若含有块，则取出来
				// A block before SELECT is the column list, so the target is only the text before
				// the first block name.
				insertSections = ParserHandler.match("(?i)INSERT-INTO(.*?)SIBSHIPBLOCK[A-Z0-9]{32}",  sql,  1);
				makeTableNode(insertSections, insertNode);//处理目标表，并初始化doc
				String columnSections = ParserHandler.getBlock(sql);
				makeColumnNode(columnSections);//处理列信息，并放进doc中
				SelectSetence selectSetence = new SelectSetence();
				selectSetence.setBlockMap(blockMap);
				doc = selectSetence.toXml(ParserHandler.match("(?i)\\bSELECT\\b.*",  sql, 0),doc);//将查询语句处理返回的对象set进doc
			}
		}else
		{//SQL语句不含有SELECT
			// Without a top-level SELECT, the first block is either the column list or the row
			// after VALUES; whether VALUES precedes it decides which.
			String insertSections = ParserHandler.match("(?i)INSERT-INTO(.*?)SIBSHIPBLOCK[A-Z0-9]{32}",  sql,  1);
			if(!ParserHandler.isMatch("(?i)VALUES", insertSections))// 第一个块之前不含VALUES关键字，即第一个块为列信息
			{
				makeTableNode(insertSections, insertNode);//处理目标表
				String columnSections = ParserHandler.getBlock(sql);
				makeColumnNode(columnSections);//列转换方法 列信息放入doc中，
				if(ParserHandler.isMatch("(?i)VALUES", sql)) // 判断sql语句中的是否含有VALUES 关键字，含有则将相应的数据插入表中
				{
					// Greedy up to the last block name after VALUES; makeValuesNode then strips
					// this down to that name.
					String valuesSections = ParserHandler.match("(?i)VALUES(.*SIBSHIPBLOCK[A-Z0-9]{32})",  sql,  1);
					makeValuesNode(valuesSections);//转换值信息，即插入的数据，并放入doc中
				}else{//否则取第二个块，构造一个select查询结构
					// With a column list and no VALUES, the second block (index 1) holds the
					// query. An example is "INSERT INTO T (A) (SELECT A FROM S)", where the
					// parenthesized SELECT was hidden from the top-level test.
					String untypeBlock = ParserHandler.getBlock(sql, 1);//获取块
					String val = blockMap.get(untypeBlock).replaceAll("^\\s*", "");//获取值
					String text = ParserHandler.match("\\((.*)\\)",val, 1).replaceAll("^\\s*", "");
					SelectSetence selectSetence = new SelectSetence();
					text = ParserHandler.strDivide(text, blockMap);
					selectSetence.setBlockMap(blockMap);
					doc = selectSetence.toXml(text,doc);
				}
			}else{//SQL 语句含有VALUES 关键字且未指定列的情况
				// For example "INSERT-INTO T VALUES SIBSHIPBLOCK…" gives the target " T ".
				insertSections = ParserHandler.match("(?i)INSERT-INTO(.*?)VALUES",  sql,  1); //获取insert-into 后面紧跟着的表名及别名
				makeTableNode(insertSections, insertNode);
				String valuesSections = ParserHandler.match("(?i)VALUES(.*)",  sql,  1);
				makeValuesNode(valuesSections);
			}
		}
		return doc;//返回SQL转换后的对象
	}
	
	/***
	 * 功能：目标表转xml格式处理
	 * @param insertSections 属于insert-into的sql语句文本
	 * @param node 需要添加的节点
	 * @throws Exception   
	 */
	private void makeTableNode(String insertSections, Element node)throws Exception{
		insertSections = insertSections.replaceAll("^\\s*", "");
		String[] tableNames = insertSections.split("\\s{1,}");
		Element table = node.addElement("TABLE");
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
	
	/***
	 * 功能：列信息数据转换
	 * @param sections 传入含有列信息的块名
	 */
	private void makeColumnNode(String sections) throws Exception
	{
		Element column = root.addElement("COLUMNS");
		// With all whitespace removed only the block name remains, and it is used as the map key.
		sections = sections.replaceAll("\\s*", "");//去头去尾
		String columnStr = blockMap.get(sections); //取得其值
		columnStr = ParserHandler.match("\\((.*)\\)", columnStr, 1);//列的取值
		columnStr=columnStr.replaceAll("^\\*", "");//去掉开头的*

		// A block "( A , B )" yields COLUMN A at index 0 and COLUMN B at index 1, each tagged with
		// the target table, so makeTableNode must have run first.
		String[] columns = columnStr.split(",");
		int count = 0;
		for(String str : columns)
		{
			Element field = column.addElement("COLUMN");
			field.setText(str.trim());
			Element tableNode = root.element("INSERT-INTO").element("TABLE");//获取INSERT-INTO标签下一级节点中TABLE节点
			field.addAttribute("index", String.valueOf(count)); //记录插入的计数，从0开始，第一个，第二个。。。。的插入。
			field.addAttribute("table", tableNode.getText());	//记录插入的表名
			count++;
		}
	}
	
	/***
	 * 功能：以VALUES关键字开头的部分转换方法
	 * @param sections 含有VALUES关键字的块
	 * @throws Exception
	 */
	private void makeValuesNode(String sections)throws Exception
	{
		Element values = root.addElement("VALUES");
		// The argument must reduce to one block name once all whitespace and ";" are removed.
		sections = sections.replaceAll("\\s*", "").replaceAll(";", "");//去头去尾
		String valuesStr = ParserHandler.match("\\((.*)\\)",blockMap.get(sections), 1);//获取块
		// Dividing again hides function-call parentheses, so the comma split below separates only
		// top-level values.
		valuesStr = ParserHandler.strDivide(valuesStr, blockMap);
		for(String str : valuesStr.split(","))//按照逗号将其中的内容拿出。
		{
			//因为该处是以VALUES开头的，所以后面的值不是常量就是函数；引号内的字符串与带符号的数字为常量
			if( (ParserHandler.isMatch("\\+|\\-|\\*|\\/", str) && !ParserHandler.isMatch("^\\s*('[^']*'|[+\\-]?\\s*[0-9.]+)\\s*$", str)) || ParserHandler.hasBlock(str) )//识别SQL语句值中为函数
			{
				// A value is an expression when it has an operator but is not a quoted string or
				// signed number, or when it holds a block. "'A-B'" and "-5" stay constants, while
				// "X + 1" gives FIELDs "X " and " 1" under expression basic.
				Element field = values.addElement("VALUE");
				String[] fileds = str.split("\\+|\\-|\\*|\\/");
				if(fileds.length>1)
				{
					field.addAttribute("expression", "basic");
				}
				for(String fld : fileds)
				{
					Element subField = field.addElement("FIELD");
					// A piece holding a block is a function call or subquery and is expanded by
					// makeFuncValuesNode.
					if(ParserHandler.hasBlock(fld))//若其中含有块，则继续调用方法
					{
						makeFuncValuesNode(fld,subField);
					}else{
						subField.setText(fld);
						subField.addAttribute("expression", "const");
					}
				}
			}else{//非函数的就是常量
				Element field = values.addElement("VALUE");
				field.setText(str);
				field.addAttribute("expression", "const");
			}
		}
	}
	
	/***
	 * 功能：函数类型值处理
	 * @param str 含有函数表达式的传参
	 * @param field 已经定义好的节点
	 * @throws Exception
	 */
	private void makeFuncValuesNode(String str, Element field)throws Exception
	{
		
		//去头去尾
		if(ParserHandler.isMatch("^\\s*\\(", str))//若是以（ 开头
		{
			// A value starting with "(" is first unwrapped to its inner text.
			str = ParserHandler.matchs("\\((.*)\\)",str, 1).get(0).replaceAll("^\\s*", "");

		}
		str = str.replaceAll("^\\s*", "");
		str = ParserHandler.strDivide(str, blockMap);
		str = str.replaceAll("^\\s*", "");
		if(ParserHandler.isMatch("(?i)SELECT",  str))//含有SELECT的
		{
			// For a subquery the field itself becomes the parent of the SELECT nodes.
			field.addAttribute("expression", "subQuery");
			
			SelectSetence selectSetence = new SelectSetence();
			selectSetence.setBlockMap(blockMap);
			doc = selectSetence.toXml(str, field, doc);

		}else if(ParserHandler.hasBlock(str)){//含有块
			// For example "NVL SIBSHIPBLOCK…" gives expression NVL with the block as context,
			// while a lone block name keeps expression basic.
			String[] flds = str.split("\\s+");
			String expression = "basic";
			String context = "";
			if(flds.length>1)
			{
				expression = flds[0];
				context = flds[1];
			}else
			{
				context = flds[0];
			}
			field.addAttribute("expression", expression);
			makeFUNC(context,field,str);
		}
	}
	
	/***
	 * 功能：含有标准函数处理
	 * @param context 小括号括起来的函数表达式
	 * @param field 定义好的节点
	 * @param str 含有块的原始表达式
	 * @throws Exception
	 */
	private void makeFUNC(String context,Element field,String str)throws Exception
	{
		// Once whitespace is removed the block name is the map key; its text replaces the name in
		// context and is then unwrapped.
		String block = ParserHandler.getBlock(str).replaceAll("\\s*", "");
		String val = blockMap.get(block).replaceAll("^\\s*", "");
		String text = context.replace(block, val).replaceAll("^\\s*", "");//用块的值替换块名
		text = ParserHandler.match("\\((.*)\\)", text,  1).replaceAll("^\\s*", "");
		// Re-dividing hides nested calls, so the comma split separates only this call's arguments.
		text = ParserHandler.strDivide(text, blockMap);
		String[] subExps = text.split(",");//按逗号拆分函数参数
		for(String subExp : subExps)
		{
			Element subField = field.addElement("FIELD");
			//包含（+-*/||等函数关键字）或含有块的为表达式，否则为常量
			if(ParserHandler.isMatch("\\(|\\+|\\-|\\*|\\/|\\|\\|", subExp) || ParserHandler.hasBlock(subExp) )
			{
				// An argument with a block is expanded and passed back to makeFuncValuesNode one
				// parenthesis level deeper, and recursion ends at arguments without blocks. Other
				// arguments with operators get type expression; the rest get type const.
				if(ParserHandler.hasBlock(subExp))//若含有块
				{
					String subBlock = ParserHandler.getBlock(subExp).replaceAll("\\s*", "");	//获得一个块
					String subVal = blockMap.get(subBlock).replaceAll("^\\s*", "");//获取这个块的值
					String subText = subExp.replace(subBlock, subVal).replaceAll("^\\s*", "");//用块的值替换块名
					makeFuncValuesNode(subText,subField);
				}else{
					subField.setText(subExp);
					subField.addAttribute("type", "expression");//函数的话，类型为expression 函数
				}
			}else{//否则此处为常量
				subField.setText(subExp);
				subField.addAttribute("type", "const");
			}
		}
	}

	/**
	 * toXml's block lookups read this map, so it must be set before toXml is called.
	 */
	public void setBlockMap(Map<String, String> blockMap) {
		this.blockMap=blockMap;
		
	}
	
	
	
}
