package com.zenvatra.molto.repositoryHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads a template configuration file. Each line starts with the name of its section:
 * "template" starts a new template with its text pattern, then "cat", "lincat A = B",
 * "fun name : A -> B", "lin" and "sparql" lines fill it. Blank lines are skipped and a trailing
 * ";" is dropped.
 */
public class TemplateFileReader {

    private String fileName;
    private List<GFTemplate> templateList;
    private List<String> templateTextPatterns;

    public TemplateFileReader(String fileName) {
        this.fileName = fileName;
        templateList = new LinkedList<GFTemplate>();
        templateTextPatterns = new LinkedList<String>();
    }

    /**
     * A missing file is logged and leaves the lists empty.
     */
    public void load() {
        try {
            Scanner in = new Scanner(new File(fileName));
            GFTemplate template = null;
            while (in.hasNextLine()) {
                String line = in.nextLine().trim();
                if (line.endsWith(";")) {
                    line = line.substring(0, line.length() - 1).trim();
                }
                if (line.isEmpty()) {
                    continue;
                }
                String[] sectionAndRest = line.split("\\s+", 2);
                String section = sectionAndRest[0];
                String rest = sectionAndRest.length > 1 ? sectionAndRest[1].trim() : "";
                if (section.equals("template")) {
                    template = new GFTemplate();
                    template.setTextPattern(rest);
                    template.setCat(new HashSet<String>());
                    template.setLincat(new HashMap<String, String>());
                    template.setFun(new LinkedList<GFFunction>());
                    template.setLin(new LinkedList<GFLinearization>());
                    template.setSparql(new LinkedList<GFLinearization>());
                    templateList.add(template);
                    templateTextPatterns.add(rest);
                } else if (section.equals("cat")) {
                    template.getCat().add(rest);
                } else if (section.equals("lincat")) {
                    String[] nameAndType = rest.split("=", 2);
                    template.getLincat().put(nameAndType[0].trim(), nameAndType[1].trim());
                } else if (section.equals("fun")) {
                    // "name : A -> B" gives the name and the features [A, B]
                    String[] nameAndType = rest.split(":", 2);
                    GFFunction function = new GFFunction();
                    function.setName(nameAndType[0].trim());
                    function.setFeatures(nameAndType[1].trim().split("\\s*->\\s*"));
                    template.getFun().add(function);
                } else if (section.equals("lin") || section.equals("sparql")) {
                    // the key is the function's name, the first word of "key = body"
                    GFLinearization linearization = new GFLinearization();
                    linearization.setKey(rest.split("\\s+")[0]);
                    linearization.setLin(rest);
                    (section.equals("lin") ? template.getLin() : template.getSparql()).add(linearization);
                }
            }
            in.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(TemplateFileReader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public List<String> getTemplateTextPatterns() {
        return templateTextPatterns;
    }

    public List<GFTemplate> getTemplateList() {
        return templateList;
    }
}
