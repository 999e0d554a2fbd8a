package com.seltenix.util;

/**
   Channel is an interface from which channel implementations should be
   created.  A channel is a facility for passing objects from one thread to
   another.  It implements a variant of producer-consumer queues.
*/
public interface Channel {

    /**
       Place item in the channel, possibly waiting indefinitely until it
       can be accepted. Channels may but are not required to, refuse to
       accept items, for example if they have an upper bound on channel
       length.
    */
    void put(Object item) throws InterruptedException;

    /** Return and remove an item from channel. */
    Object get() throws InterruptedException;
}
