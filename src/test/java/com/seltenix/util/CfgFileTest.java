/*
 * Checks CfgFile, which reads key=value lines under [section] headers, with global entries before
 * the first header and lines starting with ";" as comments. It expands ${name} macros, looking in
 * the section first and then the globals. Edits are written back by flush, which for a file keeps
 * the prior content in a ".old" file.
 */
package com.seltenix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CfgFileTest {

    /**
     * Each test gets a new directory, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void macroTakesTheGlobalValue() throws Exception {
        // ${a} is found among the globals, so "${a}2" becomes "12".
        CfgFile cfg = new CfgFile(new StringReader("a=1\n[s]\nb=${a}2\n"));
        assertEquals("12", cfg.get("s", "b"));
        // content from a Reader has no file, so a flush writes none
        cfg.put("s", "c", "3");
        cfg.flush();
        assertEquals("3", cfg.get("s", "c"));
        // A config read from a Reader has no path, so flush must leave no file named after a null
        // path in the working directory.
        assertTrue(!new File("null.new").exists() && !new File("null").exists());
    }

    @Test
    public void readsEditsAndFlushesAFile() throws Exception {
        File file = tmp.newFile("app.cfg");
        FileWriter w = new FileWriter(file);
        w.write("; a comment\nhost=db.local\nport=1\n[db]\nport=5432\nurl=${host}:${port}\nempty=\n"
                + "[web]\nroot=/srv/${host}\nkeep=${unknown}\n");
        w.close();

        CfgFile cfg = new CfgFile(file.getPath());
        // a section's own entries come before the globals
        assertEquals("db.local:5432", cfg.get("db", "url"));
        assertEquals("/srv/db.local", cfg.get("web", "root"));
        // An unknown macro is left as written.
        assertEquals("${unknown}", cfg.get("web", "keep"));
        assertEquals("1", cfg.getGlobal("port"));
        // An empty value reads as null, the same as a missing key or section.
        assertNull(cfg.get("db", "empty"));
        assertNull(cfg.get("nosuch", "url"));
        String[] sections = cfg.sections();
        Arrays.sort(sections);
        assertArrayEquals(new String[] {"db", "web"}, sections);
        // db has three lines, but the empty entry is not counted, so only port and url remain.
        assertEquals(2, cfg.getSection("db").length);

        cfg.put("db", "user", "admin");
        // Removing db's own port makes ${port} fall back to the global 1, giving "db.local:1"
        // after reloading.
        cfg.remove("db", "port");
        cfg.removeSection("web");
        cfg.flush();

        assertTrue(new File(file.getPath() + ".old").exists());
        // The ".old" file still holds the removed [web] section.
        assertTrue(Files.readAllLines(new File(file.getPath() + ".old").toPath()).contains("[web]"));
        CfgFile again = new CfgFile(file.getPath());
        assertEquals("admin", again.get("db", "user"));
        assertEquals("db.local:1", again.get("db", "url"));
        assertArrayEquals(new String[] {"db"}, again.sections());
    }
}
