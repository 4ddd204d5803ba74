/*
 * 功能：GBase 8a 存储过程语法，供 GbaseParseTreeVisitor 取出过程中执行（EXECUTE）的SQL
 * 规则名与 GbaseVisitor 一一对应，不可增删；GbaseParseTreeVisitor 认定 '||' 的记号类型为 104。
 */
grammar Gbase;

options { caseInsensitive = true; }

parse
    : defineStat EOF
    ;

defineStat
    : CREATE (OR REPLACE)? (DEFINER EQ ~PROCEDURE+)? PROCEDURE (schema DOT)? procedure_name
      LPAREN (param (COMMA param)*)? RPAREN mainStat
    ;

schema
    : ID
    ;

procedure_name
    : ID
    ;

param
    : (IN | OUT | INOUT)? prog_variable type
    ;

mainStat
    : (prog_variable COLON)? BEGIN bodyStat* END prog_variable? SEMI?
    ;

bodyStat
    : declare_sentence
    | set_sentence
    | if_block
    | while_block
    | cursor_loop_block
    | cursor_block
    | fetch_setence
    | leave_sentence
    | commit_sentence
    | update_sentence
    | delete_sentence
    | merge_setence
    | insert_sentence
    | select_sentence SEMI
    | prepare_sentence
    | excute_sentence
    | call_sentence
    | get_sentence
    | beginEndBlock
    | TRUNCATE TABLE? tables SEMI
    | DROP TEMPORARY? TABLE (IF EXISTS)? tables SEMI
    | DEALLOCATE PREPARE prepare_key SEMI
    ;

commit_sentence
    : (COMMIT | ROLLBACK) SEMI
    ;

update_sentence
    : UPDATE tables SET set_clause (COMMA set_clause)* condition_opt? SEMI
    ;

delete_sentence
    : DELETE FROM tables condition_opt? SEMI
    ;

merge_setence
    : MERGE INTO prog_variable (AS? prog_variable)? USING (prog_variable | LPAREN select_sentence RPAREN) (AS? prog_variable)?
      ON condition
      (WHEN NOT? MATCHED (AND condition)? THEN
          ( UPDATE SET set_clause (COMMA set_clause)* condition_opt?
          | INSERT (LPAREN variables RPAREN)? VALUES insert_clause
          | DELETE
          ))+ SEMI
    ;

while_block
    : (prog_variable COLON)? WHILE condition DO bodyStat* END WHILE prog_variable? SEMI
    ;

cursor_block
    : (OPEN | CLOSE) prog_variable SEMI
    ;

cursor_loop_block
    : (prog_variable COLON)? LOOP bodyStat* END LOOP prog_variable? SEMI
    ;

leave_sentence
    : LEAVE prog_variable SEMI
    ;

fetch_setence
    : FETCH (NEXT? FROM)? prog_variable INTO variables SEMI
    ;

beginEndBlock
    : (prog_variable COLON)? BEGIN bodyStat* END prog_variable? SEMI
    ;

get_sentence
    : GET DIAGNOSTICS ~SEMI* SEMI
    ;

select_sentence
    : select_body ((UNION ALL? | MINUS | INTERSECT | EXCEPT) select_body)*
    ;

select_body
    : SELECT (ALL | DISTINCT)? fields (INTO variables)? (FROM tables condition_opt*)?
    ;

tables
    : (prog_variable | LPAREN select_sentence RPAREN) (AS? prog_variable)? (ON condition)?
      ((COMMA | (LEFT | RIGHT | FULL)? OUTER? JOIN | INNER JOIN | CROSS JOIN) tables)?
    ;

insert_sentence
    : INSERT INTO? prog_variable (LPAREN variables RPAREN)? insert_body SEMI
    ;

insert_body
    : select_sentence
    | LPAREN select_sentence RPAREN
    | VALUES insert_clause (COMMA insert_clause)*
    ;

insert_clause
    : LPAREN variables RPAREN
    ;

set_clause
    : prog_variable EQ variable
    ;

fields
    : field (COMMA field)*
    ;

field
    : (MUL | prog_variable DOT MUL | condition) (AS? (prog_variable | string_variable))?
    ;

condition_opt
    : WHERE condition
    | GROUP BY variables
    | HAVING condition
    | ORDER BY variable (ASC | DESC)? (COMMA variable (ASC | DESC)?)*
    | LIMIT variables
    ;

if_block
    : IF condition THEN bodyStat* (ELSEIF condition THEN bodyStat*)* (ELSE bodyStat*)? END IF SEMI
    ;

condition
    : NOT condition
    | condition AND condition
    | condition OR condition
    | variable (EQ | NEQ | LT | GT | LE | GE) variable
    | variable IS NOT? NULL
    | variable NOT? IN LPAREN (select_sentence | variables) RPAREN
    | variable NOT? LIKE variable
    | variable NOT? BETWEEN variable AND variable
    | EXISTS LPAREN select_sentence RPAREN
    | LPAREN condition RPAREN
    | variable
    ;

variables
    : variable (COMMA variable)*
    ;

variable
    : function
    | interval_variable
    | prog_variable
    | string_variable
    | double_quota_variable
    | variable op=(MUL | DIV | MOD) variable
    | variable op=(ADD | SUB) variable
    | variable op=CONCAT variable
    | (ADD | SUB) variable
    | NUMBER
    | NULL
    | LPAREN select_sentence RPAREN
    | LPAREN variables RPAREN
    | CASE variable? (WHEN condition THEN condition)+ (ELSE condition)? END
    ;

prog_variable
    : ID (DOT ID)*
    | USER_VAR
    ;

string_variable
    : STRING
    ;

double_quota_variable
    : DQ_STRING
    ;

