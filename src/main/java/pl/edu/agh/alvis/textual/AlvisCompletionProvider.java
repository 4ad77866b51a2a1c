/*
 * Supplies autocompletion for Alvis source. When the first non-whitespace token on the caret's
 * line is the reserved word "agent", it offers the names of agents taken from the graph component.
 * Otherwise it falls back to the superclass, which uses the keyword provider set as the default in
 * the constructor. Agent names are narrowed by the identifier typed after "agent", unless that
 * identifier is the template placeholder.
 */
package pl.edu.agh.alvis.textual;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.text.JTextComponent;

import org.fife.ui.autocomplete.BasicCompletion;
import org.fife.ui.autocomplete.Completion;
import org.fife.ui.autocomplete.CompletionProvider;
import org.fife.ui.autocomplete.LanguageAwareCompletionProvider;
import org.fife.ui.rsyntaxtextarea.RSyntaxDocument;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.Token;

import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;

class AlvisCompletionProvider extends LanguageAwareCompletionProvider {

    private final AlvisGraphComponent alvisGraphComponent;

    AlvisCompletionProvider(AlvisGraphComponent alvisGraphComponent) {
        this.alvisGraphComponent = alvisGraphComponent;
        setDefaultCompletionProvider(createCompletionProvider());
    }

    @Override
    protected List<Completion> getCompletionsImpl(JTextComponent comp) {

        if (comp instanceof RSyntaxTextArea){
            RSyntaxTextArea rsta = (RSyntaxTextArea) comp;
            RSyntaxDocument doc = (RSyntaxDocument) rsta.getDocument();
            int line = rsta.getCaretLineNumber();
            // The token list covers the whole caret line from its start, so the check depends on
            // the line's first word, not on where the caret sits.
            Token t = doc.getTokenListForLine(line);
            if (t != null) {
                t = findNextNonWhitespaceToken(t);
                if (t != null && t.getType() == Token.RESERVED_WORD && t.getLexeme().toLowerCase().equals("agent")) {
                    t = t.getNextToken();
                    t = findNextNonWhitespaceToken(t);

                    Stream<AlvisAgentCell> agentCellStream;

                    if (t != null && t.getType()==Token.IDENTIFIER){
                        String identifierPart = t.getLexeme();

                        // After the "agent" template expands, the line reads "agent agentName",
                        // and the placeholder is not a real prefix, so every agent is offered.
                        if (identifierPart.equals(AlvisSourceCompletionProvider.SAMPLE_AGENT_NAME)){
                            agentCellStream = alvisGraphComponent.getAgents().stream();
                        }else {
                            // Case-sensitive prefix match: typing "Pr" keeps "Producer" and
                            // "Printer" but not "printer".
                            agentCellStream = alvisGraphComponent.getAgents().stream().filter(x -> x.getName().startsWith(identifierPart));
                        }
                    }else {
                        // Nothing or a non-identifier after "agent", as in "agent ", offers all
                        // agents.
                        agentCellStream = alvisGraphComponent.getAgents().stream();
                    }

                    return agentCellStream.map(x -> new BasicCompletion(this, x.getName())).collect(Collectors.toList());
                }
            }
        }


        return super.getCompletionsImpl(comp);
    }

    /**
     * Returns the given token if it is not whitespace, or null when only whitespace or nothing
     * remains.
     */
    private Token findNextNonWhitespaceToken(Token t){
        Token ans = t;
        while (ans != null && ans.getType()== Token.WHITESPACE) ans = ans.getNextToken();
        return ans;
    }

    private CompletionProvider createCompletionProvider(){
        return new AlvisSourceCompletionProvider();
    }
}
