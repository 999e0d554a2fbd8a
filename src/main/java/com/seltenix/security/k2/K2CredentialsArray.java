/*
 * Vector of K2Credentials collections that crosses Xmit either plainly or encrypted by K2Encrypt,
 * chosen by appDataSz: 0 sends the plain array, and any other value, 1 by default, sends seed,
 * digest and ciphertext. The same class also serves as the record that K2Encrypt fills, through
 * seed, digest, data and count. Receiving depends on count being set beforehand to the number of
 * collections expected, because the encrypted path reads no count from the stream.
 */
package com.seltenix.security.k2;

import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.Xmitable;

import java.io.IOException;
import java.util.Vector;

public class K2CredentialsArray extends Vector implements Xmitable {

  public K2CredentialsArray( ) {
  }

  K2CredentialsArray( K2Credentials c[] ) {

    for( int i=0; i< c.length; i++ ) {
      this.addElement( c[i] );
    }

  }

  public int getCount() {
    return( size() );
  }

  public K2Credentials at( int i )  {
    return( (K2Credentials) elementAt( i ) );
  }

  public void sendViaXmit(XmitOutputStream out_stream) 
      throws IOException, StreamException    {

    // An empty vector writes nothing at all, so the reader must skip as well, which it does when
    // count is 0.
    if( getCount() > 0 ) {
      if( appDataSz == 0 ) {
        K2Credentials[] data = null;        
        if( this != null ) {
          data = new K2Credentials[ this.size() ];

          this.copyInto( data );
        }
        out_stream.writeArray( data );
      } else {
        try {
          // encryptCredentials returns a separate record, and only its three byte arrays go onto
          // the stream, each with its length.
          K2CredentialsArray encryptRecord = K2Encrypt.encryptCredentials( this, out_stream.getCharSet() );
          out_stream.writeArray( encryptRecord.seed, encryptRecord.seed.length );
          out_stream.writeArray( encryptRecord.digest, encryptRecord.digest.length );
          out_stream.writeArray( encryptRecord.data, encryptRecord.data.length );
        } catch( Exception e ) {
          throw new StreamException( "Failed to encrypt credentials - " + e.toString() );
        }
      }
    }  
  }


  public void receiveViaXmit(XmitInputStream in_stream) 
      throws IOException, StreamException {

    // Nothing is read unless count is above 0; count is a public field that the caller sets.
    if ( count > 0 ) {
      if( appDataSz == 0 ) {
        short creds_cnt = in_stream.readShort();

        for( int i = 0; i < creds_cnt; i++ ) {
          K2Credentials e = new K2Credentials();

          in_stream.readObject( e );
          this.addElement( e );
        }
      } else {
        // Read in the order sendViaXmit wrote them: seed, digest, then ciphertext.
        seed = in_stream.readByteArray();
        digest = in_stream.readByteArray();
        data = in_stream.readByteArray();
      
        try {
          K2CredentialsArray decryptRecord = K2Encrypt.decryptCredentials( this, in_stream.getCharSet() );
        
          // decryptCredentials builds exactly count collections, so every index used here exists.
          for( int i = 0; i < count; i++ ) {
            this.addElement( decryptRecord.at( i ) );
          }
        } catch( Exception e ) {
          throw new StreamException( "Failed to decrypt credentials - " + e.toString() );
        }
      }
    }
  }

  byte[] seed;
  byte[] digest;
  byte[] data;
  /**
   * Defaults to the encrypted path.
   */
  int appDataSz = 1;
  public int count;
}
