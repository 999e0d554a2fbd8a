package com.seltenix.parameters.display;

import com.seltenix.logger.Logger;
import com.seltenix.parameters.creation.CustomParameter;
import com.seltenix.parameters.creation.HiddenParameter;
import com.seltenix.parameters.creation.Parameter;
import com.seltenix.parameters.creation.ParameterException;
import com.seltenix.parameters.creation.SimpleParameter;
import com.seltenix.parameters.creation.TextValidationParameter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * ParametersDisplayer generates the JavaScript and HTML code used to display
 * worker parameters.
 */

public class ParametersDisplayer implements IParametersInfrastructure {

	/**********************************************
	 * Private Attributes
	 */

    // Shared fields
    private static final String sSharedTree = "sharedTree";
    private static final String sUniqueTree = "workerTree";
    private static final String sName       = "ParametersDisplayer";
    private static final String sSpace      = "    ";
    private static final String sDisplayToken    = "\n";
    private static final String sIgnore          = "na";
    // Logger
    private static Logger sLogger = ParametersLogger.getLogger();

    
    /**********************************************
     * Private constructor
     */
        
	private ParametersDisplayer() {
		// Nothing to do
	}
	
	
    /**********************************************
     * Public Operations
     */

    /**
     * @pre true
     * @post Generates javasript code to display unique worker parameters.
     * @return String - Javacript to display unique worker parameters
     */

    public static String displayUniqueParameters(
            Hashtable pUniqueParametersTable, String pFilterChild,
            int pDisplayLevel) {
        // Declarations
        StringBuffer result            = new StringBuffer("");
        Enumeration  workers           = null;
        StringBuffer javaScriptCode    = null;
        // The counter is shared across all workers, so top-level ids stay unique within the tree.
        // If worker A yields unique1 to unique3, worker B continues at unique4. Filtered-out
        // parameters still consume a number.
        int          count             = 1;
        String       currentWorker     = null;
        String       workerParamPrefix = null;
        String       treeN             = "unique";
        String       displayName       = "Unique Parameters";
        Vector       workerParams      = null;
        Object       obj               = null;

        // Check whether the unique parameters Hashtable is null or not.
        if ((pUniqueParametersTable == null)
                || (pUniqueParametersTable.isEmpty())) {
            return result.toString();
        }

        // Hashtable key order is unspecified, so the order of workers and the numbers they get can
        // change between tables.
        workers = pUniqueParametersTable.keys();
        // Declare our TreeNode array
        if (workers.hasMoreElements()) {
            result.append(new StringBuffer()
                    .append(sDisplayToken).append("var ")
                    .append(treeN)
                    .append(" = new CollapsibleTreeNode(")
                    .append(sUniqueTree).append(", null);\n")
                    .toString());
            result.append(new StringBuffer()
                    .append(treeN).append(".addDisplayLine('")
                    .append(displayName).append("');\n")
                    .toString());
        }

        // Loop on unique parameters.
        for (javaScriptCode = new StringBuffer(""); workers.hasMoreElements();) {
            currentWorker   = (String) workers.nextElement();
            workerParams    = (Vector) pUniqueParametersTable
                    .get(currentWorker);
            // The "worker:" prefix is passed as the worker name. It prefixes every field name
            // generated for this worker's parameters.
            workerParamPrefix = new StringBuffer().append(currentWorker).append(':').toString();
            if ((workerParams == null) || (workerParams.isEmpty())) {
                // The logger may be null, so every log call is guarded.
                if (sLogger != null) {
                    if (workerParams == null) {
                        sLogger.writeWarning(sName,
                                "displayUniqueParameters: Unique parameters list is null for worker: "
                                        + currentWorker);
                    } else {
                        sLogger
                                .writeWarning(sName,
                                        "displayUniqueParameters: No unique parameters for worker: "
                                                + currentWorker);
                    }
                }
                continue;
            }

            for (int index = 0; index < workerParams.size(); index++) {
                obj = workerParams.elementAt(index);
                if (obj instanceof Parameter) {
                    try {
                        javaScriptCode.append(displayParameterFamily(
                                (Parameter) obj, workerParamPrefix, sUniqueTree, treeN, count++,
                                pFilterChild, pDisplayLevel));
                    } catch (ParameterException ex) {
                        // On any failure the partial output is discarded and only the error script
                        // is returned.
                        return displayError(ex.getMessage());
                    }
                } else {
                    if (sLogger != null) {
                        sLogger
                                .writeError(sName,
                                        "displayUniqueParameters: chiefParameter is not of type Parameter: "
                                                + obj);
                    }
                    return displayError(sName
                            + "displayUniqueParameters: chiefParameter is not of type Parameter: "
                            + obj);
                }
            }
        }

        // Now check if we have a javaScriptCode or test for all parameters
        // filtered out
        if (javaScriptCode.length() > 0) {
            result.append(javaScriptCode.toString());
        } else {
            if (sLogger != null) {
                sLogger
                        .writeWarning(sName,
                                "displayUniqueParameters: All parameters for all workers have been filtered out. Family="
                                        + pFilterChild + "; Level="
                                        + pDisplayLevel);
            }
            // If every parameter was filtered out, nothing is returned, not even the tree
            // declaration above. This way an empty tree is never emitted.
            return "";
        }

        // return the result
        return result.toString();

    } // end of displayUniqueParameters public method

