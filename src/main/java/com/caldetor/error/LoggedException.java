package com.caldetor.error;

/**
 * LoggedException = base application exception
 *                   sends the exception message
 *                   directly to the  application logger
 */
public class LoggedException extends Throwable {

  /**
   * Only the message constructor below writes to the logger; this one logs nothing.
   */
  public LoggedException () {
    super();
  }
  
  public LoggedException(String cause) {
    super(cause);
    ExceptionLogger.logException(cause);
  }
}
