/*
 * JUnit rule that starts Fuseki before the tests and stops it afterwards, serving an in-memory
 * dataset loaded from sample.ttl on the classpath. Port 0 lets the server pick a free port, and
 * url reads that port back so clients reach the right address.
 */
package com.zenvatra.molto.repositoryHelper;

import org.apache.jena.fuseki.main.FusekiServer;
import org.apache.jena.query.Dataset;
import org.apache.jena.query.DatasetFactory;
import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RDFDataMgr;
import org.junit.rules.ExternalResource;

/**
 * Fuseki in-process on a free port, serving sample.ttl at /repositories/sample.
 */
public class SampleEndpoint extends ExternalResource {

    private FusekiServer server;

    @Override
    protected void before() {
        Dataset dataset = DatasetFactory.create();
        RDFDataMgr.read(dataset, SampleEndpoint.class.getResourceAsStream("/sample.ttl"), Lang.TURTLE);
        server = FusekiServer.create().port(0).add("/repositories/sample", dataset).build().start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public String url() {
        return "http://localhost:" + server.getHttpPort() + "/repositories/sample";
    }

    /**
     * Each call opens a new connection with empty credentials.
     */
    public RepositoryUtils repository() throws Exception {
        return new RepositoryUtils(url(), "", "");
    }
}
