package unnamed;

/**
 * A text item holding a string value.
 */
public final class DefaultTextItem extends TextItem {
	
	/**
	 * Instantiates a new default text item.
	 */
	public DefaultTextItem(){
		// Adds no state of its own, and both constructors only pass through to TextItem.
		super();
	}

	/**
	 * Instantiates a new default text item.
	 * 
	 * @param originalValue
	 *            the original value
	 */
	public DefaultTextItem(String originalValue) {
		super(originalValue);
	}
}
