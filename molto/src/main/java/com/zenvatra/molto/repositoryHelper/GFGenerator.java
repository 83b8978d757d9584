/*
 * Builds a GF query grammar in memory and writes it out as one abstract grammar and two concrete
 * ones, one rendering English and one rendering SPARQL. Each addTemplate call first adds entries
 * for the class name and for up to ten repository instances, then fills the template's
 * placeholders from templateValues and merges its categories, functions and rules into the shared
 * maps. The maps persist across calls and are only read by the three write methods, so all
 * templates must be added before writing. English class names are looked up in a dictionary loaded
 * at construction, and preprocessLine turns ontology URIs into GF identifiers.
 */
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
 * Class for creating GF Grammar
 * 
 */
public class GFGenerator {

    public static final String ONTOLOGY_PROTONSYS = "http://proton.semanticweb.org/protonsys#";
    public static final String ONTOLOGY_PROTONTOP = "http://proton.semanticweb.org/protontop#";
    public static final String ONTOLOGY_PROTONEXT = "http://proton.semanticweb.org/protonext#";
    public static final String ONTOLOGY_PROTONKM = "http://proton.semanticweb.org/protonkm#";
    public static final String ONTOLOGY_ZENVATRA_WKB = "http://www.zenvatra.com/kim/2006/05/wkb#";
    public static final String ONTOLOGY_ZENVATRA_KIMLO = "http://www.zenvatra.com/kim/2006/05/kimlo#";
    /**
     * Abstract category names; the set keeps each one once across all templates.
     */
    private Set<String> cat;
    /**
     * Abstract functions by name; template entries keep the first one seen, while instance entries
     * replace.
     */
    private Map<String, GFFunction> functions;
    /**
     * English linearization rules by key, written out as the lin section of the English concrete
     * grammar.
     */
    private Map<String, GFLinearization> linearizations;
    /**
     * SPARQL rules by key, each giving a quoted URI string or filled template text.
     */
    private Map<String, GFLinearization> sparqlLinearizations;
    /**
     * Concrete category to linearization type, for example an instance class to NP; a later put
     * for the same key overwrites.
     */
    private Map<String, String> lincat;
    GFResourceLoader gfResourceLoader;
    RepositoryUtils repositoryUtils;

    public GFGenerator(RepositoryUtils rep) {
        repositoryUtils = rep;
        cat = new HashSet<String>();
        functions = new HashMap<String, GFFunction>();
        lincat = new HashMap<String, String>();
        linearizations = new HashMap<String, GFLinearization>();
        sparqlLinearizations = new HashMap<String, GFLinearization>();
        gfResourceLoader = new GFResourceLoader();
        // Loaded from the working directory; if the file is missing the error is only logged and
        // the dictionary stays empty, so every class name falls back to mkN.
        gfResourceLoader.load("DictEng.gf");
    }

    /**
     * Adds to the GF grammar templates defined in the templateReader. templateValues is map of
     * keywords and values for this keywords. all keywords that appeared in templateValues map keys
     * would be replaced with the corresponding values
     *
     * @param templateReader
     * @param templateValues
     * @param templateUris
     * @throws
     * com.zenvatra.molto.repositoryHelper.RepositoryUtilsConnectionException
     */
    public void addTemplates(TemplateFileReader templateReader,
            HashMap<String, String> templateValues,
            HashMap<String, String> templateUris) throws RepositoryUtilsConnectionException {
        // Templates are added in list order, so where two fill to the same key the earlier one
        // wins in the function and linearization maps.
        for (GFTemplate template : templateReader.getTemplateList()) {
            addTemplate(template, templateValues, templateUris);
        }
    }

