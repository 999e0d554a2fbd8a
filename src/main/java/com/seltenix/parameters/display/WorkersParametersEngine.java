package com.seltenix.parameters.display;

import com.seltenix.logger.Logger;
import com.seltenix.parameters.creation.ParameterException;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * This is a high level class that is used to hold all the parameters
 * stuff for the Verity based workers: the available workers and their
 * own parameters, and the means to select and display them.
 */
public class WorkersParametersEngine {
    /**
     * This object is used to perform the parameters initialization.
     */
    private ParametersInitializer mParametersInitializer = null;

     /**
     * This object is used to perform the parameters selection.
     * It will return only the selected worker parameters as
     * a Hashtable object.
     */
    private ParametersSelector mParametersSelector = null;

    /**
     * This is a Vector of available workers passed from the caller.
     */
    private Vector mAvailableWorkers = null;

    /**
     * Used as the source name on every log line this class writes.
     */
    private static final String sName = "WorkersParametersEngine";
    /**
     * May be null; every use below checks for that, so the engine works without logging.
     */
    private static Logger sLogger = ParametersLogger.getLogger();

    /**
     * This is the main constructor.  At this point, it does the following:
     * 1. Create an instance of the parameters intialization engine for
     *    the given available workers.
     * 2. Create an instance of the parameters selection engine from the
     *    workers parameters and the workers shared parameters of the
     *    initialization engine. It will be used to return the selected
     *    parameters objects to the caller.
     *
     * @throws ParameterException when any error occurs
     */
    public WorkersParametersEngine(Vector availableWorkers)
        throws ParameterException {
        if (sLogger != null) {
            sLogger.writeNormal(sName, "Initializing...");
        }

        // The caller's Vector is stored as is, not copied; a null Vector makes isValid false.
        mAvailableWorkers = availableWorkers;
        // The initializer must come first: the selector is built from the parameter and
        // shared-parameter tables it produces. A ParameterException from either constructor leaves
        // no engine behind.
        mParametersInitializer = new ParametersInitializer(availableWorkers);
        if (mParametersInitializer != null) {
            mParametersSelector =
                new ParametersSelector(
                        mParametersInitializer.getWorkersParameters(),
                        mParametersInitializer.getWorkersSharedParameters());
        }
    }

    /**
     * Returns the selected workers parameters for the given request,
     * as computed by the parameters selection engine.
     *
     * @param request - the HttpServletRequest object
     * @return a Hashtable of the selected workers parameters
     * @throws ParameterException when any error occurs
     */
    public Hashtable getSelectedWorkersParameters(HttpServletRequest request)
        throws ParameterException {
        // The result comes straight from the selector; this class neither copies nor filters it,
        // and no isValid check is made first.
        return mParametersSelector.getSelectedWorkersParameters(request);
    }

    /**
     * Same as the above method except that it is based on the worker name.
     *
     * @param workerName - the worker name
     * @return a Hashtable of the selected workers parameters
     * @throws ParameterException when any error occurs
     */
    public Hashtable getSelectedWorkersParameters(String workerName)
        throws ParameterException {
        // Same selector as above, keyed by worker name instead of by the request.
        return mParametersSelector.getSelectedWorkersParameters(workerName);
    }

    /**
     * These next 8 methods are used to display the content of the
     * workers parameters. Note that these methods are based on
     * NON-selected (i.e. all available) workers parameters settings
     * (either the shared parameters or the unique parameters, depending
     * on the method).
     */
    /**
     * Display all the UNIQUE parameters settings that are available in
     * the ParametersIntializer object.
     *
     * @return the formated text for display
     * @throws ParameterException if any error occurs
     */
    public String displayWorkersUniqueParameters()
        throws ParameterException {

        // Every display method checks validity first. An invalid engine is logged when a logger
        // exists and is always raised as a ParameterException, never shown as empty text.
        if (!isValid()) {
            if (sLogger != null) {
                sLogger.writeError(sName,
                    "displayWorkersUniqueParameters: "
                    + "WorkersParametersEngine is invalid.");
            }
            throw new ParameterException(sName
                    + ": displayWorkersUniqueParameters"
                    + ": WorkersParametersEngine is invalid.");
        }

        // With no worker and no index given, this form passes a null worker name and index -1.
        // Unique displays also receive the workers order; shared displays never do.
        return ParametersDisplayer.displayUniqueParameters(
                    mParametersInitializer.getWorkersUniqueWorkerParameter(),
                    null, -1, mParametersInitializer.getWorkersOrder());
    }

