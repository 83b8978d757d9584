/*
 * Checks that GFGenerator writes the same abstract, English and SPARQL grammar files whether a
 * template is registered as a GFFilledTemplate or through addTemplate with the same substitution
 * maps. Each test builds a generator on the repository of a class-wide endpoint, writes three
 * grammar files through the write helper into a temporary folder, and checks them with assertions
 * shared from GFGeneratorTest. The endpoint rule lasts for the whole class, while the folder rule
 * gives each test a new folder.
 */
package com.zenvatra.molto.repositoryHelper;

import static com.zenvatra.molto.repositoryHelper.GFGeneratorTest.PEXT;
import static com.zenvatra.molto.repositoryHelper.GFGeneratorTest.PTOP;
import static com.zenvatra.molto.repositoryHelper.GFGeneratorTest.map;
import static com.zenvatra.molto.repositoryHelper.GFGeneratorTest.read;
import static com.zenvatra.molto.repositoryHelper.GFGeneratorTest.templates;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * repositoryHelper's GFGenerator, with the dictionary from its class path.
 */
public class FilledTemplateGeneratorTest {

    @ClassRule
    public static SampleEndpoint endpoint = new SampleEndpoint();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void twoClassesOnTheShowAllTemplateAsFilledTemplates() throws Exception {
        // The first template in the list is used for both classes; each map pair replaces the
        // placeholder with a plain name in the first map and an angle-bracketed IRI in the second.
        GFTemplate showAll = templates().getTemplateList().get(0);
        GFGenerator filled = new GFGenerator(endpoint.repository());
        filled.addFilledTemplate(new GFFilledTemplate(showAll, map("[CLASS_NAME]", "person"), map("[CLASS_NAME]", "<" + PTOP + "Person>")));
        filled.addFilledTemplate(new GFFilledTemplate(showAll, map("[CLASS_NAME]", "airport"), map("[CLASS_NAME]", "<" + PEXT + "Airport>")));
        // A separate folder keeps the two generators' output apart so their files can be compared
        // afterwards.
        File filledFolder = folder.newFolder();
        write(filled, filledFolder);
        GFGeneratorTest.assertShowAllOfPersonAndAirport(filledFolder);

        GFGenerator added = new GFGenerator(endpoint.repository());
        added.addTemplate(showAll, map("[CLASS_NAME]", "person"), map("[CLASS_NAME]", "<" + PTOP + "Person>"));
        added.addTemplate(showAll, map("[CLASS_NAME]", "airport"), map("[CLASS_NAME]", "<" + PEXT + "Airport>"));
        File addedFolder = folder.newFolder();
        write(added, addedFolder);
        // Matching content in all three files shows that both ways of registering a template give
        // identical grammars.
        for (String name : new String[] { "AbsNew.gf", "English.gf", "SPARQL.gf" }) {
            assertEquals(read(addedFolder, name), read(filledFolder, name));
        }
    }

    @Test
    public void filledClassInstancesOfTwoClasses() throws Exception {
        GFTemplate about = templates().getTemplateList().get(1);
        GFGenerator generator = new GFGenerator(endpoint.repository());
        generator.addTemplate(about, map("[CLASS_INSTANCE]", "countryinstance"), map("[CLASS_INSTANCE]", "<" + PEXT + "Country>"));
        generator.addTemplate(about, map("[CLASS_INSTANCE]", "cityinstance"), map("[CLASS_INSTANCE]", "<" + PEXT + "City>"));
        write(generator, folder.getRoot());
        GFGeneratorTest.assertInstancesOfCountryAndCity(folder.getRoot());
    }

    @Test
    public void loadsTheDictionaryFromTheClassPath() {
        new GFResourceLoaderIT().testLoadingAGFFile();
    }

    /**
     * Both concrete grammars name "AbsNew" as their abstract grammar, so that argument must match
     * the abstract file name.
     */
    static void write(GFGenerator generator, File folder) {
        generator.writeAbstractGrammarToFile(folder, "AbsNew");
        generator.writeConcreteGrammarToFile(folder, "English", "AbsNew");
        generator.writeConcreteSparqlGrammarToFile(folder, "SPARQL", "AbsNew");
    }
}
