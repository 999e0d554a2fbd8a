/*
 * Supplies the fixed Uridium version string used in every request header.
 */
package com.seltenix.xmit.k2;

public class UridiumVersion {
    public static String currentVersion() {
	return "1.0" ;
    }
    private UridiumVersion() {
    }

}
