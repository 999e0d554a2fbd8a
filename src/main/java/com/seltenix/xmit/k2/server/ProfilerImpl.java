/*
 * Fills a profiler description from an XMIT input stream by reading name, description, state,
 * access, the highlight flag, locale, charset and two string arrays, in that fixed order.
 */
package com.seltenix.xmit.k2.server;

import com.seltenix.rpc.transport.RPCOut;
import com.seltenix.xmit.XmitInputStream;

public class ProfilerImpl extends RPCOut
{
                   // fields
    public String       name,
                        description;
    public short        access;
    public String       locale,
                        charset;
    public int          gwType;
    public String       collSrcList[],
                        treeSrcList[];
    public boolean      suppressHighLight;
    public short        state;
    
                   // methods
    //
    // `XMIT´ methods
    //
    public void receiveViaXmit( XmitInputStream xmit )
        throws java.io.IOException, com.seltenix.xmit.StreamException
    {
        this.name = xmit.readString();
        this.description = xmit.readString();
        // State is read before access even though the fields are declared the other way round, so
        // the wire order, not the field order, governs.
        this.state = xmit.readShort();
        this.access = xmit.readShort();
        this.suppressHighLight = xmit.readBoolean();
        this.locale = xmit.readString();
        this.charset = xmit.readString();
        this.collSrcList = xmit.readStringArray();
        this.treeSrcList = xmit.readStringArray();
    }
}
