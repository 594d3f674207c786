package unnamed;

/**
 * A screen shown over another one, which it remembers to return to.
 */
public abstract class ModalScreen extends CanvasScreen {
    /**
     * The screen to return to, null until set.
     */
    Showable previousScreen;
}
