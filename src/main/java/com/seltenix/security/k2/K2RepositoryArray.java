/*
 * Vector of K2Repository entries with typed access and Xmit transfer. Sending writes all entries
 * as one array, and receiving reads a short count and then one K2Repository per entry, appended
 * after any existing elements.
 */
package com.seltenix.security.k2;

import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.Xmitable;

import java.io.IOException;
import java.util.Vector;

public class K2RepositoryArray extends Vector implements Xmitable {
  public K2RepositoryArray() {
  }
  
  /**
   * Package-private bulk constructor that keeps array order; a null array throws
   * NullPointerException.
   */
  K2RepositoryArray(K2Repository[] repositories) {
      for (int i = 0; i < repositories.length; ++i) 
      {
	  addElement(repositories[i]);
      }
  }

  public int getCount() 
  {
      return size();
  }
  
  public K2Repository at(int index) 
  {
      return (K2Repository)elementAt(index);
  }
  
  public void sendViaXmit(XmitOutputStream out_stream) 
      throws IOException, StreamException
{
  K2Repository[] data = null;	    
  if(this != null) {
      data = new K2Repository[size()];
      copyInto(data);
  }    
  out_stream.writeArray(data);
}
  
public void receiveViaXmit(XmitInputStream in_stream) 
	  	throws IOException, StreamException
{
  // The short count is widened to int, and a negative value makes the loop read nothing.
  int count = in_stream.readShort();

  // just read size number
  for(int i = 0; i < count; i++)
  {
    K2Repository r = new K2Repository();
    
    in_stream.readObject(r);
    addElement(r);
  }
}
}
