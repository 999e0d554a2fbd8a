package com.seltenix.ant.tasks;

import com.seltenix.rpc.transport.RPCOut;
import com.seltenix.util.ReflectionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Javac;
import org.apache.tools.ant.types.Path;

/**
 * Ant task to generate Uridium stubs and skeletons.
 */

public class VumicTask extends Task
{
	private File
		destDir,
		srcDir,
		debugDir;


	private boolean genstubs,
		keepSource;
	
	private String _interface;
  
	public void setDestdir(File destdir)
	{
		this.destDir=destdir;
	}
    
	public void setDebugdir(File debugdir)
	{
		this.debugDir=debugdir;
	}
    
	public void setSrcdir(File srcdir)
	{
		this.srcDir=srcdir;
	}

	public void setInterface(String interfaceClass)
	{
		this._interface=interfaceClass;
	}

	public void setKeepSource(boolean keepSource)
	{
		this.keepSource=keepSource;
	}

	public void setGenstub(boolean genstubs)
	{
		this.genstubs=genstubs;
	}

	/**
	 * Given a source directory and a package name, creates the file object
	 * representing the package.
	 */
	private static File newJavaFile(File rootDir, String packageName)
	{
		if ((rootDir != null) && (packageName != null))
		{
			// For package "a.b.c" this gives "a/b/c" under rootDir on Unix. With a null package
			// name, rootDir itself is returned.
			String fileName = packageName.replace('.',File.separatorChar);

			File file = new File(rootDir, fileName);
			return file;
		}

		return rootDir;
	}

	/**
	 * Writes an implementation of a given method to the given PrintStream.
	 */
	private static void writeImplementation(PrintStream ps,Method m)
	throws IOException
	{
		// method signature.

		String methodname=m.getName();

		// service name.

		Class cls=m.getDeclaringClass();

		String serviceName;

		try {
			// Only a public field named service_name counts. The generated call names that field,
			// or passes the literal null when it is absent.
			cls.getField("service_name");
			serviceName="service_name";
		}
		catch (NoSuchFieldException nsfe)
		{
			serviceName="null";
		}

		String utf8EncodingAlways;

		try {
			// Without the field, the generated call passes the literal false.
			cls.getField("utf8EncodingAlways");
			utf8EncodingAlways="utf8EncodingAlways";
		}
		catch (NoSuchFieldException nsfe)
		{
			utf8EncodingAlways="false";
		}

		Class returnValue=m.getReturnType();

		Class args[]=m.getParameterTypes();

		Class exParams[]=m.getExceptionTypes();

		// determine proper argument.
		//
		// For Uridium service implementations, the method signature must be void x(Argument) or
		// Result x(Argument), where Argument and Result are Uridium Java Binding Format messages.

		Class theArg=null;

		// Zero or several parameters fail the build.
		if (args.length!=1)
			throw new BuildException("For Uridium bases services, there must be only one argument.");
		else
			theArg=args[0];

		// visibility.

		ps.print("\tpublic ");

		// ensure return value is derived from RPCOut.

		if (returnValue!=Void.TYPE)
		{
			// check the return value and its super classes.

			Class check=returnValue;

			// This walks up the superclass chain until it reaches RPCOut or runs past Object to
			// null.
			while (check!=null && check!=RPCOut.class)
				check=check.getSuperclass();

			// The generated body does "new" on the return type, so the type must be concrete as
			// well as derived from RPCOut.
			if (check==null || Modifier.isAbstract(returnValue.getModifiers()))
				throw new BuildException("For Uridium bases services, return type must be either void or a non-abstract derived class of RPCOut.");

			// return type.

			ps.println(returnValue.getName()+" ");
		}
		else
			ps.print("void ");

		// emit method signature.

		ps.print(methodname+"("+theArg.getName()+" arg) ");

		// throws clause.

		if (exParams.length > 0)
		{
			// Declared outside the loop because the last index is used after it, which keeps a
			// trailing comma out of the list.
			int i;

			ps.print("throws ");

			// loop through each throws type, if any

			for (i = 0; i < (exParams.length-1); i++)
				ps.print(exParams[i].getName()+",");

			// write final exception type.
			ps.print(exParams[i].getName());
		}

		ps.println("\t{\n");

		// write function body.
		//
		// function bodies are rather simple; create the return value, and then
		// emit a call to xmit, and then return the value.

		if (returnValue != Void.TYPE)
		{
			// make new return value.

			ps.println("\t\t"+returnValue.getName()+" out=new "+returnValue.getName()+"();");

			// For "Out query(In arg)" this emits "Out out=new Out();
			// xmit(service_name,arg,out,false); return out;".
			ps.println("\t\txmit("+serviceName+",arg,out,"+utf8EncodingAlways+");");

			// return out object

			ps.println("\t\treturn out;");

		}
		else
		{
			ps.println("\t\txmit("+serviceName+",arg,null,"+utf8EncodingAlways+");");
		}

		// terminate method.

		ps.println("\t}\n");
	}

