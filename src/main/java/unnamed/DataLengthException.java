package unnamed;

/**
 * AppException subtype; the String constructor hands the message to the superclass.
 */
public final class DataLengthException extends AppException
{
    public DataLengthException()
    {
    }

    public DataLengthException(String s)
    {
        super(s);
    }
}
