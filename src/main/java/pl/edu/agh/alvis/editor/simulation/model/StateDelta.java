/*
 * Compares two states of the same agent and keeps one Delta per changed field, in the order
 * program counter, mode, context info, parameter values. create returns an empty Optional when
 * nothing changed. toString renders the changes as plain text, and stringForJLabel renders the
 * same text with HTML line breaks and spaces.
 */
package pl.edu.agh.alvis.editor.simulation.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class StateDelta {

    private final String nodeName;

    private final List<Delta> delta = new ArrayList<>(4);

    /**
     * The name comes from the old state; the old state's context info and parameter values must be
     * non-null, while a null new value counts as a change.
     */
    private StateDelta(AgentState oldState, AgentState newState) {
        this.nodeName = oldState.getAgentName();
        if (oldState.getProgramCounter() != newState.getProgramCounter()) {
            delta.add(new Delta(String.valueOf(oldState.getProgramCounter()), String.valueOf(newState.getProgramCounter()),
                    DeltaType.ProgramCounter));
        }
        // Modes are compared after null is read as UNKNOWN, so null and UNKNOWN count as equal.
        if (oldState.getAgentMode() != newState.getAgentMode()) {
            delta.add(new Delta(oldState.getAgentMode().toString(), newState.getAgentMode().toString(), DeltaType.Mode));
        }

        if (!oldState.getContextInfo().equals(newState.getContextInfo())) {
            delta.add(new Delta(oldState.getContextInfo(), newState.getContextInfo(), DeltaType.ContextInfo));
        }

        if (!oldState.getParameterValues().equals(newState.getParameterValues())) {
            delta.add(new Delta(oldState.getParameterValues(), newState.getParameterValues(), DeltaType.ParameterValues));
        }
    }

    private boolean isEmpty() {
        return delta.isEmpty();
    }

    @Override
    public String toString() {
        return generateString("\n", "\t");
    }

    public String stringForJLabel() {
        return generateString("<br />", "&nbsp;&nbsp;&nbsp;&nbsp;");
    }

    /**
     * A program counter moving from 3 to 4 in agent A gives Changes in A :, newline,
     * ProgramCounter, newline, tab, 3 => 4, then two newlines.
     */
    private String generateString(String newLine, String tabulation) {
        StringBuilder msg = new StringBuilder("Changes in " + nodeName + " :");
        msg.append(newLine);
        for (Delta delta : this.delta) {
            msg.append(delta.getType())
                    .append(newLine)
                    .append(tabulation);
            msg.append(delta.getOldValue())
                    .append(" => ")
                    .append(delta.getNewValue());
            msg.append(newLine);
        }
        msg.append(newLine);
        return msg.toString();
    }

    public static Optional<StateDelta> create(AgentState oldState, AgentState newState) {
        StateDelta sd = new StateDelta(oldState, newState);
        return sd.isEmpty() ? Optional.empty() : Optional.of(sd);
    }

}