	public void execute() throws BuildException
	{
		// require interface.

		if ((_interface==null) || (_interface.length()==0))
			throw new BuildException("No interface specified.");
		else
		{
			PrintStream out=null;

			try {

		
        // grab project for later.

        Project project=getProject();

				// Create the class object for the interface, so we can figure out what to make.

				Class ifaceClass=Class.forName(_interface);

				String packageName=ReflectionHelper.getPackageName(ifaceClass);

				// ensure that it's an interface.

				if (!ifaceClass.isInterface())
					throw new BuildException(ifaceClass.toString()+" is not an interface.");

				// create file object for skeleton.

				// default target location.

				if (destDir==null)
					destDir=new File(System.getProperty("user.dir"));

				// default src drectory

				if (srcDir==null)
					srcDir=new File(System.getProperty("user.dir"));

				// locate the package directory.

				File classDirectory=newJavaFile(srcDir,packageName);

				String interfaceType=ReflectionHelper.getImmediateClassName(ifaceClass.getName());

				// Figure out the skeleton name.

				String skelName="Urid"+interfaceType+"_Impl_Skel";

				// Interface Search in package a.b gives srcDir/a/b/UridSearch_Impl_Skel.java.
				File skelFile=new File(classDirectory,skelName+".java");

        // write interface header.

				try{
					// remove any predecessor.

					if (skelFile.exists())
						skelFile.delete();

					// create with file.

          skelFile.createNewFile();

					// The stream is closed after the footer is written and before javac runs, so
					// the compiler sees the complete file.
					out=new PrintStream(new FileOutputStream(skelFile));

					out.println("package "+packageName+";\n");

					out.println("import com.seltenix.rpc.transport.k2.AbstractSkel;\n\n");

					out.println("public class "+skelName+" extends AbstractSkel implements "+interfaceType);

					out.println("{");

					out.println("\tpublic "+skelName+"()\t\t\t// constructor");

					out.println("\t{\n\t\tsuper();\n\t}");

					// for each method, write the implementation code.

					Method meths[]=ifaceClass.getDeclaredMethods();

					for (int i=0;i<meths.length;i++)
					{
						Method m=meths[i];

						int modifiers=m.getModifiers();

						// getDeclaredMethods returns only methods this interface declares itself,
						// so methods from superinterfaces get no implementation here.
						if (Modifier.isPublic(modifiers))
							writeImplementation(out,m);
					}

					// write interface footer.

					out.println("}");

					out.flush();
					out.close();

					// invoke compiler.

					Javac javac = new Javac();

        // The classpath comes from the project reference "project.class.path".
        javac.setClasspath((Path)project.getReference("project.class.path"));

        javac.setTarget("1.1");

					javac.setDestdir(destDir);

        String srcLocString = srcDir.toString();

        // The whole srcDir tree is handed to javac, not just the skeleton file.
        Path srcdirPath = new Path(project, srcLocString);

        javac.setSrcdir(srcdirPath);

					// Configure the compiler object

					javac.setTaskName("javac");

					javac.setOwningTarget(getOwningTarget());

					javac.setProject(project);

					javac.execute();

					// A second build of the same sources, with debug information, goes into
					// debugDir. Debug is switched on only after the first build.
					if (debugDir!=null)
					{
						javac.setDestdir(debugDir);

						javac.setDebug(true);

						javac.execute();
					}

					// clean up.

					if (!keepSource && skelFile!=null)
						skelFile.delete();
				}
				catch (BuildException bExcept)
				{
					// On a build failure the partly written skeleton is removed even when
					// keepSource is set.
					if (skelFile!=null)
					{
						if (out!=null)
							out.close();

						skelFile.delete();
					}

					throw bExcept;
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace();

					// An I/O failure leaves any skeleton file in place and reports only a generic
					// message after the stack trace.
					throw new BuildException("Cannot generate skeleton file.");
				}
			}
			catch (ClassNotFoundException cnfe)
			{
				cnfe.printStackTrace();
				throw new BuildException(cnfe.getMessage());
			}
		}
	}
}
