package org.newdawn.util;

/**
 * A simple log for messages and errors
 */
public class Log {
    /**
     * Log a message
     * 
     * @param message The message to log
     */
    public static void log(String message) {
        System.out.println(message);
    }

    /**
     * Log an exception with its stack trace
     * 
     * @param e The exception to log
     */
    public static void log(Throwable e) {
        e.printStackTrace();
    }
}
