/*
 * Encrypts and decrypts a K2CredentialsArray as a single byte buffer. encryptCredentials
 * serializes every collection into big-endian int fields and encoded strings, records the MD5 of
 * that plain buffer, derives a DES key and IV from a fresh random 16-byte seed, and encrypts in
 * CFB mode. decryptCredentials reverses these steps and rejects data whose digest does not match.
 * The digest and cipher objects are static and shared, so the public entry points are
 * synchronized, and the static initializer must succeed before the class can be used at all.
 */
package com.seltenix.security.k2;

import com.seltenix.xmit.internationalize.VerityCharMap;

import cryptix.provider.Cryptix;
import cryptix.provider.key.RawSecretKey;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Vector;

import xjava.security.Cipher;
import xjava.security.FeedbackCipher;

public class K2Encrypt
{

    /**
     * Shared across calls, and every use resets it first; the synchronized entry points keep two
     * threads from mixing their updates.
     */
    private static MessageDigest  messageDigest;
    /**
     * Replaced by a new instance on every encrypt and decrypt, so the instance created in
     * Initialize is never used on data.
     */
    private static Cipher cipher;

    /**
     * Seed length in bytes, which equals the MD5 output length; that output supplies 8 bytes of
     * DES key and 8 bytes of IV.
     */
    private static final int K2ENCRYPT_KEYBUFSIZE  = 16;
    private static final int DES_KEY_SIZE          = 8;   

    /**
     * Runs Initialize when the class loads; any failure surfaces as ExceptionInInitializerError,
     * and the class cannot then be used.
     */
    static 
    {
	try
	    {
		Initialize();
	    }
	catch (Exception ex) 
	    {
		throw new RuntimeException(ex.getMessage());		    
	    }
    }

    /**
     * Can be called again; it registers the Cryptix provider only once but replaces both shared
     * objects on every call. Only NoSuchAlgorithmException is turned into a generic message, and
     * other exceptions pass through unchanged.
     */
    public static synchronized void Initialize() throws Exception
    {
	try
	    {
		// Register the Cryptix provider if it is not installed yet
		if (Security.getProvider("Cryptix") == null) 
		    {
			Security.addProvider(new Cryptix());
		    }
	
		// MD5 comes from the JVM: current JVMs take no MessageDigest from the Cryptix provider
		messageDigest = MessageDigest.getInstance("MD5");
		cipher        = Cipher.getInstance("DES/CFB","Cryptix");
	    }
	catch (NoSuchAlgorithmException ex)
	    {
		throw new Exception("Encryption algorithm not found");
	    }
    }

    /**
     * Gives 16 fresh random bytes on each call; the seed travels with the ciphertext so that the
     * receiver can derive the same key.
     */
    private static byte [] genRanSeed()
    {
	byte[] seedByte = new byte[K2ENCRYPT_KEYBUFSIZE];
	SecureRandom random = new SecureRandom();

	random.nextBytes(seedByte);

	return seedByte;
    }

    /**
     * Key material is MD5 of the seed followed by row 0 of g_Key_Data, which gives 16 bytes
     * wrapped as a raw key that encrypt and decrypt later split into key and IV. Any failure, such
     * as a null seed, becomes a generic Exception and the cause is dropped.
     */
    private static synchronized Key genKey(byte [] seed) throws Exception
    {
	try
	    {
		messageDigest.reset();
		messageDigest.update(seed);
		messageDigest.update(g_Key_Data[0]);
		byte[] des_digest = messageDigest.digest();
		
		return new RawSecretKey("DES", des_digest);	    
	    }
	catch (Exception e)
	    {
		throw new Exception("Error initializing encryption algorithm");   
	    }
    }

