/*
 * Holds a text field's numeric flag, numeric range and length range together with their error
 * messages, and renders the field with its default value as the text. On first read, each message
 * getter builds a default from the display name if none was set, and then keeps it. A display name
 * changed after that first read therefore no longer shows in the message. cloneSpecialValues
 * copies the raw fields, nulls included, so a clone with no message set builds its own default
 * from its own display name.
 */
package com.seltenix.parameters.creation;

/**
 * Parameter rendered as an HTML text field, with the numeric and length checks that
 * ParametersDisplayer turns into Validator calls.
 */
public class TextValidationParameter extends Parameter {

	private static final String sName = "TextValidationParameter";

	private boolean mNumeric = false;
	private String mNumericErrorMsg = null;
	/**
	 * Both ranges default to the full int range until a setter narrows them.
	 */
	private int mNumericMin = Integer.MIN_VALUE;
	private int mNumericMax = Integer.MAX_VALUE;
	private String mNumericRangeErrorMsg = null;
	private int mLengthMin = Integer.MIN_VALUE;
	private int mLengthMax = Integer.MAX_VALUE;
	private String mLengthRangeErrorMsg = null;

	public TextValidationParameter(String name) throws ParameterException {
		super(name);
	}

	public TextValidationParameter(String name, Object value) throws ParameterException {
		super(name, value);
	}

	public TextValidationParameter(Parameter parent, String originalName) throws ParameterException {
		super(parent, originalName);
	}

	public TextValidationParameter(Parameter parent, String originalName, Object value) throws ParameterException {
		super(parent, originalName, value);
	}

	protected Parameter createInstance(String name) throws ParameterException {
		return new TextValidationParameter(name);
	}

	public boolean isNumeric() {
		return mNumeric;
	}

	public void setNumeric(boolean numeric, String message) {
		mNumeric = numeric;
		mNumericErrorMsg = message;
	}

	public String getNumericErrorMsg() {
		// Built once, for example "Age: This must be a number." for display name Age, and then
		// cached in the field.
		if (mNumericErrorMsg == null) mNumericErrorMsg = getDisplayName() + ": This must be a number.";
		return mNumericErrorMsg;
	}

	public int getNumericMin() {
		return mNumericMin;
	}

	public int getNumericMax() {
		return mNumericMax;
	}

	public void setNumericRange(int min, int max, String message) {
		mNumericMin = min;
		mNumericMax = max;
		mNumericRangeErrorMsg = message;
	}

	public String getNumericRangeErrorMsg() {
		if (mNumericRangeErrorMsg == null) mNumericRangeErrorMsg = getDisplayName() + ": This number is out of range.";
		return mNumericRangeErrorMsg;
	}

	public int getLengthMin() {
		return mLengthMin;
	}

	public int getLengthMax() {
		return mLengthMax;
	}

	public void setLengthRange(int min, int max, String message) {
		mLengthMin = min;
		mLengthMax = max;
		mLengthRangeErrorMsg = message;
	}

	public String getLengthRangeErrorMsg() {
		if (mLengthRangeErrorMsg == null) mLengthRangeErrorMsg = getDisplayName() + ": The length of this text is out of range.";
		return mLengthRangeErrorMsg;
	}

	protected void cloneSpecialValues(Parameter newClone) throws ParameterException {
		// instanceof is false for null too, so a null or wrongly typed clone is logged and
		// rejected before the cast.
		if (!(newClone instanceof TextValidationParameter)) {
			if (sLogger != null) sLogger.writeError(sName, "cloneSpecialValues: newClone is null or not of type TextValidationParameter: " + newClone);
			throw new ParameterException(sName + ": cloneSpecialValues: newClone is null or not of type TextValidationParameter: " + newClone);
		}
		TextValidationParameter clone = (TextValidationParameter)newClone;
		// Passing the fields rather than the getters keeps unset messages null in the clone.
		clone.setNumeric(mNumeric, mNumericErrorMsg);
		clone.setNumericRange(mNumericMin, mNumericMax, mNumericRangeErrorMsg);
		clone.setLengthRange(mLengthMin, mLengthMax, mLengthRangeErrorMsg);
	}

	public String display(String pPrefix) throws ParameterException {
		if (!isValid() || pPrefix == null) {
			if (sLogger != null) sLogger.writeError(sName, "display: Parameter is invalid or pPrefix is null: " + this);
			throw new ParameterException(sName + ": display: Error displaying parameter (" + getOriginalName() + ").");
		}
		StringBuffer temp = new StringBuffer();
		// Calling equalsIgnoreCase on the literal is null-safe, so an icon position that is null
		// or neither value adds no icon.
		if ("Before".equalsIgnoreCase(getIconPosition())) {
			insertIconAndDescription(temp);
		}
		Object value = getDefaultValue();
		temp.append("<input type=\"text\" name=\"");
		temp.append(filter(pPrefix + getHTMLName()));
		temp.append("\" value=\"");
		temp.append(filter(value == null ? null : value.toString()));
		// The trailing space separates the box from the display name text inserted next.
		temp.append("\" /> ");
		insertDisplayNameAndURL(temp);
		if ("After".equalsIgnoreCase(getIconPosition())) {
			insertIconAndDescription(temp);
		}
		return temp.toString();
	}
}
