/*
 * InternetStyleQuery variant that reports "Internet_Advanced" as its parser name, hiding the
 * parent's static parser_string with its own constant.
 */
package com.seltenix.search.query;

/**
 Query parsed with the "Internet_Advanced" parser.
 */

public class InternetAdvancedQuery extends InternetStyleQuery {
	public final static String parser_string = "Internet_Advanced";
	/**
	Construction...
	*/
	public InternetAdvancedQuery(final String query_string) {
		super(query_string);
	}
	
	public InternetAdvancedQuery() {
		this(null);
	}
	
	public String getParserString() { return parser_string; }
}
