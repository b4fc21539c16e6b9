/*
 * Base for admin settings panels: a GridBagLayout split into a stretching mainPane, which
 * subclasses fill, and a bordered strip for the apply, undo and reset buttons. actionPerformed
 * maps those three button labels to the apply, undo and reset hooks. Here the hooks do nothing,
 * except undo, which calls refresh, so subclasses override them to act. Subclasses call
 * addDefaultButtons to create the buttons and register this panel as their listener.
 */
package com.galmebex.admin;

import com.galmebex.tools.NASButton;
import com.galmebex.tools.NASUtil;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NASBasePanel extends JPanel implements ActionListener {

    // values used by subclasses
    public static final int TOP_MARGIN          = 10;
    public static final int LEFT_MARGIN         = 10;
    public static final int RIGHT_MARGIN        = 10;
    public static final int BOTTOM_MARGIN       = 10;
    public static final int COMPONENT_SPACE     = 6;

    /**
     * Server tree taken from the owning admin panel; subclasses read it to find the selected node.
     */
    KSSvrPane            treePane;
    JPanel               mainPane;
    JPanel               buttonPane;
    NASButton            applyButton;
    NASButton            undoButton;
    NASButton            resetButton;


    /**
     * Only mainPane gets a non-zero weighty, so all extra height goes to it and the button strip
     * stays at its preferred height below.
     */
    public NASBasePanel(KSAdminPanel panel) {
        super();

        GridBagConstraints constraints;

        // save pointer to tree object
        treePane = panel.getSvrPane();

        // set layout manager for this panel
        setLayout(new GridBagLayout());

        // create main panel object & set its layout
        mainPane = new JPanel();
        mainPane.setLayout(new GridBagLayout());

        // instantiate GridBagConstraints object
        constraints = new GridBagConstraints();
        constraints.anchor      = GridBagConstraints.NORTHWEST;
        constraints.fill        = GridBagConstraints.BOTH;
        constraints.gridwidth   = GridBagConstraints.REMAINDER;
        constraints.weightx     = 1.0;
        constraints.weighty     = 1.0;
        add(mainPane, constraints);

        // create panel to hold buttons
        buttonPane = new JPanel(new GridLayout(1,3));
        buttonPane.setBorder(BorderFactory.createEtchedBorder());

        // instantiate GridBagConstraints object
        constraints = new GridBagConstraints();
        constraints.anchor      = GridBagConstraints.NORTHWEST;
        constraints.fill        = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth   = GridBagConstraints.REMAINDER;
        constraints.insets.left   = NASBasePanel.COMPONENT_SPACE;
        constraints.insets.right  = NASBasePanel.COMPONENT_SPACE;
        constraints.insets.top    = NASBasePanel.COMPONENT_SPACE;
        constraints.insets.bottom = NASBasePanel.COMPONENT_SPACE;
        constraints.weightx     = 1.0;
        add(buttonPane, constraints);
    }


    /**
     * Adds a zero-size filler with full weights as the last row of mainPane. Earlier rows stay at
     * the top, and spare space collects below them.
     */
    public void addFiller() {
        Component  component;
        Dimension  dim;
        GridBagConstraints   constraints;

        // setup filler
        dim = new Dimension();
        constraints = new GridBagConstraints();
        constraints.fill       = GridBagConstraints.BOTH;
        constraints.gridwidth  = GridBagConstraints.REMAINDER;
        constraints.weightx    = 1.0;
        constraints.weighty    = 1.0;
        component = new Box.Filler(dim, dim, dim);
        mainPane.add(component, constraints);
    }


    /**
     * Adds the apply, undo and reset buttons left to right, with this panel as their listener.
     * Each call adds another full set to buttonPane.
     */
    public void addDefaultButtons() {
        applyButton = NASUtil.getButton("admin", "btnApplyChgs", this);
        buttonPane.add(applyButton);
        undoButton = NASUtil.getButton("admin", "btnUndoChgs", this);
        buttonPane.add(undoButton);
        resetButton = NASUtil.getButton("admin", "btnReset", this);
        buttonPane.add(resetButton);
    }


    /**
     * Stops at the first matching label; commands matching none of the three are ignored.
     */
    public void actionPerformed(ActionEvent event) {
        String command;

        command = event.getActionCommand();
        if (command.equals(NASUtil.getString("admin", "btnApplyChgs"))) {
            apply();
            return;
        }
        if (command.equals(NASUtil.getString("admin", "btnUndoChgs"))) {
            undo();
            return;
        }
        if (command.equals(NASUtil.getString("admin", "btnReset"))) {
            reset();
            return;
        }
    }


    /**
     * Empty hooks for subclasses to override. undo's default behavior is simply to call refresh.
     */
    void refresh() {
    }


    void reload() {
    }


    void apply() {
    }


    void undo() {
        refresh();
    }


    void reset() {
    }

}
