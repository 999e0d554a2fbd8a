/*
 * Carries the parameters of a K2 suggestion request and writes them to an Xmit stream in a fixed
 * positional order when the RPC transport sends it. The character set is held privately and set or
 * read through the Internationalizable accessors, while callers set the public fields directly
 * before sending.
 */
package com.seltenix.services.k2.xmit;

import com.seltenix.rpc.transport.RPCArg;
import com.seltenix.rpc.transport.Transport;
import com.seltenix.search.query.Query;
import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.internationalize.Internationalizable;

import java.io.IOException;
import java.util.Properties;

/**
   Argument class for K2 suggestions.
*/
public class K2AssistSuggestArg extends RPCArg implements Internationalizable {
    
    /**
     * Values that indexType is documented to take.
     */
    private static final short               K2Index_Collection  =   0;
    private static final short               K2Index_PI         =   2;
    
    public K2AssistSuggestArg() {}
    public String locale;
    private String _charMap;
    public String[] serverAliases;
    public String[] indexAliases;
    public Properties nvPairs;
    
    public short suggestKeywordCount;   // maximum keywords returned
    public short suggestQueryCount;     // maximum questions returned
    public short suggestMode;
    public short suggestType;
    public String userQueryText;
    public Query query;                 // may be null
    public String highLightBegin;
    public String highLightEnd;
    public int suggestThreshold;
    public boolean htmlEscapeHighlightQuestion; //escape suggestion question to be used in highlight in browser
    public Query sourceQuery;           // may be null
    public short indexType;    //K2Index_Collection=0 or K2Index_PI=2
    
    @Override
    public short getTicketSpec() { return Transport.TICKET_SEND_LAST;}
    
    @Override
    public String getMethod(){
        // Method string reported to the RPC transport for this argument.
        return "1298";
    }
    
    @Override
    public void sendViaXmit(XmitOutputStream _out) throws IOException,
    StreamException {
        
        // Fields go out in this order with no tags, so the receiver must read them in the same
        // sequence; adding, dropping or reordering a write changes the wire format.
        _out.writeString(this.locale);
        _out.writeString(this._charMap);
        _out.writeString(this.userQueryText);
        // A null query is sent as two null strings, its text form and then its parser string, so
        // the number of slots stays fixed.
        _out.writeString((this.query == null ? null : this.query.toString()));
        _out.writeString((this.query == null ? null : this.query.getParserString()));
        _out.writeShort(this.suggestKeywordCount);
        _out.writeShort(this.suggestQueryCount);
        _out.writeShort(this.suggestMode);
        _out.writeShort(this.suggestType);
        _out.writeString(this.highLightBegin);
        _out.writeString(this.highLightEnd);
        _out.writeInt(this.suggestThreshold);
        _out.writeBoolean(this.htmlEscapeHighlightQuestion);
        _out.writeString((this.sourceQuery == null ? null : this.sourceQuery.toString()));
        _out.writeString((this.sourceQuery == null ? null : this.sourceQuery.getParserString()));
        // Without a sourceQuery, threshold and precision are sent as 0 rather than left out.
        _out.writeInt((this.sourceQuery == null ? 0 : this.sourceQuery.getThreshold()));
        _out.writeInt((this.sourceQuery == null ? 0 : this.sourceQuery.getPrecision()));
        _out.writeShort(this.indexType);
        // Index aliases are written before server aliases, the reverse of their declaration order.
        _out.writeArray(this.indexAliases);
        _out.writeArray(this.serverAliases);
        _out.writeProperties(this.nvPairs);
    }
    
    public String getCharSet() { return this._charMap; }
    
    public void setCharSet(String charSet){
        this._charMap = charSet;
    }
    
}
