package com.seltenix.parameters.display;

import com.seltenix.logger.Logger;
import com.seltenix.parameters.creation.Parameter;
import com.seltenix.parameters.creation.ParameterException;
import com.seltenix.parameters.creation.SimpleParameter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
This class selects parameters from a given request and initializes them with
values from given form or from these parameters local defaults.
The selected parameters are returned in a container to the ASP.
*/
public class ParametersSelector implements IParametersInfrastructure {

  /** See the workers' parameters profile at IParametersInfrastructure.
   *
   * @see IParametersInfrastructure#mWorkersParameters
   */
  private Hashtable mWorkersParameters = null;

  /** See the workers' parameters profile at IParametersInfrastructure.
   *
   * @see IParametersInfrastructure#mWorkersParameters
   */
  private Hashtable mWorkersSharedParameters = null;

  /**
@mname           sName
@mtype           private static final String
@mdesc           The name of this class.
  */
  private static final String sName = "ParametersSelector";  

  /**
@mname           sMultiplicityDilimiter
@mtype           private static final String
@mdesc           A string separating multiplicity parameters.
  */
  private static final String sMultiplicityDilimiter = "[M]";  

  /**
@mname           sLogger
@mtype           private static Logger
@mdesc           The Parameters package logger.
  */
  private static Logger sLogger = ParametersLogger.getLogger();

  /** Initializes this instance with the given workers parameters
   * and relational parameters profile
   * which are taken from IFactory implementor.
   *
   * @param pWorkersParameters
   *  A Hashtable containing the workers parameters profile. 
   * @param pWorkersSharedParameters
   *  A Hashtable, relating workers to their parameters, if any. A worker is
   *  related only to its parameters as they appear in the workers parameter
   *  profile.
   *
   * @see IFactory#getWorkersParametersProfile()
   * @see IFactory#getWorkersSharedParametersProfile()
   */
  protected ParametersSelector(
  Hashtable pWorkersParameters, Hashtable pWorkersSharedParameters) {
    // Both tables are kept as given, not copied, so later changes by their owner show here.
    // setSelectedParameter needs mWorkersParameters and setSharedParameterValue needs
    // mWorkersSharedParameters to be non-null, and neither is checked here.
    mWorkersParameters = pWorkersParameters;
    mWorkersSharedParameters = pWorkersSharedParameters;
  }

  /** Extracts the parameters from the given request and stores them in a 
   * Hashtable container. It does not handle the selection of workers
   * and therefore it is recommended to use it only with a less crucial
   * group of parameters.
   *
   * @param pRequest
   *  Data received from a form as part of the HTTP request header.
   * @return
   *  A container of the parameters to be used for search.
   * @throws ParameterException
   */
  public static Hashtable getSelectedParameters(HttpServletRequest pRequest)
  throws ParameterException {
    if (pRequest == null) {
      if (sLogger != null) {
        sLogger.writeError(sName 
        , "getSelectedParameters: Internal error: pRequest is null.");
      }
      throw new ParameterException(
      "ParametersSelector: getSelectedParameters: Internal error: "
        + "pRequest is null.");
    }
    Hashtable lHashtable = new Hashtable();
    
    for (Enumeration lNamesEnumerator = pRequest.getParameterNames();
    lNamesEnumerator.hasMoreElements();) {
      
      String lName = (String)lNamesEnumerator.nextElement();
      String lValue = pRequest.getParameter(lName);
      // Empty values are skipped.
      if (lValue != null && lValue.length() <= 0) {
        continue;
      }
      String lWorkerName = null;
      String lParameterName = null;
      
      // Get the Worker's name.
      int lCol = lName.indexOf(':');
      if (lCol < 0) {
        continue;
      }
      lWorkerName = lName.substring(0, lCol);
      // Only names prefixed "SHaReD:" are kept. Worker parameters are ignored here, and worker
      // selection is not checked.
      if (!lWorkerName.equals("SHaReD")) {
        continue;
      }
      lParameterName = lName.substring(lCol + 1);
      // Parse the full shared parameter's name.
      lCol = lParameterName.lastIndexOf('.');
      // Only the text after the last '.' is kept as the key, so "SHaReD:a.b.c" is stored as "c".
      // Names that share that last part overwrite each other, and which one wins follows the
      // request's name enumeration order.
      if (lCol >= 0) {
        lParameterName = lParameterName.substring(lCol + 1);
      }
      // Put the value in the container.
      Vector lMultiplicityValues = getMultiplicityValue(lValue);
      if (lMultiplicityValues != null) {
        lHashtable.put(lParameterName, lMultiplicityValues);
      }
      else {
        lHashtable.put(lParameterName, lValue);
      }
    }
    
    return lHashtable;
  }

