package com.zenvatra.molto.repositoryHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class generates the .gf grammar files.
 * It does the processing of the templates to produce the files.
 */
public class GFGenerator {

    public static final String ONTOLOGY_PROTONSYS = "http://proton.semanticweb.org/protonsys#";
    public static final String ONTOLOGY_PROTONTOP = "http://proton.semanticweb.org/protontop#";
    public static final String ONTOLOGY_PROTONEXT = "http://proton.semanticweb.org/protonext#";
    public static final String ONTOLOGY_PROTONKM = "http://proton.semanticweb.org/protonkm#";
    public static final String ONTOLOGY_ZENVATRA_WKB = "http://www.zenvatra.com/kim/2006/05/wkb#";
    public static final String ONTOLOGY_ZENVATRA_KIMLO = "http://www.zenvatra.com/kim/2006/05/kimlo#";

    private Set<String> cat;
    private Map<String, GFFunction> functions;
    private Map<String, GFLinearization> linearizations;
    private Map<String, GFLinearization> sparqlLinearizations;
    private Map<String, String> lincat;
    private GFResourceLoader gfResourceLoader;
    private RepositoryUtils repositoryUtils;
    private Logger logger = Logger.getLogger(GFGenerator.class.getName());

    public GFGenerator(RepositoryUtils rep) {
        this.repositoryUtils = rep;
        cat = new HashSet<String>();
        functions = new HashMap<String, GFFunction>();
        lincat = new HashMap<String, String>();
        linearizations = new HashMap<String, GFLinearization>();
        sparqlLinearizations = new HashMap<String, GFLinearization>();
        gfResourceLoader = new GFResourceLoader();
        gfResourceLoader.load("DictEng.gf");
    }

    /**
     * Add template data based on a template file content.
     * @param templateReader
     * @param templateLabels
     * @param templateURIs
     */
    public void addTemplates(TemplateFileReader templateReader, Map<String, String> templateLabels, Map<String, String> templateURIs) throws RepositoryUtilsConnectionException {
        for (GFTemplate template : templateReader.getTemplateList()) {
            addTemplate(template, templateLabels, templateURIs);
        }
    }

    /**
     * Add a result filled template.
     * @param filledTemplate
     */
    public void addFilledTemplate(GFFilledTemplate filledTemplate) throws RepositoryUtilsConnectionException {
        addTemplate(filledTemplate.getTemplate(), filledTemplate.getTemplateLabels(), filledTemplate.getTemplateURIs());
    }

