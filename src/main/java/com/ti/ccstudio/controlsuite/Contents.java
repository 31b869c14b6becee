/*
 * Holds one node of the content tree that the readers fill in and ContentProvider writes out as
 * XML, with string attributes, a hidden flag and child nodes.
 */
package com.ti.ccstudio.controlsuite;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of the content tree read from the controlSUITE xml files.
 * 
 */
public class Contents
{
	private String EMPTY_STR = "";

	public String name = EMPTY_STR;
	public String desc = EMPTY_STR;
	public String icon = EMPTY_STR;
	public String href = EMPTY_STR;
	public String dir = EMPTY_STR;
	public String searchTag = EMPTY_STR;
	public String type = EMPTY_STR;
	public String customPageType = EMPTY_STR;
	public boolean hiddenWhenHrefNotExist = false;
	
	/**
	 * A non-empty list makes the writer emit a contents element and skip the type and filter tags.
	 */
	public List<Contents> children = new ArrayList<Contents>();
}
