/*
 * CmdLineParser raises it for a word that is not the prefix plus a known name.
 */
package oracle.ops.util;

public class UnexpectedArgumentException extends Exception
{
    public UnexpectedArgumentException(String msg)
    {
        super(msg);
    }
}
