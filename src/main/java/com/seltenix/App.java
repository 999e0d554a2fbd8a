package com.seltenix;

import com.seltenix.logger.Logger;

/**
 * Container for an Uridium application.
 */

public class App extends ThreadGroup
{
	private Logger logger;

	public App(String name)
	{
		super(name);
	}

	public App(ThreadGroup group,String name)
	{
		super(group,name);
	}

	/**
	 * Returns the App for the current thread.
	 */

	public static App getApp()
	{
		// Threads take the group of the thread that creates them, so threads started inside an App
		// resolve to it here. Any other thread gets null.
		ThreadGroup group = Thread.currentThread().getThreadGroup();

		if (group instanceof App)
			return (App)group;
		else
			return null;
	}

	/**
	 * Sets the logger.
	 */

	public void setLogger(Logger logger)
	{
		this.logger = logger;
	}

	/**
	 * Gets the logger.
	 */

	public Logger getLogger()
	{
		return logger;
	}

	/**
	 * For debugging.
	 */

	public String toString()
	{
		return getName();
	}
}