  /** Builds a Hashtable using the parameters in the given request.
   * The returned Hashtable will have a Hashtable
   * with the selected parameters per worker for all selected workers.
   * All selected parameters are made via a URL request.
   *
   * @param pRequest
   *  The parameters form included in the header of an 
   * HTTP request in URL type format.
   * @return
   *  A container Map object of the selected parameters for the active
   * Workers. The means for a parameter is made as a structured string
   * "workerName:parameterName". The selected and chosen values are shown as
   * Parameter objects.
   * @throws ParameterException
   */
  public Hashtable getSelectedWorkersParameters(String pRequest)
  throws ParameterException {
    if (pRequest == null) {
      if (sLogger != null) {
        sLogger.writeError(sName 
        , "getSelectedWorkersParameters(ASP): Internal error: pRequest is null.");
      }
      throw new ParameterException(
      "ParametersSelector: getSelectedWorkersParameters(ASP): "
      + "Internal error: pRequest is null.");
    }
    // An empty query is rejected, whereas a query with no usable tokens returns an empty table.
    if (pRequest.length() <= 0) {
      if (sLogger != null) {
        sLogger.writeError(sName 
        , "getSelectedWorkersParameters(ASP): Internal error: pRequest is empty.");
      }
      throw new ParameterException(
      "ParametersSelector: getSelectedWorkersParameters(ASP): "
      + "Internal error: pRequest is empty.");
    }
    
    // decode the request; the tokens are split from the query as given, so that an escaped
    // '&' or '=' stays inside its value, and are decoded one by one below
    String lQuery = pRequest;
    pRequest = URLdecode(pRequest);
    
    // parses the passed URL,
    StringTokenizer lParseParms = new StringTokenizer(lQuery, "&");
    // each valid option parsed must have an entry made in this collection.
    Hashtable lSelectedWorkersParameters = new Hashtable();
    
    int lCol = 0;
    String lName = "";
    String lValue = "";
    // Tokenize the request form. For each token,
    // go and select a parameter and set its value.
    while (lParseParms.hasMoreTokens()) {
      
      // Tokens are handled one at a time, but the whole decoded query goes along with each one.
      // This lets a worker's selection flag be found even when it comes after that worker's
      // parameters.
      String lWholeParameter = lParseParms.nextToken();
      
      // Parse the string into a name and a value.
      // If a value is missing, continue with the next token.
      lCol = lWholeParameter.indexOf('=');
      // A token without '=' is skipped with a warning instead of failing the whole query.
      if (lCol < 0) {
        if (sLogger != null) {
          sLogger.writeWarning(sName 
          , "getSelectedWorkersParameters(ASP): "
            + "The request parameter did not contain the equal sign '='!!");
        }
        continue;
      }
      // The value is everything after the first '=', so "w:p=a=b" yields the value "a=b".
      lName = URLdecode(lWholeParameter.substring(0, lCol));
      lValue = URLdecode(lWholeParameter.substring(lCol + 1));
      
      // Set the selected parameter to its value in a Worker's Parameter object,
      // into the lSelectedWorkersParameters collection.              
      if (!setSelectedParameter(lName, lValue
      , lSelectedWorkersParameters, pRequest)) {
        if (sLogger != null) {
          sLogger.writeError(sName 
          , "getSelectedWorkersParameters(ASP): "
          + "Failed to set " 
          + "(" + lName + ") to the value of ("
          + lValue + ").");
        }
        throw new ParameterException(
        "ParametersSelector: "
        + "getSelectedWorkersParameters(ASP): Failed to set " 
        + "(" + lName + ") to the value of ("
        + lValue + ").");
      }                
                    
    } // while (...)
    
    // Maps each worker name to a Hashtable of that worker's SimpleParameter objects.
    return lSelectedWorkersParameters;
  }

  /** Builds a Hashtable using the parameters
   * in the given HttpServletRequest request. The returned Hashtable
   * will have a Hashtable with the selected parameters per worker
   * for all selected workers.
   *
   * @param pRequest
   *  The parameters form included in the header of an 
   * HTTP request in JSP type (i.e. HttpServletRequest).
   * @throws ParameterException
   * @return
   * A container of the selected parameters for the active Workers.
   * The means for a parameter is made as a structured string
   * "workerName:parameterName". The selected and chosen values are shown
   * as Parameter objects. 
   *
   * The returned collection type is a Hashtable with each element
   * being a Hashtable of a specific worker's selected parameter.
   */
  public Hashtable getSelectedWorkersParameters(HttpServletRequest pRequest)
  throws ParameterException {
    if (pRequest == null) {
      if (sLogger != null) {
        sLogger.writeError(sName 
        , "getSelectedWorkersParameters(JSP): "
          + "Internal error: pRequest is null.");
      }
      throw new ParameterException(
      "ParametersSelector: getSelectedWorkersParameters(JSP): "
        + "Internal error: pRequest is null.");
    }
    
    // the collection that will have
    // each element being a Hashtable of a specific worker's selected parameters.
    Hashtable lSelectedWorkersParameters = new Hashtable();
    
    // runs over the passed request in JSP form, and for each parameter
    // it searches for the appropriate Worker and its parameter,
    // sets it and finally inserts it into the collection.
    for (Enumeration lNamesEnumerator = pRequest.getParameterNames();
    lNamesEnumerator.hasMoreElements(); /* doNothing */) {
      String lName = (String)lNamesEnumerator.nextElement();
      String lValue = pRequest.getParameter(lName);
      
      // The request itself is passed along, so worker selection is read from it regardless of the
      // order in which names are enumerated.
      if (setSelectedParameter(lName, lValue, lSelectedWorkersParameters
      , pRequest) == false) {
        if (sLogger != null) {
          sLogger.writeError(sName 
          , "getSelectedWorkersParameters(JSP): "
          + "Failed to set (" 
          + lName + ") to the value of ("
          + lValue + ").");
        }
        throw new ParameterException(
        "ParametersSelector: "
        + "getSelectedWorkersParameters(JSP): Failed to set (" 
        + lName + ") to the value of ("
        + lValue + ").");
      }
    }

    // Same shape as the String overload: worker name to that worker's table of SimpleParameter
    // objects.
    return lSelectedWorkersParameters;
  }

