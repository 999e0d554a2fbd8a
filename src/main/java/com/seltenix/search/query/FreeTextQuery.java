/*
 * Query subclass whose parser name is always "freetext"; the no-argument constructor leaves the
 * query text null until setQuery supplies it.
 */
package com.seltenix.search.query;

/**
  Query parsed with the "freetext" parser.
*/

public class FreeTextQuery extends Query {
  public static final String parser_string = "freetext";

  //  Construction...

  public FreeTextQuery( final String query_string ) {
    super( query_string );
  }

  public FreeTextQuery( ) {
    this( null );
  }


  public String getParserString() { return parser_string; }
}
