package com.caldetor.util;

/**
 * Logs the heap, for following memory use while large images are read.
 */
public final class MemoryUtil
{
    /**
     * Logs the free and total heap in bytes. Nothing is changed.
     */
    public static void printMemoryUsage()
    {
        Runtime runtime = Runtime.getRuntime();
        Logger.debug("Memory : Free " + runtime.freeMemory() + " / Total " + runtime.totalMemory());
    }
}
