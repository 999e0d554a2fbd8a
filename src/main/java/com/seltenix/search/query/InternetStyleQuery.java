/*
 * Base of the Internet query family: it reports parser name "Internet", and each subclass
 * overrides getParserString to name its own variant while keeping this construction.
 */
package com.seltenix.search.query;

/**
    Query parsed with the generic "Internet" parser.
*/

public class InternetStyleQuery extends Query {

  public static final String parser_string = "Internet";

//  Construction...

  public InternetStyleQuery( final String query_string ) {
    super( query_string );
  }

  public InternetStyleQuery( ) {
    this( null );
  }


  public String getParserString() { return parser_string; }
}