  /** Selects from pSelectedWorkersParameters the active Workers.
   *
   * @param pSelectedWorkersParameters
   *  The selected parameters of all chosen workers.
   * @return
   *  Vector containing the names of the currently selected Workers.
   * @see IParametersInfrastructure#PARAMETERS
   * @throws ParameterException
   */
  public Vector getActiveWorkers(Hashtable pSelectedWorkersParameters)
  throws ParameterException {
    if (pSelectedWorkersParameters == null) {
      // We don't expect for a null value for this parameter.
      if (sLogger != null) {
        sLogger.writeWarning(sName
        , "getActiveWorkers: Given pSelectedWorkersParameters is null.");
      }
      // Null rather than an empty Vector is returned for null or empty input, so callers must
      // check for null.
      return null;
    }
    if (pSelectedWorkersParameters.isEmpty() == true) {
      if (sLogger != null) {
        sLogger.writeWarning(sName
        ,"getActiveWorkers: Given pSelectedWorkersParameters is empty.");
      }
      return null;
    }
    // a collection to be returned with all the selected workers
    // names.
    Vector lActiveWorkers = new Vector();
    String lWorkerName = null;
    
    // Runs over the given selected parameters collection,
    // and get out all workers names
    for (Enumeration lParametersEnumerator
    = pSelectedWorkersParameters.keys();
    lParametersEnumerator.hasMoreElements();
    /* doNothing */) {
      // get the name of the actual worker.
      lWorkerName = (String)lParametersEnumerator.nextElement();
      if (lWorkerName == null) {
        if (sLogger != null) {
          sLogger.writeError(sName
          , "getActiveWorkers: Worker's name is null.");
        }
        throw new ParameterException(
        "ParametersSelector: getActiveWorkers: "
        + "Worker's name is null.");
      }
      // The order follows the Hashtable key enumeration, which is not defined. Keys must be
      // Strings or the cast fails.
      lActiveWorkers.addElement(lWorkerName);
    } // for
    
    // return the worker's names found as a collection
    return lActiveWorkers;
  }

  /** Finds the selected parameter in the specified collection, according
   * the chief parameter's name <tt>pFullName</tt>. If the parameter is
   * found, it is returned after its validity has been checked.
   * Else it returns null.
   *
   * Example: 
   *   <nl>
   *    pFullName="publishedOn" means that it is looking for a parameter which
   *   is not hierarchically dependant on other parent parameter.
   *    pFullName="wline.voline" means that it is looking for the child parameter
   *   named "voline"  of the parent parameter "wline".
   *   </nl>
   *
   * @param pFullName
   *  The full name of the parameter to be found,
   *  which could be either original or translated.
   * @param pParameters
   *  A container of parameters where the selected parameter is looked for.  
   * @return
   *  <nl>
   *    null, if the parameter could not be found.
   *     <p>
   *    else, the parameter that was found in <tt>pParameters</tt>.
   *  </nl>
   * @param pShared
   *  A flag to whether the searched parameters is a shared one or not.
   * @throws ParameterException
   *  if pParameters is empty or the found chief parameter is invalid.
   */
  private SimpleParameter findParameter(String pFullName
  , Vector pParameters, boolean pShared)
  throws ParameterException{
    if (pFullName == null) {
      if (sLogger != null) {
        sLogger.writeError(sName 
        , "findParameter: Parameter's full name is invalid: "
        + pFullName);
      }
      throw new ParameterException(
      "ParametersSelector: "
        + "findParameter: Parameter's full name is invalid: "
        + pFullName);
    }
    if (pFullName.length() <= 0) {
      if (sLogger != null) {
        sLogger.writeError(sName 
        , "findParameter: Parameter's full name is empty: "
        + pFullName);
      }
      throw new ParameterException(
      "ParametersSelector: "
      + "findParameter: Parameter's full name is empty: "
      + pFullName);
    }
    if (pParameters == null || pParameters.isEmpty() == true) {
      // We don't expect for a null value for this parameter.
      if (sLogger != null) {
        sLogger.writeError(sName 
        , "findParameter: pParameters is empty.");
      }
      throw new ParameterException(
      "ParametersSelector: findParameter: pParameters is empty.");
    }
    // Only the first '.' splits the name: "a.b.c" looks up chief "a" and child "b.c".
    int lCol = pFullName.indexOf('.');
    String lFamilyChildName = "";
    String lFamilyName = "";
    if (lCol < 0) {
      // no children parameters
      lFamilyName = pFullName;
    }
    else {
      lFamilyName = pFullName.substring(0, lCol);
      lFamilyChildName = pFullName.substring(lCol + 1);
    }
    // Find the Parameter that fits the first part of pFullName.
    SimpleParameter lParameter = null;
    if (pShared) {
      lParameter = Parameter.findChiefSharedParameter(lFamilyName, pParameters);
    }
    else {
      lParameter = SimpleParameter.findParameter(lFamilyName, pParameters);
    }

    // A missing chief yields null, while a chief that is found but invalid throws.
    if (lParameter == null) {
      return null;
    }
    // sanity checks
    boolean lValidity = lParameter.isValid();
    if (lValidity == false) {
      if (sLogger != null) {
        sLogger.writeError(sName 
          , "findParameter : The chief parameter ("
          + lFamilyName + ") of (" + pFullName
          + ") was found but is invalid: "
          + lParameter);
      }
      throw new ParameterException(
        "ParametersSelector: "
        + "findParameter : The chief parameter (" + lFamilyName
        + ") of (" + pFullName + ") was found but is invalid: "
        + lParameter);
    }
    // An undotted name returns the chief itself.
    if (lCol < 0) {
      return lParameter;
    }
    // Recursively find the rest part of pFullName in lParameter's family.
    lParameter = lParameter.findFamilyChild(lFamilyChildName);
    return lParameter;
  }

