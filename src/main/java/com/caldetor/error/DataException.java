/*
 * Marks data errors; only the message constructor logs its cause, through LoggedException.
 */
package com.caldetor.error;

/**
 * DataException = data related error
 */

public final class DataException extends LoggedException {

  public DataException () {
    super();
  }
  
  public DataException (String cause) {
    super(cause);
  }
}
