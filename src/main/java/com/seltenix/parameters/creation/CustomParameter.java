package com.seltenix.parameters.creation;

/**
 * Custom Parameter behaviour.
 */
public class CustomParameter extends Parameter {

    /** Holds Display HTML Code Property where name of this parameter is explicitly altered.*/
    private String mHTMLDisplayCode = null;
    /** Holds name of the validation script that will be used to verify this parameter.*/
    private String mValidationScript = null;
    /** Holds the parameters for passing into the validation script when invoking it on this parameter. */
    private String[] mValidationScriptParameters = null;
    /** Holds the message that will be used when validation fails - optional. If it is null,
     * then going to be replace with the default message. */
    private String mValidationErrorMsg = null;

    /**
     * Serves as the log source, the exception prefix and the value of getName. setName replaces
     * it.
     */
    private String mName = "CustomParameter";

    /**
     * Constructor.
     *
     * @param name
     * @throws ParameterException
     */
    public CustomParameter(String name) throws ParameterException {
        super(name);
    }

    /**
     * Constructor.
     *
     * @param name
     * @param customDisplayHTML
     * @throws ParameterException
     */
    public CustomParameter(String name, String customDisplayHTML) throws ParameterException {
        // A non-null display code is required for isValid to return true.
        super(name);
        // Set this new property, the parent does not care
        setHTMLDisplayCode(customDisplayHTML);
    }

    /**
     * Constructor, used to duplicate a parameter.
     *
     * @param toCopy The parameter to be copied
     * @param newHTMLName the new HTML name
     * @throws ParameterException
     */
    public CustomParameter(Parameter toCopy, String newHTMLName) throws ParameterException {

        // Create the parent
        super(toCopy, newHTMLName);
    }

    /**
     * Constructor, used to duplicate a parameter.
     *
     * @param toCopy The parameter to be copied
     * @param newHTMLName the new HTML name
     * @param newHTMLDisplayCode The new HTML Display Code
     * @throws ParameterException
     */
    public CustomParameter(Parameter toCopy, String newHTMLName, String newHTMLDisplayCode) throws ParameterException {

        // Create the parent
        super(toCopy, newHTMLName);

        // Set this new property
        setHTMLDisplayCode(newHTMLDisplayCode);
    }

    protected Parameter createInstance(String pNewHTMLName) throws ParameterException {
        // The new instance has no display code, so it stays invalid until one is set.
        return new CustomParameter(pNewHTMLName);
    }

    /**
     * Sets the HTMLDisplayCode for this parameter.
     *
     * @param newHTMLDisplayCode
     */
    public void setHTMLDisplayCode(String newHTMLDisplayCode) {
        this.mHTMLDisplayCode = newHTMLDisplayCode;
    }

    /**
     * Returns the HTMLDisplayCode for this parameter.
     *
     * @return String
     */
    public String getHTMLDisplayCode() {

        return mHTMLDisplayCode;
    }
    
    
    public void setName(String newName) {
        // Replaces, so a clone takes its source's name unchanged.
        mName = newName;
    }
    
    /**
     * Returns the name of the custom parameter.
     *
     * @return String
     */
    public String getName() {

        return mName;
    }

    /**
     * Set the validation script for this custom parameter.
     * @param scriptSnippet valid Javascript function
     * @param errorMsg Error message to be displayed if validation failed.
     * @param scriptParameters String array of script parameters.
     */
    public void setValidation (String scriptSnippet, String errorMsg, String [] scriptParameters ) {
            // The array reference is stored as given, so the caller and this parameter share it.
            // Any argument may be null.
            mValidationScript = scriptSnippet;
            mValidationErrorMsg = errorMsg;
            mValidationScriptParameters = scriptParameters;
    }

    /**
     * Returns the Javascript Validation script, if one has been set.
     * @return String the validation script that has been set.
     */
    public String getValidationScript() {
        return mValidationScript;
    }

    /**
     * Returns the error message that has been used for Validation.
     * @return String the error message that has been used if validation failed. If no error message is found,
     * then return the default message.
     */
    public String getValidationErrorMsg() {
        // The default is built on each call from the current name, for example
        // "CustomParameter: The content of this field is invalid.".
        if (mValidationErrorMsg == null) {
            return getName() + ": The content of this field is invalid.";
        }
        return mValidationErrorMsg;
    }

    /**
     * Returns the parameters passed into validation script.
     * @return String []
     */
    public String[] getValidationScriptParameters() {
        return mValidationScriptParameters;
    }

