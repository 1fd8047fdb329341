package oracle.ops.mgmt.command;

/**
 * The outcome of a command: whether it succeeded, and the lines it printed.
 */
public class CommandResult
{
    private final boolean m_result;
    private final String[] m_lines;

    public CommandResult(boolean result, String[] lines)
    {
        m_result = result;
        m_lines = lines;
    }

    public boolean getBooleanResult()
    {
        return m_result;
    }

    public String[] getResultString()
    {
        return m_lines;
    }
}
