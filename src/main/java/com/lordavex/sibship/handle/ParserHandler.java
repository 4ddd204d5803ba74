/*
 * Static helpers that turn statement text into a flat form with placeholder blocks. strDivide
 * stores each outermost parenthesised group outside single quotes in a caller-supplied map, under
 * an id from genBlockId, and leaves that id in the text. The block tests and lookups then find
 * such ids with regexes built from the same prefix and pattern. No state is kept between calls.
 */
package com.lordavex.sibship.handle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParserHandler {

    /**
     * Fits the 32 upper-case hex characters that genId returns, so the block regexes find the ids
     * genBlockId makes.
     */
    private static final String MD5_32_STR = "[A-Z0-9]{32}";

    private static final String BLOCK_PREFIX = "SIBSHIPBLOCK";

    private static final String EMPTY_STRING = "";

    private static final String SINGLE_BLANK = " ";

    public static String genId(){
        // A UUID string is 36 characters including four dashes; removing the dashes leaves 32.
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    public static String genBlockId(){
        return BLOCK_PREFIX + genId();
    }

    public static List<String> matchs(String reg, String text, int num) {
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(text);
        List<String> res = new ArrayList<String>();
        // Each find resumes after the previous match, so results are non-overlapping and in text
        // order.
        while(matcher.find()){
            res.add(matcher.group(num));
        }
        return res;
    }

    public static String match(String reg, String text, int num) {
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(text);
        String res = EMPTY_STRING;
        // Overwritten on each find, so the last match wins; the empty string is returned when
        // nothing matches.
        while(matcher.find()){
            res = matcher.group(num);
        }
        return res;
    }

    public static boolean isMatch(String reg, String text){
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isBlock(String text){
        final StringBuilder reg = new StringBuilder();
        // Anchored at both ends, so the whole text must be one id; hasBlock drops both anchors and
        // isStartWithBlock drops the end anchor.
        reg.append("^").append(BLOCK_PREFIX)
                .append(MD5_32_STR)
                .append("$");
        return isMatch(reg.toString(), text);
    }

    public static boolean hasBlock(String text){
        final StringBuilder reg = new StringBuilder();
        reg.append(BLOCK_PREFIX)
                .append(MD5_32_STR);
        return isMatch(reg.toString(), text);
    }

    public static boolean isStartWithBlock(String text){
        final StringBuilder reg = new StringBuilder();
        reg.append("^").append(BLOCK_PREFIX)
                .append(MD5_32_STR);
        return isMatch(reg.toString(), text);
    }

    public static String getBlock(String text){
        return getBlock(text, 0);
    }

    public static String getBlock(String text, int index){
        final StringBuilder reg = new StringBuilder();
        reg.append(BLOCK_PREFIX)
                .append(MD5_32_STR);
        // Throws IndexOutOfBoundsException when the text holds fewer than index + 1 ids.
        return matchs(reg.toString(), text, 0).get(index);
    }

    public static List<String> getBlocks(String text){
        final StringBuilder reg = new StringBuilder();
        reg.append(BLOCK_PREFIX)
                .append(MD5_32_STR);
        return matchs(reg.toString(), text, 0);
    }

    // 将引号外最外层括号内的内容替换为块标识，块内容存入blockMap
    public static String strDivide(String sql, Map<String, String> blockMap) {

        sql = sql.replaceAll("\\s+", SINGLE_BLANK).replaceAll("^\\s*", EMPTY_STRING);

        char[] chars = sql.toCharArray();

        StringBuffer tmpBlock = new StringBuffer();
        StringBuffer tmpSql = new StringBuffer();
        boolean blockFlg = false;
        int blockStartCounts = 0;
        int quotaCounts = 0;

        for (char ch : chars) {
            // An odd count means the scan is inside a quoted literal, where parentheses neither
            // open nor close a block; a doubled quote keeps the parity.
            if ('\'' == ch) {
                quotaCounts++;
            }
            // This parenthesis is also counted just below, so depth starts at 1 and the
            // parenthesis goes into the block.
            if ('(' == ch && !blockFlg && (quotaCounts & 1) == 0) {
                blockFlg = true;
            }
            if (blockFlg){
                if ('(' == ch && (quotaCounts & 1) == 0) {
                    ++blockStartCounts;
                }
                if (')' == ch && (quotaCounts & 1) == 0) {
                    --blockStartCounts;
                }
                tmpBlock.append(ch);
            } else {
                tmpSql.append(ch);
            }
            // Depth is also zero outside blocks, so this runs for each character but stores only a
            // block that was just closed. For a (b (c)) d the depth goes 1, 2, 1, 0, then (b (c))
            // is stored and its id takes its place in the text.
            if (blockStartCounts == 0) {
                blockFlg = false;
                if (!blockFlg && !tmpBlock.toString().isEmpty()){
                    String blockId = genBlockId();
                    blockMap.put(blockId, tmpBlock.toString());
                    tmpBlock = new StringBuffer();
                    tmpSql.append(blockId + SINGLE_BLANK);
                }
            }
        }

        // A parenthesis that is never closed leaves its text as it is.
        tmpSql.append(tmpBlock);
        // Parentheses left inside quotes or after an unclosed group get a space on each side, so
        // the leading trim has to run again.
        return tmpSql.toString().replaceAll("\\(", " ( ").replaceAll("\\)", " ) ").replaceAll("^\\s*", EMPTY_STRING);
    }

    public static String[] getUserName(String name) {
        String[] res = new String[3];
        // The second @-separated part goes to res[2], which stays null when there is no @; a.b@c
        // gives {b, a, c} and t gives {t, empty, null}.
        if (name.split("@").length > 1) {
            res[2] = name.split("@")[1];
            name = name.split("@")[0];
        }
        if (name.split("\\.").length == 1){
            res[0] = name;
            res[1] = "";
        } else {
            res[0] = name.split("\\.")[1];
            res[1] = name.split("\\.")[0];
        }
        return res;
    }

    public static String replaceString(String sections, String text) {
        // Each single-quoted run, quotes included, becomes [const].
        return sections.replaceAll("('[^']*?')", "[const]");
    }

}
