/*
 * Supplies a new QueryHelperGUI as the window WindowScenario opens.
 */
package com.zenvatra.molto.repositoryHelper;

import javax.swing.JFrame;

public class QueryHelperGUITest extends WindowScenario {

    @Override
    protected JFrame openWindow() {
        return new QueryHelperGUI();
    }
}
