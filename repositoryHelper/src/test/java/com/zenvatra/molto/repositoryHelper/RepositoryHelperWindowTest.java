/*
 * Runs the shared window scenario against a newly built QueryHelperGUI frame.
 */
package com.zenvatra.molto.repositoryHelper;

import javax.swing.JFrame;

public class RepositoryHelperWindowTest extends WindowScenario {

    @Override
    protected JFrame openWindow() {
        return new QueryHelperGUI();
    }
}
