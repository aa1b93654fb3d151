/*
 * Prints tagged log lines, info and debug to standard output and error to standard error. Every
 * method is static, so the lazily created instance holds no state.
 */
package com.caldetor.util;

public final class Logger
{
    private static Logger instance = null;

    public static Logger getInstance()
    {
        if (instance == null)
        {
            instance = new Logger();
        }
        return instance;
    }

    public static void info(String message)
    {
        System.out.println("INFO : " + message);
    }

    public static void debug(String message)
    {
        System.out.println("DEBUG : " + message);
    }

    public static void error(String message)
    {
        System.err.println("ERROR : " + message);
    }
}