    /**
     * @pre true
     * @post Generates javasript code to display the unique parameters of the
     *       given workers only.
     * @return String - Javacript to display unique worker parameters
     */

    public static String displayUniqueParameters(
            Hashtable pUniqueParametersTable, String pFilterChild,
            int pDisplayLevel, Vector pWorkers) {
        // Declarations
        StringBuffer result            = new StringBuffer("");
        StringBuffer javaScriptCode    = null;
        int          count             = 1;
        String       currentWorker     = null;
        String       workerParamPrefix = null;
        String       treeN             = "unique";
        String       displayName       = "Unique Parameters";
        Vector       workerParams      = null;
        Object       obj               = null;
        
        // Check whether the unique parameters Hashtable is null or not.
        if ((pUniqueParametersTable == null)
                || (pUniqueParametersTable.isEmpty())) {
            return result.toString();
        }

        // Check for null and empty workers
        if( ( pWorkers == null ) || ( pWorkers.isEmpty() ) )
        	return result.toString();

        // Declare our TreeNode array
        result.append (new StringBuffer().append(sDisplayToken).append("var ").append(treeN)
        			   .append(" = new CollapsibleTreeNode(").append(sUniqueTree).append(", null);\n")
        			   .toString());
        // The header is written unconditionally here, but it is discarded below if no worker
        // produces any output.
        result.append (new StringBuffer().append(treeN).append(".addDisplayLine('").append(displayName).append("');\n")
        			   .toString());
        
        // Loop on unique parameters only for given workers
        javaScriptCode = new StringBuffer("");
        // Order and numbering follow pWorkers rather than the table. A name missing from the table
        // is logged and skipped. A name listed twice is rendered twice with new numbers.
        for( int i=0; i < pWorkers.size(); i++ ) {
            currentWorker   = (String) pWorkers.elementAt(i);
            workerParams    = (Vector) pUniqueParametersTable.get(currentWorker);
            workerParamPrefix = new StringBuffer().append(currentWorker).append(':').toString();
            if ((workerParams == null) || (workerParams.isEmpty())) {
                if (sLogger != null) {
                    if (workerParams == null) {
                        sLogger.writeWarning(sName,
                                "displayUniqueParameters: Unique parameters list is null for worker: "
                                        + currentWorker);
                    } else {
                        sLogger
                                .writeWarning(sName,
                                        "displayUniqueParameters: No unique parameters for worker: "
                                                + currentWorker);
                    }
                }
                continue;
            }

            for (int index = 0; index < workerParams.size(); index++) {
                obj = workerParams.elementAt(index);
                if (obj instanceof Parameter) {
                    try {
                        javaScriptCode.append(displayParameterFamily(
                                (Parameter) obj, workerParamPrefix, sUniqueTree, treeN, count++,
                                pFilterChild, pDisplayLevel));
                    } catch (ParameterException ex) {
                        return displayError(ex.getMessage());
                    }
                } else {
                    if (sLogger != null) {
                        sLogger
                                .writeError(sName,
                                        "displayUniqueParameters: chiefParameter is not of type Parameter: "
                                                + obj);
                    }
                    return displayError(sName
                            + "displayUniqueParameters: chiefParameter is not of type Parameter: "
                            + obj);
                }
            }
        }

        // Now check if we have a javaScriptCode or test for all parameters
        // filtered out
        if (javaScriptCode.length() > 0) {
            result.append(javaScriptCode.toString());
        } else {
            if (sLogger != null) {
                sLogger
                        .writeWarning(sName,
                                "displayUniqueParameters: All parameters for all workers have been filtered out. Family="
                                        + pFilterChild + "; Level="
                                        + pDisplayLevel);
            }
            return "";
        }

        // return the result
        return result.toString();

    } // end of displayUniqueParameters public method
    