    /**
     * Display all the SHARED parameters settings that are available in
     * the ParametersIntializer object.
     *
     * @return the formated text for display
     * @throws ParameterException if any error occurs
     */
    public String displayWorkersSharedParameters()
        throws ParameterException {

        if (!isValid()) {
            if (sLogger != null) {
                sLogger.writeError(sName,
                    "displayWorkersSharedParameters: "
                    + "WorkersParametersEngine is invalid.");
            }
            throw new ParameterException(sName
                    + ": displayWorkersSharedParameters"
                    + ": WorkersParametersEngine is invalid.");
        }

        // Same null and -1 arguments as the unique form, but without the workers order.
        return ParametersDisplayer.displaySharedParameters(
                    mParametersInitializer.getWorkersSharedParameters(),
                    null, -1);
    }

    /**
     * Display all the UNIQUE parameters settings for the given index
     * that are available in the ParametersIntializer object.
     *
     * @return the formated text for display
     * @throws ParameterException if any error occurs
     */
    public String displayWorkersUniqueParameters(int index)
        throws ParameterException {

        if (!isValid()) {
            if (sLogger != null) {
                sLogger.writeError(sName,
                    "displayWorkersUniqueParameters: "
                    + "WorkersParametersEngine is invalid.");
            }
            throw new ParameterException(sName
                    + ": displayWorkersUniqueParameters"
                    + ": WorkersParametersEngine is invalid.");
        }

        // The index is passed through unchecked, so any range rule is the displayer's; the worker
        // name stays null.
        return ParametersDisplayer.displayUniqueParameters(
                    mParametersInitializer.getWorkersUniqueWorkerParameter(),
                    null, index, mParametersInitializer.getWorkersOrder());
    }

    /**
     * Display all the SHARED parameters settings for the given index
     * that are available in the ParametersIntializer object.
     *
     * @return the formated text for display
     * @throws ParameterException if any error occurs
     */
    public String displayWorkersSharedParameters(int index)
        throws ParameterException {

        if (!isValid()) {
            if (sLogger != null) {
                sLogger.writeError(sName,
                    "displayWorkersSharedParameters: "
                    + "WorkersParametersEngine is invalid.");
            }
            throw new ParameterException(sName
                    + ": displayWorkersSharedParameters"
                    + ": WorkersParametersEngine is invalid.");
        }

        // The index is passed through unchecked and the worker name stays null, as in the unique
        // form.
        return ParametersDisplayer.displaySharedParameters(
                    mParametersInitializer.getWorkersSharedParameters(),
                    null, index);
    }

    /**
     * Display all the unique parameters settings for the specific worker
     * that are available in the ParametersIntializer object.
     *
     * @return the formated text for display
     * @throws ParameterException if any error occurs
     */
    public String displayWorkersUniqueParameters(String workerName)
        throws ParameterException {

        if (!isValid()) {
            if (sLogger != null) {
                sLogger.writeError(sName,
                    "displayWorkersUniqueParameters: "
                    + "WorkersParametersEngine is invalid.");
            }
            throw new ParameterException(sName
                    + ": displayWorkersUniqueParameters"
                    + ": WorkersParametersEngine is invalid.");
        }

        // The name is not checked against the available workers here, and index -1 is passed with
        // it.
        return ParametersDisplayer.displayUniqueParameters(
                    mParametersInitializer.getWorkersUniqueWorkerParameter(),
                    workerName, -1, mParametersInitializer.getWorkersOrder());
    }

    /**
     * Display all the shared parameters settings for the specific worker
     * that are available in the ParametersIntializer object.
     *
     * @return the formated text for display
     * @throws ParameterException if any error occurs
     */
    public String displayWorkersSharedParameters(String workerName)
        throws ParameterException {

        if (!isValid()) {
            if (sLogger != null) {
                sLogger.writeError(sName,
                    "displayWorkersSharedParameters: "
                    + "WorkersParametersEngine is invalid.");
            }
            throw new ParameterException(sName
                    + ": displayWorkersSharedParameters"
                    + ": WorkersParametersEngine is invalid.");
        }

        return ParametersDisplayer.displaySharedParameters(
                    mParametersInitializer.getWorkersSharedParameters(),
                    workerName, -1);
    }

