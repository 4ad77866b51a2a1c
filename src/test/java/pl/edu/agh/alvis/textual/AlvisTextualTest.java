/*
 * Checks the textual Alvis editor in three parts. AlvisSyntax must split lines into token types.
 * TokenErrorMarker must report lexer errors and agent names missing from the graph.
 * AlvisCompletionProvider must offer the graph's agents after "agent" and keywords elsewhere. The
 * graphs are built from an empty model with agent cells added.
 */
package pl.edu.agh.alvis.textual;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mxgraph.view.mxGraph;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.text.Segment;

import org.fife.ui.autocomplete.Completion;
import org.fife.ui.rsyntaxtextarea.RSyntaxDocument;
import org.fife.ui.rsyntaxtextarea.Token;
import org.fife.ui.rsyntaxtextarea.parser.ParserNotice;
import org.junit.jupiter.api.Test;

import pl.edu.agh.alvis.Gui;
import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;
import pl.edu.agh.alvis.textual.jflex.AlvisSyntax;

class AlvisTextualTest {

    @Test
    void linesSplitIntoTheTokensThatCompletionAndErrorMarksReadOn() {
        // Each list ends with a Token.NULL token, which marks the end of the line with no
        // construct carried into the next.
        assertEquals(List.of(Token.RESERVED_WORD, Token.WHITESPACE, Token.IDENTIFIER, Token.WHITESPACE, Token.SEPARATOR, Token.NULL),
                types("agent Ping {"));
        // The double dash starts an end-of-line comment, so the unclosed quote after it is no
        // error.
        assertEquals(List.of(Token.DATA_TYPE, Token.WHITESPACE, Token.LITERAL_NUMBER_DECIMAL_INT, Token.OPERATOR,
                        Token.LITERAL_STRING_DOUBLE_QUOTE, Token.LITERAL_CHAR, Token.WHITESPACE, Token.COMMENT_EOL, Token.NULL),
                types("Int 42=\"s\"'c' -- out \"x"));
        // A number running into letters is one number-format error, and a string with no closing
        // quote is an error to the end of the line.
        assertEquals(List.of(Token.ERROR_NUMBER_FORMAT, Token.WHITESPACE, Token.ERROR_STRING_DOUBLE, Token.NULL), types("12ab \"abc"));
        // A character literal that is never closed becomes one error token for the whole line.
        assertEquals(List.of(Token.ERROR_CHAR, Token.NULL), types("'a b"));
    }

    @Test
    void errorMarkerUnderlinesSyntaxErrorsAndAgentsThatAreNotInTheGraph() {
        AlvisGraphComponent alvis = graphWithAgents("A");
        AlvisSyntaxTextArea area = new AlvisSyntaxTextArea(alvis);
        area.setText("agent A {\nagent Nobody {\nx = \"abc\ny = 12ab + 1");
        List<ParserNotice> notices = new TokenErrorMarker(alvis).parse((RSyntaxDocument) area.getDocument(), null).getNotices();
        // Each notice is line (counted from 0), offset, length and message. "agent A {\n" is 10
        // characters, so Nobody starts at 10 + 6 = 16. The next line adds 15, so "abc begins at 25
        // + 4 = 29, and 12ab at 34 + 4 = 38; A raises nothing because it is in the graph.
        assertEquals(List.of("1 16 6 This identifier does not exists in graph", "2 29 4 syntax error", "3 38 4 syntax error"),
                notices.stream().map(n -> n.getLine() + " " + n.getOffset() + " " + n.getLength() + " " + n.getMessage())
                        .collect(Collectors.toList()));
    }

    @Test
    void completionAfterAgentOffersTheGraphsAgentsAndElsewhereTheKeywords() {
        AlvisGraphComponent alvis = graphWithAgents("Ping", "Pong", "Reader");
        AlvisSyntaxTextArea area = new AlvisSyntaxTextArea(alvis);
        AlvisCompletionProvider provider = new AlvisCompletionProvider(alvis);
        area.setText("agent ");
        // Right after "agent " the prefix is empty, so every agent is offered, in the graph's
        // order.
        assertEquals(List.of("Ping", "Pong", "Reader"), names(provider.getCompletions(area)));
        area.setText("agent Po");
        // The typed prefix Po filters the agents down to Pong.
        assertEquals(List.of("Pong"), names(provider.getCompletions(area)));
        area.setText("agent agentName {");
        // Only the number of proposals after the opening brace is checked.
        assertEquals(3, provider.getCompletions(area).size());
        area.setText("");
        // With no text, the keywords are listed alphabetically ignoring case, which puts "in"
        // before "Int".
        assertEquals(List.of("agent", "alt", "fail", "in", "Int", "jump", "out", "pick", "proc", "select", "start", "success"),
                names(provider.getCompletions(area)));
    }

    private static AlvisGraphComponent graphWithAgents(String... names) {
        AlvisGraphComponent alvis = Gui.emptyModel().getAlvis();
        mxGraph graph = alvis.getGraph();
        for (int i = 0; i < names.length; i++) {
            // Cells start at x = 20 and are 140 apart, so with width 100 they stand at 20, 160 and
            // 300 without overlapping.
            new AlvisAgentCell(graph, names[i], 20 + 140 * i, 40, 100, 50, true, false, "#C3D9FF");
        }
        return alvis;
    }

    private static List<Integer> types(String line) {
        List<Integer> types = new ArrayList<>();
        // The line starts with token type NULL, meaning nothing is open from a previous line, and
        // its tokens are placed from offset 0.
        for (Token t = new AlvisSyntax().getTokenList(new Segment(line.toCharArray(), 0, line.length()), Token.NULL, 0);
             t != null; t = t.getNextToken()) {
            types.add(t.getType());
        }
        return types;
    }

    private static List<String> names(List<Completion> completions) {
        // Input text is the text a completion would insert, which the assertions compare.
        return completions.stream().map(Completion::getInputText).collect(Collectors.toList());
    }
}
