package com.seltaren.sparql;

import com.hp.hpl.jena.query.QueryExecution;

/** Interface for any implementation of a Query Runner.
 */
public interface QueryRunner {

	/**
	 * Runs the prepared execution and writes its results as the context's outputFormat directs.
	 */
	void doQuery(QueryContext context, QueryExecution qe);
}