    /**
     * Display all the unique parameters settings for the specific worker
     * for the specific index that are available in the ParametersIntializer
     * object.
     *
     * @return the formated text for display
     * @throws ParameterException if any error occurs
     */
    public String displayWorkersUniqueParameters(String workerName, int index)
        throws ParameterException {

        if (!isValid()) {
            if (sLogger != null) {
                sLogger.writeError(sName,
                    "displayWorkersUniqueParameters: "
                    + "WorkersParametersEngine is invalid.");
            }
            throw new ParameterException(sName
                    + ": displayWorkersUniqueParameters"
                    + ": WorkersParametersEngine is invalid.");
        }

        // Both the worker name and the index are passed through unchecked.
        return ParametersDisplayer.displayUniqueParameters(
                    mParametersInitializer.getWorkersUniqueWorkerParameter(),
                    workerName, index, mParametersInitializer.getWorkersOrder());
    }

    /**
     * Display all the shared parameters settings for the specific worker
     * for the specific index that are available in the ParametersIntializer
     * object.
     *
     * @return the formated text for display
     * @throws ParameterException if any error occurs
     */
    public String displayWorkersSharedParameters(String workerName, int index)
        throws ParameterException {

        if (!isValid()) {
            if (sLogger != null) {
                sLogger.writeError(sName,
                    "displayWorkersSharedParameters: "
                    + "WorkersParametersEngine is invalid.");
            }
            throw new ParameterException(sName
                    + ": displayWorkersSharedParameters"
                    + ": WorkersParametersEngine is invalid.");
        }

        return ParametersDisplayer.displaySharedParameters(
                    mParametersInitializer.getWorkersSharedParameters(),
                    workerName, index);
    }

    /**
     * This method is used to return the formated error message.
     *
     * @param error - the error message
     * @return the formated text for display
     */
    public static String displayError(String error) {
       // Static, so an error can be formatted without an engine instance.
       return ParametersDisplayer.displayError(error);
    }

    /**
     * Returns the workers parameters held by the ParametersInitializer
     * object.
     *
     * @return the workers parameters Hashtable
     * @throws ParameterException if any error occurs
     */
    public Hashtable getWorkersParameters()
            throws ParameterException {
        // Reads the initializer directly, without the isValid check the display methods make.
        return mParametersInitializer.getWorkersParameters();
    }

    /**
     * This method returns true if all the neccessary elements exist and
     * were successfully created. If this value is false, the display
     * methods above throw a ParameterException.
     */
    public boolean isValid() {
        // All three parts must be set before the display methods will run.
        if (mParametersInitializer != null &&
            mParametersSelector != null &&
            mAvailableWorkers != null) {
            return true;
        }
        return false;
    }

    /**
     * The main toString method used to display the content of this
     * object.
     */
    public String toString() {
        StringBuffer text = new StringBuffer();
        text.append("\n======================================================");
        text.append("\nThe content of this WorkersParametersEngine: ");
        // String concatenation prints a missing part as "null" rather than failing.
        text.append("\nThe mParametersInitializer = " + mParametersInitializer);
        text.append("\nThe mParametersSelector = " + mParametersSelector);

        // A null list and an empty list print the same message.
        if (mAvailableWorkers != null && !mAvailableWorkers.isEmpty()) {
            text.append("\nThe following is a list of available workers: ");
            for (int i = 0; i < mAvailableWorkers.size(); i++) {
                // Workers are numbered from 0, in Vector order.
                text.append("\nWorker (" + i
                    + "): " + mAvailableWorkers.elementAt(i));
            }
        }
        else {
            text.append("\nThere are no workers available.");
        }

        text.append("\n======================================================");

        return text.toString();
    }

    /**
     * Returns the active workers for the given workers parameters, as
     * computed by the parameters selection engine.
     *
     * @throws ParameterException if any error occurs
     */
    public Vector getActiveWorkers(Hashtable workersParameters)
        throws ParameterException {
        // Delegates to the selector without an isValid check.
        return mParametersSelector.getActiveWorkers(workersParameters);
    }

}
