/*
 * Full-screen list whose content is a ChoiceGroup installed as the screen's menu. append adds
 * entries to it, and getSelectedIndex and key handling delegate to it. When the style holds a
 * Boolean under key 37, hasSavedState makes entries unselectable and keeps the title equal to the
 * current entry's label.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public final class MainMenu extends Screen {
    public static final LabeledCommand selectCommand = new LabeledCommand("select", Command.ITEM, 3);
    private LabeledCommand defaultCommand = MainMenu.selectCommand;
    private int choiceType;
    private ChoiceGroup choiceGroup;
    private boolean hasSavedState;

    public MainMenu(final String label, final int n, final Style style) {
        // The type argument is ignored. This constructor always builds an implicit type 3 group
        // with no entries, so the cursor is the selection.
        this(label, 3, new String[0], new Image[0], style);
    }

    private MainMenu(final String label, final int n, final String[] array, final Image[] array2, final Style style) {
        this(label, n, ChoiceGroup.createEntries(array, array2, n, style), style);
    }

    private MainMenu(final String label, final int choiceType, final MenuEntry[] menuEntries, final Style style) {
        super(label, style, false);
        // Only types 1 to 3 are accepted. Any other type throws IllegalArgumentException.
        if(choiceType == 1 || choiceType == 2 || choiceType == 3) {
            this.choiceType = choiceType;
            (this.choiceGroup = new ChoiceGroup(null, choiceType, menuEntries, style, true)).dirty = true;
            this.choiceGroup.owner = this;
            this.choiceGroup.laidOut = true;
            this.menu = this.choiceGroup;
            return;
        }
        throw new IllegalArgumentException();
    }

    public final int append(String defaultLabel, final Image image, final Style style) {
        // Entries get this menu's choice type. In hasSavedState mode they are unselectable, and
        // the first entry's label becomes the title.
        final MenuEntry menuEntry = new MenuEntry(defaultLabel, null, this.choiceType, style);
        if(this.hasSavedState) {
            menuEntry.setSelectable(false);
            defaultLabel = menuEntry.getLabel();
            if(this.choiceGroup.size() == 0) {
                this.setTitle(defaultLabel);
            }
        }
        final int add;
        // Commands are set up once, when the first entry lands at index 0. An implicit menu adds
        // its default command, and other types take over the group's commands.
        if((add = this.choiceGroup.add(menuEntry)) == 0) {
            if(this.choiceType == 3 && this.defaultCommand != null) {
                this.addCommand(this.defaultCommand);
            }
            else {
                this.setCommands(this.choiceGroup.commands, this.choiceGroup);
            }
        }
        return add;
    }

    /**
     * For the implicit menu this is the cursor index, for example 1 when the second entry is
     * focused.
     */
    public final int getSelectedIndex() {
        return this.choiceGroup.getSelectedIndex();
    }

    public final void removeCommand(final LabeledCommand labeledCommand) {
        // Clearing defaultCommand stops a later first append from adding the removed command back.
        if(labeledCommand == this.defaultCommand) {
            this.defaultCommand = null;
        }
        super.removeCommand(labeledCommand);
    }

    public final void setStyle(final Style style) {
        super.setStyle(style);
        Boolean hasSavedState;
        if((hasSavedState = style.getBoolean(37)) != null) {
            this.hasSavedState = (boolean)hasSavedState;
            if(this.hasSavedState) {
                final Widget[] children;
                final int length = (children = this.choiceGroup.getChildren()).length;
                for(int i = 0; i < length; ++i) {
                    ((MenuEntry)children[i]).setSelectable(false);
                }
                if(this.choiceGroup.cursorIndex != -1) {
                    this.setTitle(((MenuEntry)children[this.choiceGroup.cursorIndex]).getLabel());
                }
                else if(length > 0) {
                    this.setTitle(((MenuEntry)children[0]).getLabel());
                }
            }
        }
    }

    protected final boolean handleKey(final int n, final int n2) {
        boolean n3;
        int n4;
        // The title follows the selected entry only when the group handled the key.
        if((n3 = this.choiceGroup.keyPressed(n, n2)) && this.hasSavedState && (n4 = this.choiceGroup.getSelectedIndex()) != -1) {
            this.setTitle(((MenuEntry)this.choiceGroup.itemAt(n4)).getLabel());
        }
        return n3;
    }
}
