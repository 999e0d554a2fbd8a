package com.seltenix.diag;

/**
 * Central diagnostic switch which determines if
 * debugging code is enabled.
 */

public class Diagnostic
{
	public static boolean ON;

	/**
	 * When the class is loaded, check the "com.seltenix.diag"
	 * system property.  If it's "on" then enable diagnostics.
	 */

	static
	{
		// The check ignores case and runs once at class load. A missing property or any other
		// value leaves ON false.
		if ("on".equalsIgnoreCase(System.getProperty("com.seltenix.diag")))
			ON=true;
		else
			ON=false;
	}
}
