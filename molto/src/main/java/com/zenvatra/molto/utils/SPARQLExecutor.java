/*
 * Dumps the rdfs:label values of four entity types from an HTTP SPARQL repository into one text
 * file per type. main opens one connection and, for each type, builds a SELECT DISTINCT query and
 * evaluates it with an anonymous handler that prints each solution and writes it as a line. It
 * closes that type's writer before moving on. Any exception prints its message and exits with
 * status 1.
 */
package com.zenvatra.molto.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.openrdf.query.BindingSet;
import org.openrdf.query.QueryLanguage;
import org.openrdf.query.TupleQuery;
import org.openrdf.query.TupleQueryResultHandlerException;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.http.HTTPRepository;

public class SPARQLExecutor {
	private static String APPLICANT = "Applicant";
	private static String DRUG = "Drug";
	private static String APPLICATION_NUMBER = "ApplicationNumber";
	private static String ROUTE_ADMINISTRATION = "RouteOfAdministration";

	public static void main(String[] args) {
		String[] entities = new String[] { APPLICANT, APPLICATION_NUMBER, DRUG, ROUTE_ADMINISTRATION };
		// The first argument, if given, replaces the default endpoint URL.
		HTTPRepository repo = new HTTPRepository(args.length > 0 ? args[0] : "http://repository.example/sparql");
		try {
			RepositoryConnection connection = repo.getConnection();

			for (final String entity : entities) {
				// The name is the lowercased entity, so ApplicationNumber gives
				// applicationnumber.txt in the working directory.
				File outputFile = new File(entity.toLowerCase() + ".txt");
				final BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));
				String sparqlQuery = generateAllSPARQLQueryFor(entity);
				TupleQuery tq = connection.prepareTupleQuery(QueryLanguage.SPARQL, sparqlQuery);
				tq.evaluate(new TupleQueryResultHandlerMolto(entity){
					@Override
					public void handleSolution(BindingSet bindingSet)
							throws TupleQueryResultHandlerException {
						try {
							System.out.println(bindingSet.toString());
							// one tab-separated line per result: quoted value, entity type, 0
							writer.write("\"" + bindingSet.getValue("o").stringValue() + "\"" + "\t" + this.getEntity()
									+ "\t0\n");
						} catch (IOException ie) {
							// Wrapping the write failure lets it leave evaluate and reach the
							// outer catch.
							throw new TupleQueryResultHandlerException(ie);
						}
					}
				});
				writer.close();
			}
			connection.close();
		} catch (Exception e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}

	}

	/**
	 * The query selects the distinct labels of subjects typed with the entity's class, sorted by
	 * label.
	 */
	private static String generateAllSPARQLQueryFor(String entity) {
		return "SELECT DISTINCT ?o WHERE { " + "?s <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> "
				+ generateRDFType(entity) + " . " + "?s <http://www.w3.org/2000/01/rdf-schema#label> ?o . } "
				+ "ORDER BY ?o";
	}

	/**
	 * Drug maps to the FDA_DrugName class; any other entity name is appended to the ontology
	 * namespace as its class.
	 */
	private static String generateRDFType(String entity) {
		if (entity.equals(DRUG)) {
			return "<http://www.semanticweb.org/ontologies/2008/7/Ontology1218740600570.owl#FDA_DrugName>";
		}
		return "<http://www.semanticweb.org/ontologies/2008/7/Ontology1218740600570.owl#" + entity + ">";
	}

}