    /**
     * @pre true
     * @post Generates javasript code to display shared parameters.
     * @return String - Javacript to display shared parameters
     */
    public static String displaySharedParameters(
            Hashtable pSharedParametersTable, String pWorker, int pDisplayLevel) {

        // Declarations
        StringBuffer    result           = new StringBuffer("");
        Vector          parameters       = null;
        StringBuffer    javaScriptCode   = null;
        int             count            = 1;
        String          treeN            = "shared";
        String          displayName      = "Shared Parameters";
        // Every shared parameter uses this one prefix regardless of worker, so shared field names
        // do not depend on which worker owns them.
        String          sharedParamPrefix = "SHaReD:";   // prefix in worker parameter to indicate that this parameter is shared

        
        // Consolidate our parameters to be display
        try {
            // Duplicate shared parameters from different workers are merged before display. A null
            // result means there was nothing to show.
            parameters = consolidateParameters(pSharedParametersTable);
        } catch (ParameterException ex) {
            return displayError(ex.getMessage());
        }

        // Check if we have shared parameters
        if ((parameters == null) || (parameters.isEmpty())) {
            // Null here covers both a null or empty input table and a table with nothing
            // consolidated.
            return result.toString();
        }

        // Create javascript code
        javaScriptCode = new StringBuffer("");
        result.append(new StringBuffer().append(sDisplayToken).append("var ").append(treeN)
         				   .append(" = new CollapsibleTreeNode(").append(sSharedTree).append(", null);\n")
         				   .toString());
        result.append(new StringBuffer().append(treeN).append(".addDisplayLine('").append(displayName).append("');\n")
         		  .toString());	

        // Loop on shared parameters
        for (int index = 0; index < parameters.size(); index++) {
            Object obj = parameters.elementAt(index);
            if (obj instanceof Parameter) {
                try {
                    // pWorker is passed as the family filter. Shared parameters whose family
                    // equals pWorker are left out.
                    javaScriptCode.append(displayParameterFamily( ( Parameter ) obj, sharedParamPrefix, 
                                  sSharedTree, treeN, count++, pWorker, pDisplayLevel));
                } catch (ParameterException ex) {
                    return displayError(ex.getMessage());
                }
            } else {
                if (sLogger != null) {
                    sLogger
                            .writeError(sName,
                                    "displaySharedParameters: chiefParameter is not of type Parameter: "
                                            + obj);
                }
                return displayError(sName + "displaySharedParameters: chiefParameter is not of type Parameter: "
                                    + obj);
            }
        }

        // Now check if we have a javaScriptCode or test for all parameters
        // filtered out
        if (javaScriptCode.length() > 0) {
            result.append(javaScriptCode.toString());
        } else {
            if (sLogger != null) {
                sLogger
                        .writeWarning(sName,
                                "displaySharedParameters: All parameters have been filtered out. Family="
                                        + pWorker + "; Level=" + pDisplayLevel);
            }
            return "";
        }

        // return the result
        return result.toString();

    } // end of displaySharedParameters public method    
    
    /**
     * @pre true
     * @post Returns the given string with its single quotes escaped for use in a JavaScript string.
     * @return String 
     */
    public static String filterJS( String pLabel ) {
    	
    	// Declartions
    	StringBuffer buf = new StringBuffer( pLabel.length() );
    	
    	// Loop in content
    	for( int i=0; i < pLabel.length(); i++ ) {
    		// Get character
    		char c = pLabel.charAt( i );
    		// Insert escape if filtered characyer is found
    		if( c == '\'' ) buf.append( "\\'" );
    		else buf.append( c );    		    		
    	}
    	
    	// Return string
    	return buf.toString();
 
    } // end of filterJS public method
    
    
	/**********************************************
	 * Private Operations
	 */

    /**********************************************
     * Remove duplicates
     */
    private static Vector consolidateParameters( Hashtable pSharedParametersTable ) 
    		throws ParameterException {
    	
    	// Declarations
    	Vector    consolidatedParams  = null;
    	Parameter param               = null;
    	
    	// Check for empty or null Hashtable
		if( ( pSharedParametersTable == null ) || ( pSharedParametersTable.isEmpty() ) ) {
			// Log Warning
			if( sLogger != null )
				sLogger.writeNormalWithDate( sName, 
					"consolidateParameters: Given parameters list is null or empty." );
			// Return null array
			return null;
		}
    	
    	// Init resulting Vector
    	consolidatedParams = new Vector();
    	
    	// Remove duplicates from Array
		Enumeration paramsElements = pSharedParametersTable.elements();
		// Loop on worker parameters
		while( paramsElements.hasMoreElements() ) {
			// Get the list of parameters for this worker
			Vector container = (Vector)paramsElements.nextElement();
			// Null or empty per-worker lists are skipped silently.
			if( ( container == null ) || ( container.isEmpty() ) ) continue;
			// Loop on worker parameters for this family
			for( int i=0; i < container.size(); i++ ) {
				// Get parameter
				Object obj = container.elementAt(i);
				if (obj instanceof Parameter) {
					param = (Parameter)obj;
					// Add the parameter only if its displayed chief is not already in the list
					if( !param.containsDisplayedChief( consolidatedParams ) ) {
						// The first parameter whose displayed chief is not yet present wins, in
						// Hashtable element order. Later duplicates are dropped.
						consolidatedParams.addElement( param );
					}	
				} else {
					if (sLogger != null) {
						sLogger.writeError(sName,
								"consolidateParameters: chiefParameter is not of type Parameter: "
										+ obj);
					}
					// This is thrown instead of returning an error script. The caller converts it
					// with displayError.
					throw new ParameterException( sName + 
							": consolidateParameters: chiefParameter is not of type Parameter: "
							+ obj);
				}
			}
		}  	
    	
		// return resulting parameters vector
		return consolidatedParams;
    	
    } // end of consolidateParameters private method
        
    
	/**************************************
	 * Filter parameter family display
	 */

