package com.seltenix.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

/**
   Configuration File Object

   An object representing an entire configuration file's contents. It supports
   saving out the changes to the file.
*/
public class CfgFile
{
    /**
     * m_globals holds entries that come before any section header; m_sections maps each section
     * name to its own table. Values are stored raw and expanded only when read.
     */
    private Hashtable     m_globals;
    private Hashtable     m_sections;
    private File          m_cfgFile;
    private String        m_filename;
    /**
     * Set by every put and remove; finalize writes the file only while this is true, then clears
     * it.
     */
    private boolean       m_isModified;
    /**
     * True only after an existing file was read; stays false for a missing file or Reader content.
     */
    private boolean       m_isOpen;

    private static final int DEFAULT_TABLE_SZ = 60;


    public CfgFile()
    {
        m_globals = new Hashtable(DEFAULT_TABLE_SZ);
        m_sections = new Hashtable(DEFAULT_TABLE_SZ);
        m_isModified = false;
        m_isOpen = false;
    }


    /**
       @param filename The filename to open.
    */
    public CfgFile(String filename) throws IOException
    {
        this();

        // A missing file is not an error: the object stays empty and unopened, but the path is
        // kept so a flush creates the file.
        open (filename);
    }


    /**
       Constructor where configuration content is explicitly provided via a reader.
       Useful for constructing configuration information from non file-based
       specifications.

       @param content Configuration content as a reader
    */
    public CfgFile(Reader content) throws IOException
    {
        this();

        // The Reader is read to its end but not closed here.
        read (content);
    }



    /**
       @param filename The filename to open.
    */
    public synchronized boolean open(String filename) throws IOException
    {
        // Only a successful open blocks a second one; after a missing file, open may be called
        // again.
        if (m_isOpen) {
            throw new IOException("File " + filename + " is already open");
        }

        if (fileExists (filename)) {
            readFile ();
            m_isOpen = true;
        }

        return m_isOpen;
    }


    /**
       Files are not readded after being flushed.
    */
    public synchronized void flush() throws IOException
    {
        // Writing happens in finalize, which the garbage collector may also call.
        finalize ();    // Just call the finalizer
    }


    /**
       Simple debugging dump of the class.
    */
    public void dump() throws IOException
    {
        String[][] pairs = globals ();

        if (pairs != null) {
            System.out.println ("GLOBALS:");
            for (int i = 0; i < pairs.length; i++) {
                System.out.println ("   name=" + pairs[i][0] + " value=" + pairs[i][1]);
            }
        }

        for (Enumeration e=m_sections.keys(); e.hasMoreElements();) {
            String section = e.nextElement().toString();

            System.out.println ("Section=[" + section + "]");

            pairs = getSection (section);

            if (pairs != null) {
                for (int i = 0; i < pairs.length; i++) {
                    System.out.println ("   name=" + pairs[i][0] + " value=" + pairs[i][1]);
                }
            }
        }
    }


    /**
     * Returns null for an unknown section or key; the value is expanded against the section's
     * entries, then the globals.
     */
    public String get(String section, String key)
    {
        String value = null;
        Hashtable sectionCfg = (Hashtable)m_sections.get (section);

        if (sectionCfg != null) {
            value = (String)sectionCfg.get(key);

            if (value != null) {
                value = expand (value, sectionCfg);
            }
        }

        return value;
    }


    public String getGlobal(String name)
    {
        String result = null;

        if (m_globals != null) {
            result = (String)m_globals.get(name);

            if (result != null) {
                result = expand (result, m_globals);
            }
        }

        return result;
    }


    public synchronized String[][] getSection(String section)
    {
        Hashtable sectionCfg = (Hashtable)m_sections.get (section);

        if (sectionCfg == null) {
            return null;
        }

        // An empty section returns null, the same as a missing one.
        if (sectionCfg.size() == 0) {
            return null;
        }

        String[][] result = hashtableToArray (sectionCfg);

        // Expansion changes only the returned copy; stored values stay raw.
        for (int i = 0; i < sectionCfg.size(); i++) {
            result[i][1] = expand (result[i][1], sectionCfg);
        }

        return result;
    }


    public synchronized String[][] globals()
    {
        // No globals gives null, not an empty array.
        if (m_globals.size() == 0) {
            return null;
        }

        String[][] result = hashtableToArray (m_globals);

        for (int i = 0; i < m_globals.size(); i++){
            result[i][1] = expand (result[i][1], m_globals);
        }

        return result;
    }


