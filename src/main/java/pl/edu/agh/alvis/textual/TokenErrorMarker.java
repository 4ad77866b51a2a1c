package pl.edu.agh.alvis.textual;

import java.awt.Color;

import javax.swing.text.Element;

import org.fife.ui.rsyntaxtextarea.RSyntaxDocument;
import org.fife.ui.rsyntaxtextarea.Token;
import org.fife.ui.rsyntaxtextarea.parser.AbstractParser;
import org.fife.ui.rsyntaxtextarea.parser.DefaultParseResult;
import org.fife.ui.rsyntaxtextarea.parser.DefaultParserNotice;
import org.fife.ui.rsyntaxtextarea.parser.ParseResult;
import org.fife.ui.rsyntaxtextarea.parser.ParserNotice;

import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;

/**
 * Marks the first run of error tokens on each line. It also retypes an identifier after "agent" as
 * an error when no such agent exists in the graph.
 */
class TokenErrorMarker extends AbstractParser {

    private final AlvisGraphComponent alvisGraphComponent;
    /**
     * One result object is reused and cleared at the start of every parse.
     */
    private DefaultParseResult result;

    TokenErrorMarker(AlvisGraphComponent alvisGraphComponent) {
        setEnabled(true);
        this.result = new DefaultParseResult(this);
        this.alvisGraphComponent = alvisGraphComponent;
    }

    @Override
    public ParseResult parse(RSyntaxDocument doc, String style) {
        Element root = doc.getDefaultRootElement();
        int lineCount = root.getElementCount();

        result.clearNotices();
        // Every line is reported as parsed, from 0 to lineCount-1.
        result.setParsedLines(0, lineCount-1);
        for (int line = 0; line < lineCount; line++) {
            parseTokensErrors(doc, line);
        }

        return result;
    }

    /**
     * This adds at most one notice per line and returns whether it did.
     */
    private boolean parseTokensErrors(RSyntaxDocument doc, int line) {

        boolean found = false;
        Token t = doc.getTokenListForLine(line);
        int start = -1;
        int end = -1;
        int errorType = -1;
        boolean lineWithAgent = false;

        while (t != null) {

            // the identifier following "agent" must name an agent present in the graph
            if (lineWithAgent && t.isIdentifier()){
                // Only the first identifier after "agent" is checked.
                lineWithAgent = false;
                if (alvisGraphComponent.getAgentByName(t.getLexeme()) == null){
                    // The retyped token is caught by isError in the same pass. ERROR_IDENTIFIER
                    // selects the missing-agent message below.
                    t.setType(Token.ERROR_IDENTIFIER);
                }
            }

            if (isError(t)) {
                if (start == -1) {
                    start = t.getOffset();
                    // The message depends only on the type of the first error token.
                    errorType = t.getType();
                }
            } else {
                // Unlike the completion provider, this match is case-sensitive.
                if (t.getType() == Token.RESERVED_WORD && t.getLexeme().equals("agent")) {
                    lineWithAgent = true;
                }

                // The span ends at the first non-error token after the start, so later errors on
                // the same line are not included. The token that ends the line has no offset.
                if (start > -1 && end == -1 && t.isPaintable()) {
                    end = t.getOffset() ;
                }
            }

            t = t.getNextToken();
        }

        // A span that runs to the end of the line ends where the line does.
        if (start > -1 && end == -1) {
            end = doc.getDefaultRootElement().getElement(line).getEndOffset() - 1;
        }
        if (start > -1) {
            DefaultParserNotice pn;
            switch (errorType){
                case Token.ERROR_IDENTIFIER:
                    pn = new DefaultParserNotice(this, "This identifier does not exists in graph", line, start, end - start);
                    break;
                default:
                    pn = new DefaultParserNotice(this, "syntax error", line, start, end - start);
            }

            pn.setLevel(ParserNotice.Level.ERROR);
            pn.setColor(Color.RED);
            result.addNotice(pn);
            found = true;
        }
        return found;
    }

    /**
     * Only the error token types count as errors.
     */
    private boolean isError(Token token){
        switch (token.getType()){
            case Token.ERROR_IDENTIFIER:
            case Token.ERROR_NUMBER_FORMAT:
            case Token.ERROR_STRING_DOUBLE:
            case Token.ERROR_CHAR: return true;
            default: return false;
        }
    }
}