  /** Sets the selected parameter in the specified collection, according
   * the chief parameter's name <tt>pFullName</tt>, into its value pointed
   * by <tt>pValue</tt> - a translated name, too.
   *
   *
   * @param pFullName
   *  The full name of the parameter to be found,
   *  which could be either original or translated.
   * @param pValue
   *  The alias (translation) of the value of the parameter to be set.
   * @throws ParameterException
   * @param pSelectedWorkersParameters
   *  The collection where the found parameter is looked for.
   * @return
   *  Always true; parameters that do not belong to a known and selected
   *  worker are skipped.
   * @param pRequest
   *  Data received from a form as part of the HTTP or URL request header.
   *  Type could be one of two: String in case of URL request or 
   * HttpServletRequest object type in case of HTTP request.
   */
  private boolean setSelectedParameter
  (String pFullName, String pValue
  , Hashtable pSelectedWorkersParameters, Object pRequest)
  throws ParameterException {
    if (pFullName == null) {
      if (sLogger != null) {
        sLogger.writeError(sName 
        , "setSelectedParameter: Parameter's full name is invalid: "
        + pFullName);
      }
      throw new ParameterException(
      "ParametersSelector: setSelectedParameter: "
        + "Parameter's full name is invalid: " + pFullName);
    }
    if (pFullName.length() <= 0) {
      if (sLogger != null) {
        sLogger.writeError(sName 
        , "setSelectedParameter: Parameter's full name is empty: "
        + pFullName);
      }
      throw new ParameterException(
      "ParametersSelector: setSelectedParameter: "
        + "Parameter's full name is empty: " + pFullName);
    }
    if (pValue == null) {
      if (sLogger != null) {
        sLogger.writeError(sName 
        , "setSelectedParameter: Parameter's value is invalid: "
        + pValue);
      }
      throw new ParameterException(
      "ParametersSelector: setSelectedParameter: "
        + "Parameter's value is invalid: " + pValue);
    }
    if (pSelectedWorkersParameters == null) {
      if (sLogger != null) {
        sLogger.writeError(sName 
        , "setSelectedParameter: "
        + "Internal error: pSelectedWorkersParameters is not initialized.");
      }
      throw new ParameterException(
      "ParametersSelector: setSelectedParameter: "
      + "Internal error: pSelectedWorkersParameters is not initialized.");
    }
    // If the translated value of the parameter
    // is empty, do not enter an entry for it.
    if (pValue.equalsIgnoreCase("") == true) {
      // Only the exact empty string is skipped; whitespace is kept as a value.
      return true;
    }
    // Check whether this parameter is a shared parameter or not.
    int lCol = pFullName.indexOf(':');
    // A name without ':' belongs to no worker and is ignored without a log.
    if (lCol < 0) {
      return true;
    }
    String lWorkerName = pFullName.substring(0, lCol);
    String lParameterName = pFullName.substring(lCol + 1);
    // A shared parameter goes to every selected worker that declares it. The result of that call
    // is not checked, so a shared name that no worker takes is still treated as success.
    if (lWorkerName.equals("SHaReD")) {                                   
      // this is a shared parameter. Set its value in all related workers.
      setSharedParameterValue(lParameterName
      , pValue, pSelectedWorkersParameters, pRequest);
      return true;
    }
    // An unknown worker is ignored rather than reported. mWorkersParameters must not be null here.
    if (mWorkersParameters.containsKey(lWorkerName) == false) {
      // Such a worker is unknown.
      return true;
    }
    // "worker:worker" is the worker's own selection flag. Unless its value is "false" in any case,
    // it is stored like any other parameter, and that creates the worker's entry. All other
    // parameters are kept only if their worker is selected.
    if (lWorkerName.equals(lParameterName) == true) {
      if (pValue.equalsIgnoreCase("false") == true) {
        return true;
      }
      
    }
    else {
      if (isWorkerSelected(pRequest, lWorkerName) == false) {
        return true;
      }
    }
    Hashtable lWorkerParameters = null;
    // A worker's table is created with its first kept parameter, so a worker with nothing kept has
    // no entry.
    if (pSelectedWorkersParameters.containsKey(lWorkerName) == true) {
      lWorkerParameters = (Hashtable)pSelectedWorkersParameters.get(lWorkerName);
    }
    else {
      lWorkerParameters = new Hashtable();
      pSelectedWorkersParameters.put(lWorkerName, lWorkerParameters);
    }
    Vector lMultiplicityValues = getMultiplicityValue(pValue);
    SimpleParameter lSelectedParameter = null;
    if (lMultiplicityValues != null) {
      // The name keeps everything after the first ':', dots included, unlike
      // getSelectedParameters, which keeps only the last part.
      lSelectedParameter = new SimpleParameter(
      pFullName.substring(lCol + 1), lMultiplicityValues);
    }
    else {
      lSelectedParameter = new SimpleParameter(
      pFullName.substring(lCol + 1), pValue);
    }
    // Keyed by the new parameter's original name, so a repeated name replaces the earlier value.
    lWorkerParameters.put(lSelectedParameter.getOriginalName()
    , lSelectedParameter);
    return true;
  }