    public synchronized String[] sections()
    {
        int sz = m_sections.size();

        if (sz == 0) {
            return null;
        }

        int count = 0;
        String[] keys = new String[sz];

        // Order follows Hashtable enumeration, not file order.
        for (Enumeration e=m_sections.keys(); e.hasMoreElements();) {
            keys[count++] = e.nextElement().toString();
        }

        return keys;
    }


    public synchronized void put(String section, String name, String value)
    {
        Hashtable sectionCfg = (Hashtable)m_sections.get(section);

        // An unknown section is created even when name or value is null, so put(section, null,
        // null) adds an empty section.
        if (sectionCfg == null && section != null) {
            sectionCfg = new Hashtable(DEFAULT_TABLE_SZ);
            m_sections.put(section, sectionCfg);
            m_isModified = true;
        }

        if (sectionCfg != null && name != null && value != null) {
            sectionCfg.put (name, value);
            m_isModified = true;
        }
    }


    public synchronized void putGlobal(String name, String value)
    {
        // Null names or values are ignored, since Hashtable cannot store null.
        if (name != null && value != null) {
            m_globals.put (name, value);
            m_isModified = true;
        }
    }


    public synchronized void putSection(String section)
    {
        Hashtable sectionCfg = (Hashtable)m_sections.get(section);

        if (sectionCfg == null && section != null) {
            m_sections.put (section, new Hashtable(DEFAULT_TABLE_SZ));
            m_isModified = true;
        }
    }


    public void remove(String section, String name)
    {
        Hashtable sectionCfg = (Hashtable)m_sections.get (section);

        if (sectionCfg != null) {
            // Marks the file modified even if the name was not present.
            sectionCfg.remove (name);
            m_isModified = true;
        }
    }


    public void removeGlobal(String name)
    {
        if (m_globals != null) {
            m_globals.remove (name);
            m_isModified = true;
        }
    }


    public void removeSection(String section)
    {
        Hashtable sectionCfg = (Hashtable)m_sections.get (section);

        // Marks the file modified even when the section did not exist.
        m_sections.remove (section);
        sectionCfg = null;
        m_isModified = true;
    }


    /**
        Useful for testing.
        If no filename is specified the configuration file
        data is read from standard input.
    */
    public static void main(String[] args) throws IOException
    {
        CfgFile cfg = null;

        // "-" or no argument reads standard input; later arguments are section/key pairs, and an
        // odd one at the end is ignored.
        if (args.length >= 1 && !args[0].equals("-")) {
            cfg = new CfgFile (args[0]);
        }
        else {
            cfg = new CfgFile (new InputStreamReader (System.in));
        }

        if (args.length >= 2) {
            for (int i = 1; i + 1 < args.length; i += 2){
                System.out.println(cfg.get(args[i], args[i + 1]));
            }
        }
        else {
            cfg.dump ();
        }
    }


    /**
       Attempts to "finalize" all modifications to the configuration file.
    */
    protected void finalize() throws IOException
    {
        // Content read from a Reader, or built from nothing, has no file to be written to.
        if (m_isModified && m_filename != null) {
            String filename = m_filename;

            // Output goes to filename.new first, so a failed write leaves the original untouched;
            // the original is then kept as filename.old.
            String tempStr = filename + ".new";
            File tempFile = new File(tempStr);
            tempFile.delete();

            BufferedWriter writer = new BufferedWriter (new FileWriter (tempStr));

            try {
                String str;

                // Globals must be written before any [section] line, because read() assigns only
                // lines before the first header to the globals.
                for (Enumeration e=m_globals.keys(); e.hasMoreElements();) {
                    str = e.nextElement().toString();
                    String tmpValue = (String)m_globals.get(str);
                    writer.write (str + "=" + tmpValue);
                    writer.newLine();
                }

                str = null;

                for (Enumeration e = m_sections.keys(); e.hasMoreElements();) {
                    str = e.nextElement().toString();
                    writer.write ("[" + str + "]");
                    writer.newLine();

                    Hashtable t = (Hashtable)m_sections.get(str);

                    String key = null;

                    for (Enumeration n = t.keys(); n.hasMoreElements();) {
                        key = n.nextElement().toString();
                        // Values are written raw, so macros survive a round trip; comment lines
                        // and original ordering do not.
                        writer.write (key + "=" + t.get(key));
                        writer.newLine();
                    }
                }
                // A failed write, a full disk say, throws here, before the files are swapped.
                writer.flush();
           }
           finally {
                if (writer != null) {
                    try {
                        writer.close ();
                    }
                    catch (IOException ioe) {}    // The data was flushed above
                }
            }

            String bakStr = filename + ".old";
            File bakFile = new File (bakStr);
            bakFile.delete ();
            m_cfgFile.renameTo (bakFile);
            // On failure the data stays in filename.new and the object stays modified.
            if (!tempFile.renameTo (new File (filename)))
                throw new IOException("Cfg: cannot rename " + tempStr + " to " + filename);

            m_isModified = false;
        }
    }


