package com.seltaren.sparql;

import com.hp.hpl.jena.query.Query;

import java.io.OutputStream;

/**
 * Base of the query runners: holds the target stream and chooses the runner for a query form.
 */
abstract class AbstractQueryRunner implements QueryRunner {
	
	/**
	 * Runners write to this stream; the caller supplies and owns it.
	 */
	protected OutputStream _out;
	
	public AbstractQueryRunner(OutputStream out) {
		_out = out;
	}
	
	/**
	 * Returns the runner for the query's form. CONSTRUCT and DESCRIBE both write a graph.
	 */
	public static QueryRunner getQueryRunner(Query query, OutputStream out) {
		if (query.isSelectType()) {
			return new SelectQueryRunner(out);
		}
		if (query.isAskType()) {
			return new AskQueryRunner(out);
		}
		// Every form that is neither SELECT nor ASK lands here.
		return new ConstructQueryRunner(out);
	}

}
