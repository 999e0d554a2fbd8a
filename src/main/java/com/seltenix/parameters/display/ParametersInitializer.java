/*
 * Gathers each worker's unique and shared parameter lists from a vector of IParametersWorker
 * objects and merges them into one table keyed by worker name. The constructor fixes the call
 * order. It records worker names in order, then builds the merged table, which loads the unique
 * lists and then the shared lists, giving shared parameters their family HTML names. Last, it
 * builds a per-worker view in which a parameter named after its worker heads that worker's other
 * unique parameters. Each table is built once, and a boolean flag beside it makes later calls
 * return the cached table. Errors are logged when a logger exists and raised as
 * ParameterException.
 */
package com.seltenix.parameters.display;

import com.seltenix.logger.Logger;
import com.seltenix.parameters.creation.Parameter;
import com.seltenix.parameters.creation.ParameterException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects the unique and shared parameters of the available workers.
 */
public class ParametersInitializer implements IParametersInfrastructure {

  // Members:
  private Vector mAvailableWorkers = null ;
  /**
   * Worker names in the order the workers appear in the input vector, with null entries left out;
   * filled by the constructor.
   */
  private Vector mWorkersOrder = null ;

  /**
   * Merged table from worker name to a Vector of parameters. Depending on what was loaded, it is
   * the unique table itself, the shared table itself, or the original unique table with cloned
   * top-level shared parameters appended to its vectors.
   */
  private Hashtable mWorkersParameters = null ;
  /**
   * Each Available flag below is set before its table is filled, so a getter whose flag is true
   * returns its field as it stands without rebuilding it.
   */
  private boolean mWorkersParametersAvailable = false ;

  /**
   * Worker name to that worker's unique parameters. Once the merge runs with both unique and
   * shared tables non-empty, this holds cloneFamily copies instead of the objects the workers
   * returned.
   */
  private Hashtable mWorkersUniqueParameters = null ;
  private boolean mWorkersUniqueParametersAvailable = false ;

  /**
   * Worker name to that worker's shared parameters, after family HTML names have been generated
   * for the top-level ones.
   */
  private Hashtable mWorkersSharedParameters = null ;
  private boolean mWorkersSharedParametersAvailable = false ;

  /**
   * Worker name to either a one-element Vector holding a copy of the worker's self-named parameter
   * with the other unique parameters under it, or, when there is no such parameter, the plain
   * unique list.
   */
  private Hashtable mWorkersUniqueWorkerParameter = null ;
  private boolean mWorkersUniqueWorkerParameterAvailable = false ;

  // Statics:
  private static final String sName = "ParametersInitializer" ;
  /**
   * Read once when the class is initialised, so a logger set later through ParametersLogger is not
   * seen here. It is null when creating the default logger failed, which is why every write is
   * guarded.
   */
  private static Logger sLogger = ParametersLogger.getLogger() ;

  /**
   * Throws ParameterException when workers is null or empty, or when any parameter fails the type,
   * validity or cloning checks during the merge.
   */
  protected ParametersInitializer (Vector workers)
                                  throws ParameterException
  {
    mAvailableWorkers = workers ;

    // Fails fast on a null or empty vector before any parameter table is built.
    getWorkersOrder (mAvailableWorkers) ;
    // Must run before getWorkersUniqueWorkerParameter. When both tables are non-empty, the merge
    // replaces mWorkersUniqueParameters with clones, so the per-worker view is built from those
    // clones and not from the objects now held in mWorkersParameters.
    getWorkersParameters () ;
    getWorkersUniqueWorkerParameter () ;
  }

