package com.seltenix.parameters.display;

/**
 * Marks the classes that display, initialise and select the workers' parameters.
 */
public interface IParametersInfrastructure {
}
