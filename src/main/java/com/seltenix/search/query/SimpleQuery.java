/*
 * Query subclass whose parser name is always "simple", and it is what Query.buildQuery creates.
 */
package com.seltenix.search.query;

/**
  Query parsed with the "simple" parser.
*/

public class SimpleQuery extends Query {
  public static final String parser_string = "simple";

//  Construction...

  public SimpleQuery( final String query_string ) {
    super( query_string );
  }

  public SimpleQuery( ) {
    this( null );
  }


  public String getParserString() { return parser_string; }
}
