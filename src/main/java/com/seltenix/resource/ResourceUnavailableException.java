package com.seltenix.resource;

/**
 * Thrown when no new resource can be provided for the pool; the pool
 * then waits and tries again.
 */
public class ResourceUnavailableException extends RuntimeException {
  /**
   * Unchecked, so getNewResource may throw it without declaring it.
   */
  public ResourceUnavailableException(){
    super();
  }
  public ResourceUnavailableException(String s){
    super(s);
  }
}