    /**
     * Copies all values from this parameter to the specified parameter.
     * This method is called by the clone method in Parameter.
     * @param pNewCustomParameter
     */
    protected void cloneSpecialValues(Parameter pNewCustomParameter) throws ParameterException {

        // If this new parameter is not of the correct subclass, then log, and throw
        if (pNewCustomParameter == null || !(pNewCustomParameter instanceof CustomParameter)) {

            // A null target, or one that is not a CustomParameter, is logged and rejected before
            // anything is copied. The copy that follows goes through the getters, so the target
            // always receives a non-null error message and shares the same parameter array. Its
            // name is replaced by this one's.
            if (sLogger != null) {
                sLogger.writeError(mName,
                        "cloneSpecialValues: pNewCustomParameter is null or not of type CustomParameter: "
                        + pNewCustomParameter);
            }

            throw new ParameterException(
                    mName + "cloneSpecialValues: pNewCustomParameter is null or " +
                    "not of type CustomParameter: "
                    + pNewCustomParameter);
        }

        // Set the values particular to this subclass
        ((CustomParameter) pNewCustomParameter).setHTMLDisplayCode(getHTMLDisplayCode());
        ((CustomParameter) pNewCustomParameter).setName(getName());
        ((CustomParameter) pNewCustomParameter).setValidation(getValidationScript(),
                getValidationErrorMsg(),
                getValidationScriptParameters() );
    }

    /**
     * This method returns a string that represents the HTML for this custom parameter.
     *
     * @return String the string that represents the HTML for this custom parameter.
     * @param pPrefix Optional prefix to be put in front of the name of this parameter, e.g. "search_".
     * @throws ParameterException if display cannot be displayed.
     */
    public String display(String pPrefix) throws ParameterException {

        // Icons are written around displayCore. If displayCore throws, the partial buffer is
        // dropped.
        StringBuffer sb = new StringBuffer();

        // Check the icon position, and insert the icon and description if necessary
        if ("Before".equalsIgnoreCase(getIconPosition())) {
            insertIconAndDescription(sb);
        }

        // Display itself
        sb.append(displayCore(pPrefix));

        // Check the icon position, and insert the icon and description if correct
        if ("After".equalsIgnoreCase(getIconPosition())) {
            insertIconAndDescription(sb);
        }
        
        return sb.toString();
    } // end display

