package com.seltaren.sparql;

import com.hp.hpl.jena.query.Query;

import java.io.OutputStream;

/**
 * Base of the query runners: holds the target stream and chooses the runner for a query form.
 */
abstract class AbstractQueryRunner implements QueryRunner {
	
	protected OutputStream _out;
	
	public AbstractQueryRunner(OutputStream out) {
		_out = out;
	}
	
	/**
	 * Returns the runner for the query's form.
	 */
	public static QueryRunner getQueryRunner(Query query, OutputStream out) {
		return new ConstructQueryRunner(out);
	}

}
