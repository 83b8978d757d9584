/*
 * Result handler that carries an entity name, which subclasses read through getEntity.
 */
package com.zenvatra.molto.utils;

import java.util.List;

import org.openrdf.query.BindingSet;
import org.openrdf.query.TupleQueryResultHandlerBase;
import org.openrdf.query.TupleQueryResultHandlerException;

public class TupleQueryResultHandlerMolto extends TupleQueryResultHandlerBase {
	private String entity;

	public TupleQueryResultHandlerMolto(String entity) {
		super();
		this.entity = entity;
	}

	public String getEntity() {
		return entity;
	}

	@Override
	public void startQueryResult(List<String> bindingNames)
			throws TupleQueryResultHandlerException {
	}

	/**
	 * Does nothing, so solutions are dropped unless a subclass overrides this, as the handler in
	 * SPARQLExecutor does.
	 */
	@Override
	public void handleSolution(BindingSet bindingSet)
			throws TupleQueryResultHandlerException {
	}

	@Override
	public void endQueryResult() throws TupleQueryResultHandlerException {
	}

}