    private static String displayParameterFamily(Parameter pParameter,
            String pWorkerName, String pTree, String pParent,
            int pParameterNo, String pFilterChild, int pDisplayLevel)
            throws ParameterException {
        // Declarations
        StringBuffer result            = new StringBuffer("");
        String       displayStr        = null;
        String       currentNodeId     = null;


        // Check if the parameter we received is valid
        if ((pParameter == null) || (pParameter.isValid() == false)) {
            if (sLogger != null) {
                sLogger
                        .writeError(sName,
                                "displayParameterFamily: Parameter is null or invalid "
                                        + pParameter);
            }
            throw new ParameterException(
                    sName
                            + ": displayParameter: Error displaying parameter, null or invalid. Contact vendor.");
        }

        // Check if we must filter current parameter
        if ((pFilterChild != null)
                && (pFilterChild.equals(pParameter.getFamily()))) {
            if (sLogger != null)
                sLogger
                        .writeNormalWithDate(sName,
                                "displayParameterFamily: Parameter does not belong to family: "
                                        + pFilterChild);
            // A parameter whose family equals pFilterChild is skipped together with its whole
            // subtree, because this return comes before the children loop.
            return result.toString();
        }

        // Check if we must filter current parameter Level
        if (pDisplayLevel != -1
                && pParameter.getLevel() > pDisplayLevel) {
            // skip parameter and children if they are not part of
            // display level
            if (sLogger != null)
                sLogger
                        .writeNormalWithDate(sName,
                                "displayParameterFamily: Parameter is over the display level, will not be displayed: "
                                        + pDisplayLevel);
            // A pDisplayLevel of -1 turns level filtering off. Otherwise a parameter whose level
            // exceeds it is skipped along with all its children.
            return result.toString();
        }

        // Check null worker name
        if (pWorkerName == null) {
            // These null checks run after both filters, so a filtered-out parameter returns an
            // empty string even when the name, tree or parent is null.
            if (sLogger != null) {
                sLogger
                        .writeError(sName,
                                "displayParameterFamily: pWorkerName is null for "
                                        + pParameter);
            }
            throw new ParameterException(
                    sName
                            + ": displayParameter: Error displaying parameter, pWorkerName is null. Contact vendor.");
        }

        // Check null pTree name
        if (pTree == null) {
            if (sLogger != null) {
                sLogger
                        .writeError(sName,
                                "displayParameterFamily: pTree is null for "
                                        + pParameter);
            }
            throw new ParameterException(
                    sName
                            + ": displayParameter: Error displaying parameter, pTree is null. Contact vendor.");
        }

        // Check null pParent name
        if (pParent == null) {
            if (sLogger != null) {
                sLogger
                        .writeError(sName,
                                "displayParameterFamily: pParent is null for "
                                        + pParameter);
            }
            throw new ParameterException(
                    sName
                            + ": displayParameter: Error displaying parameter, pParent is null. Contact vendor.");
        }

        // Add Parameter to Array + JS code
        displayStr = pParameter.display(pWorkerName);
        // Node ids are the parent id with '_' and the sibling number appended. For example, the
        // third top-level entry under "unique" is "unique_3", and its second child is "unique_3_2".
        // These ids become JavaScript variable names, so the parent must already be a declared
        // variable.
        currentNodeId = new StringBuffer().append(pParent).append('_').append(String.valueOf(pParameterNo)).toString();
        // When display() returns null, this parameter emits no script, but its children are still
        // processed below.
        if (displayStr != null) {
        	// Check if the current parameter is hidden
        	if( pParameter instanceof HiddenParameter ) {
        		// A hidden parameter becomes one line on the tree itself. It gets no node variable
        		// and none of the validators below. Its children are still rendered afterwards
        		// with currentNodeId, declared below as its parent's node, as their parent.
        		result.append(new StringBuffer().append(pTree).append(".addHiddenLine('").append( displayStr ).append("');\n")
        				   .toString());
        	} else {
        		result.append (new StringBuffer().append("var ").append(currentNodeId)
        				   .append(" = new CollapsibleTreeNode(").append(pTree).append(", ").append(pParent).append(");\n")
        				   .toString());
        		
        		// Tokenize display string for multi-line rendering
        		StringTokenizer lTokenizer = new StringTokenizer( displayStr, sDisplayToken );

        		// StringTokenizer skips empty tokens, so blank lines in the display string are
        		// dropped. Zero tokens happens only when the string is empty or holds only
        		// newlines, and then the raw string is added as a single line.
        		if( lTokenizer.countTokens() > 0 ) {
        			// Add each lines of the parameter display string
        			while( lTokenizer.hasMoreTokens() ) {
        				result.append (new StringBuffer().append(currentNodeId).append(".addDisplayLine('")
        						   .append( lTokenizer.nextToken() ).append("');\n")
        						   .toString());
        			}
        		} else {
        			// Add it directly
        			result.append(new StringBuffer().append(currentNodeId).append(".addDisplayLine('")
        					   .append( displayStr ).append("');\n")
        					   .toString());
        		}
        		// Add JS for mandatory validation
        		if( pParameter.isMandatory() ) {
        			// The field name is the worker prefix followed by the HTML name, for example
        			// "w1:" + "port" giving "w1:port". Both the name and the message go through
        			// filterJS, which calls length() on its argument, so the mandatory error
        			// message must not be null.
        			result.append(new StringBuffer().append("Validator.addMandatory('")
        					   					   .append(filterJS(new StringBuffer().append(pWorkerName).append(pParameter.getHTMLName()).toString()))
        					   					   .append("', '")
        					   					   .append(filterJS(pParameter.getMandatoryErrorMsg()))
        					   					   .append("');\n")
        					   					   .toString());
        		}
        		if( pParameter instanceof TextValidationParameter ) {
        			TextValidationParameter current = ( TextValidationParameter ) pParameter;
             		// Check for numeric control 
        			if( current.isNumeric() ) {
        				result.append(new StringBuffer().append("Validator.addValidateNumeric('")
						   						   .append(filterJS(new StringBuffer().append(pWorkerName).append(pParameter.getHTMLName()).toString()))
						   						   .append("', '")
						   						   .append(filterJS(current.getNumericErrorMsg()))
						   						   .append("');\n")
						   						   .toString());
        			}
        			// Integer.MIN_VALUE and Integer.MAX_VALUE mean "no bound". A range check is
        			// emitted only when at least one bound is set.
        			int min = current.getNumericMin();
        			int max = current.getNumericMax();
        			// Check for numeric range control 
        			if( min != Integer.MIN_VALUE || max != Integer.MAX_VALUE ) {
                		// Compute JS
                		String minArgument = ( min != Integer.MIN_VALUE ? String.valueOf( min ) : sIgnore );
                		// An unset bound is passed as the sIgnore marker. For example, min 1 with
                		// no max gives the arguments '1', 'na'.
                		String maxArgument = ( max != Integer.MAX_VALUE ? String.valueOf( max ) : sIgnore );        				
        				result.append(new StringBuffer().append("Validator.addValidateNumericRange('")
		   						   					   .append(filterJS(new StringBuffer().append(pWorkerName).append(pParameter.getHTMLName()).toString()))
		   						   					   .append("', '")
		   						   					   .append(filterJS(current.getNumericRangeErrorMsg()))
		   						   					   .append("', '")
		   						   					   .append( minArgument )
		   						   					   .append("', '")
		   						   					   .append( maxArgument )
		   						   					   .append("');\n")
		   						   					   .toString());        				
        			}
        			min = current.getLengthMin();
        			max = current.getLengthMax();
        			// Check for length range control 
        			if( min != Integer.MIN_VALUE || max != Integer.MAX_VALUE ) {
                		// Compute JS
                		String minArgument = ( min != Integer.MIN_VALUE ? String.valueOf( min ) : sIgnore );
                		// Same rule for the length bounds. For example, max 20 with no min gives
                		// 'na', '20'.
                		String maxArgument = ( max != Integer.MAX_VALUE ? String.valueOf( max ) : sIgnore );        				
        				result.append(new StringBuffer().append("Validator.addValidateNumChars('")
		   						   					   .append(filterJS(new StringBuffer().append(pWorkerName).append(pParameter.getHTMLName()).toString()))
		   						   					   .append("', '")
		   						   					   .append(filterJS(current.getLengthRangeErrorMsg()))
		   						   					   .append("', '")
		   						   					   .append( minArgument )
		   						   					   .append("', '")
		   						   					   .append( maxArgument )
		   						   					   .append("');\n")
		   						   					   .toString());        				
        			}    

        			// Multiplicity is only emitted for TextValidationParameter, because this check
        			// sits inside that branch.
        			if( pParameter.isMultiplicity() ) {
        				result.append( new StringBuffer().append(currentNodeId)
        									.append( ".setAllowsMultiplicity(true);\n" ).toString()
        									);
        			}

        		}
        		if( pParameter instanceof CustomParameter ) {
        			CustomParameter current = ( CustomParameter) pParameter;
        			if( current.getValidationScript() != null ) {
        				// Only the field name is escaped. The error message, the script name and
        				// its arguments are written as given, so each must already be valid inside
        				// a single-quoted JavaScript string.
        				result.append(new StringBuffer().append("Validator.addValidateCustom('")
								   						.append(filterJS(new StringBuffer().append(pWorkerName).append(pParameter.getHTMLName()).toString()))
								   						.append("', '").toString() );
        				// append msg
        				if( current.getValidationErrorMsg() != null )
        					result.append(new StringBuffer().append(current.getValidationErrorMsg()).append("', '").toString());
        				else result.append( "The content of this field is invalid.', '" );
        				// Add script
        				result.append( current.getValidationScript() );
        				// Add script parameters
        				String[] args = current.getValidationScriptParameters();
        				// Each script parameter becomes one extra quoted argument. For example,
        				// script "chk" with args {"a","b"} gives
        				// Validator.addValidateCustom('w:f', 'msg', 'chk', 'a', 'b');
        				if( ( args != null ) && ( args.length > 0 ) ) {
        					for( int j=0; j < args.length; j++ ) 
        						result.append( new StringBuffer().append("', '").append( args[j] ).toString() );
        				}
        				result.append( "');\n" );
        			}
        		}
        	}
        } else {
            if (sLogger != null)
                sLogger
                        .writeWarning(sName,
                                "displayParameterFamily: display output is null!!"
                                        + pParameter);
        }

        // Get the vector of children parameters for this parameter
        Vector children = pParameter.getChildren();
        // A parameter that declared no node of its own (hidden, or with no display text) gives
        // its children its parent's node under its own id.
        if ((displayStr == null || pParameter instanceof HiddenParameter) && children != null && !children.isEmpty())
            result.append(new StringBuffer().append("var ").append(currentNodeId).append(" = ").append(pParent).append(";\n").toString());
        // Child numbering restarts at 1 under each parent. It advances even for children that the
        // family or level filter drops, so sibling ids can have gaps.
        int    childNo  = 1;
        if ((children != null) && (children.isEmpty() == false)) {
            // Loop through children vector parameters
            for (int index = 0; index < children.size(); index++) {
                // Make sure parameter to display is valid
                Object obj = children.elementAt(index);
                if (obj instanceof Parameter)
                    result.append(displayParameterFamily((Parameter) obj,
                            pWorkerName, pTree, currentNodeId, childNo++, pFilterChild, pDisplayLevel));
                else {
                    if (sLogger != null) {
                        sLogger
                                .writeError(sName,
                                        "displayParameterFamily: Child is not of type Parameter : "
                                                + obj);
                    }
                    throw new ParameterException(
                            sName
                                    + ": displayParameterFamily: Error displaying parameter. Child is not of type Parameter .");
                }
            } // end of for each child in parameter

        } // end of if the current parameter as some children

        // return the result
        return result.toString();

    } // end of displayParameterFamily private method