  /** Query for the given worker in the given request
   * and returns the result of that query.
   *
   * @param pRequest
   *  Data received from a form as part of the HTTP request header.
   * @return
   *  Whether the worker, whose name is pWorkerName, is selected or not.
   * @param pWorkerName
   *  The name of the specified worker in which the query is made.
   * @throws ParameterException
   */
  private boolean isWorkerSelected(Object pRequest, String pWorkerName)
  throws ParameterException {
    String lValue = "true";
    if (pRequest instanceof HttpServletRequest) {
      // The selection flag is the parameter named "worker:worker". Any value other than a missing
      // one or "false" in any case, such as "on", counts as selected.
      lValue = ((HttpServletRequest)pRequest).getParameter(pWorkerName
      + ':' + pWorkerName);
      if (lValue == null || lValue.equalsIgnoreCase("false") == true) {
        return false;
      }
    }
    else if (pRequest instanceof String) {
      // This code tries to match the string
      // "workerName:workerName=true"
      // only allowing for it to be at the beginning
      // of the pRequest string, or preceded by "&".

      String lWorkerKey = pWorkerName + ':' + pWorkerName;
      String lSelection = lWorkerKey + "=true";
      // The key must open the string or follow '&', so worker "a" is not taken as selected by
      // "xa:a=true". Only the lowercase "=true" counts here, unlike the servlet branch. Example:
      // "a:a=true&a:x=1" selects "a".
      if (((String)pRequest).indexOf('&' + lSelection) < 0
      && ((String)pRequest).indexOf(lSelection) != 0) {
        return false;
      }
    }
    else {
      // Only the two request forms passed by the public methods are accepted.
      if (sLogger != null) {
        sLogger.writeError(sName 
          , "isWorkerSelected: "
          + "Unrecognized pRequest object, "
          + "not of type HttpServletRequest or String: "
          + pRequest);
      }
      throw new ParameterException(
        "ParametersSelector: isWorkerSelected: Unrecognized pRequest object, "
        + "not of type HttpServletRequest or String: " + pRequest);
    }
    return true;
  }

