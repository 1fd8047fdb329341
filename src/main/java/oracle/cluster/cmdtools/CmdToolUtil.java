package oracle.cluster.cmdtools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.cluster.resources.PrCtMsgID;
import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

/**
 * Runs one command-line tool, location/exeName, on this machine or on a node through ssh.
 */
public class CmdToolUtil
{
    private final String m_location;
    private final String m_exe;

    /**
     * deps names the files the tool needs beside it in location; they are not checked here, a
     * tool that cannot be started fails when it is run.
     */
    public CmdToolUtil(String exeName, String location, String[] deps)
    {
        m_location = location;
        m_exe = location + File.separator + exeName;
    }

    /**
     * When mustExist is set, dir has to be an existing directory.
     */
    public static void assertDir(String dir, boolean mustExist) throws CmdToolUtilException
    {
        if (mustExist && (dir == null || !new File(dir).isDirectory()))
            throw new CmdToolUtilException(PrCtMsgID.DIR_NOT_FOUND, dir);
    }

    public String getSourceLocation()
    {
        return m_location;
    }

    /**
     * Runs the tool here with env ("NAME=value" entries) as its whole environment and waits for
     * it. The result holds the lines it printed, standard error among them when withStdErr is set.
     */
    public CommandResult executeLocally(String[] args, String[] env, boolean withStdErr)
        throws CmdToolUtilException
    {
        List<String> cmd = new ArrayList<>();
        cmd.add(m_exe);
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        Map<String, String> pbEnv = pb.environment();
        pbEnv.clear();
        for (String var : env)
        {
            int eq = var.indexOf('=');
            pbEnv.put(var.substring(0, eq), var.substring(eq + 1));
        }
        return run(pb, withStdErr);
    }

    /**
     * Runs the tool on node through ssh, at the same location there, with env as its whole
     * environment given on the remote command line; when local is set, runs it here instead.
     */
    public CommandResult execute(String node, String[] args, String[] env, boolean local,
                                 boolean withStdErr)
        throws CmdToolUtilException
    {
        if (local)
            return executeLocally(args, env, withStdErr);

        StringBuilder remoteCmd = new StringBuilder("env -i");
        for (String word : env)
            remoteCmd.append(' ').append(quote(word));
        remoteCmd.append(' ').append(quote(m_exe));
        for (String word : args)
            remoteCmd.append(' ').append(quote(word));
        return run(new ProcessBuilder("ssh", node, remoteCmd.toString()), withStdErr);
    }

    /**
     * Quotes a word for the remote shell.
     */
    private static String quote(String word)
    {
        return "'" + word.replace("'", "'\\''") + "'";
    }

    private CommandResult run(ProcessBuilder pb, boolean withStdErr) throws CmdToolUtilException
    {
        Trace.out("running %s", pb.command());
        pb.redirectErrorStream(withStdErr);
        if (!withStdErr)
            pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        try
        {
            Process proc = pb.start();
            String[] lines;
            try (BufferedReader reader =
                     new BufferedReader(new InputStreamReader(proc.getInputStream())))
            {
                lines = reader.lines().toArray(String[]::new);
            }
            return new CommandResult(proc.waitFor() == 0, lines);
        }
        catch (IOException | InterruptedException e)
        {
            throw new CmdToolUtilException(PrCtMsgID.TOOL_EXEC_FAILED, pb.command().get(0),
                                           e.getMessage());
        }
    }
}
