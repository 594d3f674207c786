/*
 * Wraps an LCDUI Command and keeps its own copies of the label, long label, type and priority so
 * that commands compare by value. The public constructor uses the same text for both labels.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class LabeledCommand extends Command {
    private String longLabel;
    private int commandType;
    private int priority;
    private String label;

    public LabeledCommand(String label, int commandType, int priority) {
        // The label is passed twice, so the long label starts equal to the short one.
        this(label, label, commandType, priority, null);
    }

    // The trailing marker argument is always null; it only tells this constructor apart from the public one.
    private LabeledCommand(String label, String longLabel, int commandType, int priority, ConstructorMarker marker) {
        super(label, longLabel, commandType, priority);
        this.label = label;
        this.longLabel = longLabel;
        this.commandType = commandType;
        this.priority = priority;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getLongLabel() {
        return this.longLabel;
    }

    public final int getCommandType() {
        return this.commandType;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final boolean equals(Object o) {
        if (!(o instanceof LabeledCommand)) return false;
        LabeledCommand other;
        // The long label is not checked, so commands that differ only there are equal.
        if ((other = (LabeledCommand) o).priority == this.priority && other.commandType == this.commandType && other.label.equals(this.label)) return true;
        return false;
    }

    public final int hashCode() {
        // Uses the same three fields as equals, so equal commands hash alike; shift binds before
        // OR, e.g. type 4 and priority 1 give 32 | 1 = 33, then OR the label hash.
        return this.label.hashCode() | this.priority | this.commandType << 3;
    }
}
