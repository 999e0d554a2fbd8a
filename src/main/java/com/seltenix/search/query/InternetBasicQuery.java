/*
 * InternetStyleQuery variant whose parser name is "Internet_Basic".
 */
package com.seltenix.search.query;

/**
	Query parsed with the "Internet_Basic" parser.
*/

public class InternetBasicQuery extends InternetStyleQuery {

  public final static String parser_string = "Internet_Basic";


  //  Construction...

  public InternetBasicQuery( final String query_string ) {
    super( query_string );
  }

  /**
   * Chains implicitly to InternetStyleQuery(), so the query text starts null here as well.
   */
  public InternetBasicQuery( ) {}


  public String getParserString() { return parser_string; }
}
