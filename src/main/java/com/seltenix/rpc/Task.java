/*
 * Describes a remote method run; its times and status are read with possible IOException.
 */
package com.seltenix.rpc;

import java.io.IOException;

public interface Task 
{

    /**
     * Status codes distinguish running, finished and aborted tasks.
     */
    public final static short TASK_RUNNING	= 0;
    public final static short TASK_FINISHED	= 1;
    public final static short TASK_ABORTED	= 2;

    public long getID();

    public String getMethodName();

    public String getStartedTime() throws IOException;

    public String getFinishedTime() throws IOException;

    public short getStatus() throws IOException;

}
