/*
 * Text area for Alvis source that attaches the agent-aware completion provider with automatic
 * popups and sets editing options. It swaps the document's tokenizer for AlvisSyntax and installs
 * a parser that marks error tokens and unknown agent names. The completion provider and the parser
 * both get the same graph component, so they check against the same agents.
 */
package pl.edu.agh.alvis.textual;

import com.mxgraph.util.mxResources;

import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.autocomplete.CompletionProvider;
import org.fife.ui.rsyntaxtextarea.RSyntaxDocument;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.TokenMaker;

import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;
import pl.edu.agh.alvis.textual.jflex.AlvisSyntax;

/**
 * RSyntaxArea based on inez syntax with autocompletion
 *
 */
public class AlvisSyntaxTextArea extends RSyntaxTextArea{

	private static final long serialVersionUID = -2162865216919396743L;

	static {
	 	// Any failure to register the "editor" resource bundle is swallowed, so loading the class
	 	// still succeeds.
	 	try {
	 		mxResources.add("editor");
	 	} catch (Exception e) {
	 	}
	}
	public AlvisSyntaxTextArea(AlvisGraphComponent alvisGraphComponent) {
		CompletionProvider provider = new AlvisCompletionProvider(alvisGraphComponent);
		
		AutoCompletion ac = new AutoCompletion(provider);
		ac.install(this);
		/* Autocompletion mode ON FIRE */
		ac.setAutoCompleteEnabled(true);
		// The popup opens 200 ms after typing stops.
		ac.setAutoActivationDelay(200);
		ac.setAutoActivationEnabled(true);
		// When only one completion matches, it is inserted without showing the popup.
		ac.setAutoCompleteSingleChoices(true);
		ac.setParameterAssistanceEnabled(true);
		
		convertTabsToSpaces();
		setTabSize(2);
		setTabsEmulated(true);
		// The Java style is only a starting point. Further down, the document's token maker is
		// replaced by AlvisSyntax, and both completion and error marking read those tokens.
		setSyntaxEditingStyle("text/java");
		setAntiAliasingEnabled(true);
		setCodeFoldingEnabled(true);
	
		
		setAnimateBracketMatching(true);
		setBracketMatchingEnabled(true);
		
		

		setDragEnabled(true);
    /* highlights the current line */
		setHighlightCurrentLine(true);

		setWhitespaceVisible(true);
    /* sets AlvisSyntax syntax mode */
		((RSyntaxDocument)this.getDocument()).setSyntaxStyle(getTokenMaker());
		addParser(new TokenErrorMarker(alvisGraphComponent));

	}

	private TokenMaker getTokenMaker() { return new AlvisSyntax(); }

}
