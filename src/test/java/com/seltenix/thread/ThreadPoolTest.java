/*
 * Checks ThreadPool fed through an UnboundedChannel. Jobs handed to execute must each run exactly
 * once on no more than the configured number of threads, and a job that throws must not take its
 * thread out of service. Each test waits on a CountDownLatch, then pauses so the workers can
 * return to idle before pool.toString() is checked for the idle count.
 */
package com.seltenix.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltenix.util.UnboundedChannel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.junit.Test;

public class ThreadPoolTest {

    @Test
    public void tenJobsOnThreeThreadsEachRunOnce() throws Exception {
        // Three threads take ten jobs from a channel created with 5.
        ThreadPool pool = new ThreadPool(new UnboundedChannel(5), 3);
        // One counter per job id: a value of exactly 1 shows that no job was dropped or run twice.
        final AtomicIntegerArray runs = new AtomicIntegerArray(10);
        final Set threads = Collections.synchronizedSet(new HashSet());
        final CountDownLatch done = new CountDownLatch(10);
        for (int i = 0; i < 10; i++) {
            final int id = i;
            pool.execute(new Runnable() {
                public void run() {
                    runs.incrementAndGet(id);
                    threads.add(Thread.currentThread());
                    // The 20 ms sleep keeps jobs overlapping, so the pool has to use more than one
                    // thread.
                    try { Thread.sleep(20); } catch (InterruptedException e) {}
                    done.countDown();
                }
            });
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The latch counts down inside run, before the thread goes back to idle; this pause gives
        // the threads time to do so.
        Thread.sleep(100);
        for (int i = 0; i < 10; i++) {
            assertEquals(1, runs.get(i));
        }
        // Ten jobs may share threads, but never more than the three configured.
        assertTrue(threads.size() <= 3);
        assertTrue(pool.toString().contains("idleCount = 3"));
    }

    @Test
    public void aJobThatThrowsLeavesItsThreadWorking() throws Exception {
        // With one thread, the second job can only run if that thread survived the first job's
        // exception.
        ThreadPool pool = new ThreadPool(new UnboundedChannel(5), 1);
        final CountDownLatch done = new CountDownLatch(1);
        pool.execute(new Runnable() {
            public void run() {
                throw new IllegalStateException("job fails on purpose");
            }
        });
        pool.execute(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        Thread.sleep(100);
        assertTrue(pool.toString().contains("idleCount = 1"));
    }
}