    /**************************************
     * Filter parameter family display
     */

    public static String displayParameters(Vector pParameters,
            String pFilterChild, int pDisplayLevel) {
        // Declarations
        StringBuffer result            = new StringBuffer("");
        String       sharedParamPrefix = "SHaReD:";   // prefix in worker parameter to indicate that this parameter is shared
        StringBuffer javaScriptCode    = null;
        int          count             = 1;
        String       treeN             = "parameter";
        String       displayName       = "Shared Parameters";


        if ((pParameters == null) || (pParameters.isEmpty())) {
            return result.toString();
        }

     	// Declare our TreeNode array
    	result.append (new StringBuffer().append(sDisplayToken).append("var ").append(treeN)
     				   .append(" = new CollapsibleTreeNode(").append(sSharedTree).append(", null);\n")
     				   			   .toString());
    	result.append (new StringBuffer().append(treeN).append(".addDisplayLine('").append(displayName).append("');\n")
     				   			   .toString());
            
        // Loop through shared parameters
        javaScriptCode = new StringBuffer("");
        for (int index = 0; index < pParameters.size(); index++) {
            try {
                // Elements are cast without a type check, so a non-Parameter element throws
                // ClassCastException out of this method. A null element instead becomes a
                // ParameterException and is shown through displayError.
                javaScriptCode.append(displayParameterFamily(( Parameter ) pParameters.elementAt(index), sharedParamPrefix, 
                		sSharedTree, treeN, count++, pFilterChild, pDisplayLevel));
            } catch (ParameterException ex) {
                return displayError(ex.getMessage());
            }
        }

        // Now check if we have a javaScriptCode or test for all parameters
        // filtered out
        if (javaScriptCode.length() > 0) {
            result.append(javaScriptCode.toString());
        } else {
            if (sLogger != null) {
                sLogger
                        .writeWarning(sName,
                                "displayParameters: All parameters have been filtered out. Family="
                                        + pFilterChild + "; Level="
                                        + pDisplayLevel);
            }
            // As in the other entry points, the tree declaration is dropped when every parameter
            // is filtered out.
            return "";
        }

        // return the result
        return result.toString();

    } // end of displayParameters public method

    

