/*
 * Stand-in for the Windows service security layer's error; Windows is not had here. See
 * WinSecurityFactory.
 */
package oracle.cluster.winsecurity;

public class WindowsSecurityException extends Exception
{
    public WindowsSecurityException(String msg)
    {
        super(msg);
    }
}
