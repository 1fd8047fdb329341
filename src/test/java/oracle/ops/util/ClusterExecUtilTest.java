/*
 * Runs ClusterExecUtil.executeCmd in-process with cluutil command lines and checks its exit code
 * and what it printed. The registry and the DB services list are files in a temporary folder,
 * named by system properties, so a command's effect can be read back through OCR.init or the
 * services file. The last test drives CmdLineParser through each of its errors.
 */
package oracle.ops.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import oracle.ops.mgmt.rawdevice.OCR;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClusterExecUtilTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final PrintStream stdout = System.out;
    private ByteArrayOutputStream out;
    private File services;

    @Before
    public void setUp() throws Exception
    {
        // OCR.init and WinSecurityFactory.getInstance read these properties on every call. Neither
        // file exists at first, which gives an empty registry and lets a test decide whether the
        // services file is there.
        System.setProperty("ocr.file", new File(tmp.getRoot(), "ocr.properties").getPath());
        services = new File(tmp.getRoot(), "dbservices.txt");
        System.setProperty("dbservices.file", services.getPath());
    }

    /** Runs cluutil as main does; what it printed is left in out. */
    private int cluutil(String... args)
    {
        // A fresh buffer for each call, so printed() sees only the last command's output; the
        // finally block restores System.out even when executeCmd throws.
        out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try
        {
            return new ClusterExecUtil().executeCmd(args);
        }
        finally
        {
            System.setOut(stdout);
        }
    }

    private String printed()
    {
        return out.toString().trim();
    }

    @Test
    public void ocrcreateMakesTheKeyUnderRootcrsOnce() throws Exception
    {
        // The first create gives 0 and the second gives 1 because the key already exists; the key
        // from the command line lands under SYSTEM.rootcrs.
        assertEquals(0, cluutil("-ocrcreate", "-key", "k"));
        assertTrue(OCR.init(3).keyExists("SYSTEM.rootcrs.k"));
        assertEquals(1, cluutil("-ocrcreate", "-key", "k"));
    }

    @Test
    public void ocrsetvalSetsTheRootcrsKeyAndOcrgetvalReadsItBack()
    {
        assertEquals(0, cluutil("-ocrcreate", "-key", "k"));
        assertEquals(0, cluutil("-ocrsetval", "-key", "k", "-value", "v1"));
        assertEquals(0, cluutil("-ocrsetval", "-key", "k", "-value", "v2"));
        assertEquals(0, cluutil("-ocrgetval", "-key", "k"));
        assertEquals("v2", printed());
    }

    @Test
    public void ocrgetvalOfAMissingKeyFails()
    {
        assertEquals(1, cluutil("-ocrgetval", "-key", "missing"));
    }

    @Test
    public void keyexistsPrintsTrueOrFalse()
    {
        assertEquals(0, cluutil("-keyexists", "-key", "k"));
        assertEquals("FALSE", printed());
        cluutil("-ocrcreate", "-key", "k");
        assertEquals(0, cluutil("-keyexists", "-key", "k"));
        assertEquals("TRUE", printed());
    }

    @Test
    public void ocrdeleteRemovesTheKeyWithItsSubkeysThenFails() throws Exception
    {
        cluutil("-ocrcreate", "-key", "k");
        cluutil("-ocrsetval", "-key", "k.sub", "-value", "v");
        // kk begins with k but not with "k.", so the recursive delete of k must leave it in place.
        cluutil("-ocrsetval", "-key", "kk", "-value", "v");
        assertEquals(0, cluutil("-ocrdelete", "-key", "k"));
        assertEquals("TRUE", printed());
        OCR ocr = OCR.init(3);
        assertTrue(!ocr.keyExists("SYSTEM.rootcrs.k") && !ocr.keyExists("SYSTEM.rootcrs.k.sub"));
        assertTrue(ocr.keyExists("SYSTEM.rootcrs.kk"));
        // Deleting the same key again is expected to give 1, with output that begins with FALSE.
        assertEquals(1, cluutil("-ocrdelete", "-key", "k"));
        assertTrue(printed().startsWith("FALSE"));
    }

    @Test
    public void nodealiveTellsALiveFromAnUnknownNode()
    {
        assertEquals(0, cluutil("-nodealive", "-node", "localhost"));
        assertEquals("localhost : ALIVE", printed());
        // Names under .invalid are reserved and do not resolve, so the node is reported NOTALIVE
        // while the command still exits 0.
        assertEquals(0, cluutil("-nodealive", "-node", "no-such-node.invalid"));
        assertEquals("no-such-node.invalid : NOTALIVE", printed());
    }

    @Test
    public void dbServicesAreUpgradedToThisVersionAndDowngradedBack() throws Exception
    {
        // SVC1 has no version and SVC2 an older one. The upgrade writes 1.0.0 for both, and the
        // downgrade removes only versions equal to 1.0.0, so SVC2 keeps 0.9.
        Files.write(services.toPath(), List.of("SVC1", "SVC2 0.9"));
        assertEquals(0, cluutil("-upgradeDBServices"));
        assertEquals(List.of("SVC1 1.0.0", "SVC2 1.0.0"), Files.readAllLines(services.toPath()));
        Files.write(services.toPath(), List.of("SVC1 1.0.0", "SVC2 0.9"));
        assertEquals(0, cluutil("-downgradeDBServices"));
        assertEquals(List.of("SVC1", "SVC2 0.9"), Files.readAllLines(services.toPath()));
    }

    @Test
    public void dbServicesMigrationFailsWithoutItsFile()
    {
        // setUp never writes the services file, so reading it fails and both commands exit 1.
        assertEquals(1, cluutil("-upgradeDBServices"));
        assertEquals(1, cluutil("-downgradeDBServices"));
    }

    @Test
    public void setopcdomuAndSetodaconfigWriteTheirSystemKeys() throws Exception
    {
        assertEquals(0, cluutil("-setopcdomu"));
        assertEquals(0, cluutil("-setodaconfig", "-type", "X"));
        // These two keys sit directly under SYSTEM, not under SYSTEM.rootcrs.
        assertEquals("dom-u", OCR.init(3).getKeyValue("SYSTEM.OPC_CLUSTER"));
        assertEquals("X", OCR.init(3).getKeyValue("SYSTEM.ODA_CONFIG"));
    }

    @Test
    public void aWrongCommandLinePrintsTheMessageAndUsage()
    {
        // The cases are an unknown option, -key as the last word, and -key followed by -exec,
        // which is itself a known option and so cannot be its value. named holds what the first
        // printed line must mention; the second line must be the usage.
        String[][] wrong = { { "-bogus" }, { "-ocrgetval", "-key" }, { "-ocrgetval", "-key", "-exec" } };
        String[] named = { "-bogus", "-key", "-key" };
        for (int i = 0; i < wrong.length; i++)
        {
            assertEquals(1, cluutil(wrong[i]));
            String[] lines = printed().split("\n");
            assertTrue(lines[0], lines[0].contains(named[i]));
            assertTrue(lines[1].startsWith("usage: cluutil"));
        }
        assertEquals(0, cluutil("-exec"));
        assertEquals("", printed());
    }

    @Test
    public void theParserRaisesItsThreeErrors() throws Exception
    {
        String[] flags = { "f" };
        String[] params = { "p" };
        String[] optional = { "o" };
        // With flag f, required p and optional o: "-f" leaves p out, "-p" has no value, "-o" after
        // "-p" is an option rather than a value, and "x" has no prefix.
        String[][] lines = { { "-f" }, { "-p" }, { "-p", "-o", "v" }, { "-p", "v", "x" } };
        Class<?>[] raised = { MissingArgumentException.class, ParamMissingArgumentException.class,
                              ParamMissingArgumentException.class, UnexpectedArgumentException.class };
        for (int i = 0; i < lines.length; i++)
        {
            try
            {
                new CmdLineParser("-", flags, params, optional).parse(lines[i]);
                fail("no error for " + String.join(" ", lines[i]));
            }
            catch (Exception e)
            {
                assertEquals(raised[i], e.getClass());
            }
        }
        CmdLineParser parser = new CmdLineParser("-", flags, params, optional);
        // "-1" starts with the prefix, but 1 is no known name, so optionName returns null and the
        // word is taken as p's value.
        parser.parse(new String[] { "-f", "-p", "-1" });
        assertTrue(parser.getFlag("f"));
        assertEquals("-1", parser.getParam("p"));
    }
}