	/**********************************************
	 * ERROR Handling Operations
	 */

    public static String displayError(String err) {
        // Declarations
        StringBuffer result = new StringBuffer("");

        // The error script opens WorkersTarget, writes the filtered message, closes it, and ends
        // with "return;". It must therefore be placed inside a JavaScript function body.
        result.append("\nWorkersTarget.open();\n");
        result
                .append(new StringBuffer().append("WorkersTarget.writeln('")
                        .append(SimpleParameter.filter(err)).append("');\n")
                        .toString());
        result.append("WorkersTarget.close();\n");
        result.append("return;\n");

        return result.toString();

    } // end of displayError public method

    
	/**********************************************
	 * HTML display Operations
	 */
    /**
     * @pre true
     * @post Generates HTML code to display the unique parameters of each
     *       worker.
     * @return String - HTML to display unique worker parameters
     */
    private static String displayUniqueParameters2(
            Hashtable pUniqueParametersTable) {
        // Declarations
        StringBuffer result            = new StringBuffer("");
        Enumeration  workers           = null;
        Enumeration  workerValues      = null;
        String       currentWorker     = null;
        String       workerParamPrefix = null;
        Hashtable    workerParams      = null;
        int          currentWorkerI    = 0;

        // Check whether the unique parameters Hashtable is null or not.
        if ((pUniqueParametersTable == null)
                || (pUniqueParametersTable.isEmpty())) {
            return result.toString();
        }

        // Loop on unique parameters.
        for (workers = pUniqueParametersTable.keys(); workers.hasMoreElements();) {
            // Worker numbers start at 1 and pair each "workerN" div with its "optionsN" div.
            currentWorkerI++;
            currentWorker = (String) workers.nextElement();
            // Unlike the JavaScript path, this path expects each worker's entry to be a Hashtable
            // of parameters.
            workerParams = (Hashtable) pUniqueParametersTable
                    .get(currentWorker);
            if ((workerParams == null) || (workerParams.isEmpty())) {
                result.append(displayWorkerDiv(currentWorker, currentWorkerI,
                        false));
                // A worker without parameters still gets an empty hidden options div, so every
                // worker number has both divs.
                result.append(new StringBuffer().append("\n<div id=options")
                        .append(currentWorkerI).append(
                                " style='position:absolute; visibility:hidden'>")
                        .toString());
                result.append("\n</div>");
            } else {
                workerParamPrefix = new StringBuffer().append(currentWorker).append(':').toString();
                result.append(displayWorkerDiv(currentWorker, currentWorkerI,
                        true));
                result
                        .append(new StringBuffer().append("\n<div id=options")
                                .append(currentWorkerI).append(
                                        " style='position:absolute; visibility:hidden'>")
                                .toString());
                result
                        .append(new StringBuffer().append("\n<form name=optionsForm")
                                .append(currentWorkerI).append(
                                        " onSubmit='return false' >")
                                .toString());
                result.append("\n  <PRE>");
                for (workerValues = workerParams.elements(); workerValues
                        .hasMoreElements();) {
                    try {
                        // Elements are cast without a type check, so a non-Parameter value throws
                        // ClassCastException.
                        result
                                .append(new StringBuffer().append(displayParameterFamily(
                                        (Parameter) workerValues.nextElement(), workerParamPrefix))
                                        .append("\n").toString());
                    } catch (ParameterException ex) {
                        return displayError(ex.getMessage());
                    }
                }
                result.append("</PRE>");
                result.append("\n</form>");
                result.append("\n</div>");
            }
        }
        return result.toString();
    } // end of displayUniqueParameters2 private method

