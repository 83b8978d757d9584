package com.zenvatra.molto.repositoryHelper;

/**
 * processClassNameKeyWord uses the bracketed name key, and processClassInstanceKeyWord uses the
 * plain instance key.
 */
public class GFQueryGrammarConstants {

    public static final String CLASS_NAME_BR = "[CLASS_NAME]";
    public static final String CLASS_NAME = "CLASS_NAME";
    public static final String CLASS_INSTANCE_BR = "[CLASS_INSTANCE]";
    public static final String CLASS_INSTANCE = "CLASS_INSTANCE";
}