    /**
     * Example: with a 16-byte MD5 key, bytes 0 to 7 become the DES key and bytes 8 to 15 become
     * the IV.
     */
    private static synchronized byte[] encrypt(byte[] data, Key key) 
	throws Exception
    {

	if (key == null || key.getEncoded().length < DES_KEY_SIZE)    
	    { throw new Exception("Error Encryption key is too small"); }

	// First half of the key material is the DES key, second half the IV; one buffer holds both in turn
	byte[] des_key = new byte[DES_KEY_SIZE];
	
	System.arraycopy(key.getEncoded(), 0           , des_key, 0, DES_KEY_SIZE);
	RawSecretKey secretKey = new RawSecretKey("DES", des_key);
	
	System.arraycopy(key.getEncoded(), DES_KEY_SIZE, des_key, 0, DES_KEY_SIZE);
	// A fresh cipher for each call replaces the shared field, so no feedback state from an earlier
	// message carries over.
	cipher = Cipher.getInstance("DES/CFB","Cryptix");

	((FeedbackCipher)cipher).setInitializationVector(des_key);
	cipher.initEncrypt(secretKey);

	byte[] cipher_text = null;
	
	cipher_text = cipher.crypt(data);

	return cipher_text;
    }

    /**
     * Mirrors encrypt exactly, with the same key split and the same IV, so decrypt(encrypt(d, k),
     * k) gives d back.
     */
    private static synchronized byte[] decrypt(byte[] data, Key key) 
	throws Exception
    {
	if (key == null || key.getEncoded().length < DES_KEY_SIZE)    
	    { throw new Exception("Error Encryption key is too small"); }

	// First half of the key material is the DES key, second half the IV; one buffer holds both in turn
	byte[] des_key = new byte[DES_KEY_SIZE];
	
	System.arraycopy(key.getEncoded(), 0           , des_key, 0, DES_KEY_SIZE);
	RawSecretKey secretKey = new RawSecretKey("DES", des_key);
	
	System.arraycopy(key.getEncoded(), DES_KEY_SIZE, des_key, 0, DES_KEY_SIZE);
	cipher = Cipher.getInstance("DES/CFB","Cryptix");

	((FeedbackCipher)cipher).setInitializationVector(des_key);
	cipher.initDecrypt(secretKey);

	byte[] plain_text = null;
	
	plain_text = cipher.crypt(data);

	return plain_text;	
    }

    /**
     * The order matters: the digest is taken over the plain serialized buffer before encryption,
     * so the receiver can check it after decrypting. The returned record holds only seed, digest
     * and data, and its count stays 0.
     */
    public static synchronized K2CredentialsArray encryptCredentials(K2CredentialsArray cred, String cset) throws Exception
    {
        K2CredentialsArray encryptedData = new K2CredentialsArray();

	// Serialize
	encryptedData = serializeCredentials(cred, cset);

	// Data Checksum 
	messageDigest.reset();
	messageDigest.update(encryptedData.data);
	encryptedData.digest = messageDigest.digest();
	
	// Generate Key
	{
	    byte [] seed = genRanSeed();
	    encryptedData.seed = seed;
	    Key key = genKey(seed);
	
	    // Encrypt Data
	    encryptedData.data = encrypt(encryptedData.data, key);
	    key = null;
	}

	return encryptedData;


    }

    /**
     * Decrypts cred.data in place, so cred holds plaintext even when the digest check then throws
     * "Data is invalid", which a wrong seed or wrong key data also causes. It then parses
     * cred.count collections.
     */
    public static synchronized K2CredentialsArray decryptCredentials(K2CredentialsArray cred, String cset) throws Exception
    {
	K2CredentialsArray decryptedData = new K2CredentialsArray();

	Key key = genKey(cred.seed);

	cred.data = decrypt(cred.data, key);
		
	messageDigest.reset();
	messageDigest.update(cred.data);
	
	boolean same = MessageDigest.isEqual(messageDigest.digest(), cred.digest);

	if (!same) { throw new Exception("Data is invalid"); }

	return restoreCredentials(cred, cset);
	
    }