  /**
   * Appends the name of every non-null worker to mWorkersOrder and returns it. The list is created
   * lazily and never cleared, so a second call would append the names again. A vector holding only
   * nulls passes the check and leaves the list empty.
   */
  private Vector getWorkersOrder (Vector workers)
                                 throws ParameterException
  {
    // A null vector and an empty one are treated alike and both end in a ParameterException.
    if (workers != null && !workers.isEmpty ())
    {
      if (mWorkersOrder == null)
        mWorkersOrder = new Vector () ;

      for (int i = 0 ; i < workers.size () ; i++)
      {
        IParametersWorker worker = (IParametersWorker) workers.elementAt (i) ;

        if (worker != null)
        {
          if (sLogger != null)
            sLogger.writeNormalWithDate (sName,
                                                 "getWorkerOrder: Adding worker: " +
                                                 worker.getName ()) ;

          mWorkersOrder.addElement (worker.getName ()) ;
        }
      }
    }
    else
    {
      if (sLogger != null)
        sLogger.writeError (sName,
                                       "getWorkerOrder: There are no available workers.") ;
      throw new ParameterException (sName +
                                    ": getWorkerOrder: There are no available workers.") ;
    }

    return mWorkersOrder ;
  }

  /**
   * After a successful construction this is non-null, because a non-empty input vector always
   * creates the list even when every entry is null.
   */
  protected Vector getWorkersOrder ()
  {
    return mWorkersOrder ;
  }