    /**
     * See method display. This method will display the included HTMLCode but
     * at the original name.
     * @param pPrefix String optional prefix to the name of this parameter, e.g." search_"
     * @return String
     * @throws ParameterException
     */
    private String displayCore(String pPrefix) throws ParameterException {

        // isValid already fails when the display code is null.
        if (!isValid()) {
            if (sLogger != null) {
                sLogger.writeError(mName, "display: Parameter is invalid "
                        + this);
            }
            throw new ParameterException(mName + ": display: Error displaying parameter ("
                    + getOriginalName() + "): invalid: " + getHTMLDisplayCode());
        }

        if (pPrefix == null) {
            if (sLogger != null) {
                sLogger.writeError(mName, "display: pPrefix is null: "
                        + getOriginalName());
            }
            throw new ParameterException(mName + ": display: Error: pPrefix for "
                    + getOriginalName() + " is null.");
        }

        //Write out the associated HTML as is
        String htmlCode = getHTMLDisplayCode();

        // Make sure it is not null
        if (htmlCode == null) {
            if (sLogger != null) {
                sLogger.writeError(mName, "display: There is no HTML display code for this custom parameter: "
                        + this);
            }
            throw new ParameterException(mName + ": display: Error displaying parameter ("
                    + getOriginalName() + "): The HTML display code is missing: "
                    + getHTMLDisplayCode());
        }

        // Search for "ReplaceName" in the code
        // Scan the code and find the location of the name of the text box
        int searchFor = htmlCode.indexOf("ReplaceName");
        // Only the first "ReplaceName" is replaced. Because the test is > 0, a placeholder at
        // index 0 is not recognised, and the code falls through to the "name=" search.
        if (searchFor > 0) {

            // Find if quotes are used around the name
            int locOfStartQuotes = -1;
            int locOfEndQuotes = -1;
            int start = searchFor;
            // Quotes around the placeholder are consumed, so the output has exactly one pair.
            // Example: with prefix "search_" and HTML name "q", both name="ReplaceName" and
            // name=ReplaceName become name="search_q", passed through filter.
            if (htmlCode.charAt(searchFor - 1) == '"') {
                start = searchFor - 1;
            }
            int end = searchFor + "ReplaceName".length();
            if (htmlCode.charAt(searchFor + "ReplaceName".length()) == '"') {
                end = searchFor + "ReplaceName".length() + 1;
            }

            // The lines above include any quotes around "ReplaceName".
            // The lines below replace it with the quoted, prefixed HTML name.
            StringBuffer newHtmlCode = new StringBuffer();
            newHtmlCode.append(htmlCode.substring(0, start));
            newHtmlCode.append("\"");
            newHtmlCode.append(filter(pPrefix + getHTMLName()));
            newHtmlCode.append("\"");
            newHtmlCode.append(htmlCode.substring(end));
            return newHtmlCode.toString();
        } else {

            // We didn't find the replace any name code "ReplaceName"
            // Let's do a manual search for "name=",
            // and then we try to approx the value of name and slap our name in there.
            String FIND_STR = "name=";
            // The search is case-sensitive and takes the first match. "NAME=" or "name =" is not
            // found, and the code is then returned unchanged as a label.
            int nameIndex = -1;
            nameIndex = htmlCode.indexOf(FIND_STR);
            if (nameIndex < 0) {
                // this is a label, n this will not have the name replace with anything,
                // return as is
                if (sLogger != null) {
                    sLogger.writeWarning(mName, "display: Parameter's display name cannot be found, this parameter will not have a value, considered as a label: "
                        + htmlCode);
                }
                return htmlCode;
            }

            // Now we have found the name= already. Let's search for the value next.
            int valueIndex = nameIndex + FIND_STR.length();
            int valueEnd = -1;

            // A "name=" at the very end leaves no value to replace.
            if (htmlCode.length() <= valueIndex) {
                // The length of the html code is not long enough
                if (sLogger != null) {
                    sLogger.writeError(mName, "display: Error in custom display code, incomplete display code: "
                        + htmlCode);
                }
                throw new ParameterException(mName + ": display: Error displaying parameter,"
                        + " cannot display itself, incomplete display code: "
                        + getHTMLDisplayCode());
            }

            // See what is the immediate char after the name=
            if (htmlCode.charAt(valueIndex) == '"') {
                // If it is a quote(s)
                valueEnd = htmlCode.indexOf('"', valueIndex + 1);
                // For a quoted value, valueEnd moves past the closing quote. Example: <select
                // name="old" id=x> becomes <select name="search_q" id=x>.
                if (valueEnd < 0) {
                    // strange, we can't find another pair of double quotes, so
                    // the HTML code must be wrong
                    if (sLogger != null) {
                        sLogger.writeError(mName, "display: Custom code has only one double quotes for value of name: "
                            + htmlCode);
                    }
                    throw new ParameterException(mName + ": display: Error displaying parameter."
                        + " Custom code has only one double quotes for value of name: "
                        + getHTMLDisplayCode());
                } else {
                    // Found the last double quote
                    valueEnd++;
                }
            } else {
                // Searching for next space
                valueEnd = htmlCode.indexOf(' ', valueIndex + 1);
                // An unquoted value ends at the next space or '>', whichever comes first:
                // <input name=old> keeps the '>', and in name=old id=x the space is kept.
                int tagEnd = htmlCode.indexOf('>', valueIndex + 1);
                if (tagEnd >= 0 && (valueEnd < 0 || tagEnd < valueEnd))
                    valueEnd = tagEnd;
                if (valueEnd < 0) {
                    // No space ends the value of name, so the HTML code is incomplete
                    if (sLogger != null) {
                        sLogger.writeError(mName, "display: Custom code has no space to end the"
                            + " value of name: " + htmlCode);
                    }
                    throw new ParameterException(mName + ": display: Error displaying parameter."
                        + " Custom code has no space to end the value of name: "
                        + getHTMLDisplayCode());
                }
                // else we found it, valueEnd is just at the char
            }//eof else

            StringBuffer newHtmlCode = new StringBuffer();
                // Keeps everything through "name=", inserts the quoted filtered name, then resumes
                // at valueEnd.
                newHtmlCode.append(htmlCode.substring(0, nameIndex + FIND_STR.length()));
                newHtmlCode.append("\"");
                newHtmlCode.append(filter(pPrefix + getHTMLName()));
                newHtmlCode.append("\"");
                newHtmlCode.append(htmlCode.substring(valueEnd));
            return newHtmlCode.toString();
        }// eof else
    }// end display

    /**
     * isValid
     */
    public boolean isValid() {
        // Valid only if the parent is valid and a display code is set.
        boolean valid = false;
        valid = super.isValid();
        if (valid) {
            if (mHTMLDisplayCode != null) {
                valid = true;
            } else {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Gets a string description of this parameter.
     *
     * @return string
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n======================================================");

        sb.append("\nThis parameter of type: "+mName);
        sb.append(super.toString());
        sb.append("\nThe Display HTML Code = " + getHTMLDisplayCode());
        sb.append("\nThe name of the Validation Script = " + mValidationScript);
        // Reads the field directly, so this shows null while the default message is in use.
        sb.append("\nThe Validation Error Msg = " + mValidationErrorMsg);

        if (mValidationScriptParameters != null && mValidationScriptParameters.length > 0 ) {
            sb.append("\nThe Validation Script Parameters are:- ");
            for (int ii=0; ii < mValidationScriptParameters.length; ii++) {
                sb.append("\nThe ValidationScriptParameters = " + mValidationScriptParameters[ii]);
            }
        } else {
            sb.append("\nThere is no Validation Script Parameters.");
        }
        sb.append("\n======================================================");
        return sb.toString();
    }
}
