/*
 * Plugs the GBase procedure grammar into the shared ANTLR lineage parser. init supplies the lexer
 * and parser classes, a visitor and the caller's two handlers. getPaserTree starts parsing at the
 * grammar's parse rule.
 */
package com.lordavex.sibship.parser.gbase;

import com.lordavex.sibship.antlr4.procedure.gbase.GbaseLexer;
import com.lordavex.sibship.antlr4.procedure.gbase.GbaseParser;
import com.lordavex.sibship.parser.core.Antlr4SibshipParser;
import com.lordavex.sibship.parser.core.ColumnHandler;
import com.lordavex.sibship.parser.core.Configuration;
import com.lordavex.sibship.parser.core.DbLinkHandler;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * 
 * 功能：GBase存储过程血缘解析器，取出过程中执行的SQL并解析其表级血缘
 */
public class GbaseSibshipParser extends Antlr4SibshipParser<String, GbaseLexer, GbaseParser>
{
	private ColumnHandler columnHandler;
	
	private DbLinkHandler dbLinkHandler;
	
	/**
	 * Both handlers are kept and handed to every configuration that init builds; they may be one
	 * object, as in the example and the tests.
	 */
	public GbaseSibshipParser(ColumnHandler columnHandler, DbLinkHandler dbLinkHandler)
	{
		this.columnHandler = columnHandler;
		this.dbLinkHandler = dbLinkHandler;
	}
	
	/***
	 * 功能：每次解析新建配置，访问器不在两次解析间共用
	 */
	@Override
	public Configuration<String, GbaseLexer, GbaseParser> init()
	{
		Configuration<String, GbaseLexer, GbaseParser> config = new Configuration<String, GbaseLexer, GbaseParser>();
		config.setLexer(GbaseLexer.class);
		config.setParser(GbaseParser.class);
		config.setAntlr4Vistor(new GbaseParseTreeVisitor());
		config.setColumnHandler(columnHandler);
		config.setDbLinkHandler(dbLinkHandler);
		return config;
	}
	
	@Override
	public ParseTree getPaserTree(GbaseParser paser)
	{
		return paser.parse();
	}
}
