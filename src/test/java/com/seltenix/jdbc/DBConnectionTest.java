package com.seltenix.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seltenix.resource.PoolingException;

import java.util.Properties;

import org.junit.Test;

public class DBConnectionTest {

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
        assertEquals(1, pool.getUsedCount());
        assertEquals(0, pool.getFreeCount());
        first.disconnect();
        assertEquals(1, pool.getFreeCount());

        DBConnection again = DBConnection.getConnection("h2", h2("org.h2.Driver"));
        assertSame(first, again);
        again.disconnect();

        assertSame(pool, DBConnection.removePool("h2"));
        assertNull(DBConnection.getPool("h2"));
    }

    @Test
    public void aMissingDriverIsAPoolingException() {
        try {
            DBConnection.getConnection("nodriver", h2("org.example.NoSuchDriver"));
            fail();
        } catch (PoolingException e) {
            assertEquals("unable to create jdbc connection", e.getMessage());
        }
    }
}