    public void addTemplate(GFTemplate template,
            HashMap<String, String> templateValues,
            HashMap<String, String> templateUris) throws RepositoryUtilsConnectionException {

        // Runs first, so the generated class-name and instance rules occupy their keys and a
        // template rule filled to the same key is skipped at the containsKey checks below.
        processClassInstanceKeyWord(templateValues, templateUris);
        processClassNameKeyWord(templateValues, templateUris);

        // process cat section
        for (String c : template.getCat()) {
            // Every placeholder found is replaced in turn; for example, with [CLASS_NAME] mapped
            // to Country, the cat line [CLASS_NAME] becomes Country.
            for (String key : templateValues.keySet()) {
                if (c.contains(key)) {
                    c = c.replace(key, templateValues.get(key));
                }
            }
            cat.add(c);
        }

        // process lincat section
        for (String key : template.getLincat().keySet()) {
            // Copied verbatim with no placeholder filling, replacing any earlier value for the
            // same key.
            lincat.put(key, template.getLincat().get(key));
        }

        // process fun section
        for (GFFunction templateFunc : template.getFun()) {
            // Works on a copy so the template keeps its placeholders for the next call with other
            // values.
            GFFunction func = new GFFunction(templateFunc);
            for (String key : templateValues.keySet()) {
                if (func.getName().contains(key)) {
                    func.setName(func.getName().replace(key, templateValues.get(key)));
                }
                // process fun features and get them to templateValues if match
                for (int i = 0; i < func.getFeatures().length; i++) {
                    // Features are filled in place in the copy's own array.
                    if (func.getFeatures()[i].contains(key)) {
                        func.getFeatures()[i] = func.getFeatures()[i].replace(key, templateValues.get(key));
                    }
                }
            }
            //edit feature list
            String[] array = func.getFeatures();
            for (int i = 0; i < array.length; i++) {
                for (String key : templateValues.keySet()) {
                    // process abstract array and get them to templateValues if match
                    if (array[i].contains(key)) {
                        array[i].replace(key, templateValues.get(key));
                    }
                }
            }
            // The first function with a given name is kept; a repeat is only printed to standard
            // output.
            if (!functions.containsKey(func.getName())) {
                functions.put(func.getName(), func);
            } else {
                System.out.println("again function:" + func.getName());
            }
        }

        for (GFLinearization templateLin : template.getLin()) {
            //if a linearization key contains [CLASS_NAME], processed it is above
            // Works on a copy, whose key and text both get the values, so that the template's own
            // linearization keeps its placeholders for later calls.
            GFLinearization gfLin = new GFLinearization(templateLin);
            for (String key : templateValues.keySet()) {
                //process concrete part in the linearization
                if (gfLin.getLin().contains(key)) {
                    gfLin.setLin(gfLin.getLin().replace(key, templateValues.get(key)));
                    gfLin.setKey(gfLin.getKey().replace(key, templateValues.get(key)));
                }
            }
            // The first rule for a key wins; a later one with the same filled key is dropped
            // without notice.
            if (!linearizations.containsKey(gfLin.getKey())) {
                linearizations.put(gfLin.getKey(), gfLin);
            }
        }

        for (GFLinearization templateSparql : template.getSparql()) {
            // The same filling as the English rules above, on a copy that goes into the SPARQL
            // map.
            GFLinearization gfSparql = new GFLinearization(templateSparql);
            for (String key : templateValues.keySet()) {
                //process concrete sparql part 
                if (gfSparql.getLin().contains(key)) {
                    gfSparql.setLin(gfSparql.getLin().replace(key, templateValues.get(key)));
                    gfSparql.setKey(gfSparql.getKey().replace(key, templateValues.get(key)));
                }
            }

            if (!sparqlLinearizations.containsKey(gfSparql.getKey())) {
                sparqlLinearizations.put(gfSparql.getKey(), gfSparql);
            }
        }
    }

