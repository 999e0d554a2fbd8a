/*
 * Abstract base for a tree of named parameters that adds display data (display name, description,
 * icon, URL, level, mandatory flag) on top of SimpleParameter and writes pieces of it as HTML.
 * Dotted full names come from walking parent links up to the root. makeFamilyHTMLName briefly
 * renames and reparents a parameter so that a whole subtree is stamped with dotted HTML names,
 * then puts the old name and parent back. getSimpleParameterFamily and cloneFamily copy a subtree
 * recursively, either reduced to SimpleParameter objects or as full copies built through the
 * subclass hook createInstance.
 */
package com.seltenix.parameters.creation;

import java.util.StringTokenizer;
import java.util.Vector;

public abstract class Parameter extends SimpleParameter implements IParameterValues {
	/**
	 * Set to the name by every constructor; isValid needs it non-null, so setDisplayName(null)
	 * makes the parameter invalid.
	 */
	private String mDisplayName = null;
	/**
	 * Stays null until makeHTMLName or cloneParameter sets it; getHTMLName then falls back to the
	 * original name.
	 */
	private String mHTMLName = null;
	private Object mDefaultValue = null;
	private String mDescription = null;
	private String mIcon = null;
	private String mURL = null;
	private String mFamily = null;
	private int mLevel = 0;
	private boolean mMandatory = false;
	private String mMandatoryErrorMsg = null;
	private boolean mMultiplicity = false;

	private static final String sName = "Parameter";
	/**
	 * Put after a single space in front of the display name when the parameter is mandatory.
	 */
	private static final String sMandatoryStar = "<B><FONT SIZE=4 " +
												 "COLOR=\"FF0000\" " +
												 "FACE=\"Arial\">*</FONT></B>";
	private static final String sNewLine = "\n";

	/**
	 * Starts as "Before"; setIconPosition only accepts "After", so once changed the position can't
	 * be set back through the setter.
	 */
	private String mIconPosition = "Before";

	protected Parameter(String name) throws ParameterException {
		super(name);
		setDisplayName(name);
	}

	protected Parameter(String name, Object value) throws ParameterException {
		this(name);
		setDefaultValue(value);
	}

	/**
	 * The display name gets the short originalName, not the dotted full name.
	 */
	protected Parameter(Parameter parent, String originalName) throws ParameterException {
		super(parent, originalName);
		setDisplayName(originalName);
	}

	protected Parameter(Parameter parent, String originalName, Object value) throws ParameterException {
		this(parent, originalName);
		setDefaultValue(value);
	}
	