  /**
   * Builds the merged table once, choosing among three cases. With an empty unique table, the
   * shared table becomes the result. With unique entries but an empty shared table, the unique
   * table becomes the result. With both, the unique table's vectors become the result after cloned
   * top-level shared parameters are appended to them, and mWorkersUniqueParameters is replaced by
   * a table of cloneFamily copies.
   */
  protected synchronized Hashtable getWorkersParameters ()
                                                        throws ParameterException
  {
    if (mWorkersParametersAvailable)
      return mWorkersParameters ;

    // Set before the work, so if this call throws, later calls return mWorkersParameters as it was
    // left and do not retry.
    mWorkersParametersAvailable = true ;

    // The short-circuit skips loading when the table is cached. The loader returns null only when
    // there are no workers.
    if (!mWorkersUniqueParametersAvailable &&
      getWorkersUniqueParameters () == null)
    {
      if (sLogger != null)
        sLogger.writeError (sName,
                                       "getWorkersParameters: Cannot get the unique parameters.") ;
      throw new ParameterException (sName +
                                    ": getWorkersParameters: Cannot get the unique parameters.") ;
    }

    // Loaded after the unique table; both are keyed by the same worker names because both loaders
    // walk the same worker vector.
    if (!mWorkersSharedParametersAvailable &&
      getWorkersSharedParameters () == null)
    {
      if (sLogger != null)
        sLogger.writeError (sName,
                                       "getWorkersParameters: Cannot get the shared parameters.") ;
      throw new ParameterException (sName +
                                    ": getWorkersParameters: Cannot get the shared parameters.") ;
    }

    // Empty here means no worker entries at all, which only happens when every worker in the
    // vector is null. A worker with no unique parameters still has an entry holding an empty
    // Vector.
    if (mWorkersUniqueParameters != null &&
      !mWorkersUniqueParameters.isEmpty ())
    {
      if (mWorkersSharedParameters == null || mWorkersSharedParameters.isEmpty ())
      {
        if (sLogger != null)
          sLogger.writeNormalWithDate (sName,
                                               "getWorkersParameters: There is no shared parameters.") ;

        // The merged table and the unique table become the same object, so a change made through
        // either is seen by both.
        mWorkersParameters = mWorkersUniqueParameters ;
        return mWorkersParameters ;
      }

      // Keyed like mWorkersUniqueParameters, with each worker's vector receiving one cloneFamily
      // copy per top-level parameter, in the same order.
      Hashtable clonedUniqueParameters = new Hashtable () ;

      // 1st we clone the unique parameters.
      synchronized (mWorkersUniqueParameters)
      {
        for (Enumeration enumeration = mWorkersUniqueParameters.keys () ;
          enumeration.hasMoreElements () ; )
        {
          String workerName = (String) enumeration.nextElement () ;

          if (workerName == null)
          {
            if (sLogger != null)
              sLogger.writeError (sName,
                                             "getWorkersParameters: Worker's name is null.") ;

            throw new ParameterException (sName +
                                          ": getWorkersParameters: Worker's name is null.") ;
          }

          Vector parameters = (Vector) mWorkersUniqueParameters.get (workerName) ;
          Vector clonedParameters = new Vector () ;

          // A worker with an empty list still gets an entry in the clone table, holding an empty
          // Vector.
          if (parameters == null || parameters.isEmpty ())
          {
            if (sLogger != null)
              sLogger.writeNormalWithDate (sName,
                                                   "getWorkersParameters: There is no unique parameters for the worker: "
                                                   + workerName) ;
          }
          else
          {
            Object chief = null ;

            for (int i = 0 ; i < parameters.size () ; i++)
            {
              chief = parameters.elementAt (i) ;

              if (chief instanceof Parameter)
              {
                Parameter parameter = ((Parameter) chief).cloneFamily () ;

                // A null or invalid clone aborts the whole merge, and the tables built so far are
                // left as they are.
                if (parameter == null || !parameter.isValid ())
                {
                  if (sLogger != null)
                    sLogger.writeError (sName,
                                                   "getWorkersParameters: Error in cloning parameter family." +
                                                   parameter) ;
                  throw new ParameterException (sName +
                                                ": getWorkersParameters: Error in cloning parameter family." +
                                                parameter) ;
                }

                clonedParameters.addElement (parameter) ;
              }
              else
              {
                if (sLogger != null)
                  sLogger.writeError (sName,
                                                 "getWorkersParameters: Chief is not of type Parameter: " +
                                                 chief) ;
                throw new ParameterException (sName +
                                              ": getWorkersParameters: Chief is not of type Parameter: " +
                                              chief) ;
              }
            }
          }

          if (clonedParameters == null)
          {
            if (sLogger != null)
              sLogger.writeError (sName,
                                             "getWorkersParameters: clonedParameters hashtable is null.") ;
            throw new ParameterException (sName +
                                          ": getWorkersParameters: clonedParameters hashtable is null.") ;
          }

          // Since the loop walks the original table's keys, the clone table ends with exactly the
          // same worker names.
          clonedUniqueParameters.put (workerName, clonedParameters) ;
        }

        // The swap keeps the workers' original parameter objects in the merged table, where the
        // shared parameters are appended next. It leaves the clones as the unique table that
        // getWorkersUniqueWorkerParameter reads afterwards.
        mWorkersParameters = mWorkersUniqueParameters ;
        mWorkersUniqueParameters = clonedUniqueParameters ;
      }

      // Every element of every shared list must be a valid Parameter; the first one that is not
      // stops the loop with an exception.
      synchronized (mWorkersSharedParameters)
      {
        for (Enumeration enumeration = mWorkersSharedParameters.keys () ;
          enumeration.hasMoreElements () ; )
        {
          String workerName = (String) enumeration.nextElement () ;

          if (workerName == null)
          {
            if (sLogger != null)
              sLogger.writeError (sName,
                                             "getWorkersParameters: Worker's name is null!!") ;

            throw new ParameterException (sName +
                                          ": getWorkersParameters: Worker's name is null!!") ;
          }

          Vector parameters = (Vector) mWorkersSharedParameters.get (workerName) ;

          if (parameters == null || parameters.isEmpty ())
          {
            if (sLogger != null)
              sLogger.writeNormalWithDate (sName,
                                                   "getWorkersParameters: There is no shared parameters for the worker: "
                                                   + workerName) ;
          }
          else
          {
            Object chief = null ;

            for (int i = 0 ; i < parameters.size () ; i++)
            {
              chief = parameters.elementAt (i) ;

              if (chief instanceof Parameter)
              {
                Parameter sharedParameter = (Parameter) chief ;

                if (sharedParameter == null || !sharedParameter.isValid ())
                {
                  if (sLogger != null)
                    sLogger.writeError (sName,
                                                   "getWorkersParameters: sharedParameter is invalid: " +
                                                   sharedParameter) ;
                  throw new ParameterException (sName +
                                                ": getWorkersParameters: sharedParameter is invalid: " +
                                                sharedParameter) ;
                }

                // A shared parameter with a parent is attached as a child of that parent object
                // and is not added to the worker's top-level list.
                if (sharedParameter.hasParent ())
                {
                  Parameter parent = (Parameter) sharedParameter.getParent () ;

                  parent.addChild (sharedParameter) ;
                }
                else
                {
                  // A top-level shared parameter is cloned with its family and appended to the
                  // same worker's vector in the merged table. Its HTML name was generated on the
                  // original when the shared table was loaded, and is passed along only for the
                  // null check and the error text.
                  Parameter clonedParameter = sharedParameter.cloneFamily () ;

                  if (clonedParameter == null || !clonedParameter.isValid ())
                  {
                    if (sLogger != null)
                      sLogger.writeError (sName,
                                                     "getWorkersParameters: Error in cloning parameter family!!" +
                                                     clonedParameter) ;
                    throw new ParameterException (sName +
                                                  ": getWorkersParameters: Error in cloning parameter family!!" +
                                                  clonedParameter) ;
                  }

                  addToWorkersParameters (workerName,
                                          clonedParameter.getHTMLName (),
                                          clonedParameter) ;
                }
              }
              else
              {
                if (sLogger != null)
                  sLogger.writeError (sName,
                                                 "getWorkersParameters: sharedParameter is not of type Parameter: " +
                                                 chief) ;
                throw new ParameterException (sName +
                                              ": getWorkersParameters: sharedParameter is not of type Parameter: " +
                                              chief) ;
              }
            }
          }
        }
      }

      // Because the merged table is the original unique table, its vectors are the Vector objects
      // the workers returned, now also carrying the appended shared clones.
      return mWorkersParameters ;
    }
    else
    {
      if (sLogger != null)
        sLogger.writeNormalWithDate (sName,
                                             "getWorkersParameters: There is no unique parameters.") ;

      // With an empty unique table, the shared table is used as loaded, without cloning.
      mWorkersParameters = mWorkersSharedParameters ;
      return mWorkersParameters ;
    }
  }

