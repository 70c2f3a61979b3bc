package unnamed;

/**
 * RuntimeCryptoException subtype; the String constructor hands the message to the superclass.
 */
public final class StringElement extends RuntimeCryptoException
{
    public StringElement()
    {
    }

    public StringElement(String s)
    {
        super(s);
    }
}
