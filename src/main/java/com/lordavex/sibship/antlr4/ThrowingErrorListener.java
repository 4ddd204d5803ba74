/*
 * ANTLR error listener that turns the first reported syntax error into a
 * ParseCancellationException carrying its line and column, so parsing stops rather than
 * recovering; the shared INSTANCE holds no state.
 */
package com.lordavex.sibship.antlr4;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.misc.ParseCancellationException;

/**
 * 
 * 功能：语法错误监听器，遇到语法错误即抛出异常，终止解析
 */
public class ThrowingErrorListener extends BaseErrorListener
{
	public static final ThrowingErrorListener INSTANCE = new ThrowingErrorListener();

	@Override
	public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line,
			int charPositionInLine, String msg, RecognitionException e)
	{
		throw new ParseCancellationException("line " + line + ":" + charPositionInLine + " " + msg);
	}
}