  /** Sets the given shared parameter in all its related workers,
   * and with the given value.
   *
   * @param pFullName
   *  The full name of the parameter to be found,
   *  which could be either original or translated.
   * @param pValue
   *  The value to be set in all the related workers parameters.
   * @throws ParameterException
   * @param pSelectedWorkersParameters
   *  The collection where the set parameter is looked for.
   * @return
   *  <nl>
   *   false - if the specified shared parameter could not be found
   *   or the given worker which the parameter is attached to is not in the
   *   selected workers list (they might not be in mWorkersSharedParameters,
   *   as well).
   *   <p> else: true
   *  </nl>
   * @param pRequest
   *  Data received from a form as part of the HTTP request header.
   */
  private boolean setSharedParameterValue(String pFullName, String pValue
  , Hashtable pSelectedWorkersParameters, Object pRequest)
  throws ParameterException {
    if (pFullName == null) {
      if (sLogger != null) {
        sLogger.writeError(sName 
        , "setSharedParameterValue: Parameter's full name is invalid: "
        + pFullName);
      }
      throw new ParameterException(
      "ParametersSelector: "
        + "setSharedParameterValue: Parameter's full name is invalid: "
        + pFullName);
    }
    if (pFullName.length() <= 0) {
      if (sLogger != null) {
        sLogger.writeError(sName 
        , "setSharedParameterValue: Parameter's full name is empty: "
        + pFullName);
      }
      throw new ParameterException(
      "ParametersSelector: "
      + "setSharedParameterValue: Parameter's full name is empty: "
      + pFullName);
    }
    if (pValue == null) {
      if (sLogger != null) {
        sLogger.writeError(sName 
          , "setSharedParameterValue: Parameter's value is invalid: "
          + pValue + " for " + pFullName);
      }
      throw new ParameterException(
      "ParametersSelector: "
        + "setSharedParameterValue: Parameter's value is invalid: "
        + pValue + " for " + pFullName);
    }
    if (pSelectedWorkersParameters == null) {
      if (sLogger != null) {
        sLogger.writeError(sName 
        , "setSharedParameterValue: "
        + "Internal error: pSelectedWorkersParameters is not initialized.");
      }
      throw new ParameterException(
      "ParametersSelector: setSharedParameterValue: "
      + "Internal error: pSelectedWorkersParameters is not initialized.");
    }
    boolean lParameterFound = false;
    Vector lWorkerParameters = null;
    String lWorkerName = null;
    // mWorkersSharedParameters must not be null here. Every worker in it is tried, so one shared
    // value can be stored in several workers.
    Enumeration lWorkerNamesEnumeration = mWorkersSharedParameters.keys();
    // Search into the relational mWorkersSharedParameters collection.
    for ( ; lWorkerNamesEnumeration.hasMoreElements();) {
      lWorkerName = (String)lWorkerNamesEnumeration.nextElement();
      if (lWorkerName == null) {
        if (sLogger != null) {
          sLogger.writeError(sName 
          , "setSharedParameterValue: Worker's name is null: "
            + pFullName);
        }
        throw new ParameterException(
          "ParametersSelector: setSharedParameterValue: Worker's name is null: "
          + pFullName);
      }
      // Unselected workers never receive the shared value and get no table from it.
      if (isWorkerSelected(pRequest, lWorkerName) == false) {
        continue;
      }
      lWorkerParameters 
      = (Vector)mWorkersSharedParameters.get(lWorkerName);
      if (lWorkerParameters != null && lWorkerParameters.isEmpty() == false) {
        // Looked up as a shared parameter. A dotted name picks the chief by the part before the
        // first '.' and resolves the rest within that chief's family. Null means this worker does
        // not declare it.
        Parameter lParameter = (Parameter)findParameter(pFullName
        , lWorkerParameters, true);
        if (lParameter == null) {
          continue;
        }
        Hashtable lSelectedParameters = null;
        if (pSelectedWorkersParameters.containsKey(lWorkerName) == true) {
          lSelectedParameters 
          = (Hashtable)pSelectedWorkersParameters.get(lWorkerName);
        }
        else {
          lSelectedParameters = new Hashtable();
          pSelectedWorkersParameters.put(lWorkerName, lSelectedParameters);
        }
        // Stored under the found parameter's family name rather than the requested text, so the
        // key comes from the worker's own profile.
        String lFullName = lParameter.getFamilyName();
        SimpleParameter lSelectedParameter = null;
        // Split again for each worker so every stored parameter gets its own Vector.
        Vector lMultiplicityValues = getMultiplicityValue(pValue);
        if (lMultiplicityValues != null) {
          lSelectedParameter = new SimpleParameter(lFullName, lMultiplicityValues);
        }
        else {
          lSelectedParameter = new SimpleParameter(lFullName, pValue);
        }
        lSelectedParameters.put(lSelectedParameter.getOriginalName()
          , lSelectedParameter);
        lParameterFound = true;
      } // if // It is a good worker name                  
    } // for // Run over the Workers collection
    // True when at least one worker received the value.
    return lParameterFound;
  }