    /**
     * Expands [CLASS_INSTANCE] into one function, one English linearization and one SPARQL
     * linearization per repository instance.
     */
    private void processClassInstanceKeyWord(HashMap<String, String> templateValues,
            HashMap<String, String> templateUris) throws RepositoryUtilsConnectionException {
        // Instance URI to label, gathered from the repository before any grammar entries are made.
        HashMap<String, String> classInstances = new HashMap<String, String>();
        String instanceClassName = "";
        int counter = 0;
        // Only the key equal to [CLASS_INSTANCE] triggers a repository query, and the loop
        // inspects at most ten keys of templateUris, taken in hash order.
        for (String key : templateUris.keySet()) {
            if (key.equals(GFQueryGrammarConstants.CLASS_INSTANCE_BR)) {
                // The filled value of [CLASS_INSTANCE] becomes the category of every instance
                // function.
                instanceClassName = templateValues.get(key);
                List<String> values = repositoryUtils.getAllInstances(templateUris.get(key).trim());
                for (String uriLabel : values) {
                    // Each entry is expected as uri||label; for example, a||b gives key a and
                    // label b, and any other shape is printed to standard error and skipped.
                    String[] arr = uriLabel.split("\\|\\|");
                    if (arr.length == 2 && arr[0] != null) {
                        classInstances.put(arr[0].trim(), arr[1].trim());
                    } else {
                        System.err.println("uri and label = " + uriLabel);
                    }
                }
            }
            if (++counter >= 10) {
                break;
            }
        }
        if (templateValues.containsKey(GFQueryGrammarConstants.CLASS_INSTANCE_BR)) {
            // Instances of that class are noun phrases in the English grammar.
            lincat.put(templateValues.get(GFQueryGrammarConstants.CLASS_INSTANCE_BR), "NP");
        }
        counter = 0;
        // At most ten instances become grammar entries, picked by the hash order of their URIs.
        for (String key : classInstances.keySet()) {

            GFFunction f = new GFFunction();
            // A URI under ONTOLOGY_ZENVATRA_WKB ending in #Country.T.1 becomes the name
            // Country_T_1.
            f.setName(preprocessLine(key));
            f.setFeatures(new String[]{instanceClassName});
            // A plain put, so an instance replaces any function of the same name already stored.
            functions.put(f.getName(), f);

            GFLinearization gfLin = new GFLinearization();
            gfLin.setKey(preprocessLine(key));
            // The SPARQL rule renders the name as the unprocessed key string in field s.
            gfLin.setLin(preprocessLine(key) + " = {s = \"" + key + "\"}");
            sparqlLinearizations.put(gfLin.getKey(), gfLin);

            gfLin = new GFLinearization();
            gfLin.setKey(preprocessLine(key));
            // Backslashes are escaped before quotes, since doing quotes first would double the
            // backslashes they add; a label Say "hi" becomes Say \"hi\" inside the GF string.
            gfLin.setLin(preprocessLine(key) + " = mkNP(mkCN ( mkN \"" + classInstances.get(key).replace("\\", "\\\\").replace("\"", "\\\"") + "\"))");
            linearizations.put(gfLin.getKey(), gfLin);
            if (++counter >= 10) {
                break;
            }
        }
    }

    private void processClassNameKeyWord(HashMap<String, String> templateValues, HashMap<String, String> templateUris) {
        if (!templateValues.containsKey(GFQueryGrammarConstants.CLASS_NAME_BR)) {
            return;
        }
        String key = GFQueryGrammarConstants.CLASS_NAME_BR;
        // Added only once per class name, so the first call fixes its English rule.
        if (!linearizations.containsKey(templateValues.get(key))) {
            GFLinearization gfLin = new GFLinearization();
            gfLin.setKey(templateValues.get(key));
            // Uses the first dictionary resource for the word; if the dictionary had lin country_N
            // = mkN "country", the name country gives country = mkCN (country_N).
            if (gfResourceLoader.contains(templateValues.get(key))) {
                List<String> list = gfResourceLoader.getValue(templateValues.get(key));
                gfLin.setLin(templateValues.get(key) + " = mkCN" + " (" + list.get(0) + ")");
            } else {
                // A word not in the dictionary gets a regular noun built from the name itself, for
                // example Widget = mkCN ( mkN "Widget").
                gfLin.setLin(templateValues.get(key) + " = mkCN" + " ( " + "mkN \"" + templateValues.get(key) + "\")");
            }
            linearizations.put(gfLin.getKey(), gfLin);
        }

        if (!sparqlLinearizations.containsKey(templateValues.get(key))) {
            GFLinearization gfLin = new GFLinearization();
            gfLin.setKey(templateValues.get(key));
            // The SPARQL rule emits the class URI given under [CLASS_NAME] in templateUris.
            gfLin.setLin(templateValues.get(key) + " = {s = \"" + templateUris.get(key) + "\"}");
            sparqlLinearizations.put(gfLin.getKey(), gfLin);
        }
    }

