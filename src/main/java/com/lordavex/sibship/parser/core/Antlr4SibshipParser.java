/*
 * Template for SQL lineage parsing with ANTLR. A subclass supplies the lexer and parser classes,
 * the visitor and the handlers through init, and runs the start rule in getPaserTree. parse lexes
 * and parses the text, lets the visitor collect statements, and passes them with the column and
 * dblink handlers to SibshipSeeker.
 */
package com.lordavex.sibship.parser.core;

import com.lordavex.sibship.antlr4.ThrowingErrorListener;
import com.lordavex.sibship.bean.SibshipData;
import com.lordavex.sibship.bean.Tool;
import com.lordavex.sibship.exception.SibshipException;
import com.lordavex.sibship.parser.common.SibshipSeeker;

import java.lang.reflect.Constructor;
import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CodePointCharStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.tree.ParseTree;

public abstract class Antlr4SibshipParser<T,T1 extends Lexer,T2 extends Parser> implements ISibshipParser{
	@Override
	public List<SibshipData> parse(String cleanSql, Tool tool) throws SibshipException {
		try{
		    // 初始化配置对象
			Configuration<T,T1,T2> config=init();
			// 创建词法分析器
			CodePointCharStream inputStream =  CharStreams.fromString(cleanSql);
			
			// The lexer and parser are created by reflection, so each class needs a public
			// constructor taking a CharStream or a TokenStream respectively.
			Constructor<T1> lexerCons=config.getLexer().getConstructor(CharStream.class);
			T1 lexer = lexerCons.newInstance(inputStream);
			// 创建Token流
			CommonTokenStream tokenStream = new CommonTokenStream(lexer);
            // 创建语法解析器
			Constructor<T2> parserCons=config.getParser().getConstructor(TokenStream.class);
			T2 parser=parserCons.newInstance(tokenStream);
			// The listener is registered before getPaserTree runs the parse, so it sees the syntax
			// errors found there.
			parser.addErrorListener(ThrowingErrorListener.INSTANCE);
			ParseTree parseTree = getPaserTree(parser);
			// The visitor comes from the configuration, so init decides whether each call gets a
			// fresh one; getSqls is read only after visiting.
			Antlr4VistorAdapter<T> visitor =config.getAntlr4Vistor();
			visitor.visit(parseTree);
			List<String> sqlLst=visitor.getSqls();
		    SibshipSeeker sibshipSeeker=new SibshipSeeker(config.getColumnHandler(),config.getDbLinkHandler());
			return sibshipSeeker.tblLevelNonMerger(sqlLst,tool);
		}catch(Exception e){
			e.printStackTrace();
			throw new SibshipException(e);
		}
	}	
	/**
	 * 初始化解析器配置
	 * @return
	 */
	public abstract Configuration<T,T1,T2> init();
	/**
	 * 获取解析的语法树对象
	 * @param paser
	 * @return
	 */
    public abstract ParseTree getPaserTree(T2 paser); 
}
