/*
 * A mutable holder for one template's sections, filled through its setters. The copy constructor
 * gives the copy its own cat set and lincat map, so changes to those on the copy do not reach the
 * source, while edits to the shared lists show in both templates.
 */
package com.zenvatra.molto.repositoryHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one grammar template: its cat, lincat, fun, lin and sparql sections before placeholder
 * substitution.
 */
public class GFTemplate {

    private String textPattern;
    private Set<String> cat;
    private Map<String, String> lincat;
    private List<GFLinearization> lin;
    private List<GFFunction> fun;
    private List<GFLinearization> sparql;

    /**
     * Leaves every field null, so each getter returns null until its setter is called.
     */
    public GFTemplate() {
    }

    /**
     * Copies only cat and lincat. The lin, fun and sparql lists, and their elements, are shared
     * with the source.
     */
    public GFTemplate(GFTemplate template) {
        this.textPattern = template.textPattern;
        // The HashSet constructor throws NullPointerException when the source's cat is null, so
        // the source must have cat and lincat set before it is copied.
        this.cat = new HashSet<String>(template.cat);
        this.lincat = new HashMap<String, String>(template.lincat);
        this.lin = template.lin;
        this.fun = template.fun;
        this.sparql = template.sparql;
    }

    /**
     * Returns the live set rather than a copy, so changes through it alter this template.
     */
    public Set<String> getCat() {
        return cat;
    }

    public List<GFFunction> getFun() {
        return fun;
    }

    public String getTextPattern() {
        return textPattern;
    }

    public void setCat(Set<String> cat) {
        this.cat = cat;
    }

    public void setFun(List<GFFunction> fun) {
        this.fun = fun;
    }

    public void setTextPattern(String textPattern) {
        this.textPattern = textPattern;
    }

    public List<GFLinearization> getLin() {
        return lin;
    }

    public void setLin(List<GFLinearization> lin) {
        this.lin = lin;
    }

    public void setSparql(List<GFLinearization> sparql) {
        this.sparql = sparql;
    }

    public List<GFLinearization> getSparql() {
        return sparql;
    }

    public Map<String, String> getLincat() {
        return lincat;
    }

    public void setLincat(Map<String, String> lincat) {
        this.lincat = lincat;
    }

    @Override
    public String toString() {
        // Only the pattern, cat and fun appear in the text; lincat, lin and sparql are left out.
        return String.format("pattern: %s\n cat: %s \n fun: %s", textPattern, cat, fun);
    }
}