    /**
       @param str The string to expand.
       @param vars The local name to value Hashtable.
       @return String The expanded string.
    */
    private String expand(String str, Hashtable vars)
    {
        // Section-local entries are applied first, then globals.
        if (vars != null) {
            str = MacroExpand.expand (str, vars);
        }

        if (str != null) {
            str = MacroExpand.expand (str, m_globals);
        }

        return str;
    }


    /**
       @param filename The filename to check.
       @return boolean Is <code>filename</code> a file.
    */
    private boolean fileExists(String filename) throws IOException
    {
        // The name and File are recorded even when the file does not exist, so a later flush
        // writes to this path.
        m_filename = filename;

        m_cfgFile = new File (filename);

        if (!m_cfgFile.exists()) {
            return false;
        }

        // An existing path that is not a plain file, or cannot be read, is an error, unlike a
        // missing one.
        if (!m_cfgFile.isFile()) {
            throw new IOException("Cfg: " + filename + " is not a file");
        }

        if (!m_cfgFile.canRead()) {
            throw new IOException("Cfg: file is unreadable: " + filename);
        }

        return true;
    }


    /**
       Helper function to convert a Hashtable to an array.
       @param hash The Hashtable to stringify.
       @return String[][] an [n][2] array of strings that matches the Hashtable
               contents.
    */
    private static String[][] hashtableToArray(Hashtable hash)
    {
        String[][] result = new String[hash.size()][2];
        int count = 0;
        
        for (Enumeration e=hash.keys(); e.hasMoreElements();) {
            result[count][0] = e.nextElement().toString();
            result[count][1] = hash.get(result[count][0]).toString();
            count++;
        }

        return result;
    }


    /**
       @param content The reader to read in and parse the configuration.
    */
    private void read(Reader content) throws IOException
    {
        BufferedReader reader = new BufferedReader (content);
        Hashtable currentSection = null;

        String line = null;

        while ((line = reader.readLine()) != null) {
            // Empty lines are skipped; a line is a comment only when ';' is its very first
            // character.
            if (line.length() <= 0) {
                continue;
            }

            // comments.
            switch (line.charAt(0)) {
                case ';':
                    continue;

                // A '[' line starts a section only if it ends in ']' after trimming; otherwise it
                // is ignored and the current section continues.
                case '[': {
                    // Remove surrounding whitespace.
                    line = line.trim();
                    int len = line.length();

                    // A section.
                    if (line.charAt(len-1) == ']') {
                        // A new section.
                        currentSection = new Hashtable(DEFAULT_TABLE_SZ);
                        // A repeated header replaces the earlier section's table, dropping its
                        // entries.
                        m_sections.put (line.substring(1, len-1), currentSection);
                    }

                    break;
                }

                default: {
                    // Lines before the first section header go to the globals.
                    Hashtable t = currentSection == null ? m_globals : currentSection;
                    int eq = line.indexOf ('=');

                    // Lines without '=' are ignored. The name ends at the first '=', so "a = b=c"
                    // gives name "a" and value "b=c".
                    if (eq >= 0) {
                        // Strip off the leading 'noise' first.
                        String name = line.substring (0, eq).trim();
                        String value = line.substring(eq + 1).trim();

                        // An empty value is dropped, so "key=" defines nothing; a repeated key
                        // overwrites the earlier one.
                        if (value != null && value.length() > 0) {
                            t.put (name, value);
                        }
                    }
                }
            }
        }
    }


    /**
       Read the configuration file.
    */
    private void readFile() throws IOException
    {
        Reader reader = null;

        // Always open the file, even if it's empty.
        reader = new FileReader (m_cfgFile);

        // The reader is closed even if parsing throws; errors from close are ignored.
        try {
            read (reader);
        }
        finally {
            if (reader != null) {
                try {
                    reader.close ();
                }
                catch (IOException ioe) {}    // Just forget it
            }
        }
    }

}
