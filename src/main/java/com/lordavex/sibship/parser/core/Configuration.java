/*
 * Holds what Antlr4SibshipParser needs for one SQL dialect. The lexer and parser classes are
 * instantiated on each parse. The visitor collects the statements, and the column and dblink
 * handlers are handed to SibshipSeeker.
 */
package com.lordavex.sibship.parser.core;

import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Parser;

public class Configuration<T,T1 extends Lexer,T2 extends Parser> {
    private ColumnHandler columnHandler;
    private DbLinkHandler dbLinkHandler;
    /**
     * These are stored as classes, not instances, because each parse builds a new lexer and parser
     * over its own input.
     */
    private Class<T1> lexer;
    private Class<T2> parser;
    private Antlr4VistorAdapter<T> antlr4Vistor;
    private Parser antlr4Paser;
    public ColumnHandler getColumnHandler() {
        return columnHandler;
    }
    public void setColumnHandler(ColumnHandler columnHandler) {
        this.columnHandler = columnHandler;
    }
    public DbLinkHandler getDbLinkHandler() {
        return dbLinkHandler;
    }
    public void setDbLinkHandler(DbLinkHandler dbLinkHandler) {
        this.dbLinkHandler = dbLinkHandler;
    }
    public Antlr4VistorAdapter<T> getAntlr4Vistor() {
        return antlr4Vistor;
    }
    public void setAntlr4Vistor(Antlr4VistorAdapter<T> antlr4Vistor) {
        this.antlr4Vistor = antlr4Vistor;
    }
    public Parser getAntlr4Paser() {
        return antlr4Paser;
    }
    public void setAntlr4Paser(Parser antlr4Paser) {
        this.antlr4Paser = antlr4Paser;
    }
    public Class<T1> getLexer() {
        return lexer;
    }
    public void setLexer(Class<T1> lexer) {
        this.lexer = lexer;
    }
    public Class<T2> getParser() {
        return parser;
    }
    public void setParser(Class<T2> parser) {
        this.parser = parser;
    }
    
    
}