  /** If <tt>pValue</tt> is a multiplicity value,
   * it breaks this value into parts and returns the result
   * in a Vector of all these values.
   * Otherwise it returns null.
   *
   * @param pValue
   *  The concatenation of multiplicity parameter values separated
   * with a dilimiter sMultiplicityDilimiter.
   * @return
   *  Null if pValue is not valid or if it does not contain the
   * multiplicity dilimiter; else a Vector of the multiplicity
   * parameter values.
   * @see #sMultiplicityDilimiter
   */
  private static Vector getMultiplicityValue(String pValue) {
    // Null and empty values are not multiplicity values. A warning is logged before null is
    // returned.
    if (pValue == null || pValue.length() <= 0) {
      if (sLogger != null) {
        sLogger.writeWarning(sName 
        , "getMultiplicityValue: "
        + "Given parameter value is null or empty: " + pValue);
      }
      return null;
    }
    // indexOf matches "[M]" literally, so the brackets have no pattern meaning. A value without
    // the delimiter is a single value and yields null.
    int lCol = pValue.indexOf(sMultiplicityDilimiter);
    if (lCol < 0) {
      return null;
    }
    Vector lValues = new Vector();
    pValue = pValue.substring(lCol + sMultiplicityDilimiter.length());
    // Text before the first delimiter is dropped and each later delimiter closes one value; the
    // loop ends once the remainder is added. Example: "x[M]a[M]b" gives [a, b], "[M]a" gives [a],
    // and "a[M]" gives one empty string.
    while (lCol >= 0) {
      lCol = pValue.indexOf(sMultiplicityDilimiter);
      if (lCol >= 0) {
        lValues.addElement(pValue.substring(0, lCol));
        pValue = pValue.substring(lCol + sMultiplicityDilimiter.length());
      }
      else {
        lValues.addElement(pValue);
      }
    }
    return lValues;
  }

  /** Decodes the URL of pURLQuery.
   *
   * @param pURLQuery
   *  The URL to be decoded
   * @return
   *  The URL (Thas String), decoded { may not be the same as the original
   * or it can return null}.
   */
   private String URLdecode(String pURLQuery) {
    // if the value is null, return null.
    if (pURLQuery == null) 
    { return null; }
    // Each '+' becomes a space and each '%' takes the next two characters as one hexadecimal char,
    // so "a%3Db+c" gives "a=b c".
    StringBuffer lStrBuf = new StringBuffer();
    for (int i=0; i < pURLQuery.length(); i++) {
      char ch = pURLQuery.charAt(i);
      switch(ch) {
        case '+':
          lStrBuf.append(' ');
          break;
        case '%':
          try {
            // Each escape becomes a single char, so a multi-byte sequence becomes several chars
            // rather than one. Non-hexadecimal digits raise IllegalArgumentException with no
            // message.
            lStrBuf.append((char)Integer.
            parseInt(pURLQuery.substring(i+1,i+3),16));
            // Skips the two hexadecimal digits just consumed.
            i += 2;
          } catch (NumberFormatException e) {
            throw new IllegalArgumentException();
          }
          break;
        default:
          lStrBuf.append(ch);
      }
    }
    return lStrBuf.toString();
  }

  /** Finds a non-shared parameter in the given collection.
   *
   * @see #findParameter(String, Vector, boolean)
   */
  private SimpleParameter findParameter(String pFullName, Vector pParameters)
  throws ParameterException {
    // Non-shared lookup, which goes through SimpleParameter.findParameter.
    return findParameter(pFullName, pParameters, false);
  }

  /** Finds the selected parameter in the specified collection, according
   * the chief parameter's name <tt>pFullName</tt>. If the parameter is
   * found, it is returned after its validity has been checked.
   *
   * this method is private because there is another findParameter
   * implementation that employs different parameters hierarchy.
   * Example: 
   *   <nl>
   *    pFullName="publishedOn" means that it is looking for a parameter which
   *   is not hierarchically dependant on other parent parameter.
   *    pFullName="wline.voline" means that it is looking for the child parameter
   *   named "voline"  of the parent parameter "wline".
   *   </nl>
   *
   * @param pFullName
   *  The full name of the parameter to be found,
   *  which could be either original or translated.
   * @param pParameters
   *  A container of parameters where the selected parameter is looked for.  
   * @return
   *  The family child of the found chief parameter for <tt>pFullName</tt>.
   * @throws ParameterException
   *  if pParameters is empty or the chief parameter is not found or invalid.
   */
  private SimpleParameter findParameter(String pFullName, Hashtable pParameters)
  throws ParameterException{
    if (pFullName == null) {
      if (sLogger != null) {
        sLogger.writeError(sName 
        , "findParameter: Parameter's full name is invalid: "
        + pFullName);
      }
      throw new ParameterException(
      "ParametersSelector: "
        + "findParameter: Parameter's full name is invalid: "
        + pFullName);
    }
    if (pFullName.length() <= 0) {
      if (sLogger != null) {
        sLogger.writeError(sName 
        , "findParameter: Parameter's full name is empty: "
        + pFullName);
      }
      throw new ParameterException(
      "ParametersSelector: "
      + "findParameter: Parameter's full name is empty: "
      + pFullName);
    }
    if (pParameters == null || pParameters.isEmpty() == true) {
      // We don't expect for a null value for this parameter.
      if (sLogger != null) {
        sLogger.writeError(sName 
          , "findParameter: pSelectedParameters is empty.");
      }
      throw new ParameterException(
        "ParametersSelector: findParameter: pSelectedParameters is empty.");
    }
    
    int lCol = pFullName.indexOf('.');
    String lFamilyName = "";
    if (lCol < 0) {
      // no children parameters
      lFamilyName = pFullName;
    }
    else {
      lFamilyName = pFullName.substring(0, lCol);
    }
    // Find the Parameter that fits the first part of pFullName.
    SimpleParameter lSimpleParameter = (SimpleParameter)pParameters.get(lFamilyName);
    // sanity checks
    boolean lValidity = false;
    if (lSimpleParameter != null) {
      lValidity = lSimpleParameter.isValid();
    }
    // Unlike the Vector overload, a missing chief throws instead of returning null.
    if (lSimpleParameter == null || lValidity == false) {
      if (sLogger != null) {
        sLogger.writeError(sName 
          , "findParameter: The chief parameter ("
          + lFamilyName + ") of (" + pFullName
          + ") not found or invalid: "
          + lSimpleParameter);
      }
      throw new ParameterException(
        "ParametersSelector: findParameter: The chief parameter ("
          + lFamilyName + ") of (" + pFullName
          + ") not found or invalid: "+ lSimpleParameter);
    }
    // Find pFullName in lSimpleParameter's family.
    lSimpleParameter = lSimpleParameter.findFamilyChild(pFullName);
    
    return lSimpleParameter;
  }

