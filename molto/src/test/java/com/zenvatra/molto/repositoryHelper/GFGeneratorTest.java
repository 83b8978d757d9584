/*
 * Runs GFGenerator against the sample endpoint. Each test takes one template from templates.txt,
 * adds it twice with different substitutions, writes three grammar files into a temporary folder,
 * and checks their text with substring assertions. The first map passed to addTemplate pairs the
 * placeholder with the name that appears in the grammars. The second map pairs it with a bracketed
 * class URI, which shows up in the SPARQL grammar.
 */
package com.zenvatra.molto.repositoryHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GFGeneratorTest {

    static final String PTOP = "http://proton.semanticweb.org/protontop#";
    static final String PEXT = "http://proton.semanticweb.org/protonext#";
    static final String WKB = "http://www.zenvatra.com/kim/2006/05/wkb#";

    /**
     * One server is shared by every test in the class.
     */
    @ClassRule
    public static SampleEndpoint endpoint = new SampleEndpoint();
    /**
     * Each test gets a fresh folder, so files left by one test cannot satisfy another test's
     * assertions.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void twoClassesOnTheShowAllTemplate() throws Exception {
        GFGenerator generator = new GFGenerator(endpoint.repository());
        // Index 0 is the "Show all [CLASS_NAME]" template, as TemplateFileReaderTest checks.
        GFTemplate showAll = templates().getTemplateList().get(0);
        generator.addTemplate(showAll, map("[CLASS_NAME]", "person"), map("[CLASS_NAME]", "<" + PTOP + "Person>"));
        generator.addTemplate(showAll, map("[CLASS_NAME]", "airport"), map("[CLASS_NAME]", "<" + PEXT + "Airport>"));
        write(generator, folder.getRoot());
        assertShowAllOfPersonAndAirport(folder.getRoot());
    }

    @Test
    public void filledClassInstancesOfTwoClasses() throws Exception {
        GFGenerator generator = new GFGenerator(endpoint.repository());
        // Index 1 is the "Tell me about [CLASS_INSTANCE]" template.
        GFTemplate about = templates().getTemplateList().get(1);
        generator.addTemplate(about, map("[CLASS_INSTANCE]", "countryinstance"), map("[CLASS_INSTANCE]", "<" + PEXT + "Country>"));
        generator.addTemplate(about, map("[CLASS_INSTANCE]", "cityinstance"), map("[CLASS_INSTANCE]", "<" + PEXT + "City>"));
        write(generator, folder.getRoot());
        assertInstancesOfCountryAndCity(folder.getRoot());
        // Worked example: brackets and namespace are dropped and dots become underscores, so
        // "<...wkb#Country.T.1>" gives "Country_T_1".
        assertEquals("Country_T_1", GFGenerator.preprocessLine("<" + WKB + "Country.T.1>"));
    }

    static TemplateFileReader templates() {
        // The relative path resolves against the working directory of the test run.
        TemplateFileReader reader = new TemplateFileReader("templates.txt");
        reader.load();
        return reader;
    }

    static HashMap<String, String> map(String key, String value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        return map;
    }

    static void write(GFGenerator generator, File folder) {
        // All three files share the abstract name "AbsNew"; read expects each file name to be the
        // given name plus ".gf".
        generator.writeAbstractGrammarToFile(folder, "AbsNew");
        generator.writeConcreteGrammarToFile(folder, "English", "AbsNew");
        generator.writeConcreteSparqlGrammarToFile(folder, "SPARQL", "AbsNew");
    }

    static String read(File folder, String name) throws Exception {
        return new String(Files.readAllBytes(new File(folder, name).toPath()), "UTF-8");
    }

    static void assertShowAllOfPersonAndAirport(File folder) throws Exception {
        String abs = read(folder, "AbsNew.gf");
        // The file text is the failure message, so a failed check prints what was written.
        assertTrue(abs, abs.contains("\tperson : Kind ;\n") && abs.contains("\tairport : Kind ;\n") && abs.contains("\tShowAll : Kind->Move ;\n"));
        String english = read(folder, "English.gf");
        // The two expected noun forms differ: person uses person_N, while airport uses mkN
        // "airport".
        assertTrue(english, english.contains("\tperson = mkCN (person_N);\n") && english.contains("\tairport = mkCN ( mkN \"airport\");\n")
                && english.contains("\tShowAll k = mkUtt (mkNP all_Predet (mkNP aPl_Det k));\n"));
        String sparql = read(folder, "SPARQL.gf");
        assertTrue(sparql, sparql.contains("\tperson = {s = \"<" + PTOP + "Person>\"};\n")
                && sparql.contains("\tairport = {s = \"<" + PEXT + "Airport>\"};\n") && sparql.contains("\tShowAll k = {s = "));
    }

    static void assertInstancesOfCountryAndCity(File folder) throws Exception {
        String abs = read(folder, "AbsNew.gf");
        // "Aboutcityinstance" comes from substituting "cityinstance" into the function name
        // "About[CLASS_INSTANCE]".
        assertTrue(abs, abs.contains("\tCountry_T_1 : countryinstance ;\n") && abs.contains("\tCountry_T_2 : countryinstance ;\n")
                && abs.contains("\tCity_T_1 : cityinstance ;\n") && abs.contains("\tAboutcityinstance : cityinstance->Move ;\n")
                && abs.contains("\tcountryinstance;\n"));
        // Country.T.3 has no label in the sample data and must not appear, and no placeholder may
        // survive the substitution.
        assertFalse(abs, abs.contains("Country_T_3") || abs.contains("[CLASS_INSTANCE]"));
        String english = read(folder, "English.gf");
        assertTrue(english, english.contains("\tcountryinstance = NP;\n") && english.contains("\tcityinstance = NP;\n")
                && english.contains("\tCountry_T_1 = mkNP(mkCN ( mkN \"Bulgaria\"));\n")
                && english.contains("\tAboutcountryinstance x = mkUtt (mkAdv about_Prep x);\n")
                && english.contains("\tAboutcityinstance x = mkUtt (mkAdv about_Prep x);\n"));
        String sparql = read(folder, "SPARQL.gf");
        assertTrue(sparql, sparql.contains("\tCity_T_2 = {s = \"<" + WKB + "City.T.2>\"};\n")
                && sparql.contains("\tAboutcityinstance x = {s = \"DESCRIBE \" ++ x.s};\n")
                && sparql.contains("\tAboutcountryinstance x = {s = \"DESCRIBE \" ++ x.s};\n"));
        // The split count minus one counts occurrences. Two labelled countries plus two cities
        // give four.
        assertEquals(4, english.split("mkNP\\(mkCN").length - 1);
    }
}
