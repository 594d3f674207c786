/*
 * Holds a list of MenuEntry children and tracks selection in one of three modes chosen by
 * choiceType: single selection (1 or 4), independent check marks with mark and unmark commands
 * (2), or implicit (3), where the cursor is the selection and choosing dispatches a select command
 * to the owning screen. Key presses, key releases and entry commands all end in selectIndex or
 * setItemChecked. Commands the group does not handle go to its own listener or to the superclass.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public final class ChoiceGroup extends ItemGroup implements Listener {
    /**
     * These shared instances are compared by identity.
     */
    private static LabeledCommand markCommand = new LabeledCommand("mark", Command.ITEM, 9);
    private static LabeledCommand unmarkCommand = new LabeledCommand("unmark", Command.ITEM, 10);
    private int selectedIndex = -1;
    /**
     * Set only for type 2. Entries then carry their own checked state, and selectedIndex is not
     * used.
     */
    private boolean exclusive;
    private int choiceType;
    /**
     * Set only for type 3. getSelectedIndex then reports the cursor, and choosing an entry
     * dispatches a command to the owner.
     */
    private boolean implicit;
    /**
     * Custom command installed by setDefaultCommand. When it is null, MainMenu.selectCommand is
     * dispatched instead.
     */
    private LabeledCommand selectCommand;
    private Listener listener;

    public ChoiceGroup(final String label, final int choiceType, final MenuEntry[] menuEntries, final Style style, final boolean invalidateLayout) {
        super(label, false, style, -1);
        // Any other type throws IllegalArgumentException before any entries are added.
        switch(choiceType) {
            case 1: 
            case 4: {
                break;
            }
            case 2: {
                this.exclusive = true;
                break;
            }
            case 3: {
                this.implicit = true;
                this.dirty = true;
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
        this.choiceType = choiceType;
        if(menuEntries != null) {
            for(int i = 0; i < menuEntries.length; ++i) {
                this.add(menuEntries[i]);
            }
        }
    }

    protected static MenuEntry[] createEntries(final String[] array, final Image[] array2, final int n, final Style style) {
        MenuEntry[] array3;
        // The image array may be null. Otherwise it must match the labels one to one, or
        // IllegalArgumentException is thrown. Every entry gets the same type n and the same style.
        if(array2 != null && array2.length != array.length) {
            throw new IllegalArgumentException();
        }
        array3 = new MenuEntry[array.length];
        for(int i = 0; i < array.length; ++i) {
            Image image = null;
            if(array2 != null) {
            	image = array2[i];
            }
            array3[i] = new MenuEntry(array[i], image, n, style);
        }
        return array3;
    }

    public final int add(final MenuEntry menuEntry) {
        this.addChild(menuEntry);
        ItemList items;
        // The new entry's index is the last slot, size - 1, and is returned. In type 1 a
        // preselected entry takes over selectedIndex and clears the previously selected one, so a
        // later preselected entry wins.
        final int n = (items = this.items).size - 1;
        if(this.choiceType == 1) {
            if(menuEntry.selected) {
                if(this.selectedIndex != -1) {
                    ((MenuEntry)this.itemAt(this.selectedIndex)).setSelected(false);
                }
                this.selectedIndex = n;
            }
        }
        if(this.exclusive) {
            // In type 2 each entry gets the mark or unmark default command that matches its state,
            // and this group as its owner.
            this.setItemChecked(menuEntry, menuEntry.selected);
            menuEntry.setOwner(this);
        }
        return n;
    }

    public final int getSelectedIndex() {
        ItemList items;
        // Returns -1 for type 2 or for an empty group. Implicit groups report the cursor when
        // there is one, and others report the stored selectedIndex. For example, the cursor on the
        // third entry of a type 3 group gives 2.
        if(!this.exclusive && (items = this.items).size != 0) {
            if(this.implicit && this.cursorIndex != -1) {
                return this.cursorIndex;
            }
            return this.selectedIndex;
        }
        return -1;
    }

    private void selectIndex(final int n, final boolean b) {
        if(this.exclusive) {
            this.setItemChecked((MenuEntry)this.items.get(n), b);
        }
        else {
            // Deselecting through this method does nothing outside type 2.
            if(!b) {
                return;
            }
            if(this.selectedIndex != -1) {
                MenuEntry menuEntry;
                (menuEntry = (MenuEntry)this.items.get(this.selectedIndex)).setSelected(false);
            }
            if(n != -1) {
                final MenuEntry menuEntry2;
                this.selectedIndex = n;
                (menuEntry2 = (MenuEntry)this.items.get(n)).setSelected(true);
                // If the group was laid out, the newly selected entry is laid out at once when
                // possible. Otherwise dirty and pendingIndex defer it.
                if(this.laidOut) {
                    if(this.isLaidOut()) {
                        this.layoutItem(n, menuEntry2, 0);
                    }
                    else {
                        this.dirty = true;
                        this.pendingIndex = n;
                    }
                }
            }
        }
        // Both paths end by clearing the laid-out state and requesting a repaint.
        if(this.isLaidOut()) {
            this.setLaidOut(false);
            this.requestRepaint();
        }
    }

    protected final boolean keyPressed(final int n, final int n2) {
        ItemList items;
        if((items = this.items).size == 0) {
            return super.keyPressed(n, n2);
        }
        // Only when the superclass did not handle the key: a select key activates the focused entry.
        boolean b = Screen.isSelectKey(n, n2);
        boolean b2;
        if(!(b2 = super.keyPressed(n, n2))) {
            final MenuEntry menuEntry = (MenuEntry)this.focusedItem;
            if(b && menuEntry != null) {
                menuEntry.activate();
                return true;
            }
            int n3;
            ItemList items2;
            MenuEntry menuEntry2;
            // Key codes 49 to 57 are the characters '1' to '9' and pick entries 0 to 8. Key 51
            // ('3') selects index 2, if that entry exists and its interactive value is non-zero.
            if(n >= 49 && n <= 57 && (n3 = n - 49) < (items2 = this.items).size && (menuEntry2 = (MenuEntry)this.items.get(n3)).interactive != 0) {
                // The cursor moves too, as getSelectedIndex reports it for implicit groups.
                this.setSelectedIndex(n3);
                this.selectIndex(n3, true);
                if(this.implicit) {
                    Screen owner;
                    if((owner = this.getOwner()) != null) {
                        LabeledCommand labeledCommand;
                        if((labeledCommand = this.selectCommand) == null) {
                            labeledCommand = MainMenu.selectCommand;
                        }
                        // Implicit groups announce the choice to the owning screen straight away.
                        owner.dispatchCommand(labeledCommand);
                    }
                }
                this.activate();
                return true;
            }
        }
        return b2;
    }

    /**
     * A checked entry offers unmark as its default command, and an unchecked one offers mark.
     */
    private void setItemChecked(final MenuEntry menuEntry, final boolean selected) {
        menuEntry.setSelected(selected);
        if(this.exclusive) {
            if(selected) {
                menuEntry.removeCommand(ChoiceGroup.markCommand);
                menuEntry.setDefaultCommand(ChoiceGroup.unmarkCommand);
            }
            else {
                menuEntry.removeCommand(ChoiceGroup.unmarkCommand);
                menuEntry.setDefaultCommand(ChoiceGroup.markCommand);
            }
        }
    }

    protected final boolean keyReleased(final int n, final int n2) {
        boolean b;
        // The select key acts on release. Type 2 toggles the focused entry, and the other types
        // move the selection to the cursor if it differs. The command is dispatched only when the
        // entry is still focused and the group is implicit.
        if(b = Screen.isSelectKey(n, n2)) {
            final MenuEntry menuEntry = (MenuEntry)this.focusedItem;
            b = false;
            if(menuEntry != null) {
                if(this.exclusive) {
                    this.setItemChecked(menuEntry, !menuEntry.selected);
                    b = true;
                }
                else if(this.selectedIndex != this.cursorIndex) {
                    this.selectIndex(this.cursorIndex, true);
                    b = true;
                }
                if(menuEntry.focused) {
                    menuEntry.deactivate();
                    if(this.implicit) {
                        Screen owner;
                        if((owner = this.getOwner()) != null) {
                            LabeledCommand labeledCommand;
                            if((labeledCommand = this.selectCommand) == null) {
                                labeledCommand = MainMenu.selectCommand;
                            }
                            owner.dispatchCommand(labeledCommand);
                        }
                    }
                }
            }
        }
        else {
            b = super.keyReleased(n, n2);
        }
        return b;
    }

    protected final boolean notifyCommand(final LabeledCommand labeledCommand) {
        // Select, mark or the custom select command select the cursor entry. Implicit groups then
        // return false and the others return true. With no cursor, the command falls through to
        // the superclass.
        if(labeledCommand == MainMenu.selectCommand || labeledCommand == ChoiceGroup.markCommand || labeledCommand == this.selectCommand) {
            if(this.cursorIndex != -1) {
                this.selectIndex(this.cursorIndex, true);
                if(!this.implicit) {
                    return true;
                }
                return false;
            }
        }
        else if(labeledCommand == ChoiceGroup.unmarkCommand) {
            // unmark unchecks the cursor entry, which has an effect only in type 2.
            if(this.cursorIndex != -1) {
                this.selectIndex(this.cursorIndex, false);
                return true;
            }
        }
        else if(this.listener != null && this.listener != this) {
            this.listener.notifyCommand(labeledCommand, this);
            return true;
        }
        return super.notifyCommand(labeledCommand);
    }

    public final void setDefaultCommand(final LabeledCommand labeledCommand) {
        // Type 2 drops mark. Other types drop the stock select command and any earlier custom one,
        // so only the new command remains, and the group becomes its superclass's listener.
        if(this.choiceType == 2) {
            this.removeCommand(ChoiceGroup.markCommand);
        }
        else {
            this.removeCommand(MainMenu.selectCommand);
            if(this.selectCommand != null) {
                this.removeCommand(this.selectCommand);
            }
        }
        this.addCommand(labeledCommand);
        this.selectCommand = labeledCommand;
        this.defaultCommand = labeledCommand;
        super.listener = this;
    }

    public final void applyStyleFlag(final Style style, final boolean b) {
        super.applyStyleFlag(style, b);
        // The condition holds only for type 1. Such a group without a default command gets
        // MainMenu.selectCommand.
        if(this.choiceType != 2 && this.choiceType == 1 && this.defaultCommand == null) {
            this.setDefaultCommand(MainMenu.selectCommand);
        }
        super.listener = this;
        this.applyStyle(style, true);
    }

    public final void notifyCommand(final LabeledCommand labeledCommand, final Widget widget) {
        // Commands from widgets outside this group and its items are ignored.
        if(widget == this || this.items.contains(widget)) {
            this.notifyCommand(labeledCommand);
        }
    }

    public final void setListener(final Listener listener) {
        // This field receives the commands that notifyCommand does not handle. It is separate from
        // super.listener.
        this.listener = listener;
    }
}
