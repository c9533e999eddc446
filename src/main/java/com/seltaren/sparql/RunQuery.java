/*
 * Drives one query from a shared QueryContext. It loads any data URL into the context's model,
 * parses the query string unless a query object is already set, wraps the model in a dataset, and
 * hands an execution to the runner chosen for the query. query() runs these steps in order because
 * each step reads context fields that an earlier one fills. Loading, parsing and execution errors
 * are printed to standard error and then rethrown.
 */
package com.seltaren.sparql;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.DatasetFactory;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryException;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.sparql.ARQInternalErrorException;
import com.hp.hpl.jena.util.FileManager;

import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs a query over an RDF dataset and writes the results to an output stream.
 * <p/>
 * Result formats: <code>none, text, rs/text, rs/graph, rs/xml</code>.
 */
public class RunQuery
{
	//Resultset formats
	
	public static final String FMT_NONE = "none";
	public static final String FMT_TUPLES = "tuples";
	public static final String FMT_TEXT = "text";
	public static final String FMT_RS_RDF = "rs/graph";
	public static final String FMT_RS_TEXT = "rs/text";
	public static final String FMT_RS_XML = "rs/xml";
	
	//private data
	private Log _log = LogFactory.getLog(RunQuery.class);	
	private OutputStream _out;	
	private QueryContext _context;
	private Dataset _dataset;
	
	public RunQuery(QueryContext context) {
		this(System.out, context);
	}
	
	public RunQuery(OutputStream out, QueryContext context) {
		super();
		_out = out;
		_context = context;
	}

	public void query() throws QueryException {
		addDataSourceToContext();
		
		createQuery();
		
		bindData();
						
		// Without a loaded model, the query can still run if its own text names its data with FROM
		// clauses.
		if (_dataset==null && !_context.query.hasDatasetDescription()) {
			throw new QueryException("No dataset specified");
		}
		
		execute();		
	}
	
	private void addDataSourceToContext() throws QueryException { 
		try {
			if(_context.fileManager==null) {
				// Stored in the context so that execute hands this same file manager to the
				// execution.
				_context.fileManager = FileManager.get();
			}
			if (_context.dataURL != null) {
				// The loaded model replaces any model the caller set. A null data syntax is passed
				// through unchanged.
				_context.model = _context.fileManager.loadModel(_context.dataURL,
						_context.baseURI, _context.dataSyntax);
			}
		} catch (Exception ex) {
			//Catch any other loading errors
			ex.printStackTrace();
			throw new QueryException("Error loading URL", ex);			
		}		
	}

	void createQuery() throws QueryException {
		//Create query
		if (_context.query == null) {
			_context.query = parseQuery(_context.queryString, _context.syntax);
		}
		if (_context.baseURI!=null) {
			// This also applies to a query object supplied by the caller, which parseQuery never
			// sees.
			_context.query.setBaseURI(_context.baseURI);
		}
	}

	private void bindData() {
		//Bind data
		if (_context.model != null) {
			// With no model, _dataset stays null and the query must describe its own dataset.
			_dataset = DatasetFactory.create(_context.model);
		}
	}		
	
	private void execute() throws QueryException
	{
		try 
	    {
			QueryExecution qe = QueryExecutionFactory.create(_context.query, _dataset);
			if(_context.fileManager!=null) {
				qe.setFileManager(_context.fileManager);
			}
            QueryRunner runner = AbstractQueryRunner.getQueryRunner(_context.query, _out);
            //run query
            try {
                runner.doQuery(_context, qe);
            } finally {
                // Closing in finally releases the execution even when the runner throws.
                qe.close() ;
            }
	    } catch (ARQInternalErrorException intEx) {
	        if (intEx.getCause()!=null)
	        {
	            System.err.println("Cause:") ;
	            intEx.getCause().printStackTrace(System.err) ;
	            System.err.println();
	        }
	        intEx.printStackTrace(System.err) ;
	        // Internal errors are rethrown unwrapped after their cause is printed.
	        throw intEx;
	    } catch (QueryException qEx) {
	    	qEx.printStackTrace();
	    	throw qEx;
	    }catch (Exception ex) {
	    	//Catch any other execution errors
	    	ex.printStackTrace();
	    	// Wrapped in a QueryException that keeps the original as its cause.
	    	throw new QueryException("Unexpected error executing query", ex);
	    }
	}
	
	
	private Query parseQuery(String queryString, String syntax) throws QueryException {
		Query query = null;
		try {
			// Relative IRIs in the query resolve against the context's base URI. Syntax.make turns
			// the syntax URI string into a Syntax.
			query = QueryFactory.create(queryString, _context.baseURI, Syntax.make(syntax));
		} catch (ARQInternalErrorException intEx) {
			System.err.println(intEx.getMessage()) ;
	        if (intEx.getCause()!=null)
	        {
	            System.err.println("Cause:") ;
	            intEx.getCause().printStackTrace(System.err) ;
	            System.err.println();
	        }
	        intEx.printStackTrace(System.err) ;
	        throw intEx;
		} catch (QueryException qEx){
			//Parse error. Handled by Jena
			qEx.printStackTrace();
			throw qEx;
		} catch (Exception ex) {
			//Catch any other parsing errors
			ex.printStackTrace();
			throw new QueryException("Unexpected error parsing query", ex);
		}
		return query;
	}
}
