/*
 * Derives package, simple and skeleton class names from fully qualified names by splitting at the
 * last dot.
 */
package com.seltenix.util;

/**
 * Name helpers for classes and the skeletons written for them.
 */
public class ReflectionHelper
{
    /**
     * @return the package of the class, or "" for the default package.
     */
    public static String getPackageName(Class c)
    {
        String name = c.getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(0, dot);
    }

    /**
     * @return the part of the class name after the last '.'.
     */
    public static String getImmediateClassName(String className)
    {
        // With no dot, lastIndexOf gives -1, so the whole name is returned. A nested class keeps
        // its $ part, so a.Outer$Inner gives Outer$Inner.
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * @return the skeleton VumicTask writes for the interface: a.b.Search gives
     * a.b.UridSearch_Impl_Skel.
     */
    public static String getImplClassName(String interfaceName)
    {
        int dot = interfaceName.lastIndexOf('.');
        String packagePrefix = dot == -1 ? "" : interfaceName.substring(0, dot + 1);
        // The package prefix keeps its trailing dot, so a name without a package gives just
        // UridSearch_Impl_Skel.
        return packagePrefix + "Urid" + getImmediateClassName(interfaceName) + "_Impl_Skel";
    }

    private ReflectionHelper()
    {
    }
}
