/*
 * Turns one SQL text into a dom4j XML document in four stages run by parser. First sqlFormat
 * normalizes the text into uppercase, space-separated tokens. Then sqlStrToSqlXml hides
 * parenthesized parts as named blocks in blockMap and hands the statement to a SELECT, INSERT-INTO
 * or CREATE statement class. Next releasAllBlock splices each remaining block name back in as its
 * own parsed XML, and SqlAnalyzer finally rearranges a non-empty result. blockMap, document and
 * recursionFlg are instance state shared by these steps and by the statement objects.
 */
package com.lordavex.sibship.sql;

import com.lordavex.sibship.bean.Tool;
import com.lordavex.sibship.exception.SibshipException;
import com.lordavex.sibship.handle.ParserHandler;
import com.lordavex.sibship.parser.core.ColumnHandler;
import com.lordavex.sibship.sql.setence.CreateVMSetence;
import com.lordavex.sibship.sql.setence.InsertIntoSetence;
import com.lordavex.sibship.sql.setence.SelectSetence;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 
 * 功能：SQL文本转通用的XML格式
 */
public class SqlParser 
{
	
	/**
	 * Maps each block name that ParserHandler.strDivide leaves in the text to that block's text,
	 * outer parentheses included. The same map object is handed to every statement class so they
	 * can look blocks up.
	 */
	private Map<String,String> blockMap;//存放被替换的块
	
	private Document document;//待返回的文档
	
	/**
	 * Grows by one for each block released and is never reset, so each subquery this instance
	 * hands to SelectSetence gets a distinct index.
	 */
	private int recursionFlg;//递归标识符【释放块的递归次数】
	
	private ColumnHandler columnHandler;
	
	private Tool tool;
    
    private static Logger log = LogManager.getLogger(SqlParser.class) ;
	
	public SqlParser()throws SibshipException
	{
		try 
		{
			blockMap = new HashMap<String,String>();
			document = DocumentHelper.createDocument();
			recursionFlg = 0;
		} catch (Exception e) 
		{
			e.printStackTrace();
			throw new SibshipException("构造函数调用失败", e);
		}
	}
	
	/**
	 * columnHandler and tool are only passed on to SqlAnalyzer; the no-argument constructor leaves
	 * both null.
	 */
	public SqlParser(ColumnHandler columnHandler,Tool tool)throws SibshipException
	{
		this();
		this.columnHandler = columnHandler;
		this.tool = tool;
	}
	/***
	 * 功能：向外提供的接口，负责调用程序内部相应的SQL转XML的方法
	 * @param sql  预处理好的sql语句
	 * @return
	 * @throws SibshipException	
	 */
	public Document parser(String sql) throws SibshipException
	{
		try
		{
			sql = sqlFormat(sql);
			document = sqlStrToSqlXml(sql);	//解析sql业务放在此方法
			releasAllBlock();
			
			// Collapses whitespace and strips the XML declaration to test whether any element was
			// built. A statement matching no branch in sqlStrToSqlXml leaves a rootless document
			// whose XML is only the declaration, so it is returned without analysis.
			if(!document.asXML().replaceAll("\\s{1,}", " ").replaceAll("<\\?.*\\?>\\s*", "").isEmpty())
			{
				document = new SqlAnalyzer(document.asXML(), this.columnHandler, this.tool).arrange();//调用格式化SQL
			}
			
		}catch(Exception e)
		{
			// Every failure, including parse errors from DocumentHelper, leaves as a
			// SibshipException carrying the cause's message.
			throw new SibshipException(e.getMessage(),e);
		}
		return document;
	}
	
	/***
	 * 功能：替换所有的块，使其成为有效的xml格式
	 */
	private void releasAllBlock()throws Exception
	{
		String str = document.asXML();
		// After each block is replaced the document is reparsed and scanned again by the recursive
		// call, so block names inside the inserted XML are released too; recursion stops once
		// getBlocks finds none.
		List<String> blocks = ParserHandler.getBlocks(str);//获取文档中的块
		for(String block : blocks)
		{
			recursionFlg++;
			String value = blockSqlToXml(blockMap.get(block));
			document = DocumentHelper.parseText(document.asXML().replace(block, value));
			releasAllBlock();
		}
	}
	
