/*
 * Keeps a name, a value and a two-way parent/child link. It looks parameters up by original name,
 * either in a flat Vector or down a dotted path. addChild is the one method that sets both ends of
 * a link; the parent constructor and setParent with false set only the child's end. filter is the
 * shared escaper that subclasses' display methods apply to names and values.
 */
package com.seltenix.parameters.creation;

import com.seltenix.logger.Logger;
import com.seltenix.parameters.display.ParametersLogger;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A named value in a tree of parameters. Parameter builds on it; it is also used alone for the
 * values selected in a form.
 */
public class SimpleParameter {
	/**
	 * Shared by every parameter; subclasses test it for null before each write.
	 */
	protected static Logger sLogger = ParametersLogger.getLogger();

	private String mOriginalName = null;
	private Object mValue = null;
	private SimpleParameter mParent = null;
	/**
	 * Created here and never replaced, which is why getChildren can hand it out and never return
	 * null.
	 */
	private Vector mChildren = new Vector();

	public SimpleParameter(String name) {
		mOriginalName = name;
	}

	public SimpleParameter(String name, Object value) {
		this(name);
		mValue = value;
	}

	/**
	 * Links the parent, but does not add this parameter to the parent's children.
	 */
	public SimpleParameter(SimpleParameter parent, String originalName) {
		this(originalName);
		mParent = parent;
	}

	public String getOriginalName() {
		return mOriginalName;
	}

	public void setOriginalName(String name) {
		mOriginalName = name;
	}

	public Object getValue() {
		return mValue;
	}

	public void setValue(Object value) {
		mValue = value;
	}

	public SimpleParameter getParent() {
		return mParent;
	}

	public boolean hasParent() {
		return mParent != null;
	}

	public void setParent(SimpleParameter parent, boolean addAsChild) {
		mParent = parent;
		// addChild also sets mParent, so the line above only matters when addAsChild is false.
		// Neither form takes this parameter out of an earlier parent's children.
		if (addAsChild && parent != null) parent.addChild(this);
	}

	/**
	 * The live Vector of children, never null.
	 */
	public Vector getChildren() {
		return mChildren;
	}

	public void addChild(SimpleParameter child) {
		// contains uses equals, so an element already present is not added twice, but its parent
		// is still set to this.
		if (!mChildren.contains(child)) mChildren.addElement(child);
		child.mParent = this;
	}

	public void addChildren(Vector children) {
		for (int i = 0; i < children.size(); i++) {
			addChild((SimpleParameter)children.elementAt(i));
		}
	}

	public void removeChild(SimpleParameter child) {
		// The parent link is cleared only when the child was actually in the list.
		if (mChildren.removeElement(child)) child.mParent = null;
	}

	/**
	 * @param path dotted original names below this parameter: "b.c" is child b's child c.
	 * @return the parameter at that path, or null when there is none.
	 */
	public SimpleParameter findFamilyChild(String path) {
		SimpleParameter current = this;
		StringTokenizer st = new StringTokenizer(path, ".");
		// Each dotted part moves the search one level down. An empty path returns this, and a
		// missing part makes current null, which ends the loop and returns null. StringTokenizer
		// skips empty parts, so "b..c" acts like "b.c".
		while (current != null && st.hasMoreTokens()) {
			current = findParameter(st.nextToken(), current.getChildren());
		}
		return current;
	}

	/**
	 * @return the first parameter of the list whose original name is name, or null.
	 */
	public static SimpleParameter findParameter(String name, Vector parameters) {
		if (name == null || parameters == null) return null;
		for (int i = 0; i < parameters.size(); i++) {
			Object param = parameters.elementAt(i);
			// Elements that are not SimpleParameter are skipped rather than cast.
			if (param instanceof SimpleParameter && name.equals(((SimpleParameter)param).getOriginalName())) {
				return (SimpleParameter)param;
			}
		}
		return null;
	}

	public boolean isValid() {
		return mOriginalName != null && mOriginalName.length() > 0;
	}

	public String toString() {
		return "\nThe original name = " + mOriginalName + "\nThe value = " + mValue
			+ "\nThe number of children = " + mChildren.size();
	}

	/**
	 * Makes text safe inside the single-quoted JavaScript strings and double-quoted HTML
	 * attributes that display output ends up in: backslashes and single quotes get a backslash,
	 * double quotes become &amp;quot;. Tags such as &lt;br&gt; stay as they are; null gives "".
	 */
	public static String filter(String text) {
		if (text == null) return "";
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// For example, it's becomes it\'s, and a"b becomes a&quot;b.
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
