/*
 * Query whose parser name belongs to each instance instead of a constant, so the caller picks it
 * at construction or later through setParserString.
 */
package com.seltenix.search.query;

/** There are times when the developer needs direct access to setting the parser string.
*/
public class GenericQuery extends Query {
  private String _parserString;

  public GenericQuery( final String query_string ) {
    // Leaves the parser name null until setParserString supplies one.
    this( query_string, null );
  }
  public GenericQuery( final String query_string, final String parser_string ) {
      super( query_string );
      _parserString = parser_string;
  }


  public GenericQuery( ) {
    this( null );
  }

  public void setParserString( final String parser_string ) {
    _parserString = parser_string;
  }

  public String getParserString() { return _parserString; }
}
