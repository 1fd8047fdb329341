/*
 * Checks OPATCHUtil against the script copied from stubs/bin/opatch, run as the opatch tool of a
 * crs directory built in a temporary folder. setUp lays out crs/OPatch/opatch and a home whose
 * inventory holds two patches. Each test then compares the patch IDs, bug numbers, rolling answers
 * or failure messages it expects. The listings are checked both with and without an inventory
 * pointer file.
 */
package oracle.cluster.cmdtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs OPATCHUtil against the patch tool's stand-in, stubs/bin/opatch, in a crs home made here. */
public class OPATCHUtilTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private OPATCHUtil opatch;
    private String home;
    private String invPtr;

    @Before
    public void setUp() throws Exception
    {
        File opatchDir = tmp.newFolder("crs", "OPatch");
        Files.copy(Paths.get("stubs/bin/opatch"), opatchDir.toPath().resolve("opatch"),
                   StandardCopyOption.COPY_ATTRIBUTES);
        // The constructor takes the crs directory, the parent of OPatch, not the folder holding
        // the script.
        opatch = new OPATCHUtil(opatchDir.getParent());

        home = tmp.newFolder("home").getPath();
        addPatch("1111", "First fix", List.of("501", "502"), true);
        addPatch("2222", "Second fix", List.of("601"), false);
        // An empty file given as the inventory pointer; the listing tests expect the same results
        // with it as without it.
        invPtr = tmp.newFile("oraInst.loc").getPath();
    }

    /**
     * Each patch is a folder inventory/oneoffs/<id> under home holding a one-line description and
     * one bug number per line. An empty rolling file is added only when rolling is set.
     */
    private void addPatch(String id, String description, List<String> bugs, boolean rolling)
        throws Exception
    {
        Path dir = Files.createDirectories(Paths.get(home, "inventory", "oneoffs", id));
        Files.write(dir.resolve("description"), List.of(description));
        Files.write(dir.resolve("bugs"), bugs);
        if (rolling)
            Files.createFile(dir.resolve("rolling"));
    }

    @Test
    public void lspatchesGivesThePatchIDs() throws Exception
    {
        // List equality checks order as well, so the IDs must come back as 1111 then 2222.
        assertEquals(List.of("1111", "2222"), opatch.getIDPatchesLspatches(home));
        assertEquals(List.of("1111", "2222"), opatch.getIDPatchesLspatches(home, invPtr));
    }

    @Test
    public void lsinventoryGivesThePatchIDs() throws Exception
    {
        assertEquals(List.of("1111", "2222"), opatch.getIDPatchesLsinventory(home));
        assertEquals(List.of("1111", "2222"), opatch.getIDPatchesLsinventory(home, invPtr));
    }

    @Test
    public void lspatchesGivesTheBugNumbers() throws Exception
    {
        // The bug numbers of both patches come back as one list: 501 and 502 of 1111, then 601 of
        // 2222.
        assertEquals(List.of("501", "502", "601"), opatch.getBugNumbersLspatches(home));
        assertEquals(List.of("501", "502", "601"), opatch.getBugNumbersLspatches(home, invPtr));
    }

    @Test
    public void lsinventoryGivesTheBugNumbers() throws Exception
    {
        assertEquals(List.of("501", "502", "601"), opatch.getBugNumbersLsinventory(home));
        assertEquals(List.of("501", "502", "601"), opatch.getBugNumbersLsinventory(home, invPtr));
    }

    @Test
    public void aHomeWithoutPatchesGivesEmptyLists() throws Exception
    {
        // This folder has no inventory at all; the calls are expected to give empty lists rather
        // than fail.
        String empty = tmp.newFolder("empty").getPath();
        assertTrue(opatch.getIDPatchesLspatches(empty).isEmpty());
        assertTrue(opatch.getIDPatchesLsinventory(empty).isEmpty());
        assertTrue(opatch.getBugNumbersLspatches(empty).isEmpty());
        assertTrue(opatch.getBugNumbersLsinventory(empty).isEmpty());
    }

    @Test
    public void isRollingPatchOnThisMachine() throws Exception
    {
        // 1111 was given the rolling file and 2222 was not, so the answers are true then false,
        // with the node first null and then named.
        assertTrue(opatch.isRollingPatch(home, "1111", null));
        assertFalse(opatch.isRollingPatch(home, "2222", "localnode"));
    }

    @Test
    public void isRollingPatchOnANodeThroughSsh() throws Exception
    {
        assertTrue(opatch.isRollingPatch(home, "1111", "node2"));
        assertFalse(opatch.isRollingPatch(home, "2222", "node2"));
    }

    /**
     * Lets a lambda throw the checked CmdToolUtilException, which Runnable cannot.
     */
    private interface Call
    {
        void run() throws CmdToolUtilException;
    }

    /**
     * Passes only when the call throws CmdToolUtilException with text in its message. The
     * AssertionError that fail raises is not taken by the catch, and neither is any other
     * exception, so either one ends the test.
     */
    private static void assertFailsWith(String text, Call call)
    {
        try
        {
            call.run();
            fail("no failure, expected " + text);
        }
        catch (CmdToolUtilException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains(text));
        }
    }

    @Test
    public void failuresCarryTheToolsMessage()
    {
        String missing = new File(tmp.getRoot(), "missing").getPath();
        // Patch 9999 has no folder and the missing path is never created, so each call is expected
        // to fail with a message holding the given text.
        assertFailsWith("Patch folder", () -> opatch.isRollingPatch(home, "9999", null));
        assertFailsWith("Patch folder", () -> opatch.isRollingPatch(home, "9999", "node2"));
        assertFailsWith("Inventory pointer file", () -> opatch.getIDPatchesLspatches(home, missing));
        assertFailsWith("Home", () -> opatch.getBugNumbersLspatches(missing));
        assertFailsWith("Home", () -> opatch.getIDPatchesLsinventory(missing));
        assertFailsWith("Directory", () -> new OPATCHUtil(missing));
    }

    @Test
    public void aFailedRunWithoutOutputFails() throws Exception
    {
        File opatchDir = tmp.newFolder("silent", "OPatch");
        Files.write(opatchDir.toPath().resolve("opatch"), List.of("#!/bin/sh", "exit 1"));
        // A freshly written file has no execute permission; setting it lets the run start and exit
        // 1 with no output, instead of failing to start.
        assertTrue(opatchDir.toPath().resolve("opatch").toFile().setExecutable(true));
        OPATCHUtil silent = new OPATCHUtil(opatchDir.getParent());
        String location = opatchDir.getPath();
        // Such a run must still fail. Three calls are expected to name the OPatch location in the
        // message, and the lsinventory bug listing to name lsinventory.
        assertFailsWith(location, () -> silent.getIDPatchesLspatches(home));
        assertFailsWith(location, () -> silent.getIDPatchesLsinventory(home));
        assertFailsWith(location, () -> silent.getBugNumbersLspatches(home));
        assertFailsWith("lsinventory", () -> silent.getBugNumbersLsinventory(home));
    }
}
