package com.zenvatra.molto.repositoryHelper;

/**
 * processClassNameKeyWord and processClassInstanceKeyWord use the bracketed keys, as the window
 * keys the filled placeholders.
 */
public class GFQueryGrammarConstants {

    public static final String CLASS_NAME_BR = "[CLASS_NAME]";
    public static final String CLASS_NAME = "CLASS_NAME";
    public static final String CLASS_INSTANCE_BR = "[CLASS_INSTANCE]";
    public static final String CLASS_INSTANCE = "CLASS_INSTANCE";
}
