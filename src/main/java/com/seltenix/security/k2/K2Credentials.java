/*
 * Vector of K2Credential objects with typed access and Xmit transfer. Sending writes the whole
 * contents as one array. Receiving reads a short count and then fills one new K2Credential per
 * entry, appending after whatever the vector already holds.
 */
package com.seltenix.security.k2;

import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.Xmitable;

import java.io.IOException;
import java.util.Vector;

public class K2Credentials extends Vector implements Xmitable {

  public K2Credentials( ) {
  }

  /**
   * Package-private bulk constructor that appends the elements in array order; a null array throws
   * NullPointerException.
   */
  K2Credentials( K2Credential c[] ) {

    for( int i=0; i< c.length; i++ )
      addElement( c[i] );

  }

  public int getCount() {
    return( size() );
  }

  /**
   * Casts on read, so a different kind of element added through Vector's own methods throws
   * ClassCastException here.
   */
  public K2Credential at( int i )  {
    return( (K2Credential) elementAt( i ) );
  }


public void sendViaXmit(XmitOutputStream out_stream) 
	  	throws IOException, StreamException
{
  K2Credential[] data = null;	    
  if( this != null ) {
    data = new K2Credential[ this.size() ];

    this.copyInto( data );
  }
  out_stream.writeArray( data );
}

public void receiveViaXmit(XmitInputStream in_stream) 
	  	throws IOException, StreamException
{
  short count = in_stream.readShort();

  // just read size number
  for( int i = 0; i < count; i++ )  {
    K2Credential e = new K2Credential(0, null);
    
    in_stream.readObject( e );
    this.addElement( e );
  }
}

}
