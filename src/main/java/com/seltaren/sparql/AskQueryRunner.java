/*
 * Answers an ASK query and writes its single boolean in the format named by the context. The
 * format is picked by exact string comparison against RunQuery's format constants.
 */
package com.seltaren.sparql;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.ResultSetFormatter;

import java.io.OutputStream;

class AskQueryRunner extends AbstractQueryRunner {
	
	public AskQueryRunner(OutputStream out) {
		super(out);
	}
	
	public void doQuery(QueryContext context, QueryExecution qe) {
		// execAsk runs the query once, and only one branch below writes its result.
		boolean result = qe.execAsk();
		String format = context.outputFormat;
		
		// "none" writes nothing; "text" and any format not named here write yes or no.
		if (format.equals(RunQuery.FMT_RS_TEXT)) {
			ResultSetFormatter.outputAsRDF(_out, "N3", result);
		} else if (format.equals(RunQuery.FMT_RS_RDF)) {
			ResultSetFormatter.outputAsRDF(_out, "RDF/XML", result);
		} else if (format.equals(RunQuery.FMT_RS_XML)) {
			ResultSetFormatter.outputAsXML(_out, result);
		} else if (!format.equals(RunQuery.FMT_NONE)) {
			ResultSetFormatter.out(_out, result);
		}
	}

}