  /**
   * Appends one parameter to a worker's vector in mWorkersParameters. The table must exist and
   * already have an entry for the worker. A null argument, a missing worker or a parameter already
   * present raises ParameterException. Example: appending shared clone S to worker W whose vector
   * is [A, B] gives [A, B, S]; appending an equal S again throws.
   */
  private void addToWorkersParameters (String workerName,
                                       String parameterCode,
                                       Parameter parameter)
                                      throws ParameterException
  {
    if (mWorkersParameters == null)
    {
      if (sLogger != null)
        sLogger.writeError (sName,
                                       "addToWorkersParameters: IE: Cannot add given parameter to mWorkersParameters, it is null!!") ;

      throw new ParameterException (sName +
                                    ": addToWorkersParameters: IE: Cannot add given parameter to mWorkersParameters, it is null!!") ;
    }

    if (workerName == null)
    {
      if (sLogger != null)
        sLogger.writeError (sName,
                                       "addToWorkersParameters: IE: Cannot add given parameter to workers parameters, worker name is null!!" +
                                       workerName) ;

      throw new ParameterException (sName +
                                    ": addToWorkersParameters: IE: Cannot add given parameter to workers parameters, worker name is null!!" +
                                    workerName) ;
    }

    if (parameterCode == null)
    {
      if (sLogger != null)
        sLogger.writeError (sName,
                                       "addToWorkersParameters: IE: Cannot add given parameter to workers parameters, parameter code is null!!" +
                                       parameterCode) ;

      throw new ParameterException (sName +
                                    ": addToWorkersParameters: IE: Cannot add given parameter to workers parameters, parameter code is null!!" +
                                    parameterCode) ;
    }

    if (parameter == null)
    {
      if (sLogger != null)
        sLogger.writeError (sName,
                                       "addToWorkersParameters: IE: Cannot add given parameter to workers parameters!!, parameter is null" +
                                       parameter) ;

      throw new ParameterException (sName +
                                    ": addToWorkersParameters: IE: Cannot add given parameter to workers parameters!!, parameter is null" +
                                    parameter) ;
    }

    // No entry is created here, so every worker name passed in must already be a key. The shared
    // loop meets this because its names come from the same workers as the unique table.
    if (!mWorkersParameters.containsKey (workerName))
    {
      if (sLogger != null)
        sLogger.writeError (sName,
                                       "addToWorkersParameters: IE: Cannot add given parameter to workers parameters, doesn't contain given worker: " +
                                       workerName) ;

      throw new ParameterException (sName +
                                    ": addToWorkersParameters: IE: Cannot add given parameter to workers parameters, doesn't contain given worker: " +
                                    workerName) ;
    }

    Vector parameters = (Vector) mWorkersParameters.get (workerName) ;

    if (parameters == null)
      parameters = new Vector () ;

    // Vector.contains compares with equals, so two distinct Parameter objects that are equal count
    // as a duplicate.
    if (parameters != null && !parameters.contains (parameter))
      parameters.addElement (parameter) ;
    else
    {
      if (sLogger != null)
        sLogger.writeError (sName,
                                       "addToWorkersParameters: IE: Cannot add given parameter to workers parameters, parameter already exist: "
                                       +
                                       workerName + ":" + parameterCode) ;

      throw new ParameterException (sName +
                                    ": addToWorkersParameters: IE: Cannot add given parameter to workers parameters, parameter already exist: "
                                    +
                                    workerName + ":" + parameterCode) ;
    }
  }

