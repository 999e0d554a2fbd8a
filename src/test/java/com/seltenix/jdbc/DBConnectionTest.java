/*
 * Tests named pools of JDBC connections against an in-memory H2 database. A connection is handed
 * out, returned with disconnect, and handed out again as the same object. Many threads asking for
 * a new pool name at once must end up in one pool. An unknown driver class must surface as a
 * PoolingException.
 */
package com.seltenix.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seltenix.resource.PoolingException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CyclicBarrier;

import org.junit.Test;

public class DBConnectionTest {

    /**
     * Properties for one connection: driver class, in-memory URL and login; only the driver
     * changes between tests.
     */
    private static Properties h2(String driver) {
        Properties props = new Properties();
        props.put(DBConnectionPool.DRIVER_PARAM, driver);
        props.put(DBConnectionPool.URL_PARAM, "jdbc:h2:mem:pooltest");
        props.put("user", "sa");
        props.put("password", "");
        return props;
    }

    @Test
    public void connectionsAreHandedOutAndReturned() throws Exception {
        DBConnectionPool pool = DBConnection.intallNewPool("h2", 5);
        assertSame(pool, DBConnection.getPool("h2"));

        DBConnection first = DBConnection.getConnection("h2", h2("org.h2.Driver"));
        assertTrue(first.checkResource());
        // One connection is checked out and none is idle; disconnect moves it back to free.
        assertEquals(1, pool.getUsedCount());
        assertEquals(0, pool.getFreeCount());
        first.disconnect();
        assertEquals(1, pool.getFreeCount());

        DBConnection again = DBConnection.getConnection("h2", h2("org.h2.Driver"));
        // The returned connection is reused rather than a new one being opened.
        assertSame(first, again);
        again.disconnect();

        // removePool returns the pool it took out, after which the name is unknown.
        assertSame(pool, DBConnection.removePool("h2"));
        assertNull(DBConnection.getPool("h2"));
    }

    @Test
    public void threadsAskingForANewPoolNameShareOnePool() throws Exception {
        final int threads = 8;
        final int names = 300;
        // All eight threads meet at the barrier before each name, so they ask for the same new
        // name together; CyclicBarrier resets after each round.
        final CyclicBarrier start = new CyclicBarrier(threads);
        final List<Throwable> errors = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread[] workers = new Thread[threads];
        for (int t = 0; t < threads; t++) {
            workers[t] = new Thread() {
                public void run() {
                    try {
                        for (int n = 0; n < names; n++) {
                            start.await();
                            DBConnection.getConnection("race" + n, h2("org.h2.Driver"));
                        }
                    } catch (Throwable e) {
                        // A throw inside a thread would not fail the test by itself, so errors are
                        // gathered and checked after join.
                        errors.add(e);
                    }
                }
            };
            workers[t].start();
        }
        for (Thread worker : workers) {
            worker.join();
        }
        assertEquals(new ArrayList<Throwable>(), errors);
        for (int n = 0; n < names; n++) {
            // Eight used connections in one pool per name shows that every thread got its
            // connection from the same pool; a second pool made in the race would leave this count
            // lower.
            assertEquals("race" + n, threads, DBConnection.getPool("race" + n).getUsedCount());
            DBConnection.clearPool("race" + n);
        }
    }

    @Test
    public void aMissingDriverIsAPoolingException() {
        try {
            // The driver class named here does not load, so getConnection must fail with the
            // pool's own exception.
            DBConnection.getConnection("nodriver", h2("org.example.NoSuchDriver"));
            fail();
        } catch (PoolingException e) {
            assertEquals("unable to create jdbc connection", e.getMessage());
        }
    }
}
