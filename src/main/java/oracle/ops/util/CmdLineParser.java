package oracle.ops.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parses a command line of options, each the prefix plus a name. Names in flags take no value and
 * are never required; every other name takes the next argument as its value. Names in params must
 * be given, names in optional may be left out.
 */
public class CmdLineParser
{
    private final String m_prefix;
    private final List<String> m_flags;
    private final List<String> m_params;
    private final List<String> m_optional;

    private final Set<String> m_flagsSet = new HashSet<>();
    private final Map<String, String> m_values = new HashMap<>();

    public CmdLineParser(String prefix, String[] flags, String[] params, String[] optional)
    {
        m_prefix = prefix;
        m_flags = Arrays.asList(flags);
        m_params = Arrays.asList(params);
        m_optional = Arrays.asList(optional);
    }

    public void parse(String[] argv)
        throws MissingArgumentException, ParamMissingArgumentException, UnexpectedArgumentException
    {
        for (int i = 0; i < argv.length; i++)
        {
            String name = optionName(argv[i]);
            if (name == null)
                throw new UnexpectedArgumentException("Unexpected argument " + argv[i]);

            if (m_flags.contains(name))
                m_flagsSet.add(name);
            else if (i + 1 == argv.length || optionName(argv[i + 1]) != null)
                throw new ParamMissingArgumentException("Option " + argv[i] + " needs a value");
            else
                m_values.put(name, argv[++i]);
        }

        for (String name : m_params)
        {
            if (!m_flags.contains(name) && !m_values.containsKey(name))
                throw new MissingArgumentException("Option " + m_prefix + name + " is required");
        }
    }

    /**
     * The name of the known option that arg gives, or null.
     */
    private String optionName(String arg)
    {
        if (!arg.startsWith(m_prefix))
            return null;
        String name = arg.substring(m_prefix.length());
        boolean known = m_flags.contains(name) || m_params.contains(name)
            || m_optional.contains(name);
        return known ? name : null;
    }

    public boolean getFlag(String name)
    {
        return m_flagsSet.contains(name);
    }

    /**
     * The value given for the name, or null when it was left out.
     */
    public String getParam(String name)
    {
        return m_values.get(name);
    }
}
