/*
 * Renders a parameter as a hidden input whose value is the parameter's default value, not its
 * selected value. createInstance returns a new HiddenParameter of the same kind for the inherited
 * code that asks for one by name.
 */
package com.seltenix.parameters.creation;

/**
 * Parameter rendered as a hidden HTML field that carries its default value.
 */
public class HiddenParameter extends Parameter {

	private static final String sName = "HiddenParameter";

	public HiddenParameter(String name) throws ParameterException {
		super(name);
	}

	public HiddenParameter(String name, Object value) throws ParameterException {
		super(name, value);
	}

	public HiddenParameter(Parameter parent, String originalName) throws ParameterException {
		super(parent, originalName);
	}

	public HiddenParameter(Parameter parent, String originalName, Object value) throws ParameterException {
		super(parent, originalName, value);
	}

	protected Parameter createInstance(String name) throws ParameterException {
		return new HiddenParameter(name);
	}

	public String display(String pPrefix) throws ParameterException {
		// An invalid parameter or a null prefix is logged when a logger exists, and then always
		// fails.
		if (!isValid() || pPrefix == null) {
			if (sLogger != null) sLogger.writeError(sName, "display: Parameter is invalid or pPrefix is null: " + this);
			throw new ParameterException(sName + ": display: Error displaying parameter (" + getOriginalName() + ").");
		}
		Object value = getDefaultValue();
		// Name and value both go through filter, so a quote cannot close the attribute. With
		// prefix "w1.", an HTML name of "size" and default 5, the result is <input type="hidden"
		// name="w1.size" value="5" />. A null default gives value="".
		return "<input type=\"hidden\" name=\"" + filter(pPrefix + getHTMLName()) + "\" value=\""
			+ filter(value == null ? null : value.toString()) + "\" />";
	}
}
