/*
 * Stand-in for CJWizard's TitledPageTemplate (CJWizard is not in the package registry): shows the
 * page under its title.
 */
package com.github.cjwizard.pagetemplates;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.github.cjwizard.WizardPage;

public class TitledPageTemplate extends JPanel {

    private final JLabel title = new JLabel();

    public TitledPageTemplate() {
        super(new BorderLayout());
        title.setFont(title.getFont().deriveFont(Font.BOLD, 14f));
        title.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    public void setPage(WizardPage page) {
        removeAll();
        title.setText(page.getTitle());
        add(title, BorderLayout.NORTH);
        add(page, BorderLayout.CENTER);
        revalidate();
        repaint();
    }
}
