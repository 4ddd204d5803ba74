/*
 * Walks a GBase procedure parse tree, rebuilding the text of each executed statement and
 * collecting those that are not SELECTs for getSqls. SET and PREPARE statements evaluate their
 * value and record it in variableMap under the key and the line the statement starts on.
 * visitVariable resolves a program variable by searching backward from its own line for the
 * nearest recorded value. Lookups only see values stored earlier in the walk, so assignments must
 * be visited before the statements that use them.
 */
package com.lordavex.sibship.parser.gbase;

import com.lordavex.sibship.antlr4.procedure.gbase.GbaseBaseVisitor;
import com.lordavex.sibship.antlr4.procedure.gbase.GbaseParser;
import com.lordavex.sibship.handle.ParserHandler;
import com.lordavex.sibship.parser.core.Antlr4VistorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.antlr.v4.runtime.tree.ParseTree;

public class GbaseParseTreeVisitor
		extends GbaseBaseVisitor<String>implements Antlr4VistorAdapter<String>{

	/**
	 * Collected statement texts in visiting order, handed out by getSqls as this same list.
	 */
	private List<String> sqlLst = new ArrayList<String>();

	/**
	 * Variable key to a TreeMap from assignment line to evaluated value; a second assignment on
	 * the same line replaces the first.
	 */
	private Map<String, Map<Integer, String>> variableMap = new HashMap<String, Map<Integer, String>>();

	/* (non-Javadoc)
	 * @see com.lordavex.sibship.antlr4.procedure.gbase.GbaseBaseVisitor#visitExcute_sentence(com.lordavex.sibship.antlr4.procedure.gbase.GbaseParser.Excute_sentenceContext)
	 */
	@Override
	public String visitExcute_sentence(
			GbaseParser.Excute_sentenceContext ctx) {
		// Doubled single quotes collapse to one, so resolved text O''Brien becomes O'Brien.
		String sql = visit(ctx.variable()).replaceAll("''", "'");
		// Statements starting with SELECT, in any case and after leading whitespace, are not
		// collected.
		if (!ParserHandler.isMatch("(?i)^\\s*SELECT", sql)) {
			this.sqlLst.add(sql);
		}
		return null;
	}

	@Override
	public String visitVariable(GbaseParser.VariableContext ctx) {
		int lineNum = ctx.start.getLine();
		ParseTree variable = ctx.getChild(0);
		if (variable instanceof GbaseParser.FunctionContext) {
			return "#FUNCTION#";
		} else if (variable instanceof GbaseParser.Interval_variableContext) {
			return variable.getText();
		} else if (variable instanceof GbaseParser.Prog_variableContext) {
			// use the nearest value assigned at or before this line
			for (int i = lineNum; i > 0; i--) {
				Map<Integer, String> availableMap = this.variableMap
						.get(variable.getText());
				if (this.variableMap.get(variable.getText()) != null
						&& availableMap.get(i) != null) {
					return availableMap.get(i);
				}
			}
			// With no value found, every @ is removed and the name is bracketed, so @id gives
			// [id].
			String varName = variable.getText();
			varName = varName.replaceAll("@", "");
			return "[" + varName + "]";
		} else if (variable instanceof GbaseParser.String_variableContext) {
			// Trailing whitespace is trimmed, then the first and last characters are dropped, so
			// 'abc' yields abc.
			String val = variable.getText().replaceAll("\\s*$", "");
			val = val.substring(1);
			val = val.substring(0, val.length() - 1);
			return val;
		} else if (variable instanceof GbaseParser.Double_quota_variableContext) {
			return "";
		} else if (ctx.variable().size() > 1) {
			String leftVal = visit(ctx.variable(0));
			String rightVal = visit(ctx.variable(1));
			// CONCAT joins both sides without the operator text
			if (ctx.op.getType() == GbaseParser.CONCAT) {
				return leftVal + rightVal;
			} else {
				return leftVal + ctx.op.getText() + rightVal;

			}
		} else {
			// Children are still visited, but the raw source text is returned unchanged.
			this.visitChildren(ctx);
			return ctx.getText();
		}

	}

	@Override
	public String visitSet_sentence(GbaseParser.Set_sentenceContext ctx) {
		// The value is resolved before it is stored, so a SET that references another variable
		// records the substituted text.
		String val = visit(ctx.variable());
		String key = ctx.setKey().getText();

		int lineNum = ctx.start.getLine();
		if (this.variableMap.get(key) != null) {
			this.variableMap.get(key).put(lineNum, val);
		} else {
			Map<Integer, String> map = new TreeMap<Integer, String>();
			map.put(lineNum, val);
			this.variableMap.put(key, map);
		}
		return null;
	}

	@Override
	public String visitPrepare_sentence(
			GbaseParser.Prepare_sentenceContext ctx) {
		String val = visit(ctx.variable());
		String key = ctx.prepare_key().getText();

		int lineNum = ctx.start.getLine();
		if (this.variableMap.get(key) != null) {
			this.variableMap.get(key).put(lineNum, val);
		} else {
			Map<Integer, String> map = new TreeMap<Integer, String>();
			map.put(lineNum, val);
			this.variableMap.put(key, map);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.lordavex.sibship.antlr4.procedure.gbase.GbaseBaseVisitor#visitDeclare_sentence(com.lordavex.sibship.antlr4.procedure.gbase.GbaseParser.Declare_sentenceContext)
	 */
	@Override
	public String visitDeclare_sentence(GbaseParser.Declare_sentenceContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public List<String> getSqls() {
		return sqlLst;
	}
}