    /**
     * Add one template's data and searches for key words in it.
     * The key words should be between [].
     * Example: [CLASS_INSTANCE]
     * @param template
     * @param templateLabels
     * @param templateURIs
     */
    public void addTemplate(GFTemplate template, Map<String, String> templateLabels, Map<String, String> templateURIs) throws RepositoryUtilsConnectionException {
        // Keyword expansion runs before label substitution, so instance and class-name entries
        // exist before the template's own entries. Instances are keyed by "[CLASS_INSTANCE]" and
        // the class name by "[CLASS_NAME]", as the window keys the filled placeholders.
        processClassInstanceKeyWord(templateLabels, templateURIs);
        processClassNameKeyWord(templateLabels, templateURIs);
        for (String c : template.getCat()) {
            for (String key : templateLabels.keySet()) {
                // Labels are replaced in HashMap order. If one label's value contains another key,
                // the result depends on that order.
                if (c.contains(key)) {
                    c = c.replace(key, templateLabels.get(key));
                }
            }
            this.cat.add(c);
        }
        // A later template's lincat overwrites an earlier one with the same category.
        for (String key : template.getLincat().keySet()) {
            this.lincat.put(key, template.getLincat().get(key));
        }
        for (GFFunction templateFunc : template.getFun()) {
            // Functions are copied before editing, so the template's own function keeps its
            // placeholders.
            GFFunction func = new GFFunction(templateFunc);
            for (String key : templateLabels.keySet()) {
                if (func.getName().contains(key)) {
                    func.setName(func.getName().replace(key, templateLabels.get(key)));
                }
                for (int i = 0; i < func.getFeatures().length; i++) {
                    if (func.getFeatures()[i].contains(key)) {
                        func.getFeatures()[i] = func.getFeatures()[i].replace(key, templateLabels.get(key));
                    }
                }
            }
            String[] array = func.getFeatures();
            for (int i = 0; i < array.length; i++) {
                for (String key : templateLabels.keySet()) {
                    if (array[i].contains(key)) {
                        array[i].replace(key, templateLabels.get(key));
                    }
                }
            }
            // The first function with a given name wins and later duplicates are dropped. Instance
            // functions put by processClassInstanceKeyWord overwrite instead.
            if (!this.functions.containsKey(func.getName())) {
                this.functions.put(func.getName(), func);
            }
        }
        // Linearizations are copied before editing, and both key and text get the labels, so the
        // template's own objects keep their placeholders.
        for (GFLinearization templateLin : template.getLin()) {
            GFLinearization gfLin = new GFLinearization(templateLin);
            for (String key : templateLabels.keySet()) {
                if (gfLin.getLin().contains(key)) {
                    gfLin.setLin(gfLin.getLin().replace(key, templateLabels.get(key)));
                    gfLin.setKey(gfLin.getKey().replace(key, templateLabels.get(key)));
                }
            }
            if (!this.linearizations.containsKey(gfLin.getKey())) {
                this.linearizations.put(gfLin.getKey(), gfLin);
            }
        }
        for (GFLinearization templateSparql : template.getSparql()) {
            GFLinearization gfSparql = new GFLinearization(templateSparql);
            for (String key : templateLabels.keySet()) {
                if (gfSparql.getLin().contains(key)) {
                    gfSparql.setLin(gfSparql.getLin().replace(key, templateLabels.get(key)));
                    gfSparql.setKey(gfSparql.getKey().replace(key, templateLabels.get(key)));
                }
            }
            if (!this.sparqlLinearizations.containsKey(gfSparql.getKey())) {
                this.sparqlLinearizations.put(gfSparql.getKey(), gfSparql);
            }
        }
    }

    /**
     * For the [CLASS_INSTANCE] keyword processing.
     * This holds all instances' names/URIs.
     * @param templateLabels
     * @param templateURIs
     */
    private void processClassInstanceKeyWord(Map<String, String> templateLabels, Map<String, String> templateURIs) throws RepositoryUtilsConnectionException {
        // run a query to retrieve all instances of the class with key [CLASS_INSTANCE]
        Map<String, String> classInstances = new HashMap<String, String>();
        int counter = 0;
        String instanceClassName = "";

        for (String key : templateURIs.keySet()) {
            if (key.equals("[CLASS_INSTANCE]")) {
                instanceClassName = templateLabels.get(key);

                // each value has the form uri||label
                List<String> values = repositoryUtils.getAllInstances(templateURIs.get(key).trim());
                for (String uriLabel : values) {
                    // Splits on the literal "||". For example, "uri||Sofia" gives two parts. A
                    // value with no label, such as "uri||", leaves one part because the trailing
                    // empty string is dropped, so it is logged and skipped.
                    String[] arr = uriLabel.split("\\|\\|");
                    if (arr.length == 2 && arr[0] != null) {
                        classInstances.put(arr[0].trim(), arr[1].trim());
                    } else {
                        logger.log(Level.SEVERE, "uri and label = "+uriLabel);
                    }
                }
            }
            // TODO add real limit support
            if (++counter >= 10) {
                break;
            }
        }
        if (templateLabels.containsKey("[CLASS_INSTANCE]")) {
            // Instance category names become noun phrases in the concrete grammar.
            this.lincat.put(templateLabels.get("[CLASS_INSTANCE]"), "NP");
        }

        // create GF Functions out of the created instances
        // create GFLinearizations out of the created instances
        counter = 0;
        for (String key : classInstances.keySet()) {
            GFFunction f = new GFFunction();
            f.setName(GFGenerator.preprocessLine(key));
            f.setFeatures(new String[]{instanceClassName});
            functions.put(f.getName(), f);

            GFLinearization gfLin = new GFLinearization();
            gfLin.setKey(GFGenerator.preprocessLine(key));
            // The SPARQL grammar maps the identifier back to the raw key string.
            gfLin.setLin(GFGenerator.preprocessLine(key) + " = {s = \"" + key + "\"}");
            sparqlLinearizations.put(gfLin.getKey(), gfLin);

            gfLin = new GFLinearization();
            gfLin.setKey(GFGenerator.preprocessLine(key));
            gfLin.setLin(GFGenerator.preprocessLine(key) + " = mkNP(mkCN ( mkN \"" + classInstances.get(key).replace("\\", "\\\\").replace("\"", "\\\"") + "\"))");
            linearizations.put(gfLin.getKey(), gfLin);
            //TODO add real limit support
            if (++counter >= 10) {
                break;
            }
        }
    }

