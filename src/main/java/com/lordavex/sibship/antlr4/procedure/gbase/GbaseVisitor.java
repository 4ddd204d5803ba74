package com.lordavex.sibship.antlr4.procedure.gbase;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link GbaseParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface GbaseVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link GbaseParser#parse}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParse(GbaseParser.ParseContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#defineStat}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDefineStat(GbaseParser.DefineStatContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#schema}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSchema(GbaseParser.SchemaContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#procedure_name}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitProcedure_name(GbaseParser.Procedure_nameContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#param}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParam(GbaseParser.ParamContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#mainStat}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMainStat(GbaseParser.MainStatContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#bodyStat}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBodyStat(GbaseParser.BodyStatContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#commit_sentence}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCommit_sentence(GbaseParser.Commit_sentenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#update_sentence}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUpdate_sentence(GbaseParser.Update_sentenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#delete_sentence}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDelete_sentence(GbaseParser.Delete_sentenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#merge_setence}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMerge_setence(GbaseParser.Merge_setenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#while_block}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitWhile_block(GbaseParser.While_blockContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#cursor_block}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCursor_block(GbaseParser.Cursor_blockContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#cursor_loop_block}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCursor_loop_block(GbaseParser.Cursor_loop_blockContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#leave_sentence}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLeave_sentence(GbaseParser.Leave_sentenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#fetch_setence}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFetch_setence(GbaseParser.Fetch_setenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#beginEndBlock}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBeginEndBlock(GbaseParser.BeginEndBlockContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#get_sentence}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGet_sentence(GbaseParser.Get_sentenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#select_sentence}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSelect_sentence(GbaseParser.Select_sentenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#select_body}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSelect_body(GbaseParser.Select_bodyContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#tables}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTables(GbaseParser.TablesContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#insert_sentence}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitInsert_sentence(GbaseParser.Insert_sentenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#insert_body}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitInsert_body(GbaseParser.Insert_bodyContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#insert_clause}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitInsert_clause(GbaseParser.Insert_clauseContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#set_clause}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSet_clause(GbaseParser.Set_clauseContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#fields}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFields(GbaseParser.FieldsContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#field}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitField(GbaseParser.FieldContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#condition_opt}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCondition_opt(GbaseParser.Condition_optContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#if_block}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIf_block(GbaseParser.If_blockContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#condition}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCondition(GbaseParser.ConditionContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#variables}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitVariables(GbaseParser.VariablesContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#variable}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitVariable(GbaseParser.VariableContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#prog_variable}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitProg_variable(GbaseParser.Prog_variableContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#string_variable}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitString_variable(GbaseParser.String_variableContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#double_quota_variable}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDouble_quota_variable(GbaseParser.Double_quota_variableContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#interval_variable}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitInterval_variable(GbaseParser.Interval_variableContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#set_sentence}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSet_sentence(GbaseParser.Set_sentenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#setKey}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSetKey(GbaseParser.SetKeyContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#declare_sentence}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDeclare_sentence(GbaseParser.Declare_sentenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#declare_for_context}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDeclare_for_context(GbaseParser.Declare_for_contextContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#handler_type}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitHandler_type(GbaseParser.Handler_typeContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#prepare_sentence}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPrepare_sentence(GbaseParser.Prepare_sentenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#excute_sentence}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExcute_sentence(GbaseParser.Excute_sentenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#call_sentence}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCall_sentence(GbaseParser.Call_sentenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#prepare_key}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPrepare_key(GbaseParser.Prepare_keyContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#function}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFunction(GbaseParser.FunctionContext ctx);
	/**
	 * Visit a parse tree produced by {@link GbaseParser#type}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitType(GbaseParser.TypeContext ctx);
}
