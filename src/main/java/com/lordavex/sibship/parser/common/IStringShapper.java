/*
 * Single-method contract that maps one string to another string.
 */
package com.lordavex.sibship.parser.common;

public interface IStringShapper{

    abstract public String shape(String str);

}
