/*
 * Splits Alvis source into RSyntaxTextArea tokens one line at a time, scanning left to right and
 * emitting one token for each run of whitespace, a comment, a quoted literal, a number, a word or
 * a single symbol. getWordsToHighlight builds the map that the word branch looks up, so reserved
 * words and Int get their own token types while other words stay identifiers.
 */
package pl.edu.agh.alvis.textual.jflex;

import javax.swing.text.Segment;

import org.fife.ui.rsyntaxtextarea.AbstractTokenMaker;
import org.fife.ui.rsyntaxtextarea.Token;
import org.fife.ui.rsyntaxtextarea.TokenMap;

/**
 * Splits Alvis code into tokens for RSyntaxTextArea. Nothing spans lines, so each line is read on
 * its own.
 */
public class AlvisSyntax extends AbstractTokenMaker {

    private static final String[] RESERVED_WORDS = {
            "agent", "start", "proc", "select", "in", "out", "pick", "alt", "jump", "success", "fail"
    };

    private static final String SEPARATORS = "(){}[],;";

    @Override
    public TokenMap getWordsToHighlight() {
        TokenMap words = new TokenMap();
        for (String word : RESERVED_WORDS) {
            words.put(word, Token.RESERVED_WORD);
        }
        words.put("Int", Token.DATA_TYPE);
        return words;
    }

    @Override
    public String[] getLineCommentStartAndEnd(int languageIndex) {
        return new String[]{"--", null};
    }

    @Override
    public Token getTokenList(Segment text, int initialTokenType, int startOffset) {
        resetTokenList();
        char[] chars = text.array;
        int end = text.offset + text.count;
        // Document offset of chars[i] is i + shift.
        int shift = startOffset - text.offset;
        int i = text.offset;
        while (i < end) {
            int start = i;
            char c = chars[i++];
            int type;
            if (Character.isWhitespace(c)) {
                while (i < end && Character.isWhitespace(chars[i])) {
                    i++;
                }
                type = Token.WHITESPACE;
            } else if (c == '-' && i < end && chars[i] == '-') {
                i = end;
                type = Token.COMMENT_EOL;
            } else if (c == '"' || c == '\'') {
                // Scans to the same quote on this line. With none, as in "ab, the token runs to
                // the line end and gets an error type; a backslash is not treated as an escape.
                while (i < end && chars[i] != c) {
                    i++;
                }
                boolean closed = i < end;
                if (closed) {
                    i++;
                }
                if (c == '"') {
                    type = closed ? Token.LITERAL_STRING_DOUBLE_QUOTE : Token.ERROR_STRING_DOUBLE;
                } else {
                    type = closed ? Token.LITERAL_CHAR : Token.ERROR_CHAR;
                }
            } else if (Character.isDigit(c)) {
                type = Token.LITERAL_NUMBER_DECIMAL_INT;
                // Digits, letters and underscores are taken together, so 12ab is one token rather
                // than a number followed by an identifier.
                while (i < end && (Character.isLetterOrDigit(chars[i]) || chars[i] == '_')) {
                    if (!Character.isDigit(chars[i++])) {
                        // A number run into letters, such as 12ab.
                        type = Token.ERROR_NUMBER_FORMAT;
                    }
                }
            } else if (Character.isLetter(c) || c == '_') {
                while (i < end && (Character.isLetterOrDigit(chars[i]) || chars[i] == '_')) {
                    i++;
                }
                // The map takes inclusive bounds, hence i - 1, and gives -1 for a word it does not
                // hold.
                int word = wordsToHighlight.get(text, start, i - 1);
                type = word == -1 ? Token.IDENTIFIER : word;
            } else {
                // Any other character is a one-character token, a separator when listed, otherwise
                // an operator, so := gives two operator tokens.
                type = SEPARATORS.indexOf(c) >= 0 ? Token.SEPARATOR : Token.OPERATOR;
            }
            addToken(text, start, i - 1, type, start + shift);
        }
        // The null token marks the end of the list.
        addNullToken();
        return firstToken;
    }
}
