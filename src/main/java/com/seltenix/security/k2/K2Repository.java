/*
 * Describes one repository through its type, name, GUID, security module id and repository id,
 * plus request-side fields for credential state and the key types to fetch. It crosses the wire
 * through Xmit, where sendViaXmit and receiveViaXmit share one fixed field order, or through Java
 * serialization.
 */
package com.seltenix.security.k2;

import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.Xmitable;

import java.io.IOException;
import java.io.Serializable;

public class K2Repository implements Serializable, Xmitable {
    /**
     * Leaves every field at its default so that receiveViaXmit can fill it, as K2RepositoryArray
     * does.
     */
    public K2Repository() {}
    
    /**
     * A null key-type array is skipped and the field stays null; credState is not a parameter and
     * starts at 0.
     */
    public K2Repository(String type, String name, String guid, 
			short security_module_id, int repository_id, 
			int[] credKeyTypes, int[] optionalCredKeyTypes) {
        this.type = type;
	this.name = name;
	this.guid = guid;
	this.security_module_id = security_module_id;
	this.repository_id = repository_id;
	if (credKeyTypes != null)
	    this.credKeyTypes = credKeyTypes;
	if (optionalCredKeyTypes != null)
            this.optionalCredKeyTypes = optionalCredKeyTypes;
	
    }

    public String  getType() {return(type); }
    public String  getName() {return(name); }
    public String  getGUID() {return(guid); }
    public short   getSecurityModuleId() {return(security_module_id); }
    public int     getRepositoryId() {return(repository_id); }
    
    /**
     * The field order is the wire format, so any change here needs the same change in
     * receiveViaXmit.
     */
    public void sendViaXmit(XmitOutputStream out_stream)
    	throws IOException, StreamException {
	
	out_stream.writeString(type);
	out_stream.writeString(name);
	out_stream.writeString(guid);
	out_stream.writeShort(security_module_id);
	out_stream.writeInt(repository_id);
	out_stream.writeShort(credState);
	out_stream.writeArray(credKeyTypes);
	out_stream.writeArray(optionalCredKeyTypes);
    }

    /**
     * Overwrites every field, replacing both arrays with whatever the stream holds.
     */
    public void receiveViaXmit(XmitInputStream in_stream)
    	throws IOException, StreamException {
	
	type = in_stream.readString();
	name = in_stream.readString();
        guid = in_stream.readString();
        security_module_id = in_stream.readShort();
        repository_id = in_stream.readInt();
        credState = in_stream.readShort();
        credKeyTypes = in_stream.readIntArray();
        optionalCredKeyTypes = in_stream.readIntArray();
    }
    
    /**
     * Fields are public and can be set directly; getters exist only for the identifying fields,
     * not for credState or the key type arrays.
     */
    public String type;
    public String name;
    public String guid;
    public short security_module_id;
    public int repository_id;
    
    /* 
     * For requesting repositories only: flags
     * describing the state of credentials.
     */
    public short credState;

    /*
     * For requesting repositories only: array of
     * credential key types to retrieve for a given
     * repository.
     */
    public int[] credKeyTypes;
    /**
     * Sent after credKeyTypes, and it may stay null.
     */
    public int[] optionalCredKeyTypes;
}
