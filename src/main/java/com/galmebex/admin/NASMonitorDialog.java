/*
 * Shows a monitoring graph above a row holding a pause button and a close button. Both the graph
 * and the interval choice come from the caller. Selecting a new entry in the choice sends a
 * matching interval value to the graph. Pressing the pause button suspends or resumes the graph,
 * and its label is swapped each time. Close only hides the dialog.
 */
package com.galmebex.admin;

import com.galmebex.tools.NASButton;
import com.galmebex.tools.NASChoice;
import com.galmebex.tools.NASDialog;
import com.galmebex.tools.NASUtil;
import javax.swing.JPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class NASMonitorDialog extends NASDialog implements ItemListener {
    private NASGraph monitorCanvas;
    private NASButton btnPause;
    private NASChoice timeInterval;

    public NASMonitorDialog(NASGraph monitorCanvas, NASChoice timeInterval) {
        super(NASUtil.getString("admin", "dlgProcessMonitor"));
        // Auto-dispose is switched off here, and the Close action below only calls
        // setVisible(false).
        setAutoDispose(false);
      Container contentPane = this.getContentPane();
      contentPane.setLayout(new BorderLayout());
      Container graphPanel = new JPanel(new GridBagLayout());
        JPanel buttonPanel = null;
        this.monitorCanvas = monitorCanvas;
        GridBagConstraints constraint = new GridBagConstraints();
        constraint.anchor = GridBagConstraints.WEST;
        constraint.fill = GridBagConstraints.HORIZONTAL;
        // The canvas takes the rest of its row.
        constraint.gridwidth = GridBagConstraints.REMAINDER;
        constraint.insets.top = 10;
        constraint.insets.left = 10;
        constraint.insets.right = 10;
        constraint.weightx = 1.0D;
      graphPanel.add(this.monitorCanvas, constraint);
        this.timeInterval = timeInterval;
        // The choice is supplied by the caller and is not placed in this dialog's layout. This
        // dialog only listens to it, so its selections still reach the graph.
        this.timeInterval.addItemListener(this);
        NASUtil.addFiller(graphPanel);
        buttonPanel = new JPanel(new GridLayout(1, 2));
        // The pause button starts with the stop label, so the first press suspends the graph.
        // After that, each press flips the label between stop and start.
        btnPause = NASUtil.getButton("admin", "btnStop", this);
        buttonPanel.add(btnPause);
        buttonPanel.add(NASUtil.getButton("admin", "btnClose", this));
        contentPane.add("South", buttonPanel);
      contentPane.add(graphPanel, "Center");
      contentPane.add(buttonPanel, "South");
        pack();
    }

    public void itemStateChanged(ItemEvent event) {
        // Item listeners also receive DESELECTED events. Acting only on SELECTED makes one change
        // in the choice set the interval once.
        if (event.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        Object obj = event.getSource();
        if (obj == timeInterval) {
            monitorCanvas.setInterval(getInterval(timeInterval));
        }
    }

    /**
     * The command is compared with the same localized strings used as button labels. The pause
     * button's current text therefore decides whether a press resumes or suspends the graph.
     */
    public void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();
        if (actionCommand.equals(NASUtil.getString("admin", "btnClose"))) {
            setVisible(false);
            return;
        } else if (actionCommand.equals(NASUtil.getString("admin", "btnStart"))) {
            monitorCanvas.resume();
            btnPause.setText(NASUtil.getString("admin", "btnStop"));
        } else if (actionCommand.equals(NASUtil.getString("admin", "btnStop"))) {
            monitorCanvas.suspend();
            btnPause.setText(NASUtil.getString("admin", "btnStart"));
        } else if (actionCommand.equals(NASUtil.getString("admin", "btnHelp"))) {
            NASUtil.doHelp(NASUtil.getString("help", "urlAdminMonitorOptions"));
        }
    }

    /**
     * Maps the selected position to a fixed value for setInterval, for example index 3 gives 60
     * and index 6 gives 3600. Any index outside 0 to 8, such as a negative one, falls back to 5,
     * the same as index 1.
     */
    int getInterval(NASChoice itemList) {
        switch (itemList.getSelectedIndex()) {
        case 0:
            return 2;
        case 1:
            return 5;
        case 2:
            return 15;
        case 3:
            return 60;
        case 4:
            return 300;
        case 5:
            return 900;
        case 6:
            return 3600;
        case 7:
            return 21600;
        case 8:
            return 86400;
        default:
            return 5;
        }
    }
}
