/*
 * Supplies the fixed K2 version string through a static method only.
 */
package com.seltenix.xmit.k2;

public class K2Version {

    /**
     * the K2 current version is 5.00
     */
    public static String currentVersion() {
	return "5.00";
    }


    /**
     * We don't want anyone create instances of this class
     */
    private K2Version() {
    }

}
