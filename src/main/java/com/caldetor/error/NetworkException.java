/*
 * Marks network errors; only the message constructor logs its cause, through LoggedException.
 */
package com.caldetor.error;

/**
 * NetworkException = network related error
 */

public final class NetworkException extends LoggedException {

  public NetworkException () {
    super();
  }
  
  public NetworkException (String cause) {
    super(cause);
  }
}
