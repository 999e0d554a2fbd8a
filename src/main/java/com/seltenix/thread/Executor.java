package com.seltenix.thread;

/**
 * ThreadPool implements this, so callers that take an Executor need no pool details.
 */
public interface Executor {
    
    /** Execute the given goal, sometime in the future. */
    void execute(Runnable r);
}
