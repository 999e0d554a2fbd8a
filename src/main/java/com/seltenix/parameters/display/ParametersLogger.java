/*
 * Holds one Logger shared by the parameter display code. getLogger creates a default logger on
 * first use if none has been set, and both setLogger methods replace it. Creation failures are
 * printed to standard output and yield null instead of an exception.
 */
package com.seltenix.parameters.display;

import com.seltenix.logger.Logger;
import com.seltenix.logger.LoggerException;

public class ParametersLogger {

  // Statics:
  private static final String sName = "ParametersLogger" ;
  private static Logger sLogger = null ;

  private static final String sDefaultLogPath = "parameters" ;

  private ParametersLogger ()
  {
  }

  public static void setLogger (Logger logger)
  {
    sLogger = logger ;
  }

  /**
   * On failure, the current logger is kept and false is returned.
   */
  public static boolean setLogger (String logPath)
  {
    boolean result = false ;

    Logger logger = createLogger (logPath) ;

    if (logger != null)
    {
      sLogger = logger ;
      result = true ;
    }
    else
      result = false ;

    return result ;
  }

  /**
   * Can still return null when the default logger cannot be created; the next call then tries
   * again.
   */
  public static synchronized Logger getLogger ()
  {
    if (sLogger == null)
      sLogger = createLogger (sDefaultLogPath) ;

    return sLogger ;
  }

  private static synchronized Logger createLogger (String outputPath)
  {
    Logger result = null ;

    try
    {
      result = new Logger (outputPath) ;
      result.writeNormalSystemInfo () ;
    }
    catch (LoggerException e)
    {
      System.out.println (sName + ": Cannot create the logger (" +
                          outputPath + "): " + e.getMessage ()) ;
      result = null ;
    }
    catch (Exception e)
    {
      System.out.println (sName + ":Cannot create the logger (" +
                          outputPath + "): " + e.getMessage ()) ;
      result = null ;
    }

    return result ;
  }
}