  /**
   * Loads the worker name to unique parameter Vector table once. When there are no workers it
   * returns null with the flag still set and the table left empty, so a later call returns that
   * empty table instead of null.
   */
  protected synchronized Hashtable getWorkersUniqueParameters ()
                                                              throws ParameterException
  {
    if (mWorkersUniqueParametersAvailable)
      return mWorkersUniqueParameters ;

    if (mWorkersUniqueParameters != null)
    {
      if (!mWorkersUniqueParameters.isEmpty ())
        mWorkersUniqueParameters.clear () ;
    }
    else
      mWorkersUniqueParameters = new Hashtable () ;

    mWorkersUniqueParametersAvailable = true ;

    if (mAvailableWorkers != null && !mAvailableWorkers.isEmpty ())
    {
      // Locks the worker vector so the loop reads its size and elements consistently against other
      // code that synchronizes on the same vector.
      synchronized (mAvailableWorkers)
      {
        for (int i = 0 ; i < mAvailableWorkers.size () ; i++)
        {
          IParametersWorker worker =
            (IParametersWorker) mAvailableWorkers.elementAt (i) ;

          // a null entry is skipped, as getWorkersOrder skips it
          if (worker == null)
            continue ;

          // The Vector the worker returns is stored as is; it is not copied here.
          Vector parameters = worker.getUniqueParameters () ;

          if (parameters == null)
          {
            if (sLogger != null)
              sLogger.writeNormalWithDate (sName,
                                                   "The worker " +

                                                   worker.getName () + " doesn't support any parameters.") ;

            // A worker with no unique parameters still gets an entry, so every non-null worker's
            // name appears as a key.
            parameters = new Vector (0) ;
          }

          // Hashtable rejects a null key, so a worker whose name is null ends the load with a
          // NullPointerException. When two workers share a name, the later one's list replaces the
          // earlier.
          mWorkersUniqueParameters.put (worker.getName (), parameters) ;
        }
      }
    }
    else
    {
      if (sLogger != null)
        sLogger.writeNormalWithDate (sName, "There are no workers.") ;

      return null ;
    }

    return mWorkersUniqueParameters ;
  }

