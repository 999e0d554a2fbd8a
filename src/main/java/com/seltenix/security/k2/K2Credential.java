/*
 * One credential made of an int key type, a key string, an optional extra key string and a minimum
 * extra size. It travels either by Java serialization or through the Xmit methods, which write and
 * read the four fields in one fixed order, so both sides must stay in step.
 */
package com.seltenix.security.k2;

import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.Xmitable;

import java.io.IOException;
import java.io.Serializable;

public class K2Credential implements Serializable, Xmitable {
	int keyType;
	String key;
	String exKey;
	int minExSize;
	
	/**
	 * Short form with no extra key and minExSize 0.
	 */
	public K2Credential(int keyType, String key) {
		this.keyType = keyType;
		this.key = key;
		this.exKey = null;
		this.minExSize = 0;
	}
	
	public K2Credential(int keyType, String key, String exKey, int minExSize) {
		this.keyType = keyType;
		this.key = key;
		this.exKey = exKey;
		this.minExSize = minExSize;
	}

	public int getKeyType() { return keyType; }

	public String getKey() { return key; }

	public String getExKey() { return exKey; }

	public int getMinExSize() { return minExSize; }
	
	/**
	 * The field order here is the wire format and must match receiveViaXmit: keyType, key, exKey,
	 * minExSize.
	 */
	public void sendViaXmit(XmitOutputStream out_stream)
			throws IOException, StreamException
	{
		out_stream.writeInt(keyType);
		out_stream.writeString(key);
		out_stream.writeString(exKey);
		out_stream.writeInt(minExSize);
	}

	/**
	 * Overwrites all four fields in place, so a caller first creates an empty instance, as
	 * K2Credentials does with new K2Credential(0, null).
	 */
	public void receiveViaXmit(XmitInputStream in_stream)
			throws IOException, StreamException
	{
		keyType = in_stream.readInt();
		key = in_stream.readString();
		exKey = in_stream.readString();
		minExSize = in_stream.readInt();
	}
}
