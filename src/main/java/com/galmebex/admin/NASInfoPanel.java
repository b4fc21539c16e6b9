/*
 * Shows a bold title above a wrapping block of text in a GridBag layout. The title keeps a fixed
 * size, and the text stretches into all the remaining space. display replaces both strings at
 * once.
 */
package com.galmebex.admin;

import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASUtil;
import com.galmebex.tools.NASWrapLabel;
import javax.swing.JPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

class NASInfoPanel extends JPanel {

    NASLabel titleLabel;
    NASWrapLabel    textLabel;

    NASInfoPanel() {
        super();

        setLayout(new GridBagLayout());
        // The anonymous subclass pins the preferred, minimum and maximum sizes to 200 by 20, so a
        // long or empty title does not change the layout.
        titleLabel = new NASLabel() {
            public Dimension getPreferredSize() {
                return new Dimension(200, 20);
            }
            public Dimension getMinimumSize() {
                return new Dimension(200, 20);
            }
            public Dimension getMaximumSize() {
                return new Dimension(200, 20);
            }
        };
        titleLabel.setFont(NASUtil.getBoldFont());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = gbc.NORTHWEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.top = 10;
        gbc.insets.left = 10;
        gbc.insets.right = 10;
        gbc.weightx = 1.0;
        add(titleLabel, gbc );

        // Holds the default string until display is first called; fill BOTH and weighty 1.0 let it
        // take every extra pixel below the title.
        textLabel = new NASWrapLabel(NASUtil.getString("admin", "strDflt"));
        gbc = new GridBagConstraints();
        gbc.anchor = gbc.NORTHWEST;
        gbc.fill = gbc.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.top = 6;
        gbc.insets.left = 20;
        gbc.insets.right = 10;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        add(textLabel, gbc);
    }

    /**
     * Both labels are replaced together, so the title and the text never come from different
     * calls.
     */
    public void display(String title, String text) {
        titleLabel.setText(title);
        textLabel.setText(text);
    }
}
