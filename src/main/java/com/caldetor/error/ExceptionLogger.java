/*
 * Writes an exception message to the application logger between banner lines, so that it stands
 * out among other error output.
 */
package com.caldetor.error;

import com.caldetor.util.Logger;

/**
 * ExceptionLogger = logs exception messages
 *                   through the application logger.
 */
public final class ExceptionLogger {

  private static Logger log = Logger.getInstance();

  public static void logException(String errorMessage) {
    Logger.error("***************=========================================***************");
    Logger.error("*************** EXCEPTION                               ***************");
    // Prefixes the message with the banner marker so that it lines up with the frame; a null
    // message appears as "null".
    StringBuffer buffer = new StringBuffer();
    buffer.append("*************** ");
    buffer.append(errorMessage);
    Logger.error(buffer.toString());
    Logger.error("***************=========================================***************");
    
  }
}
