/*
 * Lets callers read and set a parameter's selected value and its default value separately.
 */
package com.seltenix.parameters.creation;

/**
 * The value accessors of a parameter: the value selected and the value shown by default.
 */
public interface IParameterValues {

	public Object getValue();

	public void setValue(Object value);

	public Object getDefaultValue();

	public void setDefaultValue(Object value);
}
