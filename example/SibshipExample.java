/*
 * Command-line demo that loads a text catalog, serves it as both the column handler and the dblink
 * handler, and prints the lineage of the SQL file given as the first argument. Procedure text
 * yields table pairs along with their executed SQL. Any other text is cut into statements, and
 * each is printed as XML, then as per-statement table lineage and as merged column lineage. A
 * SibshipException ends the run with status 1.
 */
import com.lordavex.sibship.bean.SibshipData;
import com.lordavex.sibship.bean.Table;
import com.lordavex.sibship.bean.Tool;
import com.lordavex.sibship.exception.SibshipException;
import com.lordavex.sibship.parser.common.SibshipSeeker;
import com.lordavex.sibship.parser.core.ColumnHandler;
import com.lordavex.sibship.parser.core.DbLinkHandler;
import com.lordavex.sibship.parser.gbase.GbaseSibshipParser;
import com.lordavex.sibship.sql.SqlParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 功能：示例，以 example/catalog.txt 为元数据目录，输出命令行所给文件的血缘关系
 * 用法：java -cp CLASSPATH example/SibshipExample.java FILE
 */
public class SibshipExample implements ColumnHandler, DbLinkHandler
{
	/**
	 * Keys are upper-case table names, or NAME@LINK for tables behind a dblink; values are the
	 * listed column names, upper-cased and in file order.
	 */
	private final Map<String, List<String>> tables = new HashMap<>();//表名 -> 字段
	private final Map<String, String[]> dbLinks = new HashMap<>();//dblink名 -> 用户、区域
	
	public SibshipExample(Path catalog) throws Exception
	{
		// 目录文件每行：table 表名 字段1,字段2,...  或  dblink 名称 用户 区域
		for(String line : Files.readAllLines(catalog))
		{
			// A blank line splits to one empty word and matches neither keyword, so it is skipped;
			// a table line needs three words and a dblink line four.
			String[] parts = line.trim().split("\\s+");
			if("table".equals(parts[0]))
			{
				tables.put(parts[1].toUpperCase(), Arrays.asList(parts[2].toUpperCase().split(",")));
			}else if("dblink".equals(parts[0]))
			{
				dbLinks.put(parts[1].toUpperCase(), new String[]{parts[2], parts[3]});
			}
		}
	}
	
	@Override
	public List<String> getColumns(String tableName, String user, Tool tool)
	{
		// The user is ignored, so a table resolves under any schema; an unlisted table gives an
		// empty column list.
		return tables.getOrDefault(tableName.toUpperCase(), new ArrayList<>());
	}
	
	@Override
	public List<String> getDblinkColumns(String tableName, String dbLinkName, Tool tool)
	{
		return tables.getOrDefault(tableName.toUpperCase() + "@" + dbLinkName.toUpperCase(), new ArrayList<>());
	}
	
	@Override
	public String getDbLinkUser(String dbLinkName, Tool tool)
	{
		return dbLinks.get(dbLinkName.toUpperCase())[0];
	}
	
	@Override
	public String getDbLinkArea(String dbLinkName, Tool tool)
	{
		return dbLinks.get(dbLinkName.toUpperCase())[1];
	}
	
	private static String name(Table tbl)
	{
		return tbl.getArea() + "." + tbl.getSchema() + "." + tbl.getTableName();
	}
	
	public static void main(String[] args) throws Exception
	{
		SibshipExample catalog = new SibshipExample(Path.of("example", "catalog.txt"));
		Tool tool = new Tool();
		tool.setToolId("example");
		tool.setSchema("dw");
		tool.setArea("local");
		String text = Files.readString(Path.of(args[0]));
		try
		{
			// Case-insensitive and spanning lines: text that opens with CREATE and later has
			// PROCEDURE followed by whitespace goes to the procedure parser, and the statement
			// path is skipped.
			if(text.matches("(?is)\\s*CREATE\\s.*?PROCEDURE\\s.*"))
			{
				for(SibshipData data : new GbaseSibshipParser(catalog, catalog).parse(text, tool))
				{
					System.out.println(name(data.getSourceTbl()) + " -> " + name(data.getTargetTbl()) + " : " + data.getExecSql());
				}
				return;
			}
			// Cuts at every semicolon; blank pieces, such as the one after a final semicolon, are
			// dropped and the rest trimmed.
			List<String> sqls = new ArrayList<>();
			for(String sql : text.split(";"))
			{
				if(!sql.isBlank())
				{
					sqls.add(sql.trim());
				}
			}
			for(String sql : sqls)
			{
				System.out.println(new SqlParser(catalog, tool).parser(sql).asXML());
			}
			System.out.println("-- table lineage");
			for(SibshipData data : new SibshipSeeker(catalog, catalog).tblLevelNonMerger(sqls, tool))
			{
				System.out.println(name(data.getSourceTbl()) + " -> " + name(data.getTargetTbl()));
			}
			System.out.println("-- column lineage");
			for(SibshipData data : new SibshipSeeker(catalog, catalog).getSibship(sqls, tool))
			{
				// A record may carry no column, and then only its table name is printed.
				String source = data.getSourceCol() == null ? "" : "." + data.getSourceCol().getColumnName();
				String target = data.getTargetCol() == null ? "" : "." + data.getTargetCol().getColumnName();
				System.out.println(name(data.getSourceTbl()) + source + " -> " + name(data.getTargetTbl()) + target);
			}
		}catch(SibshipException e)
		{
			System.out.println("error: " + e.getMessage());
			System.exit(1);
		}
	}
}
