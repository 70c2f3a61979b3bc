package unnamed;

/**
 * Checked failure of a cipher operation; DefaultTextItem reports a corrupt pad block.
 */
public class TextItem extends Exception {
    public TextItem() {
        super();
    }

    public TextItem(String message) {
        super(message);
    }
}
