/*
 * Runs a DESCRIBE or CONSTRUCT query and writes the resulting RDF model to the stream, as N3 for
 * the text format and RDF/XML for any other format except none.
 */
package com.seltaren.sparql;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.util.FileUtils;

import java.io.OutputStream;
import java.io.PrintWriter;

class ConstructQueryRunner extends AbstractQueryRunner {
	
	public ConstructQueryRunner(OutputStream out) {
		super(out);
	}
	
	public void doQuery(QueryContext context, QueryExecution qe) {
        Model model = context.query.isDescribeType() ? qe.execDescribe() : qe.execConstruct();
        PrintWriter out = FileUtils
                .asPrintWriterUTF8(_out);

        if (!context.outputFormat.equals(RunQuery.FMT_NONE)) {
                model.write(out, context.outputFormat.equals(RunQuery.FMT_TEXT)?"N3":"RDF/XML",
                                null);
		}
        // Flushed even when nothing was written, so output already buffered in the writer still
        // reaches the stream.
        out.flush();
	}

}
