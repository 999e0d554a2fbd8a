package com.seltenix.thread;

import com.seltenix.App;
import com.seltenix.util.Channel;
import com.seltenix.util.UnboundedChannel;

import java.io.PrintStream;

/**
   ThreadPool is a class that implements a pool of threads reading jobs
   from a Channel.
*/
public class ThreadPool implements Executor {
    
    /**
       Returns a new pool of threads, created in the same ThreadGroup as the
       current thread.
       @param workQueue used to pass jobs to the pool of threads.
       @param poolSize number of threads to activate.
    */
    public ThreadPool(Channel workQueue, int poolSize) {
        this.workQueue = workQueue;
        this.poolSize = poolSize;
        // Every thread starts idle; idleCount falls when a thread takes a job and rises when it
        // finishes.
        idleCount += poolSize;
        // Both arrays are indexed by thread number, 0 to poolSize-1, and each slot is written only
        // by its own thread.
        this.jobs = new Runnable[poolSize];
        this.startTimes = new long[poolSize];
        for (int i = 0; i < poolSize; i++) {
            activateThread(i);
        }
    }
    
    /**
       Queue a job for the ThreadPool.  One of its threads will later
       call the job's "run()".
    */
    public void execute(Runnable job) {
        try {
            this.workQueue.put(job);
        } catch (InterruptedException ie) {
            // The interrupt flag is restored so the caller can see it; the job is not queued in
            // that case.
            Thread.currentThread().interrupt();
        }
    }
    
    /** Each thread in the pool is created here. */
    protected void activateThread(final int index) {
        // Each thread loops until workQueue.get() is interrupted, which ends it.
        Thread t = new Thread(Thread.currentThread().getThreadGroup(),
        "Thread " + index) {
            public void run() {
                try {
                    while (true) {
                        Runnable job = (Runnable) workQueue.get();
                        // The count, slot and start time change together under the jobs lock.
                        synchronized (jobs) {
                            idleCount--;
                            jobs[index] = job;
                            startTimes[index] = System.currentTimeMillis();
                        }
                        // The job runs outside the lock so other threads can record their own jobs
                        // meanwhile. A job that throws is reported, and the thread goes on to the next.
                        try {
                            job.run();
                        } catch (RuntimeException e) {
                            getUncaughtExceptionHandler().uncaughtException(this, e);
                        }
                        synchronized (jobs) {
                            jobs[index] = null;
                            idleCount++;
                            // The start time is reset on completion too, so an idle slot's age is
                            // the time since its last job ended.
                            startTimes[index] = System.currentTimeMillis();
                        }
                    }
                } catch (InterruptedException ex) { return; }
            }
        };
        t.start();
    }
    
    public synchronized String toString() {
        // read under the jobs lock, which the workers hold when they change the count
        synchronized (jobs) {
            return "[ThreadPool: idleCount = " + this.idleCount + ", poolSize = " +
            this.poolSize + "]";
        }
    }
    
    /**
     * Prints one line per thread with its current job, or null when idle, plus its age in ms if
     * showAge is set.
     */
    public synchronized void printStatus(PrintStream out, boolean showAge) {
        out.println();
        out.println(this);
        out.println();
        out.println("Status:");
        synchronized (jobs) {
            for (int i = 0; i < this.poolSize; i++) {
                out.print(i + ") " + this.jobs[i]);
                if (showAge)
                    out.print("   Age = " + (System.currentTimeMillis() - this.startTimes[i]) + " ms");
                out.println();
            }
        }
        out.println();
        out.println("Channel: ");
        out.println(workQueue);
        out.println();
    }
    
    protected final Channel workQueue;
    protected int poolSize;
    int idleCount;
    
    final Runnable[] jobs; // Job that each thread is currently working on.
    final long[] startTimes; // Time (in ms) that job started.
    
    public static void main(String[] argv) {
        App theApp = new App("Test");
        new Thread(theApp,
        "Main test thread") {
            public void run() {
                PrintStream out = System.out;
                Channel queue = new UnboundedChannel(5);
                final ThreadPool pool = new ThreadPool(queue, 3);
                
                // Ten 3-second jobs on 3 threads drain in four rounds (3, 3, 3, 1), about 12 s;
                // the 15 one-second status prints outlast that.
                for (int i = 0; i < 10; i++) {
                    final int jobId = i;
                    pool.execute(new Runnable() {
                        public void run() {
                            try { Thread.sleep(3000); } catch (Exception ex) {}
                        }
                        public String toString() {
                            App app = App.getApp();
                            return app + " job " + jobId;
                        }
                    });
                }
                for (int i = 0; i < 15; i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {}
                    
                    out.println("-----");
                    pool.printStatus(out, true);
                }
            }
        }.start();
    }
}
