/*
 * Checked exception that Logger's constructor throws, carrying the file path and the I/O message.
 */
package com.seltenix.logger;

/**
 * Thrown when a log file cannot be opened.
 */
public class LoggerException extends Exception
{
    public LoggerException(String message)
    {
        super(message);
    }
}
