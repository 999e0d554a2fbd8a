/*
 * Declares an empty package-private class with no members.
 */
package com.seltenix.xmit.k2;

class K2ServerError$1 {}
