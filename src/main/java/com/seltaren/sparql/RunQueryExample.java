package com.seltaren.sparql;

/**
 * Runs one query and writes its results to standard output.
 * <p/>
 * Arguments: <code>QUERY FORMAT [DATA_URL]</code>
 */
public class RunQueryExample {
	
	public static void main(String[] args) {
		QueryContext context = new QueryContext();
		// Fewer than two arguments throws before any query runs.
		context.queryString = args[0];
		context.outputFormat = args[1];
		// Without a data URL the query must name its own FROM.
		if (args.length > 2) {
			context.dataURL = args[2];
		}
		new RunQuery(context).query();
	}

}
