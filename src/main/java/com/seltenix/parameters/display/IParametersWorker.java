package com.seltenix.parameters.display;

import java.util.Vector;

/**
 * A worker whose parameters are shown in a form: the caller implements one for each worker.
 */
public interface IParametersWorker {

	/**
	 * The worker's name, which prefixes its fields in the form.
	 */
	public String getName();

	/**
	 * The parameters only this worker has, as Parameter objects. The engine adds the shared
	 * parameters to the Vector handed here (ParametersInitializer's swap keeps the originals as the
	 * merged table), so hand a new Vector for each engine.
	 */
	public Vector getUniqueParameters();

	/**
	 * The parameters this worker shares with others, as Parameter objects.
	 */
	public Vector getSharedParameters();
}
