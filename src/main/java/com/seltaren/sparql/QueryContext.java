package com.seltaren.sparql;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.util.FileManager;

/**
 * Settings shared by the query runners for a single query.
 */
class QueryContext {
	/**
	 * Query String. If null, a query object should be provided
	 */
	String queryString = null;
	/**
	 * Query Syntax
	 */
	String syntax = "http://jena.hpl.hp.com/2003/07/query/SPARQL";
	/**
	 * Query Object. If null, query string should be provided
	 */
	Query query = null;
	/**
	 * Base URI for the query. 
	 */
	String baseURI = null;
	/**
	 * Data Model. If non-null, this Model will be the 
	 * target of the query
	 */
	Model model = null;
	/**
	 * File Manager. If null, the global FileManager is used
	 */
	FileManager fileManager = null;
	/**
	 * URL of data to be used as the RDF dataset for the query.
	 */
	String dataURL = null; 
	/**
	 * Syntax of the data. If null, it'll be guessed
	 */
	String dataSyntax = null;
	/**
	 * Format to use for output
	 */
	String outputFormat = "text";
	/**
	 * Message level
	 */
	int messageLevel = 0;
}
