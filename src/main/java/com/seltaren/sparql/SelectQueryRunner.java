/*
 * Runs a SELECT query and streams its solutions to the runner's output in the format named by the
 * context. The format is matched by exact string comparison. The plain and table writers both take
 * context.query, so the parsed query must already be set on the context.
 */
package com.seltaren.sparql;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetFormatter;
import com.hp.hpl.jena.sparql.resultset.PlainFormat;
import com.hp.hpl.jena.sparql.resultset.ResultSetApply;

import java.io.OutputStream;

class SelectQueryRunner extends AbstractQueryRunner {
	
	public SelectQueryRunner(OutputStream out) {
		super(out);
	}
	
	public void doQuery(QueryContext context, QueryExecution qe) {
		ResultSet results = qe.execSelect();
		String format = context.outputFormat;
		
		// "text" and any format not named here write ARQ's text table.
		if (format.equals(RunQuery.FMT_NONE)) {
			// Nothing is written, but the results are still read to the end so the whole query
			// runs.
			ResultSetFormatter.consume(results);
		} else if (format.equals(RunQuery.FMT_TUPLES)) {
			// Writes one line per solution, such as ( ?a = <…> ) ( ?b = <…> ), which the tests
			// count and match.
			ResultSetApply.apply(results, new PlainFormat(_out, context.query));
		} else if (format.equals(RunQuery.FMT_RS_TEXT)) {
			ResultSetFormatter.outputAsRDF(_out, "N3", results);
		} else if (format.equals(RunQuery.FMT_RS_RDF)) {
			ResultSetFormatter.outputAsRDF(_out, "RDF/XML", results);
		} else if (format.equals(RunQuery.FMT_RS_XML)) {
			ResultSetFormatter.outputAsXML(_out, results);
		} else {
			ResultSetFormatter.out(_out, results, context.query);
		}
	}

}
