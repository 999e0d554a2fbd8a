package com.seltenix.parameters.creation;

/**
 * Parameter rendered as an HTML checkbox. Whether the box is checked is decided by the default
 * value.
 */
public class CheckboxParameter extends Parameter {
    
    /**
     * Used as the source in log entries and as the prefix of exception messages.
     */
    private static final String sName = "CheckboxParameter";

    /**
     * Constructor, used to create a parameter.
     *
     * @param name
     * @throws ParameterException
     */
    public CheckboxParameter(String name) throws ParameterException {
        super(name);

        // Set the default to be unchecked
        setDefaultValue(Boolean.FALSE);
    }

    /**
     * Constructor, used to create a parameter.
     *
     * @param name
     * @param checked The initial checked value
     * @throws ParameterException
     */
    public CheckboxParameter(String name, boolean checked) throws ParameterException {
        super(name);
        // Routes through the boolean overload so the value is stored as a Boolean constant.
        setDefaultValue(checked);
    }

    /**
     * Constructor, used to duplicate a parameter
     *
     * @param toCopy The parameter to be copied
     * @param newHTMLName the new HTML name
     * @throws ParameterException
     */
    public CheckboxParameter(Parameter toCopy, String newHTMLName) throws ParameterException {

        // Create the parent
        super(toCopy, newHTMLName);

        // Set the default to be unchecked
        setDefaultValue(Boolean.FALSE);
    }

    /**
     * Constructor, used to duplicate a parameter
     *
     * @param toCopy The parameter to be copied
     * @param newHTMLName the new HTML name
     * @param checked The new checked value
     * @throws ParameterException
     */
    public CheckboxParameter(Parameter toCopy, String newHTMLName, boolean checked) throws ParameterException {

        // Create the parent
        super(toCopy, newHTMLName);
        // Set after super, so the copy gets the given checked state.
        setDefaultValue(checked);
    }

    protected Parameter createInstance(String pNewHTMLName) throws ParameterException {
        // The new instance has only the new name and an unchecked default.
        return new CheckboxParameter(pNewHTMLName);
    }

    /**
     * Sets the default value.
     *
     * @param pIsChecked
     */
    public void setDefaultValue(boolean pIsChecked) {
        // Stores Boolean.TRUE or Boolean.FALSE, which display recognises directly.
        if (pIsChecked) {
            setDefaultValue(Boolean.TRUE);
        } else {
            setDefaultValue(Boolean.FALSE);
        }
    }

    /**
     * This method returns a string that represents the HTML for this checkbox parameter.
     *
     * @return A String that represents the HTML for this checkbox parameter.
     * @param pPrefix String optional prefix to the name of this parameter, e.g." search_"
     * @throws ParameterException
     */
    public String display(String pPrefix) throws ParameterException {

        // Both checks run before any HTML is built. Each one logs, when a logger is set, and then
        // throws.
        if (!isValid()) {
            if (sLogger != null) {
                sLogger.writeError(sName, "display: Parameter is invalid "
                        + this);
            }
            throw new ParameterException(sName + ": display: Error displaying parameter ("
                    + getOriginalName() + "): invalid.");
        }

        if (pPrefix == null) {
            if (sLogger != null) {
                sLogger.writeError(sName, "display: pPrefix is null: "
                        + getOriginalName());
            }
            throw new ParameterException(sName + ": display: Error: pPrefix for "
                    + getOriginalName() + " is null.");
        }

        StringBuffer temp = new StringBuffer();

        // Process the default value
        Object value = getDefaultValue();
        // Stays empty unless the default is Boolean.TRUE, or a String equal to "checked" or "true"
        // ignoring case. Any other value is logged as a warning and renders unchecked. A null
        // default renders unchecked with no warning.
        String checkedAttribute = "";
        if (value != null) {
            if (value instanceof Boolean) {
                if (((Boolean) value).booleanValue()) {
                    checkedAttribute = " checked ";
                }
            } else if (value instanceof String) {
                String check = (String) value;
                if (check.equalsIgnoreCase("checked")
                        || check.equalsIgnoreCase("true")) {
                    checkedAttribute = " checked ";
                } else {
                    if (sLogger != null) {
                        sLogger.writeWarning(sName, "display: Default "
                                + "value for " + getOriginalName()
                                + " was unrecognised. Valid true "
                                + "values are Boolean.TRUE, 'true', "
                                + "or 'checked'. Using default value "
                                + "of Boolean.FALSE: " + value);
                    }
                }
            } else {
                if (sLogger != null) {
                    sLogger.writeWarning(sName, "display: Default "
                            + "value for " + getOriginalName()
                            + " was unrecognised. Valid true "
                            + "values are Boolean.TRUE, 'true', "
                            + "or 'checked'. Using default value "
                            + "of Boolean.FALSE: " + value);
                }
            }
        }

        // Check the icon position and display the icon and description in the
        // correct place
        // if the position was not set, then the icon and description will not be displayed
        if ("Before".equalsIgnoreCase(getIconPosition())) {
            // The position is matched ignoring case. Any value other than "Before" or "After",
            // including null, omits the icon and description.
            insertIconAndDescription(temp);
        }

        // Create the checkbox
        temp.append("<input type=\"checkbox\" name=\"");
        // The name is prefix plus HTML name, passed through filter before being placed inside the
        // quotes.
        temp.append(filter(pPrefix + getHTMLName()));
        temp.append("\" ");
        temp.append(checkedAttribute);
        temp.append(" /> ");

        // Insert the display name and url
        insertDisplayNameAndURL(temp);

        // Check the icon position and display the icon and description in the
        // correct place
        // if the position was not set, then the icon and description will not be displayed
        if ("After".equalsIgnoreCase(getIconPosition())) {
            insertIconAndDescription(temp);
        }

        return temp.toString();
    }

    /**
     * Gets a string description of this parameter.
     *
     * @return string
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n======================================================");
        sb.append("\nThis parameter of type: CheckboxParameter");
        sb.append(super.toString());
        sb.append("\n======================================================");
        return sb.toString();
    }
}