  /** Get default values for the given worker's parameters.
   * These values are from its local parameters tree.
   *
   * @param pWorkerName
   *  The name of the specified Worker.
   * @throws ParameterException
   * @return
   *  Hashtable containing the parameters specified with
   * their default values.
   */
  private Hashtable getDefaultSelectedParameters(String pWorkerName)
  throws ParameterException{
    if (pWorkerName == null) {
      if (sLogger != null) {
        sLogger.writeError(sName 
          , "getDefaultSelectedParameters: error: "
          + "invalid worker's name: "
          + pWorkerName);
      }
      throw new ParameterException(
        "ParametersSelector: getDefaultSelectedParameters: error: "
        + "invalid worker's name: "
        + pWorkerName);
    }
    // An empty profile is an error, while a known worker with no parameters yields an empty table.
    if (mWorkersParameters == null || mWorkersParameters.isEmpty() == true) {
      if (sLogger != null) {
        sLogger.writeError(sName 
          , "getDefaultSelectedParameters: error: "
          + "no workers found in mWorkersParameters!!"
          + pWorkerName);
      }
      throw new ParameterException(
        "ParametersSelector: error: "
        + "no workers found in mWorkersParameters!!"
        + pWorkerName);                
    }
  
    if (mWorkersParameters.containsKey(pWorkerName) == false) {
      if (sLogger != null) {
        sLogger.writeError(sName 
          , "getDefaultSelectedParameters: error: "
          + "There is no worker entry in mWorkersParameters for "
          + pWorkerName);
      }
      throw new ParameterException(
        "ParametersSelector: getDefaultSelectedParameters: error: "
        + "There is no worker entry in mWorkersParameters for "
        + pWorkerName);                
    }
  
    Vector lWorkerFullParameters = (Vector)mWorkersParameters
    .get(pWorkerName);
  
    // An empty table here means the worker has no parameters, not that the lookup failed.
    if (lWorkerFullParameters == null
    || lWorkerFullParameters.isEmpty() == true) {
      // Sign for the worker that it has no parameters
      // Return an empty collection.
      return new Hashtable(0);
    }
  
    Hashtable lSelectedParameters = new Hashtable();
    Object lObject = null;
    SimpleParameter lChiefSelectedParameter = null;
    // As lWorkerFullParameters are Parameter objects hierarchies,
    // we should run over the Vector and get each Parameter family (hierarchy).
    for (int i = 0; i < lWorkerFullParameters.size(); i++) {
      lObject = lWorkerFullParameters.elementAt(i);
      // lObject should be of type Parameter
      if (!(lObject instanceof Parameter)) {
        if (sLogger != null) {
          sLogger.writeError(sName 
            , "getSimpleParameterFamily: "
            + "Chief Parameter is not of type Parameter: "
            + lObject);
        }
        throw new ParameterException(
          "ParametersSelector: getSimpleParameterFamily: "
          + "Chief Parameter is not of type Parameter: "
          + lObject);
      }
      // Each chief is converted to its SimpleParameter family, which must be valid. Entries are
      // keyed by original name, so a later family with the same name replaces an earlier one.
      lChiefSelectedParameter = ((Parameter)lObject)
      .getSimpleParameterFamily();
      if (lChiefSelectedParameter == null || lChiefSelectedParameter.isValid() == false) {
        if (sLogger != null) {
          sLogger.writeError(sName 
            , "getDefaultSelectedParameters: Error getting "
            + "selected parameter family for: "
            + ((Parameter)lObject).getOriginalName());
        }
        throw new ParameterException(
          "ParametersSelector: getDefaultSelectedParameters: Error getting "
          + "selected parameter family for: "
          + ((Parameter)lObject).getOriginalName()); 
      }
      // Insert into the worker's collection
      lSelectedParameters.put(lChiefSelectedParameter.getOriginalName()
      , lChiefSelectedParameter);
    }
  
    // return the full collection
    return lSelectedParameters;
  }

}
