/*
 * Fills a repository description from an XMIT input stream, reading names, ids, credential state
 * and two key arrays in a fixed order.
 */
package com.seltenix.xmit.k2.server;

import com.seltenix.rpc.transport.RPCOut;
import com.seltenix.xmit.XmitInputStream;

public class RepositoryImpl extends RPCOut
{
    // k2.Repository settable properties

    public String typeName, name, guid;
    public int secModID;
    public long id;
    public short credState;
    public short requiredKeys[], optionalKeys[];
    

    public RepositoryImpl () { super(); }

    public void receiveViaXmit( XmitInputStream xmit )
        throws java.io.IOException, com.seltenix.xmit.StreamException
    {
        this.typeName = xmit.readString();
        this.name = xmit.readString();
        this.guid = xmit.readString();
        this.secModID = xmit.readInt();
        // An unsigned 32-bit value can reach 4294967295, which does not fit in an int, so it is
        // held in a long.
        this.id = xmit.readUInt();
        this.credState = xmit.readShort();
        this.requiredKeys = xmit.readShortArray();
        this.optionalKeys = xmit.readShortArray();
    }
}
