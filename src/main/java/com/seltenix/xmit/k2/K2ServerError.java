/*
 * Maps a server's short error code to a fixed English message through a switch; the class holds
 * only this static method and cannot be instantiated.
 */
package com.seltenix.xmit.k2;

/**
 * Messages for the error codes a server sends back in its replies.
 */
public class K2ServerError {

    /**
     * @return the message for a server error code; an unknown code gets a message naming it.
     */
    public static String toString(short code) {
	switch (code) {
	case -14:
	    return "Invalid argument or request";
	case -1100:
	    return "Server busy";
	case -1201:
	    return "Login failed: unknown user or wrong password";
	case -1207:
	    return "Invalid or expired ticket";
	case -1301:
	    return "Unknown encryption key";
	case -1401:
	    return "Unsupported method";
	default:
	    // Any other code is named in the text, for example -99 gives "Server error -99".
	    return "Server error " + code;
	}
    }

    /**
     * We don't want anyone create instances of this class
     */
    private K2ServerError() {
    }
}
