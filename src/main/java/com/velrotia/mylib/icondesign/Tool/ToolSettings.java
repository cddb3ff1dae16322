/*
 * Holds a tool's settings as a list of strings, returned by readSettings.
 */
package com.velrotia.mylib.icondesign.Tool;

import java.util.ArrayList;

public class ToolSettings extends ArrayList<String> {

    private static final long serialVersionUID = 6846590948217895176L;

}
