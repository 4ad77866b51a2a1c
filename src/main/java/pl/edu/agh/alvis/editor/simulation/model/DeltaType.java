/*
 * Fields a Delta can report; StateDelta prints these names as written.
 */
package pl.edu.agh.alvis.editor.simulation.model;

enum DeltaType {
    Mode,
    ProgramCounter,
    ContextInfo,
    ParameterValues
}
