/*
 * Base for screens drawn on the shared MainCanvas instance, which holds a per-screen title,
 * command list and command listener and pushes them onto the canvas only while the screen is
 * visible. show must come before hide: show leaves full-screen mode if the screen has commands,
 * adds them to the canvas, installs the listener as the command dispatcher, applies the title,
 * then calls onShow. hide takes the same commands off the canvas and calls onHide. Commands and
 * title changed while visible are mirrored onto the canvas at once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class CanvasScreen implements Showable {
    private ActionHandler listener;
    /**
     * Set by show and cleared by hide; addCommand, removeCommand and setTitle touch the canvas
     * only while this is true.
     */
    boolean visible;
    /**
     * Created on the first addCommand, so a screen that never had commands keeps full-screen mode
     * in show.
     */
    private ItemList commands;
    private String title;

    // The argument is ignored; full-screen mode is always requested.
    public void setFullScreen(final boolean fullScreenMode) {
        try {
            if (MainCanvas.instance != null) {
                MainCanvas.instance.setFullScreenMode(true);
            }
        }
        catch (Exception ex) {}
    }

    protected void onKeyPressed(final int n) {
    }

    protected void onKeyReleased(final int n) {
    }

    protected void onKeyRepeated(final int n) {
    }

    public static void repaintDisplay() {
        final MainCanvas mainCanvas;
        // Does nothing until the canvas singleton exists.
        if ((mainCanvas = MainCanvas.instance) != null) {
            mainCanvas.repaint();
        }
    }

    protected final void show() {
        if (this.commands != null) {
            final ItemList list = this.commands;
            final Object[] items = list.items;
            final MainCanvas mainCanvas = MainCanvas.instance;
            // Full-screen mode is turned off so the commands added next can be displayed.
            mainCanvas.setFullScreenMode(false);
            for (int i = 0; i < items.length; ++i) {
                final LabeledCommand labeledCommand = (LabeledCommand)items[i];
                // The list's backing array can be longer than its contents; the first null ends
                // the used part.
                if (labeledCommand == null) {
                    break;
                }
                mainCanvas.addCommand(labeledCommand);
            }
            // This dispatcher is only set when the screen has commands; otherwise the canvas keeps
            // whatever dispatcher it had.
            mainCanvas.setCommandDispatcher(this.listener);
        }
        if (this.title != null) {
            MainCanvas.instance.setTitle(this.title);
        }
        this.visible = true;
        // onShow runs after visible is set, so a subclass can already add commands or set a title
        // and see them go straight to the canvas.
        this.onShow();
    }

    protected final void hide() {
        if (this.commands != null) {
            final ItemList list = this.commands;
            final Object[] items = list.items;
            final MainCanvas mainCanvas = MainCanvas.instance;
            for (int i = 0; i < items.length; ++i) {
                final LabeledCommand labeledCommand = (LabeledCommand)items[i];
                // As in show, the first null slot ends the used part of the backing array.
                if (labeledCommand == null) {
                    break;
                }
                mainCanvas.removeCommand(labeledCommand);
            }
        }
        this.visible = false;
        this.onHide();
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    protected abstract void paint(final Graphics p0);

    public void sizeChanged(final int n, final int n2) {
    }

    /**
     * With commands the canvas is not full-screen, so its own canvasHeight is used; without
     * commands the full screen height applies.
     */
    public final int getHeight() {
        if (this.commands != null) {
            return MainCanvas.instance.canvasHeight;
        }
        return MainCanvas.getScreenHeight();
    }

    public void setListener(final ActionHandler listener) {
        this.listener = listener;
    }

    public void addCommand(final LabeledCommand labeledCommand) {
        if (this.commands == null) {
            this.commands = new ItemList();
        }
        // Checked before adding so the canvas gets the command only when it was not listed yet.
        final boolean b = !this.commands.contains(labeledCommand);
        this.commands.add(labeledCommand);
        if (b && this.visible) {
            MainCanvas.instance.addCommand(labeledCommand);
        }
    }

    public void removeCommand(final LabeledCommand labeledCommand) {
        if (this.commands == null) {
            return;
        }
        this.commands.remove(labeledCommand);
        // The canvas copy is removed only when no entry of this command remains in the list after
        // removing one.
        if (this.visible && !this.commands.contains(labeledCommand)) {
            MainCanvas.instance.removeCommand(labeledCommand);
        }
    }

    public void setTitle(final String title) {
        this.title = title;
        if (this.visible) {
            MainCanvas.instance.setTitle(title);
        }
    }

    public String getTitle() {
        return this.title;
    }
}