  /**
   * Uses the same caching, reuse and null-worker rules as the unique loader, but for shared
   * parameters. On success it also generates family HTML names for the shared parameters before
   * returning.
   */
  protected synchronized Hashtable getWorkersSharedParameters ()
                                                              throws ParameterException
  {
    if (mWorkersSharedParametersAvailable)
      return mWorkersSharedParameters ;

    if (mWorkersSharedParameters != null)
    {
      if (!mWorkersSharedParameters.isEmpty ())
        mWorkersSharedParameters.clear () ;
    }
    else
      mWorkersSharedParameters = new Hashtable () ;

    mWorkersSharedParametersAvailable = true ;

    if (mAvailableWorkers != null && !mAvailableWorkers.isEmpty ())
    {
      synchronized (mAvailableWorkers)
      {
        for (int i = 0 ; i < mAvailableWorkers.size () ; i++)
        {
          IParametersWorker worker =
            (IParametersWorker) mAvailableWorkers.elementAt (i) ;

          // a null entry is skipped, as getWorkersOrder skips it
          if (worker == null)
            continue ;

          Vector parameters = worker.getSharedParameters () ;

          if (parameters == null)
          {
            if (sLogger != null)
              sLogger.writeNormalWithDate (sName,
                                                   "The worker " +

                                                   worker.getName () + " doesn't support any parameters.") ;

            parameters = new Vector (0) ;
          }

          mWorkersSharedParameters.put (worker.getName (), parameters) ;
        }
      }
    }
    else
    {
      if (sLogger != null)
        sLogger.writeNormalWithDate (sName, "There are no workers.") ;

      return null ;
    }

    // Runs only after every worker's shared list is in the table, so the HTML names exist before
    // getWorkersParameters clones these parameters and appends them.
    sharedHTMLNameGeneration (mWorkersSharedParameters) ;
    return mWorkersSharedParameters ;
  }

  /*
   * Builds the family HTML names of every shared parameter from its
   * display name.
   */
  private void sharedHTMLNameGeneration (Hashtable workersParameters)
                                        throws ParameterException
  {
    if (workersParameters == null || workersParameters.isEmpty ())
      if (sLogger != null)
        sLogger.writeWarning (sName,
                                     "sharedHTMLNameGeneration: Given parameters hashtable is null or empty: "
                                     +
                                     workersParameters) ;

    synchronized (workersParameters)
    {
      // We enumerate thru all the workers.
      for (Enumeration enumeration = workersParameters.elements () ;
        enumeration.hasMoreElements () ; )
      {
        // We get the workers parameters.
        Vector parameters = (Vector) enumeration.nextElement () ;

        // Empty worker lists are skipped. Any element that is not a valid Parameter stops the
        // generation with an exception, and names already made stay in place.
        if (parameters != null && !parameters.isEmpty ())
        {
          Object chief = null ;

          for (int i = 0 ; i < parameters.size () ; i++)
          {
            chief = parameters.elementAt (i) ;

            if (chief instanceof Parameter)
            {
              Parameter currentChief = (Parameter) chief ;

              if (currentChief == null || !currentChief.isValid ())
              {
                if (sLogger != null)
                  sLogger.writeError (sName,
                                                 "sharedHTMLNameGeneration: chief is invalid: " +
                                                 currentChief) ;

                throw new ParameterException (sName +
                                              ": sharedHTMLNameGeneration: chief is invalid: " +
                                              currentChief) ;
              }

              // Creating the family htmlName.
              currentChief.makeFamilyHTMLName (null,
                                               currentChief.getDisplayName ()) ;
            }
            else
            {
              if (sLogger != null)
                sLogger.writeError (sName,
                                               "sharedHTMLNameGeneration: chief is not of type Parameter: " +
                                               chief) ;

              throw new ParameterException (sName +
                                            ": sharedHTMLNameGeneration: chief is not of type Parameter: " +
                                            chief) ;
            }
          }
        }
      }
    }
  }

