/*
 * Holds the cipher state that is kept between calls: a 256-entry table and the two indices x and
 * y.
 */
package com.seltenix.xmit.encrypt;

class RC4_KEY {
    int x;
    int y;
    int[] data;
    final static int  RC4_MAX_KEY_LEN = 256;
    
    RC4_KEY()	{
	data = new int[RC4_MAX_KEY_LEN];
    }
}
