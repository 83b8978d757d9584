/*
 * Wraps one connection to an HTTP SPARQL repository, opened in the constructor and shared by every
 * query. Each public reader builds a SPARQL SELECT and passes it to select, which prepends the owl
 * and rdfs prefixes, reads the whole result into a list and closes it. The reader then flattens
 * each row into a string. A failing query surfaces as RepositoryUtilsConnectionException, while a
 * failure during setup surfaces as RepositoryException from the constructor.
 */
package com.zenvatra.molto.repositoryHelper;

import java.util.LinkedList;
import java.util.List;

import org.openrdf.model.Value;
import org.openrdf.query.BindingSet;
import org.openrdf.query.MalformedQueryException;
import org.openrdf.query.QueryEvaluationException;
import org.openrdf.query.QueryLanguage;
import org.openrdf.query.TupleQueryResult;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.http.HTTPRepository;

/**
 * Reads the classes of a repository, and the predicates and instances of a class, over its SPARQL
 * endpoint.
 */
public class RepositoryUtils {

    /**
     * Prepended to every query, so the query texts below use owl: and rdfs: without declaring
     * them.
     */
    private static final String PREFIXES = "PREFIX owl: <http://www.w3.org/2002/07/owl#>\n"
            + "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\n";
    /**
     * Opened once in the constructor and never closed here; every select call reuses it.
     */
    private RepositoryConnection connection;

    public RepositoryUtils(String repositoryURL, String username, String password) throws RepositoryException {
        HTTPRepository repository = new HTTPRepository(repositoryURL);
        try {
            repository.setUsernameAndPassword(username, password);
        } catch (IllegalStateException e) {
            // HTTPRepository finds no server in a URL without /repositories/NAME.
            throw new RepositoryException(e);
        }
        // The repository must be initialized before getConnection is called.
        repository.initialize();
        connection = repository.getConnection();
    }

    /**
     * Each class that has a label, as "uri || label".
     */
    public List<String> getAllClassesAndNames() throws RepositoryUtilsConnectionException {
        List<String> result = new LinkedList<String>();
        // The UNION accepts a class typed as either owl:Class or rdfs:Class. DISTINCT keeps a
        // class typed both ways from repeating, but a class with two labels still gives two
        // entries, ordered by URI and then label.
        for (BindingSet row : select("SELECT DISTINCT ?c ?label WHERE { { ?c a owl:Class } UNION { ?c a rdfs:Class } "
                + "?c rdfs:label ?label } ORDER BY ?c ?label")) {
            result.add(row.getValue("c").stringValue() + " || " + row.getValue("label").stringValue());
        }
        return result;
    }

    /**
     * The predicates used on the instances of the class; the URI may stand in angle brackets.
     */
    public List<String> getAllPredicates(String classUri) throws RepositoryUtilsConnectionException {
        List<String> result = new LinkedList<String>();
        // iri normalises the argument, so the bare and bracketed forms of a class URI build the
        // same query.
        for (BindingSet row : select("SELECT DISTINCT ?p WHERE { ?s a " + iri(classUri) + " . ?s ?p ?o } ORDER BY ?p")) {
            result.add(row.getValue("p").stringValue());
        }
        return result;
    }

    /**
     * The instances of the class as "&lt;uri&gt;||label", or "&lt;uri&gt;||" for one without a label.
     */
    public List<String> getAllInstances(String classUri) throws RepositoryUtilsConnectionException {
        List<String> result = new LinkedList<String>();
        // OPTIONAL keeps instances that have no rdfs:label; for those rows ?label is unbound and
        // getValue returns null.
        for (BindingSet row : select("SELECT DISTINCT ?s ?label WHERE { ?s a " + iri(classUri)
                + " OPTIONAL { ?s rdfs:label ?label } } ORDER BY ?s ?label")) {
            Value label = row.getValue("label");
            // A null label gives an empty suffix, for example "<...Country.T.3>||".
            result.add("<" + row.getValue("s").stringValue() + ">||" + (label == null ? "" : label.stringValue()));
        }
        return result;
    }

    private static String iri(String uri) {
        return "<" + uri.trim().replace("<", "").replace(">", "") + ">";
    }

    private List<BindingSet> select(String query) throws RepositoryUtilsConnectionException {
        List<BindingSet> rows = new LinkedList<BindingSet>();
        try {
            TupleQueryResult result = connection.prepareTupleQuery(QueryLanguage.SPARQL, PREFIXES + query).evaluate();
            // The finally block closes the result even when next throws partway through.
            try {
                while (result.hasNext()) {
                    rows.add(result.next());
                }
            } finally {
                result.close();
            }
        } catch (RepositoryException | MalformedQueryException | QueryEvaluationException e) {
            throw new RepositoryUtilsConnectionException(e);
        }
        return rows;
    }
}
