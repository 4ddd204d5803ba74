/*
 * Entry point that turns one cleaned SQL text into a list of SibshipData results, reporting
 * failures as SibshipException.
 */
package com.lordavex.sibship.parser.core;

import com.lordavex.sibship.bean.SibshipData;
import com.lordavex.sibship.bean.Tool;
import com.lordavex.sibship.exception.SibshipException;

import java.util.List;

public interface ISibshipParser  {
	/**
	 * 
	 * @param cleanSql
	 * @param tool
	 * @return
	 * @throws SibshipException
	 */
    public List<SibshipData> parse(String cleanSql,Tool tool) throws SibshipException;
}
