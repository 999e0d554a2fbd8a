/*
 * Checks that server records read back from a hand-built xmit byte stream. Each test writes fields
 * through out in the exact order and types a record's readObject expects, then reads them into a
 * ParaIndexImpl, a ProfilerImpl followed by a RepositoryImpl, or a K2RepositoryArray, and checks
 * chosen fields. These writes are the only statement of that wire order here, so a change to a
 * record's read order needs matching writes.
 */
package com.seltenix.xmit.k2.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltenix.security.k2.K2Repository;
import com.seltenix.security.k2.K2RepositoryArray;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ServerRecordsTest {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /**
     * Every test appends to this one buffer; JUnit makes a new instance for each test, so tests
     * never share bytes.
     */
    private final XmitOutputStream out = new XmitOutputStream(bytes);

    /**
     * Flushes out first so nothing it still holds is missed, then returns a new reader over
     * everything written so far, starting from the first byte.
     */
    private XmitInputStream in() throws Exception {
        out.flush();
        return new XmitInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    private void strings(String... values) throws Exception {
        for (int i = 0; i < values.length; i++) {
            out.writeString(values[i]);
        }
    }

    @Test
    public void paraIndexReadsItsSections() throws Exception {
        // The asserts show that of these ten strings the first is read as name, the sixth as
        // _treePath and the eighth as charSet, and that the two shorts after them become
        // numThreads 4 and state 1.
        strings("idx", "/p", "coll", "/c", "tree", "/t", "en", "utf8", "desc", "2026");
        out.writeShort((short) 4);
        out.writeShort((short) 1);
        // Each section is a count of entries, then for each entry a count of pairs and that many
        // key/value strings: here one bucket set with the two pairs name=bs1 and k=v, looked up
        // afterwards by its name value.
        out.writeUShort(1);
        out.writeUShort(2);
        strings("name", "bs1", "k", "v");
        // A count of 0 leaves this section empty, which the _taxDefHash assert checks.
        out.writeUShort(0);
        out.writeUShort(1);
        out.writeUShort(1);
        strings("name", "ts1");
        out.writeUShort(1);
        out.writeUShort(1);
        strings("name", "f1");
        ParaIndexImpl index = new ParaIndexImpl();
        in().readObject(index);
        assertEquals("idx", index.name);
        assertEquals("/t", index._treePath);
        assertEquals("utf8", index.charSet);
        assertEquals(4, index.numThreads);
        assertEquals(1, index.state);
        assertEquals("v", index.getBucketSetDef("bs1").get("k"));
        assertTrue(index._taxDefHash.isEmpty());
        assertEquals("ts1", index.getTsDef("ts1").get("name"));
        assertEquals("f1", index.getVdkField("f1").get("name"));
    }

    @Test
    public void profilerAndRepositoryRead() throws Exception {
        strings("prof", "d");
        out.writeShort((short) 2);
        out.writeShort((short) 3);
        out.writeBoolean(true);
        strings("fr", "8859");
        out.writeArray(new String[] {"c1"});
        out.writeArray(new String[] {"t1", "t2"});
        strings("ldap", "corp", "guid-1");
        out.writeInt(5);
        // 4294967295 is the largest unsigned 32-bit value, so the id assert checks that it comes
        // back as that long and not as a negative number.
        out.writeUInt(4294967295L);
        out.writeShort((short) 6);
        out.writeArray(new short[] {1, 2});
        out.writeArray(new short[] {3});
        // One reader serves both records, so the repository is read from where the profiler's read
        // stopped.
        XmitInputStream in = in();

        ProfilerImpl profiler = new ProfilerImpl();
        in.readObject(profiler);
        assertEquals(2, profiler.state);
        assertEquals(3, profiler.access);
        assertTrue(profiler.suppressHighLight);
        assertEquals("8859", profiler.charset);
        assertArrayEquals(new String[] {"t1", "t2"}, profiler.treeSrcList);

        RepositoryImpl repository = new RepositoryImpl();
        in.readObject(repository);
        assertEquals("guid-1", repository.guid);
        assertEquals(4294967295L, repository.id);
        assertEquals(6, repository.credState);
        assertArrayEquals(new short[] {1, 2}, repository.requiredKeys);
        assertArrayEquals(new short[] {3}, repository.optionalKeys);
    }

    @Test
    public void k2RepositoriesReadBack() throws Exception {
        out.writeShort((short) 2);
        for (int i = 1; i <= 2; i++) {
            strings("type" + i, "name" + i, "guid" + i);
            out.writeShort((short) (10 + i));
            out.writeInt(100 + i);
            out.writeShort((short) 0);
            out.writeArray(new int[] {1, 2});
            // A null array is written for the optional keys, and the last assert shows that it
            // reads back as an empty array rather than null.
            out.writeArray((int[]) null);
        }
        K2RepositoryArray array = new K2RepositoryArray();
        in().readObject(array);
        assertEquals(2, array.getCount());
        // at is zero-based, so index 1 is the repository written with i = 2: module id 12 and
        // repository id 102.
        K2Repository second = array.at(1);
        assertEquals("name2", second.getName());
        assertEquals(12, second.getSecurityModuleId());
        assertEquals(102, second.getRepositoryId());
        assertArrayEquals(new int[] {1, 2}, second.credKeyTypes);
        assertEquals(0, second.optionalCredKeyTypes.length);
    }
}
