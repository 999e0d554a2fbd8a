/*
 * Implements Encryptable with an RC4-style stream cipher whose key comes from an
 * EncryptionKeyMapper. A public key name is resolved to private key characters, setKey uses them
 * to shuffle a 256-entry table, and applyCryption then XORs each byte with a keystream drawn from
 * that table. The table and its indices persist between calls, so one instance handles a
 * continuous stream, and both ends must process the same bytes in the same order. Until a mapper
 * returns key data, applyCryption leaves buffers untouched.
 */
package com.seltenix.xmit.encrypt;

public class XmitEncryption implements Encryptable {
    public final static short K2SetEncryptionKey_Id = 571;
    /**
     * These are key-schedule indices: id1 walks through the key characters and id2 is the running
     * swap position. setKey resets both.
     */
    private int id1, id2; 
    private int x, y;
    private char[] keyData;
    private RC4_KEY key;
    /**
     * Position in the current buffer that LOOP works on. It is reset to 0 at the start of every
     * applyCryption call.
     */
    private int counter;
    private String keyString;
    private EncryptionKeyMapper keyMapper;
    private String requestedKey;

    /**
     * Resets the table and indices, then visits all 256 slots in order, four per pass, swapping
     * each slot with one chosen from the key. keyData must hold at least one character.
     */
    private void setKey(char[] keyData) {
	int[] data = key.data;
	int i;
	int dat0, dat1,dat2, dat3;
       	this.keyData = keyData;
	
	for (i = 0; i < RC4_KEY.RC4_MAX_KEY_LEN; i++)
	    data[i] = (byte) (i & 0xff);
	key.x = 0;
	key.y = 0;
	id2 = 0;
	id1 = 0;
	for (i = 0; i < RC4_KEY.RC4_MAX_KEY_LEN; i += 4) {
	    dat0 = i;
	    dat1 = i + 1;
	    dat2 = i + 2;
	    dat3 = i + 3;
	    SK_LOOP(data, dat0);
	    SK_LOOP(data, dat1);
	    SK_LOOP(data, dat2);
	    SK_LOOP(data, dat3);
	}
    }

    private void SK_LOOP(int[] data, int n) {
	int tmp;
	int kl = keyData.length;
	
	tmp = data[n];
	id2 = (keyData[id1] + tmp + id2) & 0xff;
	// id1 wraps to 0 after the last key character, so the key is reused cyclically. For example, a
	// 5-character key supplies its first character again at slots 5, 10 and so on.
	if (++id1 == kl) 
	    id1 = 0;
	data[n] = data[id2];
	data[id2] = tmp;
    }
    
    private void RC4_LOOP(byte[] in, byte[] out, int[] d) {
	LOOP(in, out, d, counter);
	counter++;
    }
    
    /**
     * One keystream step: advance x, add the table entry at x to y, swap the two entries, and XOR
     * the entry at their sum into byte i.
     */
    private void LOOP(byte[] in, byte[] out, int[] d, int i)	{
	int di0, di1;
	int ii0;
	
	x = (x+1) & 0xff;
	di0 = d[x];
	y = (y+di0) & 0xff;
	di1 = d[x] = d[y];
	d[y] = di0;
	ii0 = d[(di0+di1)& 0xff];
	out[i] = (byte) ((ii0 ^ in[i]));
    }


    /**
     * Works on copies of the range so the input and output arrays stay distinct. x and y are
     * loaded from the key before the loop and stored back afterwards, so the next call continues
     * the keystream instead of restarting it.
     */
    public void applyCryption(byte[] b, int off, int len) {
	if (keyString != null) {
	    counter = 0;
	    x = key.x;
	    y = key.y;
	    int out [] = key.data;
	    int l = len;
	    byte[] orgData = new byte[len];
	    byte[] retData = new byte[len];

	    System.arraycopy(b, off, orgData, 0, len);
            // Processes the bytes in groups of eight, len/8 groups in all. For len 19 this gives
            // two groups covering 16 bytes.
            if ((l >>= 3) != 0) {
                do {
                    RC4_LOOP(orgData, retData, out);
                    RC4_LOOP(orgData, retData, out);
                    RC4_LOOP(orgData, retData, out);
                    RC4_LOOP(orgData, retData, out);
                    RC4_LOOP(orgData, retData, out);
                    RC4_LOOP(orgData, retData, out);
                    RC4_LOOP(orgData, retData, out);
                    RC4_LOOP(orgData, retData, out);
		} while(--l != 0);
	    }
            // The remaining len mod 8 bytes (3 for len 19) are handled one at a time. Each break
            // stops the loop exactly when the count reaches zero.
            if ((l = len & 0x07) != 0) {
                do {
                    RC4_LOOP(orgData, retData, out); if (--l == 0) break;
                    RC4_LOOP(orgData, retData, out); if (--l == 0) break;
                    RC4_LOOP(orgData, retData, out); if (--l == 0) break;
                    RC4_LOOP(orgData, retData, out); if (--l == 0) break;
                    RC4_LOOP(orgData, retData, out); if (--l == 0) break;
                    RC4_LOOP(orgData, retData, out); if (--l == 0) break;
                    RC4_LOOP(orgData, retData, out);
                } while(--l != 0);
	    }
	    key.x = x;
	    key.y = y;           
	    System.arraycopy(retData, 0, b, off, len);
	}
    }


    public XmitEncryption(String keyString) {
	super();
	// no mapper is set yet: the key is looked up when setEncryptionKeyMapper gives one
	requestedKey = keyString;
	setPublicKey(keyString);
    }

    public XmitEncryption() {
	this(null);
    }

    /**
     * Takes effect only when a name and a mapper are both present and the mapper knows the name.
     * Otherwise the previous key and keyString are kept. A fresh RC4_KEY restarts the keystream.
     */
    public void setPublicKey(String publicKey) {
	if (publicKey != null &&
	    keyMapper != null) {
	    char[] keyData = keyMapper.getPrivateKey(publicKey);
	    if (keyData != null) {
		key = new RC4_KEY();
		setKey(keyData);
		keyString = publicKey;
	    }
	}
    }
    
    /**
     * Retries the name given to the constructor, but only while no key has been built, so an
     * existing key is never replaced here.
     */
    public void setEncryptionKeyMapper(EncryptionKeyMapper km) {
	keyMapper = km;
	if (key == null)
	    setPublicKey(requestedKey);
    }    
}
