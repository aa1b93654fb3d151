/*
 * Marks service errors; only the message constructor logs its cause, through LoggedException.
 */
package com.caldetor.error;

/**
 * ServiceException =  service error
 */

public final class ServiceException extends LoggedException {

  public ServiceException () {
    super();
  }
  
  public ServiceException (String cause) {
    super(cause);
  }
}