    /**
     * For the [CLASS_NAME] keyword processing.
     * This holds the class' URI and class label.
     * @param templateLabels
     * @param templateURIs 
     */
    private void processClassNameKeyWord(Map<String, String> templateLabels, Map<String, String> templateURIs) {
        String key = "[CLASS_NAME]";
        if (!templateLabels.containsKey(key)) {
            return;
        }

        // create GFLinearization and add it if it does not exist
        if (!this.linearizations.containsKey(templateLabels.get(key))) {
            GFLinearization gfLin = new GFLinearization();
            gfLin.setKey(templateLabels.get(key));

            if (gfResourceLoader.contains(templateLabels.get(key))) {
                List<String> list = gfResourceLoader.getValue(templateLabels.get(key));
                // Uses the first dictionary resource listed for the word. For example, "dog" gives
                // "dog = mkCN (dog_N)".
                gfLin.setLin(templateLabels.get(key) + " = mkCN (" + list.get(0) + ")");
            } else {
                // Words not found in the dictionary get an ad-hoc regular noun built from the
                // label itself.
                gfLin.setLin(templateLabels.get(key) + " = mkCN ( mkN \"" + templateLabels.get(key) + "\")");
            }
            this.linearizations.put(gfLin.getKey(), gfLin);
        }

        // create GF Linearization and add it in the sparql linearizations
        // if it does not exist already
        if (!this.sparqlLinearizations.containsKey(templateLabels.get(key))) {
            GFLinearization gfLin = new GFLinearization();
            gfLin.setKey(templateLabels.get(key));
            gfLin.setLin(templateLabels.get(key) + " = {s = \"" + templateURIs.get(key) + "\"}");
            this.sparqlLinearizations.put(gfLin.getKey(), gfLin);
        }
    }

