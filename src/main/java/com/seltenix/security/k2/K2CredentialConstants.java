/*
 * Shared int codes. Values 0 to 17 are key type identifiers and maxCredKey is one past the last of
 * them, so it can serve as a bound. The short Credential values are distinct single-bit flags that
 * can be combined with OR, except CredentialEmpty, which is zero and means no flag is set.
 */
package com.seltenix.security.k2;

public class K2CredentialConstants {
public static final int flagKey = 0;
public static final int usernameKey = 1;
public static final int passwdKey = 2;
public static final int domainKey = 3;
public static final int repositoryKey = 4;
public static final int addrKey = 5;
public static final int portKey = 6;
public static final int hostKey = 7;
public static final int certificateKey = 8;
public static final int peernameKey = 9;
public static final int licenseKey = 10;
public static final int mbnmsKey = 11;
public static final int srvnmsKey = 12;
public static final int extensionKey = 13;
public static final int preauthKey = 14;
public static final int dnKey = 15;
public static final int groupsKey = 16;
public static final int userParams = 17;
public static final int maxCredKey = 18;
public static final short CredentialEmpty = 0x00;
public static final short CredentialDefault = 0x01;
public static final short CredentialStored = 0x02;
public static final short CredentialValid = 0x04;
public static final short CredentialInvalid = 0x08;
public static final short CredentialUnknown = 0x10;
}
