/*
 * Replaces ${name} macros in a string by looking each name up in a Hashtable, in one left-to-right
 * pass.
 */
package com.seltenix.util;

import java.util.Hashtable;

/**
 * Expands ${name} macros from a table of values.
 */
public class MacroExpand
{
    /**
     * Each ${name} whose name is a key of vars becomes its value; all other text, unknown
     * macros included, stays as it is.
     */
    public static String expand(String str, Hashtable vars)
    {
        if (str == null || vars == null)
            return str;

        StringBuffer result = new StringBuffer(str.length());
        int pos = 0;
        int start;
        while ((start = str.indexOf("${", pos)) != -1) {
            int end = str.indexOf('}', start + 2);
            // An unclosed ${ ends the scan, and the rest, from that point on, is copied unchanged.
            if (end == -1)
                break;
            Object value = vars.get(str.substring(start + 2, end));
            result.append(str.substring(pos, start));
            // With vars {user=guest}, "Hi ${user}, ${x}" gives "Hi guest, ${x}": the unknown macro
            // is copied whole, braces included.
            result.append(value != null ? value.toString() : str.substring(start, end + 1));
            pos = end + 1;
        }
        result.append(str.substring(pos));
        return result.toString();
    }

    private MacroExpand()
    {
    }
}
