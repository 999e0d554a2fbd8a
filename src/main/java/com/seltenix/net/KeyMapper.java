package com.seltenix.net;

import com.seltenix.xmit.encrypt.EncryptionKeyMapper;

import java.util.Hashtable;

/** an implementation of the encryption key mapper
 * but just a convient way to store the things
 */
class KeyMapper extends Hashtable implements EncryptionKeyMapper { 

    void addKey(String name, char[]key) {
        if (keyExists(name)) {
            throw new RuntimeException("key already defined");
        }
        put(name, key);
    }

    boolean keyExists(String name) {
        if (get(name) != null) {
            return true;
        }
        return false;
    }

    /**
    * @see EncryptionKeyMapper#getPrivateKey
    */
    public char[] getPrivateKey(String name) {
        return (char[])get(name);
    }
}
