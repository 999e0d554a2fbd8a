/*
 * Maps a public key name to the private key characters that seed the cipher. XmitEncryption treats
 * a null result as an unknown name.
 */
package com.seltenix.xmit.encrypt;

public interface EncryptionKeyMapper {
    char[] getPrivateKey(String publicKey);
}
