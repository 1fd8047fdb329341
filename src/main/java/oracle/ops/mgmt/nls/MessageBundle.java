package oracle.ops.mgmt.nls;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The message texts of one facility. The facility names its resource bundle, a properties file
 * that maps each message ID to a MessageFormat pattern.
 */
public class MessageBundle
{
    private final ResourceBundle m_bundle;

    private MessageBundle(String facility)
    {
        m_bundle = ResourceBundle.getBundle(facility);
    }

    public static MessageBundle getMessageBundle(String facility)
    {
        return new MessageBundle(facility);
    }

    /**
     * The text of the message with its arguments filled in.
     */
    public String getMessage(String msgId, Object... args)
    {
        return MessageFormat.format(m_bundle.getString(msgId), args);
    }
}