    /**
     * Works in two passes: the first sizes the buffer and stores each key's encoded length in
     * bcount, and the second writes. The layout per collection is an int count, then for each
     * credential an int keyType, an int key length, the key bytes, an int extra length and the
     * extra bytes, with every int taking 4 big-endian bytes.
     */
    private static K2CredentialsArray serializeCredentials(K2CredentialsArray cred, String cset)
    {
	// Serialized buffer
	byte[] ser_buf;
	try
	    {
		K2CredentialsArray serCredArr = new K2CredentialsArray();

		// Pre-calculate needed buffer size
		int pos   = 0;
		int bsize = 0;	

		// Every length is counted with the charset that VerityCharMap maps from cset; putString
		// maps cset the same way, so the bytes counted match the bytes written.
		String new_cset = VerityCharMap.mapping(cset);
		
		int[][] bcount = new int[cred.getCount()][];

		for (int i = 0; i < cred.getCount(); i++) 
		    {
			K2Credentials x = cred.at(i);
			bcount[i] = new int[x.size()];
			
			// 3 int fields per credential plus the count
			bsize += x.size() * 4 * 3 + 4; 
			
			for (int j = 0; j < x.size() ; j++)
			    {
				K2Credential c = x.at(j);
				bcount[i][j] = (c.key == null) ? 0 : c.key.getBytes(new_cset).length;
				bsize += bcount[i][j] + ((c.exKey == null) ? 0 : c.exKey.getBytes(new_cset).length);
			    }
		    }

		// Example: one collection holding one credential with key "ab" and no extra key, in a
		// one-byte charset, gives bsize 4 + 12 + 2 = 18 and an array of 18 + 18 % 8 = 20 bytes,
		// whose last two stay zero.
		ser_buf = new byte[bsize + bsize % DES_KEY_SIZE];

		for (int i = 0; i < cred.getCount(); i++) 
		    {
			K2Credentials x = cred.at(i);

			// Count 
			putInt(ser_buf, pos, x.getCount());
			pos+= 4;

			int[] bc = bcount[i];

			for (int j = 0; j < x.getCount(); j++) 
			    {
				K2Credential c = x.at(j);
				// Key Type
				putInt(ser_buf, pos, c.keyType);
				pos+= 4;
		       
				// Reuses the length counted in the first pass.
				int x_length =  bcount[i][j];

				// Key length
				putInt(ser_buf, pos, x_length);
				pos+= 4;
		       
				if (x_length > 0) 
				    {
					putString(ser_buf, pos, c.key, cset);
					// Advances by the encoded byte length, because in a multibyte charset this can
					// differ from the character count.
					pos += c.key.getBytes(new_cset).length;
				    }
		       
				x_length = (c.exKey == null) ? 0 : c.exKey.getBytes(new_cset).length;

				// Extra length
				putInt(ser_buf, pos, x_length);
				pos+= 4;

				if (x_length > 0) 
				    {
					putString(ser_buf, pos, c.exKey, cset);
					pos += c.exKey.getBytes(new_cset).length;
				    }	    
			    }
		    }

		serCredArr.data = ser_buf;
	       		
		return serCredArr;	
	    }
	catch (UnsupportedEncodingException ex)
	    {
		// An unsupported charset becomes an unchecked exception.
		throw new RuntimeException("Unsupported encoding - "+ex.getMessage());
	    }
			       
    }

