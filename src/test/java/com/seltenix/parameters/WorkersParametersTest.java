/*
 * Checks WorkersParametersEngine, which turns a list of IParametersWorker objects into JavaScript
 * that builds CollapsibleTreeNode trees and Validator rules, and which reads the user's choices
 * back from a query string or an HttpServletRequest. workers() builds the two workers used by most
 * tests. Form fields are named "worker:param" for a worker's own parameters and
 * "SHaReD:displayName" for shared ones. Shared parameters with the same display name collapse into
 * one field, and that field's value is handed back to each selected worker under its own parameter
 * name. The engine is also expected to write a log file named "parameters" in the working
 * directory.
 */
package com.seltenix.parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltenix.parameters.creation.CheckboxParameter;
import com.seltenix.parameters.creation.CustomParameter;
import com.seltenix.parameters.creation.HiddenParameter;
import com.seltenix.parameters.creation.ParameterException;
import com.seltenix.parameters.creation.SimpleParameter;
import com.seltenix.parameters.creation.TextValidationParameter;
import com.seltenix.parameters.display.IParametersWorker;
import com.seltenix.parameters.display.ParametersSelector;
import com.seltenix.parameters.display.WorkersParametersEngine;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class WorkersParametersTest {

    /**
     * The smallest IParametersWorker: the engine reads only the name and the two Vectors, which
     * the tests fill directly.
     */
    static class Worker implements IParametersWorker {
        final String name;
        final Vector unique = new Vector();
        final Vector shared = new Vector();

        Worker(String name) {
            this.name = name;
        }

        public String getName() { return name; }
        public Vector getUniqueParameters() { return unique; }
        public Vector getSharedParameters() { return shared; }
    }

    static Vector workers() throws Exception {
        Worker w1 = new Worker("w1");
        // A checked checkbox named after the worker. The engine makes it the worker's node
        // (unique_1) and nests the worker's other unique parameters under it (unique_1_1 onward).
        w1.unique.addElement(new CheckboxParameter("w1", true));
        TextValidationParameter q = new TextValidationParameter("q", "5");
        // The apostrophe checks escaping: it must come out as \' inside the JavaScript
        // single-quoted strings.
        q.setDisplayName("It's q");
        q.setMandatory(true);
        q.setNumeric(true, null);
        q.setNumericRange(1, 10, "1 to 10");
        // Integer.MIN_VALUE as the lower bound shows up as 'na' in addValidateNumChars, meaning no
        // minimum length.
        q.setLengthRange(Integer.MIN_VALUE, 20, null);
        q.setMultiplicity(true);
        w1.unique.addElement(q);
        // The "ReplaceName" placeholder in this HTML is replaced by the form name "w1:c".
        CustomParameter c = new CustomParameter("c", "<input type=text name=\"ReplaceName\" size=4>");
        // The function name, the message and the extra arguments appear in addValidateCustom in
        // that order, after the field name.
        c.setValidation("checkC", "bad c", new String[] {"a", "b"});
        w1.unique.addElement(c);
        CheckboxParameter opt = new CheckboxParameter("opt");
        TextValidationParameter sub = new TextValidationParameter("sub");
        // Level 2 lets the level filter drop sub while keeping its level-1 parent opt.
        sub.setLevel(2);
        opt.addChild(sub);
        w1.unique.addElement(opt);
        // The embedded double quote must be written as &quot; in the hidden input.
        w1.unique.addElement(new HiddenParameter("h", "x\"y"));
        // Shared as "language" but shown as "Lang", the same display name as w2's "lng", so both
        // share one SHaReD:Lang field.
        TextValidationParameter lang = new TextValidationParameter("language", "en");
        lang.setDisplayName("Lang");
        w1.shared.addElement(lang);

        Worker w2 = new Worker("w2");
        // This HTML has no placeholder; its existing name attribute "old" is rewritten to
        // "w2:sel".
        w2.unique.addElement(new CustomParameter("sel", "<select name=\"old\" id=x><option>a</option></select>"));
        TextValidationParameter lang2 = new TextValidationParameter("lng");
        lang2.setDisplayName("Lang");
        w2.shared.addElement(lang2);
        CheckboxParameter fuzzy = new CheckboxParameter("fuzzy");
        // The family "w1" makes displayWorkersSharedParameters("w1") leave this parameter out.
        fuzzy.setFamily("w1");
        w2.shared.addElement(fuzzy);

        Vector workers = new Vector();
        workers.addElement(w1);
        workers.addElement(w2);
        return workers;
    }

    /**
     * A proxy request that answers only getParameterNames and getParameter from the table. Any
     * other method throws, so a test fails loudly if the engine needs more of the request.
     */
    private static HttpServletRequest request(final Hashtable form) {
        return (HttpServletRequest) Proxy.newProxyInstance(
            WorkersParametersTest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("getParameterNames")) return form.keys();
                    if (method.getName().equals("getParameter")) return form.get(args[0]);
                    throw new UnsupportedOperationException(method.getName());
                }
            });
    }

    /**
     * The selection maps a worker name to a table of parameter name to SimpleParameter.
     */
    private static Object value(Hashtable selected, String worker, String name) {
        return ((SimpleParameter) ((Hashtable) selected.get(worker)).get(name)).getValue();
    }

    @Test
    public void displaysTheWorkersParameterTrees() throws Exception {
        WorkersParametersEngine engine = new WorkersParametersEngine(workers());
        String unique = engine.displayWorkersUniqueParameters();
        // w1's own parameter groups its other parameters
        assertTrue(unique, unique.contains("var unique_1 = new CollapsibleTreeNode(workerTree, unique);\n"
            + "unique_1.addDisplayLine('<input type=\"checkbox\" name=\"w1:w1\"  checked  /> w1');\n"
            + "var unique_1_1 = new CollapsibleTreeNode(workerTree, unique_1);\n"));
        assertTrue(unique.contains("<input type=\"text\" name=\"w1:q\" value=\"5\" />"));
        assertTrue(unique.contains("It\\'s q');\nValidator.addMandatory('w1:q', 'It\\'s q: This is mandatory, must be entered.');\n"));
        assertTrue(unique.contains("Validator.addValidateNumericRange('w1:q', '1 to 10', '1', '10');\n"));
        // 'na' stands for the absent minimum set with Integer.MIN_VALUE, and '20' is the maximum.
        assertTrue(unique.contains("Validator.addValidateNumChars('w1:q', 'It\\'s q: The length of this text is out of range.', 'na', '20');\n"));
        assertTrue(unique.contains("unique_1_1.setAllowsMultiplicity(true);"));
        assertTrue(unique.contains("unique_1_2.addDisplayLine('<input type=text name=\"w1:c\" size=4>');\n"
            + "Validator.addValidateCustom('w1:c', 'bad c', 'checkC', 'a', 'b');"));
        // Node names follow the tree path: unique_1_3 is opt, the third child of w1's node, and
        // unique_1_3_1 is its child sub.
        assertTrue(unique.contains("unique_1_3_1.addDisplayLine('<input type=\"text\" name=\"w1:sub\" value=\"\" /> sub');"));
        assertTrue(unique.contains("workerTree.addHiddenLine('<input type=\"hidden\" name=\"w1:h\" value=\"x&quot;y\" />');"));
        assertTrue(unique.contains("unique_2.addDisplayLine('<select name=\"w2:sel\" id=x><option>a</option></select>');"));

        // the level filter drops sub (level 2) and keeps the rest
        String levelOne = engine.displayWorkersUniqueParameters(1);
        assertTrue(levelOne.contains("w1:opt") && !levelOne.contains("w1:sub"));

        String shared = engine.displayWorkersSharedParameters();
        // Splitting with limit -1 keeps trailing pieces, so pieces minus one counts occurrences:
        // one field, although two workers declare a "Lang" parameter.
        assertEquals(1, shared.split("name=\"SHaReD:Lang\"", -1).length - 1);
        assertTrue(shared.contains("shared_2.addDisplayLine('<input type=\"checkbox\" name=\"SHaReD:fuzzy\"  /> fuzzy');"));
        // the family filter drops what belongs to w1's family
        assertTrue(!engine.displayWorkersSharedParameters("w1").contains("fuzzy"));

        String error = WorkersParametersEngine.displayError("it's bad");
        // The message is escaped for a JavaScript string and wrapped in WorkersTarget open,
        // writeln and close, followed by return.
        assertEquals("\nWorkersTarget.open();\nWorkersTarget.writeln('it\\'s bad');\nWorkersTarget.close();\nreturn;\n", error);
        // This read depends on the working directory, where the engine writes its log.
        String log = new String(Files.readAllBytes(new File("parameters").toPath()), "UTF-8");
        assertTrue(log.contains("NORMAL [WorkersParametersEngine] Initializing..."));
    }

    @Test
    public void manyParametersAndHiddenParentsGiveAWellFormedTree() throws Exception {
        // w3 adds a hidden parameter with a child and ten more siblings, so node indices reach two
        // digits.
        Worker w3 = new Worker("w3");
        w3.unique.addElement(new CheckboxParameter("w3", true));
        HiddenParameter hidden = new HiddenParameter("hid", "v");
        hidden.addChild(new CheckboxParameter("underHidden"));
        w3.unique.addElement(hidden);
        for (int i = 2; i <= 11; i++) {
            w3.unique.addElement(new CheckboxParameter("p" + i));
        }
        Vector workers = workers();
        // The list also holds a null entry, which the engine must pass over without failing.
        workers.addElement(null);
        workers.addElement(w3);
        String unique = new WorkersParametersEngine(workers).displayWorkersUniqueParameters();
        assertTrue(unique, unique.contains("w3:underHidden") && unique.contains("w3:p11"));
        // every node variable is declared once, and a node's parent is declared before it
        Set declared = new HashSet(Collections.singleton("null"));
        // Group 1 is the declared variable. Group 2 is the parent in a CollapsibleTreeNode call,
        // or otherwise the first word assigned.
        Matcher var = Pattern.compile("var (\\w+) = (?:new CollapsibleTreeNode\\(workerTree, )?(\\w+)").matcher(unique);
        while (var.find()) {
            // The parent must already be declared when the child appears.
            assertTrue(var.group(2), declared.contains(var.group(2)));
            // HashSet.add returns false for a name already declared, so a second declaration fails
            // here.
            assertTrue(var.group(1), declared.add(var.group(1)));
        }
    }

    @Test
    public void readsTheSelectionFromAQueryAndARequest() throws Exception {
        WorkersParametersEngine engine = new WorkersParametersEngine(workers());
        // "[M]" separates the values of a multiplicity parameter, giving the list [a, b]. The
        // value of c is URL-decoded: %41 gives A, + gives a space, %26 gives &, and %3D gives =.
        Hashtable fromQuery = engine.getSelectedWorkersParameters(
            "w1:w1=true&w1:q=x[M]a[M]b&w1:c=%41+b%26c%3Dd&SHaReD:Lang=en&w2:sel=s");
        // w2 is not selected, so neither its own nor its shared parameters are kept
        assertEquals(Collections.singletonList("w1"), engine.getActiveWorkers(fromQuery));
        assertEquals(Arrays.asList("a", "b"), value(fromQuery, "w1", "q"));
        assertEquals("A b&c=d", value(fromQuery, "w1", "c"));
        // The shared "Lang" value reaches w1 under its own name, "language".
        assertEquals("en", value(fromQuery, "w1", "language"));

        Hashtable form = new Hashtable();
        form.put("w2:w2", "true");
        form.put("w2:sel", "s");
        form.put("SHaReD:Lang", "fr");
        form.put("w1:q", "7");
        Hashtable fromRequest = engine.getSelectedWorkersParameters(request(form));
        // Now only w2 is selected, so the w1:q field in the form is ignored.
        assertEquals(Collections.singletonList("w2"), engine.getActiveWorkers(fromRequest));
        assertEquals("s", value(fromRequest, "w2", "sel"));
        assertEquals("fr", value(fromRequest, "w2", "lng"));

        // On its own the selector keeps only the shared fields, keyed by display name; every
        // "worker:param" field is left out.
        Hashtable sharedOnly = ParametersSelector.getSelectedParameters(request(form));
        assertEquals("{Lang=fr}", sharedOnly.toString());
    }

    /**
     * An empty worker list is refused when the engine is constructed.
     */
    @Test(expected = ParameterException.class)
    public void noWorkersIsRefused() throws Exception {
        new WorkersParametersEngine(new Vector());
    }
}
