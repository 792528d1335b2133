/*
 * Plain serializable holder of a theme id and a theme file path, with no logic.
 */
package com.bralerix.klips.entity;

import java.io.Serializable;

/**
 * The theme of a project: id 1 is the built-in fade, 0 or less is none.
 */
public class FxThemeU3DEntity implements Serializable {
    public int fxThemeId;
    public String u3dThemePath;
}
