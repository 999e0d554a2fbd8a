/*
 * Holds one suggested question, its highlighted form and its weight, decoded from an Xmit stream
 * as two strings followed by an int; calling sendViaXmit throws.
 */
package com.seltenix.services.k2.xmit;

import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.Xmitable;

import java.io.IOException;

public class K2Suggestion implements Xmitable{
    public String suggestQuestion;
    public String suggestHLQuestion;
    public int suggestWeight;
    public K2Suggestion(){}
    
    public void sendViaXmit(XmitOutputStream _out) throws IOException,
    StreamException {
        throw new RuntimeException("Not supported");
    }
    
    public void receiveViaXmit(XmitInputStream _in) throws IOException,
    StreamException {
        // These reads must follow the sender's order: plain question, then highlighted question,
        // then weight.
        this.suggestQuestion = _in.readString();
        this.suggestHLQuestion = _in.readString();
        this.suggestWeight = _in.readInt();
    }
}