    /**
     * @pre true
     * @post Generates HTML code to display shared parameters.
     * @return String - HTML to display shared parameters
     */
    private static String displaySharedParameters2(
            Hashtable pSharedParametersTable) {
        // Declarations
        StringBuffer result            = new StringBuffer("");
        Enumeration  filters           = null;
        Hashtable    workerParams      = null;
        Enumeration  params            = null;
        String       filterParamPrefix = null;

        // Check whether the shared parameters Hashtable is null or not.
        if ((pSharedParametersTable == null)
                || (pSharedParametersTable.isEmpty())) {
            return result.toString();
        }

        // Loop on shared parameters.
        for (filters = pSharedParametersTable.elements(); filters
                .hasMoreElements();) {
            workerParams = (Hashtable) filters.nextElement();
            if ((workerParams != null) && (workerParams.isEmpty() == false)) {
                // Loop on shared parameters for a specific worker filter
                filterParamPrefix = "SHaReD:";
                // The for-initialiser opens a separate PRE block for each non-empty inner table.
                // Empty or null tables produce no block at all.
                for (params = workerParams.elements(), result
                        .append("\n  <PRE>"); params.hasMoreElements();) {
                    try {
                        result.append(displayParameterFamily(
                                (Parameter) params.nextElement(),
                                filterParamPrefix));
                    } catch (ParameterException ex) {
                        return displayError(ex.getMessage());
                    }
                }
                result.append("</PRE>");
            }
        }

        // return the result
        return result.toString();

    } // end of displaySharedParameters2 private method    
    
    /**************************************
     * @pre true
     * @post Generates HTML code to display the DIV container for
     *       displaying worker parameters.
     * @return String - HTML to display the worker parameters DIV.
     */
    private static String displayWorkerDiv(String pWorkerName,
            int pWorkerNumber, boolean pHasParameters) {
        // Declarations
        StringBuffer result = new StringBuffer("");

        // Create the worker DIV
        result
                .append(new StringBuffer().append("\n<div id=worker").append(
                        pWorkerNumber).append(
                        " style=\"position:absolute; visibility:hidden\">")
                        .toString());
        result.append(new StringBuffer()
                .append("\n<form name=workerForm")
                .append(pWorkerNumber)
                .append(" onSubmit='return false' >")
                .toString());
        result.append(new StringBuffer().append("\n  ").append(
                pWorkerName).toString());

        // The show and hide links are added only when the worker has parameters. Their numbers
        // must match the options div built for that worker.
        if (pHasParameters) {
            result
                    .append(new StringBuffer()
                            .append(
                                    "\n  <a href=\"javascript:void(0);\" onclick=\"javascript:showOptions(")
                            .append(pWorkerNumber).append(");\">")
                            .toString());
            result
                    .append("<image src=\"../images/plus.gif\" width=16px height=15px border=0 alt=\"Show parameters\"/></a>");
            result
                    .append(new StringBuffer()
                            .append(
                                    "\n  <a href=\"javascript:void(0);\" onclick=\"javascript:hideOptions(")
                            .append(pWorkerNumber).append(");\">")
                            .toString());
            result
                    .append("<image src=\"../images/minus.gif\" width=16px height=15px border=0 alt=\"Hide parameters\"/></a>");
        }
        result.append("\n</form>");
        result.append("\n</div>");
        return result.toString();
    } // end of displayWorkerDiv private method

    /**************************************
     * @pre true
     * @post Generates the text to display the parameter family -> a
     *       parameter and all it's children.
     * @return String - Text to display the parameter
     */
    private static String displayParameterFamily(Parameter pParameter,
            String pWorkerName) throws ParameterException {
        // Top-level parameters start with one level of indent, which is four spaces.
        return displayParameterFamily(pParameter, pWorkerName, sSpace);
    } // end of displayParameterFamily private method

