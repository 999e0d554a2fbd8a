/*
 * Abstract, serializable holder for a query's text plus its precision and threshold settings,
 * where each subclass supplies only the parser name through getParserString. toString returns the
 * raw text, and buildQuery is the default factory, which always produces a SimpleQuery.
 */
package com.seltenix.search.query;

import java.io.Serializable;

public abstract class Query implements Serializable {

  /** The query text: here in its most basic format as a string.
   */
  protected String _queryString;

  private int _precision;
  private int _threshold;

  /**
   * setPrecision accepts any int and does not check it against these codes; a new query's
   * precision is 0, the value of Precision_16bit.
   */
  public final static int Precision_1bit = 2;
  public final static int Precision_8bit = 1;
  public final static int Precision_16bit = 0;
  public final static int Precision_32bit = -1;

  /**
   * Package-private, so only classes in this package can extend Query.
   */
  Query( final String query_string ) {
    _queryString = query_string;
  }

  public void setQuery( final String query_text ) {
    _queryString = query_text;
  }

  public static Query buildQuery( final String query_text ) {
    return new SimpleQuery( query_text );
  }


  public abstract String getParserString();

  public String toString() {
    return _queryString;
  }

  public void setPrecision( final int pres ) { _precision = pres; }

  public int getPrecision() { return _precision; }

  public void setThreshold( final int threshold ) { _threshold = threshold; }

  public int getThreshold() { return _threshold; }

}