    /**
     * Prints out the abstract grammar file that is generated.
     * @param fileLocation
     * @param grammarAbsName
     */
    public void writeAbstractGrammarToFile(File fileLocation, String grammarAbsName) {
        Formatter out = null;
        try {
            // Formatter(File) creates or truncates the file. If it cannot be opened, the error is
            // only logged and the method returns normally.
            out = new Formatter(generateGFFile(fileLocation, grammarAbsName));

            out.format("abstract " + grammarAbsName +" = {\n\n"
                    + "flags\n"
                    + "\tstartcat = Move;\n");

            // write cat section
            out.format("cat\n");
            // Section order follows hash iteration and is unspecified.
            for (String str : this.cat) {
                out.format("\t%s;\n", str);
            }

            // write fun section
            out.format("fun\n");
            for (String name : this.functions.keySet()) {
                String[] features = this.functions.get(name).getFeatures();
                StringBuilder builder = new StringBuilder();
                // Assumes every function has at least one feature; substring(2) needs the leading
                // "->". For features {"Kind","Move"} the builder holds "->Kind->Move" and writes
                // "Kind->Move".
                for (String feature : features) {
                    builder.append("->").append(feature);
                }
                out.format("\t%s : %s ;\n", name, builder.substring(2));
            }
            out.format("}");
        } catch (FileNotFoundException ex) {
            Logger.getLogger(GFGenerator.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Prints out the concrete grammar file that is generated.
     * @param fileLocation
     * @param grammarName
     * @param grammarAbstractName
     */
    public void writeConcreteGrammarToFile(File fileLocation, String grammarName, String grammarAbstractName) {
        Formatter outConcrete = null;
        try {
            outConcrete = new Formatter(generateGFFile(fileLocation, grammarName));
            outConcrete.format("--# -path=.:alltenses\n"
                    + "\nconcrete " + grammarName + " of " + grammarAbstractName + " = open"
                    + "\n  ParadigmsEng," //TODO change to selected language
                    + "  SyntaxEng,"
                    + "  DictEng," //TODO change to selected language
                    + "  (L = GrammarEng)," //TODO change to selected language
                    + "  Prelude\n"
                    + "in {\n"
                    + "lincat\n");
            // write lincat section
            for (String cat : this.lincat.keySet()) {
                // Each lincat entry maps a category to a resource type, such as "Person = NP".
                outConcrete.format("\t%s = %s;\n", cat, this.lincat.get(cat));
            }
            // write lin section
            outConcrete.format("\nlin\n");
            for (String lin : this.linearizations.keySet()) {
                outConcrete.format("\t%s;\n", this.linearizations.get(lin).getLin());
            }
            outConcrete.format("\n}");
        } catch (FileNotFoundException ex) {
            logger.log(Level.SEVERE, null, ex);
        } finally {
            if (outConcrete != null) {
                outConcrete.close();
            }
        }
    }

    /**
     * Generates the specific SPARQL concrete grammar.
     * @param fileLocation
     * @param grammarName
     * @param grammarAbstractName
     */
    public void writeConcreteSparqlGrammarToFile(File fileLocation, String grammarName, String grammarAbstractName) {
        Formatter outConcrete = null;
        try {
            outConcrete = new Formatter(generateGFFile(fileLocation, grammarName));

            // The SPARQL grammar has no lincat section and opens no modules, so its linearizations
            // are plain {s = "..."} records.
            outConcrete.format("concrete %s of %s = \n{", grammarName, grammarAbstractName);
            outConcrete.format("\nlin\n");
            for (String lin : this.sparqlLinearizations.keySet()) {
                outConcrete.format("\t%s;\n", this.sparqlLinearizations.get(lin).getLin());
            }
            outConcrete.format("\n}");
        } catch (FileNotFoundException ex) {
            Logger.getLogger(GFGenerator.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (outConcrete != null) {
                outConcrete.close();
            }
        }
    }

    /**
     * Generate the *.gf file with given parent directory and grammar name
     * @param parentFolder
     * @param grammarName
     * @return
     */
    private static File generateGFFile(File parentFolder, String grammarName) {
        // For example, parent "out" and grammar "Foo" give out/Foo.gf.
        return new File(parentFolder, grammarName + ".gf");
    }

    /**
     * Strips the known ontology namespaces and angle brackets from the line
     * and replaces dots so it can be used as a GF identifier.
     */
    public static String preprocessLine(String line) {
        return line.replaceAll(ONTOLOGY_PROTONSYS, "").replaceAll(ONTOLOGY_PROTONTOP, "").replaceAll(ONTOLOGY_PROTONEXT, "").replaceAll(ONTOLOGY_PROTONKM, "").replaceAll(ONTOLOGY_ZENVATRA_WKB, "").replaceAll(ONTOLOGY_ZENVATRA_KIMLO, "").replaceAll("<", "").replaceAll(">", "").replaceAll("\\.\\s*$", "").replaceAll("\\.", "_");
    }
}
