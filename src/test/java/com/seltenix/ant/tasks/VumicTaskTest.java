/*
 * Runs VumicTask in temporary folders and checks the skeleton it writes for a service interface.
 * The tests cover where the source and class files go, and that the source is deleted unless kept.
 * They also check that the compiled class implements the interface and forwards calls to the
 * remote layer. Finally, bad input must be refused with set messages and leave no files behind.
 * task() builds a fresh Ant project for each run, and folders() makes the source tree the skeleton
 * is written into.
 */
package com.seltenix.ant.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seltenix.services.k2.K2BaseService;
import com.seltenix.xmit.k2.server.ServerGetInfoArg;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.rmi.RemoteException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VumicTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String SKEL = "com/seltenix/services/k2/UridK2BaseService_Impl_Skel";

    /** An interface whose method takes two arguments, which a skeleton cannot carry. */
    public interface TwoArguments {
        void call(ServerGetInfoArg first, ServerGetInfoArg second);
    }

    private VumicTask task(File src, File dest) {
        Project project = new Project();
        project.init();
        // Selects the Eclipse JDT compiler adapter and registers target/classes, where the main
        // classes are built, under project.class.path.
        project.setProperty("build.compiler", "org.eclipse.jdt.core.JDTCompilerAdapter");
        project.addReference("project.class.path", new Path(project, new File("target/classes").getAbsolutePath()));
        VumicTask task = new VumicTask();
        task.setProject(project);
        task.setSrcdir(src);
        task.setDestdir(dest);
        return task;
    }

    private File[] folders() throws Exception {
        File src = tmp.newFolder("src");
        // Creates the package folder of K2BaseService below src, where the skeleton's source is
        // expected.
        new File(src, "com/seltenix/services/k2").mkdirs();
        return new File[] {src, tmp.newFolder("classes")};
    }

    @Test
    public void writesAndCompilesTheSkeleton() throws Exception {
        File[] dirs = folders();
        VumicTask task = task(dirs[0], dirs[1]);
        task.setInterface(K2BaseService.class.getName());
        task.setKeepSource(true);
        task.execute();

        assertTrue(new File(dirs[0], SKEL + ".java").exists());
        byte[] classFile = Files.readAllBytes(new File(dirs[1], SKEL + ".class").toPath());
        // Byte 7 of a class file is the low byte of its major version, so this pins the class file
        // format the compile produces.
        assertEquals(45, classFile[7]);

        // the new class, not the one in target/classes
        ClassLoader loader = new URLClassLoader(new URL[] {dirs[1].toURI().toURL()}, getClass().getClassLoader()) {
            // Skeleton classes are loaded child-first from dirs[1], so the fresh class is tested
            // rather than a copy in target/classes. Every other class goes to the parent, so
            // K2BaseService is the same Class and the cast below works.
            protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.endsWith("_Impl_Skel")) return super.loadClass(name, resolve);
                synchronized (getClassLoadingLock(name)) {
                    // Reusing an already defined class avoids defining the same name twice in one
                    // loader, which would throw LinkageError.
                    Class c = findLoadedClass(name);
                    return c != null ? c : findClass(name);
                }
            }
        };
        Class skeleton = loader.loadClass(SKEL.replace('/', '.'));
        assertEquals(loader, skeleton.getClassLoader());
        K2BaseService service = (K2BaseService) skeleton.newInstance();
        try {
            service.getServerInfo(new ServerGetInfoArg());
            // A normal return would reach fail(), so only the RemoteException below shows the
            // method forwarded the call.
            fail();
        } catch (RemoteException e) {
            // it reached AbstractSkel.xmit, which needs a remote context
            assertEquals("No remote context specified.", e.getMessage());
        }
    }

    @Test
    public void theSourceGoesUnlessKept() throws Exception {
        File[] dirs = folders();
        VumicTask task = task(dirs[0], dirs[1]);
        task.setInterface(K2BaseService.class.getName());
        // With keepSource left unset, the .java file is deleted after compiling while the .class
        // file stays.
        task.execute();
        assertFalse(new File(dirs[0], SKEL + ".java").exists());
        assertTrue(new File(dirs[1], SKEL + ".class").exists());
    }

    @Test
    public void refusesWhatIsNoServiceInterface() throws Exception {
        File[] dirs = folders();
        // Creates the package folder where a skeleton for TwoArguments would go; the last
        // assertion checks that it is still empty.
        new File(dirs[0], "com/seltenix/ant/tasks").mkdirs();
        try {
            // No interface is set at all.
            task(dirs[0], dirs[1]).execute();
            fail();
        } catch (BuildException e) {
            assertEquals("No interface specified.", e.getMessage());
        }
        VumicTask notInterface = task(dirs[0], dirs[1]);
        notInterface.setInterface("java.lang.String");
        try {
            notInterface.execute();
            fail();
        } catch (BuildException e) {
            assertEquals("class java.lang.String is not an interface.", e.getMessage());
        }
        VumicTask twoArguments = task(dirs[0], dirs[1]);
        twoArguments.setInterface(TwoArguments.class.getName());
        try {
            twoArguments.execute();
            fail();
        } catch (BuildException e) {
            assertTrue(e.getMessage().contains("only one argument"));
        }
        // None of the three refused runs left a source file behind.
        assertEquals(0, new File(dirs[0], "com/seltenix/ant/tasks").list().length);
    }
}
