/*
 * Checked exception the parameter classes throw; it carries only a message.
 */
package com.seltenix.parameters.creation;

/**
 * Thrown when a parameter cannot be built, copied, displayed or selected.
 */
public class ParameterException extends Exception {

	public ParameterException(String message) {
		super(message);
	}
}
