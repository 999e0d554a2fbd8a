/*
 * Round-trips values through XmitOutputStream and XmitInputStream over an in-memory buffer. Each
 * test writes into bytes, then in() opens a reader on a snapshot of what was written, so the reads
 * must mirror the write order exactly. Other tests cover K2User with encrypted credentials,
 * XmitEncryption with a key mapper, StreamException on input that does not match the expected
 * type, refusal of an unknown charset, and MbEncoder.
 */
package com.seltenix.xmit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seltenix.net.MbEncoder;
import com.seltenix.security.k2.K2Credential;
import com.seltenix.security.k2.K2Credentials;
import com.seltenix.security.k2.K2SecCredential;
import com.seltenix.security.k2.K2User;
import com.seltenix.xmit.encrypt.EncryptedOutputStream;
import com.seltenix.xmit.encrypt.EncryptionKeyMapper;
import com.seltenix.xmit.encrypt.XmitEncryption;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmitStreamTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit creates a new instance for each test, so every test starts with an empty buffer.
     */
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    /**
     * toByteArray copies the buffer at call time, so anything written afterwards is not seen. A
     * null charset leaves the reader on its default.
     */
    private XmitInputStream in(String charset) {
        return new XmitInputStream(new ByteArrayInputStream(bytes.toByteArray()), charset);
    }

    @Test
    public void valuesRoundTrip() throws Exception {
        File source = tmp.newFile("src.bin");
        // The file holds 0 and 255 so that zero and high bytes must both survive the copy.
        Files.write(source.toPath(), new byte[] {1, 0, 2, (byte) 255});
        Properties props = new Properties();
        props.put("k", "v");
        XmitParamList params = new XmitParamList();
        params.addParameter(7);
        params.addParameter(new String[] {"p", "q"});

        XmitOutputStream out = new XmitOutputStream(bytes);
        out.writeString("caf\u00e9");
        // A null string must come back as null.
        out.writeString(null);
        out.writeInt(-42);
        out.writeShort((short) 7);
        // 4294967295 and 65535 are the top unsigned 32-bit and 16-bit values; they must come back
        // without sign loss.
        out.writeUInt(4294967295L);
        out.writeUShort(65535);
        out.writeBoolean(true);
        out.writeBoolean(false);
        out.writeFloat(1.5f);
        out.writeDouble(-2.25);
        out.writeArray(new String[] {"a", "b"});
        out.writeArray(new int[] {1, -2});
        out.writeArray(new short[] {3});
        out.writeArray(new boolean[] {true, false});
        out.writeArray(new byte[] {0, 9, (byte) 200});
        // A null int array reads back as an empty array.
        out.writeArray((int[]) null);
        out.writeProperties(props);
        // The file's contents are written into the stream, and readInto later copies them to
        // another file.
        out.writeFile(source);
        // The parameter list is written as its entries in order, so it reads back as an int and
        // then a string array.
        out.writeObject(params);
        // The charset changes mid-stream, and the reader must switch at the same point before
        // reading the string.
        out.setCharSet("utf8");
        out.writeString("\u65e5\u672c");
        out.flush();

        XmitInputStream in = in(null);
        assertEquals("caf\u00e9", in.readString());
        assertNull(in.readString());
        assertEquals(-42, in.readInt());
        assertEquals(7, in.readShort());
        assertEquals(4294967295L, in.readUInt());
        assertEquals(65535, in.readUShort());
        assertTrue(in.readBoolean());
        assertFalse(in.readBoolean());
        assertEquals(1.5f, in.readFloat(), 0);
        assertEquals(-2.25, in.readDouble(), 0);
        assertArrayEquals(new String[] {"a", "b"}, in.readStringArray());
        assertArrayEquals(new int[] {1, -2}, in.readIntArray());
        assertArrayEquals(new short[] {3}, in.readShortArray());
        boolean[] flags = in.readBooleanArray();
        assertTrue(flags[0] && !flags[1] && flags.length == 2);
        assertArrayEquals(new byte[] {0, 9, (byte) 200}, in.readByteArray());
        assertEquals(0, in.readIntArray().length);
        assertEquals(props, in.readProperties());
        File target = tmp.newFile("dst.bin");
        in.readInto(target);
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(target.toPath()));
        assertEquals(7, in.readInt());
        assertArrayEquals(new String[] {"p", "q"}, in.readStringArray());
        in.setCharSet("utf8");
        assertEquals("\u65e5\u672c", in.readString());
    }

    @Test
    public void userWithEncryptedCredentialsRoundTrips() throws Exception {
        K2Credentials source = new K2Credentials();
        source.addElement(new K2Credential(3, "pw", "abc", 0));
        // A name with a non-ASCII character, encoded with the credential's charSet of "utf8".
        K2SecCredential cred = new K2SecCredential("t", "caf\u00e9", null, (short) 1, 2, source);
        cred.charSet = "utf8";
        K2User user = new K2User("ticket-1");
        user.addCredential(cred);
        XmitOutputStream out = new XmitOutputStream(bytes);
        out.writeObject(user);
        // The trailing int shows that readObject consumed exactly the object's bytes and no more.
        out.writeInt(99);
        out.flush();

        XmitInputStream in = in(null);
        K2User back = new K2User();
        // readObject fills an instance supplied by the caller.
        in.readObject(back);
        assertEquals("ticket-1", back.getTicket());
        K2SecCredential got = (K2SecCredential) back.getCredentials().elementAt(0);
        assertEquals("caf\u00e9", got.getName());
        assertEquals("pw", got.getCredentials().at(0).getKey());
        assertEquals("abc", got.getCredentials().at(0).getExKey());
        assertEquals(99, in.readInt());
    }

    @Test
    public void encryptionKeyGivenByNameAndCallerBufferKept() throws Exception {
        // The mapper returns key characters only for the name "demo" and null for any other name.
        EncryptionKeyMapper keys = name -> "demo".equals(name) ? "secret".toCharArray() : null;
        XmitEncryption byName = new XmitEncryption("demo");
        byName.setEncryptionKeyMapper(keys);
        XmitEncryption bySetter = new XmitEncryption();
        bySetter.setEncryptionKeyMapper(keys);
        bySetter.setPublicKey("demo");
        byte[] plain = {1, 2, 3, 4, 5};
        byte[] viaSetter = plain.clone();
        // applyCryption changes the array in place; the copy must differ from the plain bytes
        // afterwards.
        bySetter.applyCryption(viaSetter, 0, viaSetter.length);
        assertFalse(java.util.Arrays.equals(plain, viaSetter));

        EncryptedOutputStream out = new EncryptedOutputStream(bytes, byName);
        byte[] data = plain.clone();
        out.write(data, 0, data.length);
        out.flush();
        // The stream must leave the caller's array untouched.
        assertArrayEquals(plain, data);
        // Naming the key in the constructor and through setPublicKey must produce the same bytes.
        assertArrayEquals(viaSetter, bytes.toByteArray());
    }

    @Test
    public void floatAndDoubleArraysRoundTrip() throws Exception {
        XmitOutputStream out = new XmitOutputStream(bytes);
        // Arrays are written by hand as a count followed by the elements, which is the layout
        // readFloatArray and readDoubleArray expect.
        out.writeInt(2);
        out.writeFloat(0.5f);
        out.writeFloat(-1f);
        out.writeInt(1);
        out.writeDouble(1e300);
        out.flush();
        // The charset name "1252" is accepted by the reader.
        XmitInputStream in = in("1252");
        assertArrayEquals(new float[] {0.5f, -1f}, in.readFloatArray(), 0);
        assertArrayEquals(new double[] {1e300}, in.readDoubleArray(), 0);
    }

    @Test
    public void corruptInputIsAStreamException() throws Exception {
        XmitOutputStream out = new XmitOutputStream(bytes);
        out.writeString("abc");
        out.writeInt(-3);
        out.flush();
        XmitInputStream in = in(null);
        try {
            // An int read where a string was written must fail with StreamException, not return a
            // value.
            in.readInt();
            fail();
        } catch (StreamException expected) {
        }
        try {
            in.readStringArray();
            fail();
        } catch (StreamException expected) {
        }
    }

    @Test(expected = RuntimeException.class)
    public void unknownCharsetIsRefused() {
        // An unknown charset name fails at construction with a RuntimeException.
        new XmitOutputStream(bytes, "klingon");
    }

    @Test
    public void mbEncoderEncodesInTheGivenCharset() {
        // A space becomes "+", é becomes its two UTF-8 bytes %C3%A9, and "-_.*" pass unchanged.
        assertEquals("a+b%C3%A9-_.*", MbEncoder.encode("a b\u00e9-_.*", "UTF-8"));
        // In ISO-8859-1 the same é is the single byte %E9.
        assertEquals("%E9t%E9", MbEncoder.encode("\u00e9t\u00e9", "ISO-8859-1"));
    }
}
