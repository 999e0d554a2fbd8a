/*
 * InternetStyleQuery variant that reports "Internet_AdvancedWeb" as its parser name, hiding the
 * parent's static parser_string with its own constant.
 */
package com.seltenix.search.query;

/**
	Query parsed with the "Internet_AdvancedWeb" parser.
*/

public class InternetAdvancedWebQuery extends InternetStyleQuery {
	public final static String parser_string = "Internet_AdvancedWeb";
	/**
	Construction...
	*/
	public InternetAdvancedWebQuery(final String query_string) {
		super(query_string);
	}
	
	public InternetAdvancedWebQuery() {
		this(null);
	}
	
	public String getParserString() { return parser_string; }
}