	public abstract String display(String name) throws ParameterException;
	
	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String name) {
		mDisplayName = name;
	}

	public String getHTMLName() {
		if (mHTMLName == null) return getOriginalName();
    	else return mHTMLName;
	}
	
	public String getFamilyName() {
		return findFullName();
	}

	private void setHTMLName(String name) {
		mHTMLName = name;
	}

	/**
	 * Stores and returns the dotted path, e.g. a root "form" with child "age" gives "form.age".
	 */
	public String makeHTMLName() {
		String name = findFullName();
		setHTMLName(name);
		return name;
	}

	/**
	 * Stamps its own name first, then recurses into each child in order; a non-Parameter child
	 * stops the walk with false, and children already visited keep their new names. The Vector's
	 * lock is held for the whole index loop.
	 */
	private boolean makeFamilyHTMLName() {
		makeHTMLName();
		Vector children = getChildren();
		if (children != null && !children.isEmpty()) {
			if (sLogger != null) sLogger.writeNormalWithDate(sName, "makeFamilyHTMLName: The number of children for " + getOriginalName() + " is " + children.size());
			synchronized (children) {
				Object child = null;
				for (int i = 0; i < children.size(); i++) {
					child = children.elementAt(i);
					if (child instanceof Parameter) {
						if (!((Parameter)child).makeFamilyHTMLName()) return false;
					} else {
						if (sLogger != null) sLogger.writeError(sName, "makeFamilyHTMLName: Child is not of type Parameter: " + child);		
						return false;
					}
				}
			}
		} else {
			if (sLogger != null) sLogger.writeNormalWithDate(sName, "makeFamilyHTMLName: There are no children for " + getHTMLName());
		}
		return true;
	}

	/**
	 * Swapping in newName and newParent makes findFullName compute names as if the subtree sat
	 * there, e.g. newParent "form", newName "x" and child "y" give "x" → "form.x" and "y" →
	 * "form.x.y". The old name and parent are put back whether the walk returned true or false;
	 * the stamped HTML names stay.
	 */
	public void makeFamilyHTMLName(Parameter newParent, String newName) throws ParameterException {
		if (newName == null) {
			if (sLogger != null) sLogger.writeError(sName, "makeFamilyHTMLName: pName is null.");
			throw new ParameterException(sName + ": makeFamilyHTMLName: pName is null.");
		}
		String oldName = getOriginalName();
		SimpleParameter oldParent = getParent();
		setOriginalName(newName);
		setParent(newParent, false);
		boolean result = makeFamilyHTMLName();
		setOriginalName(oldName);
		setParent(oldParent, false);
		if (!result) {
			throw new ParameterException(sName + ": makeFamilyHTMLName: Fatal error in makeFamilyHTMLName().");
		}
	}

	public Object getDefaultValue() {
		return mDefaultValue;
	}

	public void setDefaultValue(Object value) {
		mDefaultValue = value;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String icon) {
		mIcon = icon;
	}

	public void setIcon(String icon, String iconPosition) {
		mIcon = icon;
		setIconPosition(iconPosition);
	}

	public String getIconPosition() {
		return mIconPosition;
	}
	
	/**
	 * @param iconPosition Only 'After' (ignoring case) is accepted; any other value leaves the position unchanged.
	 */
	public void setIconPosition(String iconPosition) {
		if (iconPosition != null && iconPosition.equalsIgnoreCase("After")) mIconPosition = iconPosition;
	}

	public String getURL() {
		return mURL;
	}

	public void setURL(String url) {
		mURL = url;
	}

	public String getFamily() {
		return mFamily;
	}

	public void setFamily(String family) {
		mFamily = family;
	}

	public int getLevel() {
		return mLevel;
	}

	public void setLevel(int level) {
		mLevel = level;
	}

	public boolean isMandatory() {
		return mMandatory;
	}

	public void setMandatory(boolean mandatory) {
		mMandatory = mandatory;
	}

	public void setMandatory(boolean mandatory, String message) {
		mMandatory = mandatory;
		mMandatoryErrorMsg = message;
	}

	public void setMandatoryErrorMsg(String mandatoryErrorMsg) {
		mMandatoryErrorMsg = mandatoryErrorMsg;
	}

	public String getMandatoryErrorMsg() {
		// Builds the default message from the display name at first call and caches it, so a later
		// setDisplayName does not change it; toString and cloneParameter both call this and so fix
		// the message too.
		if (mMandatoryErrorMsg == null) mMandatoryErrorMsg = getDisplayName() + ": This is mandatory, must be entered.";
		return mMandatoryErrorMsg;
	}

	public boolean isMultiplicity() {
		return mMultiplicity;
	}

	public void setMultiplicity(boolean multiplicity) {
		mMultiplicity = multiplicity;
	}

	/**
	 * Recurses up the parent chain, joining names with "."; the parent is cast to Parameter, so a
	 * parent of any other type raises ClassCastException.
	 */
	private String findFullName() {
		if (hasParent()) {
			return ((Parameter)getParent()).findFullName() + "." + getOriginalName();
		} else {
			return getOriginalName(); 
		}
	}

	/**
	 * The copy holds only the original name and the default value, not the current value or any
	 * display data.
	 */
	private SimpleParameter getSimpleParameter() throws ParameterException {
		if (isValid()) {
			return new SimpleParameter(getOriginalName(), getDefaultValue());
		} else {
			if (sLogger != null) sLogger.writeError(sName, "getSimpleParameter: The Parameter is invalid!!");
			return null;
		}
	}

	/**
	 * An invalid root gives null, while a null or invalid result for any child throws, so only the
	 * top level ever returns null. Children are added in their Vector order.
	 */
	public SimpleParameter getSimpleParameterFamily() throws ParameterException {
		//Get the parameter itself
		SimpleParameter result = getSimpleParameter();
		if (result != null && result.isValid()) {
			//Get all the parameter children if there are any
			Vector children = getChildren();
			if (children != null && !children.isEmpty()) {
				if (sLogger != null) sLogger.writeNormalWithDate(sName, "getSimpleParameterFamily: The number of children for " + result.getOriginalName() + " is " + children.size());
				synchronized (children) {
					Object child = null;
					SimpleParameter child_sp = null;
					for (int i = 0; i < children.size(); i++) {
						child = children.elementAt(i);
						if (child instanceof Parameter) {
							child_sp = ((Parameter)child).getSimpleParameterFamily();
							if (child_sp != null && child_sp.isValid()) {
								result.addChild(child_sp);
							} else {
								if (sLogger != null) sLogger.writeError(sName, "getSimpleParameterFamily: getSimpleParameterFamily() returned null or invalid parameter!! " + child_sp);
								throw new ParameterException(sName + ": getSimpleParameterFamily: getSimpleParameterFamily() returned null or invalid parameter!! " + child_sp);
							}
						} else {
							if (sLogger != null) sLogger.writeError(sName, "getSimpleParameterFamily: Child is not of type Parameter: " + child);		
							throw new ParameterException(sName + ": getSimpleParameterFamily: Child is not of type Parameter: " + child);
						}
					}
				}
			} else {
				if (sLogger != null) sLogger.writeNormalWithDate(sName, "getSimpleParameterFamily: There are no children for " + result.getOriginalName());
			}
		} else {
			if (sLogger != null) sLogger.writeNormalWithDate(sName, "getSimpleParameterFamily: Invalid chief simple parameter: " + result);
			result = null;
		}
		return result;
	}

	/**
	 * Matches on display name, not original name, and returns the first match. A non-Parameter
	 * element before the match throws; elements after a match are never checked.
	 */
	public static Parameter findChiefSharedParameter(String sharedParameterName, Vector parameters) throws ParameterException {
		if (sharedParameterName == null) {
			if (sLogger != null) sLogger.writeWarning(sName, "findChiefSharedParameter: The given parameter's name is null: " + sharedParameterName);
			return null;
		}

		if (parameters == null || parameters.isEmpty()) {
			if (sLogger != null) sLogger.writeWarning(sName, "findChiefSharedParameter: The given parameters list is null or empty: " + parameters);
			return null;
		}

		Object param = null;
		for (int i = 0; i < parameters.size(); i++) {
			param = parameters.elementAt(i);
			if (param instanceof Parameter) {
				if (sharedParameterName.equals(((Parameter)param).getDisplayName())) {
					if (sLogger != null) sLogger.writeNormalWithDate(sName, "findChiefSharedParameter: Found the shared parameter (" + sharedParameterName + ").");
					return (Parameter)param;
				}
			} else {
				if (sLogger != null) sLogger.writeError(sName, "findChiefSharedParameter: The given parameter is not of type Parameter: " + param);
				throw new ParameterException(sName + ": findChiefSharedParameter: The given parameter is not of type Parameter: " + param);
			}
		}
		if (sLogger != null) sLogger.writeNormalWithDate(sName, "findChiefSharedParameter: Did not find the shared parameter (" + sharedParameterName + ").");
		return null;
	}

	/**
	 * True when any list entry has the same display name as this one; an empty list gives false.
	 * getDisplayName is non-null here because isValid was checked first.
	 */
	public boolean containsDisplayedChief(Vector chiefParameters) throws ParameterException {
		if (chiefParameters == null) {
			if (sLogger != null) sLogger.writeWarning(sName, "containedAsChiefIn: The given parameter list is null: " + chiefParameters);
			return false;
		}
		
		if (!isValid()) {
			if (sLogger != null) sLogger.writeError(sName, "containedAsChiefIn: The current parameter is invalid: " + this);
			throw new ParameterException(sName + ": containedAsChiefIn: The current parameter is invalid: " + this);
		}
	
		Object chiefParameter = null;
		for (int i = 0; i < chiefParameters.size(); i++) {
			chiefParameter = chiefParameters.elementAt(i);
			if (chiefParameter instanceof Parameter) {
				if (getDisplayName().equals(((Parameter)chiefParameter).getDisplayName())) return true;
			} else {
				if (sLogger != null) sLogger.writeError(sName, "containedAsChiefIn: chiefParameter is not of type Parameter: " + chiefParameter);
				throw new ParameterException(sName + ": containedAsChiefIn: chiefParameter is not of type Parameter: " + chiefParameter);
			}
		}
		
		return false;
	}

	/**
	 * Children are not copied; cloneFamily does that. cloneSpecialValues runs before the shared
	 * fields are set, so any of those fields it touches is overwritten. Copying getHTMLName gives
	 * the clone a non-null HTML name even when this one had none.
	 */
	public Parameter cloneParameter() throws ParameterException {
		if (isValid()) {
			Parameter result = createInstance(getOriginalName()); 
			cloneSpecialValues(result);
			result.setValue(getValue());
			result.setDisplayName(getDisplayName());
			result.setDefaultValue(getDefaultValue());
			result.setHTMLName(getHTMLName());
			result.setDescription(getDescription());
			result.setIcon(getIcon());
			result.setIconPosition(getIconPosition());
			result.setURL(getURL());
			result.setFamily(getFamily());
			result.setLevel(getLevel());
			result.setMandatory(isMandatory());
			result.setMandatoryErrorMsg(getMandatoryErrorMsg());
			result.setMultiplicity(isMultiplicity());
			return result;
		} else {
			if (sLogger != null) sLogger.writeError(sName, "clone: The Parameter is invalid!!");
			throw new ParameterException(sName + ": clone: The Parameter is invalid!!");
		}
	}

	protected abstract Parameter createInstance(String name) throws ParameterException;
	
	/**
	 * Hook for subclasses to copy their own fields onto the new instance; the base version copies
	 * nothing.
	 */
	protected void cloneSpecialValues(Parameter newClone) throws ParameterException {
		//Do nothing...
	}
	
	/**
	 * cloneParameter already throws for an invalid parameter, so the invalid branch here is
	 * reached only when the new instance fails isValid. Each child is cloned with its own subtree
	 * and added in order; the first bad child stops the copy with an exception.
	 */
	public Parameter cloneFamily() throws ParameterException {
		//Get the parameter itself
		Parameter result = cloneParameter();
		if (result != null && result.isValid()) {
			//Get all the parameter children if there are any
			Vector children = getChildren();
			if (children != null && !children.isEmpty()) {
				if (sLogger != null) sLogger.writeNormalWithDate(sName, "cloneFamily: The number of children for " + result.getOriginalName() + " is " + children.size());
				synchronized (children) {
					Object child = null;
					Parameter child_p = null;
					for (int i = 0; i < children.size(); i++) {
						child = children.elementAt(i);
						if (child instanceof Parameter) {
							child_p = ((Parameter)child).cloneFamily();
							if (child_p != null && child_p.isValid()) {
								result.addChild(child_p);
							} else {
								if (sLogger != null) sLogger.writeError(sName, "cloneFamily: cloneFamily returned null or invalid parameter!! " + child_p);
								throw new ParameterException(sName + ": cloneFamily: cloneFamily returned null or invalid parameter!! " + child_p);
							}
						} else {
							if (sLogger != null) sLogger.writeError(sName, "cloneFamily: Child is not of type Parameter: " + child);		
							throw new ParameterException(sName + ": cloneFamily: Child is not of type Parameter: " + child);
						}
					}
				}
			} else {
				if (sLogger != null) sLogger.writeNormalWithDate(sName, "cloneFamily: There are no children for " + result.getHTMLName());
			}
		} else {
			if (sLogger != null) sLogger.writeError(sName, "cloneFamily: Invalid cloned parameter: " + result);
			throw new ParameterException(sName + ": cloneFamily: Invalid cloned parameter: " + result);
		}
		return result;
	}

	//Appends the icon as an HTML image, linked to the URL and showing the description in a popup
	void insertIconAndDescription(StringBuffer displayName) {
		//If icon is provided, display that
		String icon = getIcon();
		// Nothing is written when the icon is null or empty; icon position is not used here.
		// Example: icon "i.png" with no URL and no description writes <img width=16px height=16px
		// border=0 src="i.png"/>.
		if (icon != null && icon.length() > 0) {
			String mouseMove = "";
			String HREF = "";
			String URL = getURL();
			if (URL != null && URL.length() > 0) {
				HREF = "target=\"new\" ";
				displayName.append("<a " + HREF + "href=\"" + escapeAttribute(URL) + "\">");
			} else {
				// Without a URL there is no anchor, and the click handler returns false.
				mouseMove = " onClick=\"return false\" ";
			}
			displayName.append("<img " +
			                 	"width=16px " +
			                	"height=16px " +
				                "border=0 " +
    			                "src=\"" + escapeAttribute(icon) + "\"");
			String description = getDescription();													
			if (description != null && description.length() > 0) {
				// Line breaks become <br> before filter runs; the Java "\\'" writes a
				// backslash-escaped single quote, so the popup text is a quoted string inside the
				// showPopup call.
				description = filterDescription(description);
				displayName.append(mouseMove +
						       	   " onMouseOver=\"showPopup(\\'" + filter(description) + "\\', event)\" " + 
    				               "onMouseOut=\"hidePopup()\" ");
			}
			displayName.append("/>");
			if (URL != null && URL.length() > 0) {
				displayName.append("</a>");
			}
		}
	}
	
	//Appends the display name, marked if mandatory, linked to the URL and showing the description in a popup
	void insertDisplayNameAndURL(StringBuffer displayName) {
		// The display name goes through filter, while URLs go through escapeAttribute.
		String _displayName = filter(getDisplayName());
		if (isMandatory()) {
			displayName.append(" " + sMandatoryStar);
		}
		String URL = getURL();
		String HREF = "target=\"new\" ";
		String description = getDescription();													
		if (description != null && description.length() > 0) {
			description = filterDescription(description);
			displayName.append("<a ");
			if (URL != null && URL.length() > 0) {
				displayName.append(HREF + "href=\"" + escapeAttribute(URL) + "\"");
			} else {
				// With a description but no URL, an empty href plus onClick returning false keeps
				// the popup link from navigating.
				displayName.append("class=popup href=\"\" onClick=\"return false\" ");
			}
			displayName.append(" onMouseOver=\"showPopup(\\'" + filter(description) + "\\', event)\" " + 
    			               " onMouseOut=\"hidePopup()\">" + _displayName + "</a>");
		} else {
			if (URL != null && URL.length() > 0) {
				displayName.append("<a " + HREF + "href=\"" + escapeAttribute(URL) + "\">" + _displayName + "</a>");
			} else {
				displayName.append(_displayName);
			}
		}
	}

	//Encodes a value for use inside a quoted HTML attribute
	private static String escapeAttribute(String value) {
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '\\': sb.append("&#92;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	//Turns the line breaks in the description into <br> tags
	private String filterDescription(String unfiltered) {
		// StringTokenizer skips empty tokens, so "a\n\nb" becomes "a<br>b" and blank lines
		// collapse; a description made only of newlines has zero tokens and is returned unchanged.
		StringTokenizer st = new StringTokenizer(unfiltered, sNewLine);
		int tokens = st.countTokens();
		if (tokens > 0) {
			StringBuffer description = new StringBuffer(st.nextToken());
			while (st.hasMoreTokens()) {
				description.append("<br>" + st.nextToken());
			}
			return description.toString();
		}
		return unfiltered;
	}

	public boolean isValid() {
		// Adds a non-null display name to the validity rule of SimpleParameter.
		if (super.isValid() && mDisplayName != null) {
			return true;
		}
		return false;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(sNewLine + "--------------------------");
		sb.append(sNewLine + "The content of this parameter: ");
		sb.append(super.toString());
		sb.append(sNewLine + "The display name = " + mDisplayName);
		sb.append(sNewLine + "The HTML code = " + mHTMLName);
		sb.append(sNewLine + "The default value = " + mDefaultValue);
		sb.append(sNewLine + "The description = " + mDescription);
		sb.append(sNewLine + "The icon information  = " + mIcon);
		sb.append(sNewLine + "The icon position = " + mIconPosition);
		sb.append(sNewLine + "The URL information = " + mURL);
		sb.append(sNewLine + "The family = " + mFamily);
		sb.append(sNewLine + "The display level = " + mLevel);
		sb.append(sNewLine + "Is this parameter mandatory? " + mMandatory);
		// getMandatoryErrorMsg caches its default message, so printing a parameter can fill in
		// mMandatoryErrorMsg.
		sb.append(sNewLine + "The mandatory validation message = " + getMandatoryErrorMsg());
		sb.append(sNewLine + "Is this parameter multiplicity enabled? " + mMultiplicity);
		sb.append(sNewLine + "--------------------------");
		return sb.toString();
	}
}