    /**
     * Reads the layout that serializeCredentials writes, for exactly cred.count collections, and
     * never reads any trailing padding. A zero length leaves the string null, so a null key and an
     * empty key both come back as null.
     */
    private static K2CredentialsArray restoreCredentials(K2CredentialsArray cred, String cset)
    {
	// rebuild the credential collections from the serialized buffer
	K2CredentialsArray cvtCred = new K2CredentialsArray();

	// index into buffer
	int pos = 0;

	// Handle to buffer
	byte[] ser_buf = cred.data;

	// for each credential collection
	for (int i = 0; i < cred.count; i++) 
	{
	    Vector x = new K2Credentials();
	    
	    // get the count
	    int x_count = getInt(ser_buf, pos);
	    pos+= 4;

	    for (int j = 0; j < x_count; j++) 
	    {
		K2Credential c = new K2Credential(0, null);
		
		c.keyType = getInt(ser_buf, pos);
		pos+= 4;

		int x_length  = getInt(ser_buf, pos);
		pos+= 4;

		if (x_length > 0) 
		{
		    // Builds the string with the platform default charset and then passes it with cset to
		    // VerityCharMap.convertStringEncoding.
		    c.key = new String(ser_buf, pos, x_length);
		    c.key = VerityCharMap.convertStringEncoding(c.key, cset);
		    pos+= x_length;
		}

		x_length = getInt(ser_buf, pos);
		// minExSize receives the extra key's byte length, because the buffer does not carry the
		// original value.
		c.minExSize = x_length;
		pos+= 4;

		if (x_length > 0) 
		{
		    c.exKey = new String(ser_buf, pos, x_length);
		    c.exKey = VerityCharMap.convertStringEncoding(c.exKey, cset);
		    pos+= x_length;
		}

		x.addElement(c);
	    }
	    
	    cvtCred.addElement(x);
	}
	
	return cvtCred;
    }

    /*
     * The string must be non null.
     */

    public static void putString(byte[] ser_buf, int pos, String str, String cset)
    {
	// The caller must have sized ser_buf for the encoded bytes from pos onward, as
	// serializeCredentials does; otherwise ArrayIndexOutOfBoundsException is thrown.
	try
	    {
		byte[] write = str.getBytes(VerityCharMap.mapping(cset));
		int dataLen  = 0;
			
		for (int i = pos; i < pos + write.length; i++, dataLen++) 
		    {
			ser_buf[i] = write[dataLen];
		    }
	    }
	catch (UnsupportedEncodingException ex)
	    {
		throw new RuntimeException("Unsupported encoding scheme - "+ex.getMessage());
	    }
    }
   
    /*
     * MSB First
     */
    public static int getInt(byte[] ser_buf, int pos)
    {
	// Builds the int from four big-endian bytes, leaving only the top byte unmasked so its sign
	// carries into the result, e.g. bytes FF FF FF FE give -2.
	return 
	    (ser_buf[pos + 3] & 0xff) |
	    (ser_buf[pos + 2] & 0xff) << 8 |
	    (ser_buf[pos + 1] & 0xff) << 16 |
	    ser_buf[pos] << 24;
    }

    /*
     * MSB First
     */
    public static void putInt(byte[] ser_buf, int pos, int i)
    {
	// Inverse of getInt, e.g. 1000 (0x3E8) is written as 00 00 03 E8.
	ser_buf[pos]     = (byte) (i >> 24);
	ser_buf[pos + 1] = (byte) (i >> 16);
	ser_buf[pos + 2] = (byte) (i >> 8);
	ser_buf[pos + 3] = (byte) (i & 0x000000ff);
    }

    /*
     * MSB First
     */
    public static short getShort(byte[] ser_buf, int pos)
    {
	// Two-byte big-endian read in which the high byte is sign-extended and the cast keeps the low
	// 16 bits.
	return 
	    (short) ((ser_buf[pos + 1] & 0xff) | ser_buf[pos] << 8);
    }

    /**
     * Writes s high byte first, e.g. 0x0102 becomes 01 02.
     */
    public static void putShort(byte[] ser_buf, int pos, short s)
    {
	ser_buf[pos]     = (byte) (s >> 8);
	ser_buf[pos + 1] = (byte) (s & 0x000000ff);
    }


    /**
     * genKey mixes row 0 with the seed, so sender and receiver need identical contents here for
     * the digest check to pass.
     */
    private static final byte[][] g_Key_Data =
{
    {
	(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,
	(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,
	(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,
	(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00
    },
    
    {
	(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,
	(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,
	(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,
	(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00
    },
    
    {
	(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,
	(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,
	(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,
	(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00
    }
};


}
