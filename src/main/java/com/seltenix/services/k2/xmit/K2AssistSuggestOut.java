/*
 * Reads the reply of a K2 assist suggest call from an Xmit stream. The reply holds a
 * count-prefixed list of keywords, then a count-prefixed list of suggestion questions, then an
 * error message and the per-index error codes and names.
 */
package com.seltenix.services.k2.xmit;

import com.seltenix.rpc.transport.RPCOut;
import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;

import java.io.IOException;

/**
   Result of a K2 assist suggest call.
*/
public class K2AssistSuggestOut extends RPCOut {
    public K2KeyWord[] keyWords; //keywords with their suggestions,used in keyword suggestion only
    public K2Suggestion[] suggestions; //suggestion questions, used in question suggestion only
    public String errorMsg;  //error message
    public short[] indexErrorCodes;
    public String[] indexErrorNames;
    @Override
    public void receiveViaXmit(XmitInputStream _in) throws IOException,
    StreamException {
        // Each list is an int count followed by that many records, each decoded by its own
        // receiveViaXmit; a count of 0 gives an empty array, and a negative count makes the
        // allocation throw.
        int length;
        length = _in.readInt();
        this.keyWords = new K2KeyWord[length];
        for (int i = 0;i<length;i++){
            this.keyWords[i] = new K2KeyWord();
            this.keyWords[i].receiveViaXmit(_in);
        }
        length = _in.readInt();
        this.suggestions = new K2Suggestion[length];
        for (int j = 0;j<length;j++){
            this.suggestions[j] = new K2Suggestion();
            this.suggestions[j].receiveViaXmit(_in);
        }
        this.errorMsg = _in.readString();
        this.indexErrorCodes = _in.readShortArray();
        this.indexErrorNames = _in.readStringArray();
    }
}
