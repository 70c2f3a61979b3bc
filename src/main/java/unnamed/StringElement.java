package unnamed;

/**
 * AppException subtype; the String constructor hands the message to the superclass.
 */
public final class StringElement extends AppException
{
    public StringElement()
    {
    }

    public StringElement(String s)
    {
        super(s);
    }
}
