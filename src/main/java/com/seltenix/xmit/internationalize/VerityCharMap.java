/*
 * Translates the short character set names used by the protocol into Java encoding names, and
 * re-decodes strings with them. A static table of name pairs is loaded into a lookup map once,
 * when the class initialises. mapping resolves a name, falls back to a default for null or empty
 * input, and rejects unknown names; the conversion methods build on it. Some entries carry two
 * Java names, and which one is used depends on whether the running VM reports a Microsoft vendor.
 */
package com.seltenix.xmit.internationalize;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class VerityCharMap {
    public static final String CHARSET_DEFAULT =  "Cp1252";
	/**
	 * Each row is {protocol name, Java name}, and a value of the form "A::B" holds two
	 * alternatives that mapping chooses between. Lookups are case-sensitive, so both "1252" and
	 * "cp1252" are listed, while "CP1252" would not be found.
	 */
	public static final String[][] conversionMap = {		
		{"8859","ISO8859_1"},
		{"1252","Cp1252"},
        {"cp850","Cp850"},
        {"1250","Cp1250"},
        {"1251","Cp1251"},
        {"1253","Cp1253"},
        {"1254","Cp1254"},
        {"1255","Cp1255"},
        {"1256","Cp1256"},
        {"1257","Cp1257"},
        {"1258","Cp1258"},
        {"8859_1","8859_1::ISO8859_1"},
        {"8859_2","ISO8859_2"},
        {"8859_3","ISO8859_3"},
        {"8859_4","ISO8859_4"},
        {"8859_5","ISO8859_5"},
        {"8859_6","ISO8859_6"},
        {"8859_7","ISO8859_7"},
        {"8859_8","ISO8859_8"},
        {"8859_9","ISO8859_9"},
        {"8859_15","ISO8859_15_FDIS"},
        {"437","Cp437"},
        {"737","Cp737"},
        {"775","Cp775"},
        {"850","Cp850"},
        {"852","Cp852"},
        {"855","Cp855"},
        {"857","Cp857"},
        {"860","Cp860"},
        {"861","Cp861"},
        {"862","Cp862"},
        {"863","Cp863"},
        {"864","Cp864"},
        {"865","Cp865"},
        {"866","Cp866"},
        {"869","Cp869"},
        {"874","Cp874::MS874"},
        {"eucjp","EUC_JP"},
        {"sjis","SJIS"},
        {"koi8-r","KOI8_R"},
        {"ksc","KSC5601::MS949"},
        {"gb","GB2312::GBK"},
        {"big5","Big5"},
        {"cp1250","Cp1250"},
        {"cp1251","Cp1251"},
        {"cp1252","Cp1252"},
        {"cp1253","Cp1253"},
        {"cp1254","Cp1254"},
        {"cp1255","Cp1255"},
        {"cp1256","Cp1256"},
        {"cp1257","Cp1257"},
        {"cp1258","Cp1258"},
        {"iso8859_1","ISO8859_1"},
        {"iso8859_2","ISO8859_2"},
        {"iso8859_3","ISO8859_3"},
        {"iso8859_4","ISO8859_4"},
        {"iso8859_5","ISO8859_5"},
        {"iso8859_6","ISO8859_6"},
        {"iso8859_7","ISO8859_7"},
        {"iso8859_8","ISO8859_8"},
        {"iso8859_9","ISO8859_9"},
        {"iso8859_15","ISO8859_15_FDIS"},
        {"cp437","Cp437"},
        {"cp737","Cp737"},
        {"cp775","Cp775"},
        {"cp852","Cp852"},
        {"cp855","Cp855"},
        {"cp857","Cp857"},
        {"cp860","Cp860"},
        {"cp861","Cp861"},
        {"cp862","Cp862"},
        {"cp863","Cp863"},
        {"cp864","Cp864"},
        {"cp865","Cp865"},
        {"cp866","Cp866"},
        {"cp869","Cp869"},
        {"cp874","Cp874::MS874"},
        {"cp037","Cp037"},
        {"cp1026","Cp1026"},
        {"cp500","Cp500"},
        {"cp875","Cp875"},
        {"unicode","Unicode"},
        {"utf8","UTF8"},
        {"iso2022jp","ISO2022JP"},
        {"iso2022kr","ISO2022KR"},
        {"iso2022cn","ISO2022CN"},
        {"iso2022cn_cns","ISO2022CN_CNS"},
        {"iso2022cn_gb","ISO2022CN_GB"},
	};
     
	/**
	 * Number of table rows loaded, set once in the static block.
	 */
	public static int charMapSize;
    /**
     * Maps protocol names to Java names and is filled from conversionMap. It is public and
     * mutable, so entries added later are also seen by mapping.
     */
    public static Hashtable map; 
    /**
     * True when the java.vendor property contains "Microsoft". It selects the left side of "A::B"
     * entries.
     */
    public static boolean isMSVM = false;
        
    static {
        map = new Hashtable();
		int len = conversionMap.length;
		int i;
		for (i = 0; i < len; i++) {
			map.put(conversionMap[i][0], conversionMap[i][1]);
		}
		charMapSize = len;
		String vendorName = System.getProperty("java.vendor");
		if (vendorName != null && vendorName.indexOf("Microsoft") != -1) 
			isMSVM = true;
    }	

    /**
     *@return Charset Mapping
     */
    public static String mapping(String charSet) throws UnsupportedEncodingException {
		String charSetToUse;
		// Null or empty names get CHARSET_DEFAULT without a lookup, so they never throw.
		if (charSet == null || charSet.equals("")) {
			charSetToUse = CHARSET_DEFAULT;
		} else {
			charSetToUse = (String) map.get(charSet);
			if (charSetToUse == null) 
				throw new UnsupportedEncodingException(charSet +" is not supported by the current VM");
			// For "KSC5601::MS949" the result is "KSC5601" on a Microsoft VM and "MS949" on any
			// other VM. Values without "::" are returned as stored.
			int i = charSetToUse.indexOf("::");
			if (i != -1) {				
				if (isMSVM) //MS VM, use the name before "::"
					charSetToUse = charSetToUse.substring(0, i);
				else charSetToUse = charSetToUse.substring(i+2);
			} 
		}
		return charSetToUse;
    }

	/**
	 * Reinterpret the bytes of a string in another encoding
	 * @param str input String
	 * @param toCharSet the encoding of the return String
	 * @return the converted String
	 */
	public static String convertStringEncoding(String str, 
							   String toCharSet) {
		if (str == null) return null;
		if (toCharSet == null) return str;
		// getBytes() encodes with the platform default charset, so the result depends on the VM's
		// default; those bytes are then decoded as toCharSet.
		byte[] b = str.getBytes();
		String dstStr = null; 
		try {
			String toCharSet_translated = mapping(toCharSet);
			dstStr = new String(b, 0, b.length, toCharSet_translated); 
		} catch (UnsupportedEncodingException e) {
			// An unknown name, or an encoding the VM cannot load, is printed to the console and
			// the input string is returned unchanged. Callers never see the exception.
			e.printStackTrace();
			System.out.println("returning original string");
			dstStr = str;
		}
		return dstStr;
	}

	public static String[] convertStringArrayEncoding(String[] strings, String toCharSet) {
		if (strings == null) return null;
		// A null charset returns the same array rather than a copy. Otherwise a new array is
		// built, and null elements stay null.
		if (toCharSet == null) return strings;
		String[] newStrings = new String[strings.length];
		int len = strings.length;
		for (int i = 0 ; i < len; i++) {
			newStrings[i] = convertStringEncoding(strings[i], toCharSet);
		}
		return newStrings;
	}
}