	/***
	 * 功能：块转xml格式
	 * @param sql
	 * @return	
	 */
	private String blockSqlToXml(String sql)throws Exception
	{
		sql = sql.replaceAll("^\\s*", "");
		// Keeps the text inside the outermost parentheses (greedy, up to the last closing one) and
		// parses it like a whole statement. For "( SELECT A FROM T )" the XML of " SELECT A FROM T
		// " comes back without declaration or SQL tags, ready to replace the block name.
		sql = ParserHandler.match("\\((.*)\\)", sql,  1);
		Document tmpDoc = sqlStrToSqlXml(sql);
		return tmpDoc.asXML().replaceAll("\\s{1,}", " ").replaceAll("<\\?.*\\?>\\s*", "").replaceAll("<SQL>", "").replaceAll("</SQL>", "");
	}
	
	/***
	 * 功能：sql文本转xml文档，按语句类型分别处理
	 * @return
	 * 	
	 */
	private Document sqlStrToSqlXml(String sql)throws Exception
	{
		Document tmpDoc = DocumentHelper.createDocument();
		// Parentheses are swapped for block names here, so the prefix tests below see only
		// top-level keywords.
		sql = ParserHandler.strDivide(sql, blockMap);
		// A statement that begins with a block becomes a bare SQL element holding the text;
		// releasAllBlock later swaps in that block's XML.
		if(ParserHandler.isStartWithBlock(sql))
		{
			Element tmpRoot = tmpDoc.addElement("SQL");
			tmpRoot.setText(sql);
		}else if(ParserHandler.isMatch("(?i)^SELECT", sql)){//首个元素是SELECT，区分各种类型的SQL语句
			SelectSetence selectSetence = new SelectSetence();
			selectSetence.setSubQueryIndex(recursionFlg);
			selectSetence.setBlockMap(blockMap);
			tmpDoc = selectSetence.toXml(sql);
		}else if(ParserHandler.isMatch("(?i)^INSERT-INTO", sql)){//首个元素是INSERT-INTO
			InsertIntoSetence insertIntoSetence = new InsertIntoSetence();
			insertIntoSetence.setBlockMap(blockMap);
			tmpDoc = insertIntoSetence.toXml(sql);
		}else if(ParserHandler.isMatch("(?i)^CREATE-(VOLATILE|MULTISET)-(VOLATILE|MULTISET)", sql)){//首个元素是CREATE（创建表）
			CreateVMSetence createVMSetence = new CreateVMSetence();
			createVMSetence.setBlockMap(blockMap);
			tmpDoc = createVMSetence.toXml(sql);
		}
		return tmpDoc;
	}
	/***
	 * 功能：sql文本格式化方法
	 * @param sql
	 * @return	
	 */
	private String sqlFormat(String sql)throws Exception
	{
		//记录原始SQL
		log.info("------------------------------------------------------原始SQL-------------------------------------------------------------");
		log.info(sql);
		log.info("------------------------------------------------------原始SQL-------------------------------------------------------------");
		//检测是否需要对\n进行替换
		sql = sql.replaceAll("\\\\n", "\n");
		log.info("------------------------------------------------------替换\\n后-------------------------------------------------------------");
		log.info(sql);
		//统一大小写，去除注释
		sql = sql.toUpperCase();
		// Runs while newlines still exist, because "." does not cross a line end and each "--"
		// comment stops at its line. After the whitespace collapse it would swallow the rest of
		// the statement.
		sql = sql.replaceAll("--.*\\s*", " ");
		//统一编码规范
		sql = sql.replaceAll("^\\s*\\.\\s*", ".");
		sql = sql.replaceAll("\\s{1,}", " ");
		sql = sql.replaceAll("\\s*,\\s*", " , ");
		// Block comments are removed after the collapse so this non-DOTALL pattern also matches
		// ones that spanned lines; the next line drops an unclosed one to the end.
		sql = sql.replaceAll("/\\*.*?\\*/", "");//去掉注释
		sql = sql.replaceAll("/\\*.*", "");//去掉注释
		sql = sql.replaceAll("(\\(|\\))", " $1 ");
		// Spacing + - * / || makes each a token; the keyword joins below run afterwards, so their
		// hyphens are not spaced apart.
		sql = sql.replaceAll("(\\+|\\-|\\*|\\/|\\|\\|)", " $1 ");
		sql = sql.replaceAll("\\s{1,}", " ");
		sql = sql.replaceAll("^\\s*", "");
		//统一标识符规范 规范INSERT UNION ALL语法
		sql = sql.replaceAll("(?i)\\s+UNION\\s+ALL\\s+", " UNION-ALL ");
		sql = sql.replaceAll("(?i)\\s*INSERT\\s+INTO\\s+", "INSERT-INTO ");
		sql = sql.replaceAll("(?i)\\s+GROUP\\s+BY\\s+", " GROUP-BY ");
		sql = sql.replaceAll("(?i)\\s+ORDER\\s+BY\\s+", " ORDER-BY ");
		sql = sql.replaceAll("(?i)\\s+FULL\\s+JOIN\\s+", " FULL-JOIN ");
		sql = sql.replaceAll("(?i)\\s+NATURAL\\s+JOIN\\s+", " NATURAL-JOIN ");
		sql = sql.replaceAll("(?i)\\s+INNER\\s+JOIN\\s+", " INNER-JOIN ");
		sql = sql.replaceAll("(?i)\\s+LEFT\\s+JOIN\\s+", " LEFT-JOIN ");
		sql = sql.replaceAll("(?i)\\s+LEFT\\s+OUTER\\s+JOIN", " LEFT-OUTER-JOIN ");
		sql = sql.replaceAll("(?i)\\s+RIGHT\\s+JOIN", " RIGHT-JOIN ");
		sql = sql.replaceAll("(?i)\\s+RIGHT\\s+OUTER\\s+JOIN", " RIGHT-OUTER-JOIN ");
		sql = sql.replaceAll("(?i)\\s*CREATE\\s+(VOLATILE|MULTISET)\\s+(MULTISET|VOLATILE)\\s+", " CREATE-$1-$2 ");//去掉VM的空格
		// <> must be handled before the single < and > rules or it would become [lt][gt]. For
		// example "B <> 1" gives "B!=1" and "A < 2" gives "A[lt]2".
		sql = sql.replaceAll("\\s*<>\\s*", "!=");		//替换操作符
		sql = sql.replaceAll("\\s*<\\s*", "[lt]");		//替换操作符
		sql = sql.replaceAll("\\s*>\\s*", "[gt]");		//替换操作符
		// The outer-join marker (+), spaced as " ( + ) " by the steps above, becomes one
		// [LEFT-JOIN] token.
		sql = sql.replaceAll("\\(\\s*\\+\\s*\\)", "[LEFT-JOIN]");	//替换左外连接的（+）
		//去除括号和运算符之间的空格
		sql = sql.replaceAll("\\)\\s*(\\+|\\-|\\*|\\/)\\s*(\\w*)\\s*\\(", ")$1$2(");
		sql = sql.replaceAll("(?i)\\s+DISTINCT\\s+", " ");
		//去除行对列或表的别名的AS
		sql = sql.replaceAll("(?i)\\s+AS\\s+", " ");
		//把含有系统变量的语句进行特殊处理 转换为 [VARIABLE] 表示 ${word} $word
		sql = replaceSysPrm(sql);
		// Catches ${...} forms that the word-only pattern in replaceSysPrm misses, such as
		// "${A.B}".
		sql = sql.replaceAll("\\$\\{.*?\\}", "[VARIABLE]");
		sql = sql.replaceAll("(\\(|\\))", " $1 ");
		//SELECT 关键字 规范
		sql = sql.replaceAll("(?i)(^|\\s+)sel\\s+", " SELECT ");
		//替换 分区信息 _1_prt_
		log.info("------------------------------------------------------分区替换开始---------------------------------------------------------");
		log.info("替换前："+ sql);
		// For example "ORDERS_1_PRT_P1" becomes "ORDERS".
		sql = sql.replaceAll("(?i)_1_prt_[^\\s]*", "");
		log.info("替换后："+ sql);
		log.info("------------------------------------------------------分区替换结束---------------------------------------------------------");
		//日志记录
		log.info("------------------------------------------------------处理后SQL-----------------------------------------------------------");
		log.info(sql);
		log.info("------------------------------------------------------处理后SQL-----------------------------------------------------------");
		return sql;
	}
	
	/**
	 * @role 对含有系统变量的SQL语句进行替换为  [VARIABLE]
	 * @param 传入SQL语句
	 * @return 返回处理后的SQL语句
	 * @level 使用${} 或者直接使用$引用变量
	 * @throws Exception
	 * */
	private String replaceSysPrm(String sql)throws Exception
	{
		//sql中含有系统变量情形 1  ${word}
		//sql中含有系统变量情形 2  $word
		if(ParserHandler.isMatch("\\$\\{\\w+?\\}", sql))
		{
			// Each form is replaced everywhere before recursing; [VARIABLE] contains no $, so the
			// next check ends the recursion. Both "$ABC" and "${ABC}" become [VARIABLE].
			sql=sql.replaceAll("\\$\\{\\w+?\\}", "[VARIABLE]");
			sql=replaceSysPrm(sql);
		}
		if(ParserHandler.isMatch("\\$\\w+", sql))
		{
			sql=sql.replaceAll("\\$\\w+", "[VARIABLE]");
			sql=replaceSysPrm(sql);
		}
		return sql;
	}
	
}
