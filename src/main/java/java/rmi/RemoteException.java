/*
 * Checked exception in the java.rmi package, extending IOException, with a no-argument constructor
 * and a message constructor.
 */
package java.rmi;

public class RemoteException  extends  java.io.IOException 
{
       private static final long serialVersionUID = -5148567311918794206L;
         public RemoteException() 
         {
           super();
         }
         public RemoteException(String s) 
         {
           super(s);
         }
}
