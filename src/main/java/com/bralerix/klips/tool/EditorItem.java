package com.bralerix.klips.tool;

/**
 * An entry of a home-screen tab list.
 */
public class EditorItem {
}