    /**************************************
     * @pre true
     * @post Generates the text to display the parameter family -> a
     *       parameter and all it's children, passing the indent string.
     * @return String - Text to display the parameter
     */
    private static String displayParameterFamily(Parameter pParameter,
            String pWorkerName, String pIndent) throws ParameterException {
        // Declarations
        StringBuffer result = new StringBuffer("");

        // Check if the parameter we received is valid
        if ((pParameter == null) || (pParameter.isValid() == false)) {
            if (sLogger != null) {
                sLogger
                        .writeError(sName,
                                "displayParameterFamily: Parameter is null or invalid "
                                        + pParameter);
            }
            throw new ParameterException(
                    sName
                            + ": displayParameterFamily: Error displaying parameter, null or invalid. Contact vendor.");
        }

        // Add Parameter display line
        result.append(new StringBuffer().append(pIndent).append(
                pParameter.display(pWorkerName)).append("\n").toString());

        // Get the vector of children parameters for this parameter
        Vector children = pParameter.getChildren();
        if ((children != null) && (children.isEmpty() == false)) {
            // Loop through children vector parameters
            for (int index = 0; index < children.size(); index++) {
                // Make sure parameter to display is valid
                Object obj = children.elementAt(index);
                // Each nesting level adds four more spaces. A grandchild of a top-level parameter
                // is indented twelve spaces. This path applies no family or level filter.
                if (obj instanceof Parameter)
                    result.append(displayParameterFamily((Parameter) obj,
                            pWorkerName, new StringBuffer().append(pIndent)
                                    .append(sSpace).toString()));
                else {
                    if (sLogger != null) {
                        sLogger
                                .writeError(sName,
                                        "displayParameterFamily: Child is not of type Parameter: "
                                                + obj);
                    }
                    throw new ParameterException(
                            sName
                                    + ": displayParameterFamily: Error displaying parameter. Child is not of type Parameter.");
                }
            } // end of for each child in parameter

        } // end of if the current parameter as some children

        // return the result
        return result.toString();

    } // end of displayParameterFamily private method

    public static String displayDebugSharedParameters(
            Hashtable pUniqueParametersTable, String pFilterChild,
            int pDisplayLevel) {
        // Declarations
        StringBuffer result            = new StringBuffer("");
        Enumeration  workers           = null;
        int          count             = 1;
        String       workerParamPrefix = null;
        String       treeN             = "shared";
        String       displayName       = "Shared Parameters";


        // Check whether the unique parameters Hashtable is null or not.
        if ((pUniqueParametersTable == null)
                || (pUniqueParametersTable.isEmpty())) {
            return result.toString();
        }

        workers = pUniqueParametersTable.keys();
        // Declare our TreeNode array
        if (workers.hasMoreElements()) {
            result.append (new StringBuffer().append(sDisplayToken).append("var ").append(treeN)
            		   .append(" = new CollapsibleTreeNode(").append(sSharedTree).append(", null);\n")
            		   .toString());
            result.append (new StringBuffer().append(treeN).append(".addDisplayLine('").append(displayName).append("');\n")
            		   .toString());
        }

        // Loop on unique parameters.
        while (workers.hasMoreElements()) {
            String currentWorker = ( String ) workers.nextElement();
            Vector workerParams = ( Vector ) pUniqueParametersTable.get( currentWorker );
            if ((workerParams == null) || (workerParams.isEmpty())) {
                if (sLogger != null) {
                    sLogger.writeWarning(sName,
                                    "displayDebugSharedParameters: No unique parameters for worker: "
                                    + currentWorker);
                }
                continue;
            }
            // All workers draw from one shared counter and the same "shared" tree. Only the field
            // prefix differs per worker.
            workerParamPrefix = currentWorker + ':';
            StringBuffer javaScriptBuffer = new StringBuffer( "" );

            for (Enumeration e = workerParams.elements(); e.hasMoreElements();) {
                Object obj = e.nextElement();
                if (obj instanceof Parameter) {
                    try {
                        javaScriptBuffer.append(displayParameterFamily(
                                (Parameter) obj, workerParamPrefix, sSharedTree, treeN, count++,
                                pFilterChild, pDisplayLevel));
                    } catch (ParameterException ex) {
                        return displayError(ex.getMessage());
                    }
                } else {
                    if (sLogger != null) {
                        sLogger
                                .writeError(sName,
                                        "displayDebugSharedParameters: chiefParameter is not of type Parameter: "
                                                + obj);
                    }
                    return displayError(sName
                            + "displayDebugSharedParameters: chiefParameter is not of type Parameter: "
                            + obj);
                }
            }

            // Check whether all parameters of this worker have been filtered out
            if (javaScriptBuffer.length() <= 0) {
                if (sLogger != null) {
                    sLogger
                            .writeWarning(sName,
                                    "displayDebugSharedParameters: All parameters have been filtered out for "
                                            + currentWorker + ". Family="
                                            + pFilterChild + "; Level="
                                            + pDisplayLevel);
                }
                // If any single worker has all its parameters filtered out, the whole result is
                // discarded, including output already built for earlier workers.
                return "";
            }
            // Put buffer into full buffer
            result.append( javaScriptBuffer.toString() );
        }

        // return the result
        return result.toString();

    }
    
} // end of ParametersDisplayer class
