/*
 * Checks the three RepositoryUtils readers against the sample endpoint, comparing whole lists so
 * that order and duplicates both count. Also checks that a query sent to a port with nothing
 * listening fails with RepositoryUtilsConnectionException and keeps its cause.
 */
package com.zenvatra.molto.repositoryHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;

public class RepositoryUtilsTest {

    static final String PEXT = "http://proton.semanticweb.org/protonext#";
    static final String WKB = "http://www.zenvatra.com/kim/2006/05/wkb#";

    @ClassRule
    public static SampleEndpoint endpoint = new SampleEndpoint();

    @Test
    public void listsTheLabelledClasses() throws Exception {
        // The rows are sorted by URI string, so every protonext class comes before
        // protontop#Person.
        assertEquals(Arrays.asList(PEXT + "Airport || Airport", PEXT + "City || City", PEXT + "Country || Country",
                "http://proton.semanticweb.org/protontop#Person || Person"), endpoint.repository().getAllClassesAndNames());
    }

    @Test
    public void listsThePredicatesOfAClass() throws Exception {
        // Sorted by URI string: protonext before rdf-syntax-ns before rdf-schema.
        assertEquals(Arrays.asList(PEXT + "hasCapital", "http://www.w3.org/1999/02/22-rdf-syntax-ns#type",
                "http://www.w3.org/2000/01/rdf-schema#label"), endpoint.repository().getAllPredicates(PEXT + "Country"));
    }

    @Test
    public void listsTheInstancesOfAClassBareOrBracketed() throws Exception {
        RepositoryUtils repository = endpoint.repository();
        // Country.T.3 has no label, so its entry ends in a bare "||".
        assertEquals(Arrays.asList("<" + WKB + "Country.T.1>||Bulgaria", "<" + WKB + "Country.T.2>||Greece", "<" + WKB + "Country.T.3>||"),
                repository.getAllInstances(PEXT + "Country"));
        // The bracketed argument is stripped and rewrapped, so both calls return the same list.
        assertEquals(repository.getAllInstances(PEXT + "Country"), repository.getAllInstances("<" + PEXT + "Country>"));
    }

    @Test
    public void anEndpointThatIsNotRunningGivesAConnectionException() throws Exception {
        // Port 0 asks for a free port; closing the socket at once leaves nothing listening on it.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        // The constructor sits outside the try block, so the test expects the failure at the query
        // and not at construction.
        RepositoryUtils repository = new RepositoryUtils("http://localhost:" + port + "/repositories/none", "", "");
        try {
            repository.getAllClassesAndNames();
            // Reached only when the query unexpectedly succeeds.
            throw new AssertionError("no exception");
        } catch (RepositoryUtilsConnectionException e) {
            assertTrue(e.getCause() != null);
        }
    }
}
