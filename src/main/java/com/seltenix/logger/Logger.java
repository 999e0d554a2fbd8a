/*
 * Opens the file once in append mode and sends every public writer through one synchronized write.
 * Because of that lock, each entry lands as one whole line even when several threads log through
 * the same Logger.
 */
package com.seltenix.logger;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Appends one line per entry to a log file: the date (but for writeNormal), the level, the
 * source and the message.
 */
public class Logger
{
    private PrintWriter out;

    public Logger(String outputPath) throws LoggerException
    {
        try
        {
            // The true passed to FileWriter keeps earlier entries, and the true passed to
            // PrintWriter flushes after every println.
            out = new PrintWriter(new FileWriter(outputPath, true), true);
        }
        catch (IOException e)
        {
            throw new LoggerException("Cannot open " + outputPath + ": " + e.getMessage());
        }
    }

    private synchronized void write(boolean withDate, String level, String source, String message)
    {
        // An error from source Parser comes out as the Date's toString, a space, then "ERROR
        // [Parser] message"; writeNormal leaves out the date and its space.
        out.println((withDate ? new Date() + " " : "") + level + " [" + source + "] " + message);
    }

    public void writeNormal(String source, String message)
    {
        write(false, "NORMAL", source, message);
    }

    public void writeNormalWithDate(String source, String message)
    {
        write(true, "NORMAL", source, message);
    }

    public void writeWarning(String source, String message)
    {
        write(true, "WARNING", source, message);
    }

    public void writeError(String source, String message)
    {
        write(true, "ERROR", source, message);
    }

    public void writeNormalSystemInfo()
    {
        // Joins the JVM version with the OS name and version, all read from standard system
        // properties.
        write(true, "NORMAL", "System", "Java " + System.getProperty("java.version") + ", "
              + System.getProperty("os.name") + " " + System.getProperty("os.version"));
    }
}
