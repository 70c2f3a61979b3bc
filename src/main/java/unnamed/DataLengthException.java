package unnamed;

/**
 * RuntimeCryptoException subtype; the String constructor hands the message to the superclass.
 */
public final class DataLengthException extends RuntimeCryptoException
{
    public DataLengthException()
    {
    }

    public DataLengthException(String s)
    {
        super(s);
    }
}
