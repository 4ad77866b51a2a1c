/*
 * Registers the Alvis keywords as plain completions, plus a template for "agent" that expands to a
 * block with a placeholder name and the cursor inside the braces.
 */
package pl.edu.agh.alvis.textual;

import org.fife.ui.autocomplete.BasicCompletion;
import org.fife.ui.autocomplete.DefaultCompletionProvider;
import org.fife.ui.autocomplete.TemplateCompletion;

class AlvisSourceCompletionProvider extends DefaultCompletionProvider {

    /**
     * Must match the placeholder in the agent template below, because AlvisCompletionProvider
     * compares the typed identifier with it to decide whether to filter agent names.
     */
    static final String SAMPLE_AGENT_NAME = "agentName";

    AlvisSourceCompletionProvider() {
        addCompletion(new BasicCompletion(this, "start"));
        addCompletion(new BasicCompletion(this, "proc"));
        addCompletion(new BasicCompletion(this, "select"));
        addCompletion(new BasicCompletion(this, "in"));
        addCompletion(new BasicCompletion(this, "out"));
        addCompletion(new BasicCompletion(this, "pick"));
        addCompletion(new BasicCompletion(this, "alt"));
        addCompletion(new BasicCompletion(this, "jump"));
        addCompletion(new BasicCompletion(this, "Int"));
        addCompletion(new BasicCompletion(this, "success"));
        addCompletion(new BasicCompletion(this, "fail"));
        addCompletion(new TemplateCompletion(this, "agent", "agent", "agent ${agentName} {\n\t${cursor}\n}", "desc", "summary"));
    }
}
