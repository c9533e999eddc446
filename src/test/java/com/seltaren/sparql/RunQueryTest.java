/*
 * Runs RunQuery end to end against a small Turtle file and checks fragments of the written text
 * for each query form and output format. Helpers build a QueryContext, run it into an in-memory
 * stream and return the text, or expect a QueryException. Other tests swap the data source or set
 * a base URI or query syntax.
 */
package com.seltaren.sparql;

import static org.junit.Assert.*;

import com.hp.hpl.jena.query.QueryException;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class RunQueryTest {
	
	/**
	 * This is a relative path, so the tests must run from the project root. The assertions show
	 * the file holds alice knows bob and bob knows carol.
	 */
	static final String DATA = "src/test/resources/data.ttl";
	static final String KNOWS = "SELECT ?a ?b WHERE { ?a <http://example.org/knows> ?b }";
	
	static QueryContext context(String query, String format, String dataURL) {
		QueryContext context = new QueryContext();
		context.queryString = query;
		context.outputFormat = format;
		context.dataURL = dataURL;
		return context;
	}
	
	/**
	 * The stream-taking constructor sends output to memory instead of standard output.
	 */
	static String run(QueryContext context) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new RunQuery(out, context).query();
		return out.toString();
	}
	
	static String run(String query, String format) {
		return run(context(query, format, DATA));
	}
	
	/**
	 * A null message only requires that some QueryException is thrown. The AssertionError from
	 * fail is not a QueryException, so the catch does not swallow it.
	 */
	static void assertFails(QueryContext context, String message) {
		try {
			run(context);
			fail("no QueryException");
		} catch (QueryException ex) {
			if (message != null) {
				assertEquals(message, ex.getMessage());
			}
		}
	}
	
	@Test
	public void constructWritesEachFormatAndLeavesStreamOpen() {
		String construct = "CONSTRUCT { ?b <http://example.org/knownBy> ?a } WHERE { ?a <http://example.org/knows> ?b }";
		assertTrue(run(construct, "text").contains(":carol\n      :knownBy :bob"));
		assertTrue(run(construct, "rdf").contains("<knownBy rdf:resource=\"http://example.org/bob\"/>"));
		assertEquals("", run(construct, "none"));
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Overriding close makes any close of the caller's stream fail the test. Both queries
		// below then share it, so the ASK answer must come last.
		PrintStream out = new PrintStream(bytes) {
			public void close() {
				fail("stream closed");
			}
		};
		new RunQuery(out, context(construct, "text", DATA)).query();
		new RunQuery(out, context("ASK { ?s ?p ?o }", "text", DATA)).query();
		assertTrue(bytes.toString().endsWith("yes"));
	}
	
	@Test
	public void selectWritesEachFormat() {
		String table = run(KNOWS, "text");
		assertTrue(table.contains("| <http://example.org/alice> | <http://example.org/bob>   |"));
		assertTrue(table.contains("| <http://example.org/bob>   | <http://example.org/carol> |"));
		String tuples = run(KNOWS, "tuples");
		// Two lines, one for each knows triple in the data.
		assertEquals(2, tuples.trim().split("\n").length);
		assertTrue(tuples.contains("( ?a = <http://example.org/alice> ) ( ?b = <http://example.org/bob> )"));
		assertTrue(run(KNOWS, "rs/xml").contains("<binding name=\"b\">\n        <uri>http://example.org/carol</uri>"));
		assertTrue(run(KNOWS, "rs/text").contains("rs:solution"));
		assertTrue(run(KNOWS, "rs/graph").contains("<rs:value rdf:resource=\"http://example.org/carol\"/>"));
		assertEquals("", run(KNOWS, "none"));
	}
	
	@Test
	public void askAnswersTrueAndFalse() {
		assertEquals("yes", run("ASK { <http://example.org/alice> ?p ?o }", "text"));
		assertEquals("no", run("ASK { <http://example.org/carol> ?p ?o }", "text"));
		assertTrue(run("ASK { ?s ?p ?o }", "rs/xml").contains("<boolean>true</boolean>"));
	}
	
	@Test
	public void describeWritesTheResourcesTriples() {
		String graph = run("DESCRIBE <http://example.org/bob>", "text");
		assertTrue(graph.contains(":bob  :knows  :carol ."));
		assertFalse(graph.contains(":alice"));
	}
	
	@Test
	public void queriesCallersModel() {
		Model model = ModelFactory.createDefaultModel();
		model.createResource("http://example.org/dave").addProperty(
				model.createProperty("http://example.org/knows"), model.createResource("http://example.org/erin"));
		// With no data URL, the model on the context is queried. dave and erin exist only there.
		QueryContext context = context(KNOWS, "tuples", null);
		context.model = model;
		assertEquals("( ?a = <http://example.org/dave> ) ( ?b = <http://example.org/erin> )", run(context).trim());
	}
	
	@Test
	public void queriesItsOwnFrom() {
		// The FROM IRI is built from the file path, so the query names its own data and no data
		// URL is given.
		String from = "SELECT ?b FROM <" + new File(DATA).toURI() + "> WHERE { <http://example.org/bob> ?p ?b }";
		assertTrue(run(context(from, "tuples", null)).contains("( ?b = <http://example.org/carol> )"));
	}
	
	@Test
	public void resolvesRelativeIRIsAgainstBaseURI() {
		QueryContext context = context("SELECT ?b WHERE { <alice> <knows> ?b }", "tuples", DATA);
		// This base resolves <alice> and <knows> into the example namespace. The binding then
		// prints relative to it, as <bob>.
		context.baseURI = "http://example.org/";
		assertTrue(run(context).contains("( ?b = <bob> )"));
	}
	
	@Test
	public void parsesUnderTheGivenSyntax() {
		QueryContext context = context("SELECT (count(*) AS ?n) WHERE { ?s ?p ?o }", "tuples", DATA);
		// Under the default syntax the count aggregate fails to parse, with any message.
		assertFails(context, null);
		context = context(context.queryString, "tuples", DATA);
		// Naming the ARQ syntax by URI makes the same query parse. The data's two triples give ?n
		// = 2.
		context.syntax = "http://jena.hpl.hp.com/2003/07/query/ARQ";
		assertTrue(run(context).contains("( ?n = 2 )"));
	}
	
	@Test
	public void reportsErrors() {
		// Covers a missing data source, a query that cannot parse and a data URL that cannot be
		// loaded.
		assertFails(context(KNOWS, "text", null), "No dataset specified");
		assertFails(context("SELECT WHERE {", "text", DATA), null);
		assertFails(context(KNOWS, "text", "no/such/data.ttl"), "Error loading URL");
	}

}