interval_variable
    : INTERVAL variable ID
    ;

set_sentence
    : SET setKey (EQ | ASSIGN) variable SEMI
    ;

setKey
    : prog_variable
    ;

declare_sentence
    : DECLARE variables type (DEFAULT variable)? SEMI
    | DECLARE prog_variable CURSOR FOR declare_for_context SEMI
    | DECLARE handler_type HANDLER FOR declare_for_context (COMMA declare_for_context)* bodyStat
    ;

declare_for_context
    : select_sentence
    | NOT FOUND
    | SQLEXCEPTION
    | SQLWARNING
    | SQLSTATE VALUE? STRING
    ;

handler_type
    : CONTINUE
    | EXIT
    ;

prepare_sentence
    : PREPARE prepare_key FROM variable SEMI
    ;

excute_sentence
    : EXECUTE variable (USING variables)? SEMI
    ;

call_sentence
    : CALL prog_variable (LPAREN variables? RPAREN)? SEMI
    ;

prepare_key
    : ID
    ;

function
    : (prog_variable | IF | LEFT | RIGHT | REPLACE) LPAREN (MUL | DISTINCT? fields | variable AS type | ID FROM variable)? RPAREN
    ;

type
    : ID (LPAREN NUMBER (COMMA NUMBER)? RPAREN)?
    ;

CREATE       : 'CREATE';
OR           : 'OR';
REPLACE      : 'REPLACE';
DEFINER      : 'DEFINER';
PROCEDURE    : 'PROCEDURE';
IN           : 'IN';
OUT          : 'OUT';
INOUT        : 'INOUT';
BEGIN        : 'BEGIN';
END          : 'END';
DECLARE      : 'DECLARE';
DEFAULT      : 'DEFAULT';
CURSOR       : 'CURSOR';
FOR          : 'FOR';
CONTINUE     : 'CONTINUE';
EXIT         : 'EXIT';
HANDLER      : 'HANDLER';
NOT          : 'NOT';
FOUND        : 'FOUND';
SQLEXCEPTION : 'SQLEXCEPTION';
SQLWARNING   : 'SQLWARNING';
SQLSTATE     : 'SQLSTATE';
VALUE        : 'VALUE';
SET          : 'SET';
IF           : 'IF';
THEN         : 'THEN';
ELSEIF       : 'ELSEIF';
ELSE         : 'ELSE';
WHILE        : 'WHILE';
DO           : 'DO';
LOOP         : 'LOOP';
OPEN         : 'OPEN';
CLOSE        : 'CLOSE';
FETCH        : 'FETCH';
NEXT         : 'NEXT';
INTO         : 'INTO';
LEAVE        : 'LEAVE';
COMMIT       : 'COMMIT';
ROLLBACK     : 'ROLLBACK';
UPDATE       : 'UPDATE';
DELETE       : 'DELETE';
MERGE        : 'MERGE';
USING        : 'USING';
ON           : 'ON';
WHEN         : 'WHEN';
MATCHED      : 'MATCHED';
INSERT       : 'INSERT';
VALUES       : 'VALUES';
SELECT       : 'SELECT';
ALL          : 'ALL';
DISTINCT     : 'DISTINCT';
FROM         : 'FROM';
WHERE        : 'WHERE';
UNION        : 'UNION';
MINUS        : 'MINUS';
INTERSECT    : 'INTERSECT';
EXCEPT       : 'EXCEPT';
AS           : 'AS';
JOIN         : 'JOIN';
LEFT         : 'LEFT';
RIGHT        : 'RIGHT';
FULL         : 'FULL';
INNER        : 'INNER';
OUTER        : 'OUTER';
CROSS        : 'CROSS';
GROUP        : 'GROUP';
BY           : 'BY';
HAVING       : 'HAVING';
ORDER        : 'ORDER';
ASC          : 'ASC';
DESC         : 'DESC';
LIMIT        : 'LIMIT';
PREPARE      : 'PREPARE';
EXECUTE      : 'EXECUTE';
DEALLOCATE   : 'DEALLOCATE';
CALL         : 'CALL';
GET          : 'GET';
DIAGNOSTICS  : 'DIAGNOSTICS';
TRUNCATE     : 'TRUNCATE';
TABLE        : 'TABLE';
DROP         : 'DROP';
TEMPORARY    : 'TEMPORARY';
EXISTS       : 'EXISTS';
INTERVAL     : 'INTERVAL';
AND          : 'AND';
IS           : 'IS';
NULL         : 'NULL';
LIKE         : 'LIKE';
BETWEEN      : 'BETWEEN';
CASE         : 'CASE';

SEMI         : ';';
COMMA        : ',';
DOT          : '.';
LPAREN       : '(';
RPAREN       : ')';
COLON        : ':';
ASSIGN       : ':=';
EQ           : '=';
NEQ          : '!=' | '<>';
LE           : '<=';
GE           : '>=';
LT           : '<';
GT           : '>';
CONCAT       : '||';
MUL          : '*';
DIV          : '/';
MOD          : '%';
ADD          : '+';
SUB          : '-';

STRING       : '\'' ('\'\'' | ~'\'')* '\'';
DQ_STRING    : '"' ('""' | ~'"')* '"';
NUMBER       : [0-9]+ ('.' [0-9]*)? | '.' [0-9]+;
USER_VAR     : '@' '@'? ([A-Z0-9_$.]+ | '\'' ~'\''* '\'' | '`' ~'`'* '`');
ID           : [A-Z_$] [A-Z0-9_$]* | '`' ~'`'+ '`';

BLOCK_COMMENT: '/*' .*? '*/' -> skip;
LINE_COMMENT : ('--' | '#') ~[\r\n]* -> skip;
WS           : [ \t\r\n]+ -> skip;
