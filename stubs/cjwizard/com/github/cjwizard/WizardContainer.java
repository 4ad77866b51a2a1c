/*
 * Stand-in for CJWizard's WizardContainer (CJWizard is not in the package registry): shows the
 * pages that a page factory makes, with Previous, Next, Finish and Cancel buttons.
 */
package com.github.cjwizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import com.github.cjwizard.pagetemplates.TitledPageTemplate;

public class WizardContainer extends JPanel {

    private final TitledPageTemplate template;
    private final WizardSettings settings;
    /**
     * The pages shown so far, the current one last.
     */
    private final List<WizardPage> path = new ArrayList<>();
    private final List<WizardListener> listeners = new ArrayList<>();
    private final JButton previousButton = new JButton("Previous");
    private final JButton nextButton = new JButton("Next");
    private final JButton finishButton = new JButton("Finish");
    private final JButton cancelButton = new JButton("Cancel");

    public WizardContainer(APageFactory factory, TitledPageTemplate template, WizardSettings settings) {
        super(new BorderLayout());
        this.template = template;
        this.settings = settings;

        previousButton.addActionListener(e -> {
            path.remove(path.size() - 1);
            show(path.remove(path.size() - 1));
        });
        nextButton.addActionListener(e -> {
            WizardPage page;
            if (getCurrentPage().onNext(settings) && (page = factory.createPage(path, settings)) != null) {
                show(page);
            }
        });
        finishButton.addActionListener(e -> {
            getCurrentPage().updateSettings(settings);
            listeners.forEach(l -> l.onFinished(path, settings));
        });
        cancelButton.addActionListener(e -> listeners.forEach(l -> l.onCanceled(path, settings)));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(previousButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);
        add(template, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);

        show(factory.createPage(path, settings));
    }

    /**
     * The listener hears of the page shown now at once, and of every change after it.
     */
    public void addWizardListener(WizardListener listener) {
        listeners.add(listener);
        listener.onPageChanged(getCurrentPage(), path);
    }

    /**
     * Shows the page as the last one of the path, with Next on and Finish off until the page says
     * otherwise.
     */
    private void show(WizardPage page) {
        path.add(page);
        page.setContainer(this);
        previousButton.setEnabled(path.size() > 1);
        nextButton.setEnabled(true);
        finishButton.setEnabled(false);
        page.rendering(path, settings);
        template.setPage(page);
        listeners.forEach(l -> l.onPageChanged(page, path));
    }

    private WizardPage getCurrentPage() {
        return path.get(path.size() - 1);
    }

    JButton getNextButton() {
        return nextButton;
    }

    JButton getFinishButton() {
        return finishButton;
    }
}
