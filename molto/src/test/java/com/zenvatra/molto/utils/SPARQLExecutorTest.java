/*
 * Runs SPARQLExecutor's main against the sample endpoint and checks the label files it writes into
 * the working directory, one file per entity type. The files are deleted after each test.
 */
package com.zenvatra.molto.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

import com.zenvatra.molto.repositoryHelper.SampleEndpoint;

public class SPARQLExecutorTest {

    /**
     * Written into the working directory by main; assertions refer to them by index, so the order
     * matters.
     */
    static final String[] FILES = { "applicant.txt", "applicationnumber.txt", "drug.txt", "routeofadministration.txt" };

    /**
     * One endpoint is started for the whole class and its url() is passed to main.
     */
    @ClassRule
    public static SampleEndpoint endpoint = new SampleEndpoint();

    @After
    public void removeFiles() {
        for (String name : FILES) {
            new File(name).delete();
        }
    }

    @Test
    public void writesTheLabelsOfEachEntity() throws Exception {
        SPARQLExecutor.main(new String[] { endpoint.url() });
        // Each line is a quoted label, a tab, the type name, a tab and 0, as the expected lists
        // show.
        assertEquals(Arrays.asList("\"Abbott\"\tApplicant\t0", "\"Pfizer\"\tApplicant\t0"), lines(FILES[0]));
        assertEquals(Arrays.asList("\"N017463\"\tApplicationNumber\t0", "\"N020402\"\tApplicationNumber\t0"), lines(FILES[1]));
        assertEquals(Arrays.asList("\"Aspirin\"\tDrug\t0", "\"Ibuprofen\"\tDrug\t0"), lines(FILES[2]));
        assertEquals(Arrays.asList("\"Intravenous\"\tRouteOfAdministration\t0", "\"Oral\"\tRouteOfAdministration\t0"), lines(FILES[3]));
    }

    /**
     * Returns Object so assertEquals compares the expected list with the file's lines through
     * List.equals; an absent file throws instead.
     */
    private static Object lines(String name) throws Exception {
        return Files.readAllLines(new File(name).toPath());
    }
}