    /**
     * Write GF abstract grammar to a file
     *
     * @param folder
     * @param abstractGrammarName
     */
    public void writeAbstractGrammarToFile(File folder, String abstractGrammarName) {
        Formatter out = null;
        try {
            // Formatter creates or truncates the file; if it cannot be opened, the error is logged
            // and no file is written.
            out = new Formatter(generateGFFile(folder, abstractGrammarName));
            out.format("abstract " + abstractGrammarName + " = {\n\n"
                    + "flags\n"
                    + "\tstartcat = Move;\n");
            out.format("cat\n");
            for (String str : cat) {
                out.format("\t%s;\n", str);
            }
            out.format("fun\n");
            for (String name : functions.keySet()) {
                String[] features = functions.get(name).getFeatures();
                StringBuilder builder = new StringBuilder();
                for (String feature : features) {
                    builder.append("->").append(feature);
                }

                // Features are joined with arrows and substring(2) drops the leading one; features
                // Country and Move give Country->Move.
                out.format("\t%s : %s ;\n", name, builder.substring(2));
            }
            out.format("}");
        } catch (FileNotFoundException ex) {
            Logger.getLogger(GFGenerator.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Closing flushes the buffered output; the null check covers the case where opening
            // failed.
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Writes GF concrete grammar to a file
     *
     * @param folder
     * @param concreteGrammarName
     * @param abstractGrammarName
     */
    public void writeConcreteGrammarToFile(File folder, String concreteGrammarName,
            String abstractGrammarName) {
        Formatter outConcrete = null;
        try {
            outConcrete = new Formatter(generateGFFile(folder, concreteGrammarName));
            // The header opens the English resource modules that the mkCN, mkN and mkNP rules and
            // the dictionary names refer to.
            outConcrete.format("--# -path=.:alltenses\n"
                    + "\n"
                    + "concrete "
                    + concreteGrammarName
                    + " of "
                    + abstractGrammarName
                    + " = open\n"
                    + "  ParadigmsEng,"
                    + "  SyntaxEng,"
                    + "  DictEng,"
                    + "  (L = GrammarEng),"
                    + "  Prelude\n"
                    + "in {\n"
                    + "lincat\n");
            for (String cat : lincat.keySet()) {
                outConcrete.format("\t%s = %s;\n", cat, lincat.get(cat));
            }
            outConcrete.format("\nlin\n");
            for (String lin : linearizations.keySet()) {
                outConcrete.format("\t%s;\n", linearizations.get(lin).getLin());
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

    public void writeConcreteSparqlGrammarToFile(File folder, String concreteGrammarName,
            String abstractGrammarName) {
        Formatter outConcrete = null;
        try {
            outConcrete = new Formatter(generateGFFile(folder, concreteGrammarName));
            // Unlike the English grammar, this opens no modules and writes no lincat section, only
            // the SPARQL rules.
            outConcrete.format("concrete %s of %s = \n{", concreteGrammarName, abstractGrammarName);
            outConcrete.format("\nlin\n");
            for (String lin : sparqlLinearizations.keySet()) {
                outConcrete.format("\t%s;\n", sparqlLinearizations.get(lin).getLin());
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

    private static File generateGFFile(File parentFolder, String grammarName) {
        // The grammar name plus .gf inside the given folder; Query in out gives out/Query.gf.
        return new File(parentFolder, grammarName + ".gf");
    }

    public static String preprocessLine(String line) {
        return line.replaceAll(ONTOLOGY_PROTONSYS, "").replaceAll(ONTOLOGY_PROTONTOP, "").
                replaceAll(ONTOLOGY_PROTONEXT, "").replaceAll(ONTOLOGY_PROTONKM, "").replaceAll(ONTOLOGY_ZENVATRA_WKB, "").
                replaceAll(ONTOLOGY_ZENVATRA_KIMLO, "").replaceAll("<", "").replaceAll(">", "").replaceAll("\\.\\s*$", "").replaceAll("\\.", "_");
    }
}