  /**
   * Builds, once, a per-worker view of the unique parameters. When a worker has a parameter whose
   * original name equals the worker's name, the entry is a one-element Vector holding a copy of
   * that parameter with the worker's other unique parameters as children. Otherwise the entry is
   * the worker's unique list unchanged.
   */
  protected synchronized Hashtable getWorkersUniqueWorkerParameter ()
                                                                    throws ParameterException
  {
    if (mWorkersUniqueWorkerParameterAvailable)
      return mWorkersUniqueWorkerParameter ;

    if (mWorkersUniqueWorkerParameter != null)
    {
      if (!mWorkersUniqueWorkerParameter.isEmpty ())
        mWorkersUniqueWorkerParameter.clear () ;
    }
    else
      mWorkersUniqueWorkerParameter = new Hashtable () ;

    mWorkersUniqueWorkerParameterAvailable = true ;
    // Returns the cached unique table. After the constructor's merge this may be the cloned table,
    // so the view is built from those clones.
    getWorkersUniqueParameters () ;

    synchronized (mWorkersUniqueParameters)
    {
      for (Enumeration enumeration = mWorkersUniqueParameters.keys () ;
        enumeration.hasMoreElements () ; )
      {
        String workerName = (String) enumeration.nextElement () ;

        if (workerName == null)
        {
          if (sLogger != null)
            sLogger.writeError (sName,
                                           "getWorkersUniqueWorkerParameter: Worker's name is null.") ;

          throw new ParameterException (sName +
                                        ": getWorkersUniqueWorkerParameter: Worker's name is null.") ;
        }

        Vector parameters =
          (Vector) mWorkersUniqueParameters.get (workerName) ;

        Parameter workerParameter =
          getWorkerParameter (workerName, parameters) ;

        // With no self-named parameter, the unique list itself is stored, so this table and
        // mWorkersUniqueParameters share the same Vector.
        if (workerParameter == null)
        {
          mWorkersUniqueWorkerParameter.put (workerName, parameters) ;
        }
        else
        {
          Vector workerParameters = new Vector () ;

          workerParameters.addElement (workerParameter) ;
          mWorkersUniqueWorkerParameter.put (workerName, workerParameters) ;
        }
      }
    }

    return mWorkersUniqueWorkerParameter ;
  }

  /**
   * Scans the list in order for the first Parameter whose original name equals workerName, and
   * returns a copy of it with the list's parameters as children, minus the matched one. It returns
   * null for a null or empty list, a null name or no match. Example: the list [A, W, B] for worker
   * W gives a copy of W to which A, W and B are added as children, and W is then removed.
   */
  private Parameter getWorkerParameter (String workerName,
                                        Vector parameters)
                                       throws ParameterException
  {
    if (parameters == null || parameters.isEmpty ())
      return null ;

    if (workerName == null)
      return null ;

    synchronized (parameters)
    {
      Object chief = null ;

      for (int i = 0 ; i < parameters.size () ; i++)
      {
        chief = parameters.elementAt (i) ;

        if (chief instanceof Parameter)
        {
          // Elements before the match must be Parameters, since a non-Parameter there throws;
          // elements after the match are not type-checked in this loop.
          if (((Parameter) chief).getOriginalName ().equals (workerName))
          {
            if (sLogger != null)
              sLogger.writeNormalWithDate (sName,
                                                   "Found worker parameter: " +

                                                   ((Parameter) chief).getOriginalName ()) ;

            Parameter parameter = ((Parameter) chief).cloneParameter () ;

            parameter.addChildren (parameters) ;
            // The matched original was added as a child along with the rest, so it is removed to
            // keep the copy from holding its own original under it.
            parameter.removeChild ((Parameter) chief) ;

            return parameter ;
          }
        }
        else
        {
          if (sLogger != null)
            sLogger.writeError (sName,
                                           "getWorkersParameters: Chief is not of type Parameter: " +
                                           chief) ;
          throw new ParameterException (sName +
                                        ": getWorkersParameters: Chief is not of type Parameter: " +
                                        chief) ;
        }
      }
    }

    return null ;
  }
}
