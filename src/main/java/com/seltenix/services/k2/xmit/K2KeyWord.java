/*
 * Holds one original keyword with its suggested keywords and their weights, decoded from an Xmit
 * stream as a string, a string array and an int array.
 */
package com.seltenix.services.k2.xmit;

import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.Xmitable;

import java.io.IOException;

public class K2KeyWord implements Xmitable{
    public String origKeyword;
    public String[] suggKeywords;
    public int[] weights;
    public K2KeyWord(){}
    
    public void sendViaXmit(XmitOutputStream _out) throws IOException,
    StreamException {
        // This type can only be read from a stream; sending it always throws.
        throw new RuntimeException("Not supported");
    }
    
    public void receiveViaXmit(XmitInputStream _in) throws IOException,
    StreamException {
        this.origKeyword = _in.readString();
        this.suggKeywords = _in.readStringArray();
        this.weights = _in.readIntArray();
    }
}
