/*
 * Adds a character set name, which can be set and read back, to the Xmitable contract.
 */
package com.seltenix.xmit.internationalize;

import com.seltenix.xmit.Xmitable;

public interface Internationalizable extends Xmitable {
    public void setCharSet(String charSet);
    public String getCharSet(); 
}
