/*
 * Runs the platform's opatch executable from the OPatch directory of a given home and parses its
 * English text output into lists of patch IDs, lists of bug numbers, or a rolling-patch flag. The
 * constructor builds the CmdToolUtil wrapper and fills m_envs with locale variables, and every
 * query passes m_envs to the tool so the fixed phrases below match the output. Each query builds
 * an argument array, adding -invPtrLoc only when an inventory location is given, then runs the
 * tool. A failed or empty run becomes a CmdToolUtilException, and otherwise the query scans the
 * output lines. The lspatches queries read semicolon-separated rows; the lsinventory queries first
 * require the last line to report success and then read the lines after a section header.
 */
package oracle.cluster.cmdtools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.cluster.resources.PrCtMsgID;
import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.util.Utils;

public class OPATCHUtil
{
  private static final String SEMICOLON_STR = ";";
  
  private static MessageBundle s_msgBundle = MessageBundle.getMessageBundle(PrCtMsgID.facility);
  private CmdToolUtil m_cmdtool;
  private String[] m_envs;
  NativeSystem nativeSystem = new SystemFactory().CreateSystem();
  /**
   * Instance initializers run in textual order, so nativeSystem must be declared above this line,
   * and this line above OPATCHUTL_DEP; otherwise they would see null.
   */
  private final String OPATCHUTL = nativeSystem.getExeName("opatch");
  private static final String OPATCH_EXE_LOC = "OPatch";
  
  private final String[] OPATCHUTL_DEP = { this.OPATCHUTL };
  
  private static final String OPATCH_ORACLE_HOME_OPTION = "-oh";
  private static final String OPATCH_JDK_OPTION = "-jdk";
  private static final String OPATCH_OUI_OPTION = "-oui_loc";
  private static final String OPATCH_PATCH_OPTION = "-patch";
  private static final String OPATCH_INV_LOC_OPTION = "-invPtrLoc";
  private static final String OPATCH_BUGS_OPTION = "-bugs";
  private static final String OPATCH_BUGS_FIXED_OPTION = "-bugs_fixed";
  private static final String OPATCH_IS_ROLLING_PATCH_OPTION = "-is_rolling_patch";
  private static final String OPATCH_COMMAND_LSPATCHES = "lspatches";
  private static final String OPATCH_COMMAND_LSINVENTORY = "lsinventory";
  public static final String OPATCH_COMMAND_QUERY = "query";
  /**
   * Joined to the home in isRollingPatch: home H and patch 12345 give H/inventory/oneoffs/12345.
   */
  private static final String PATCH_LOC = "/inventory/oneoffs/";

  
  /**
   * These phrases are matched against opatch output and only fit because enforceEnglishVars fixes
   * the tool's locale to English.
   */
  private static final String NO_PATCHES = "There are no Interim patches installed in this Oracle Home";
  private static final String IS_ROLLING_PATCH_FIELD = "Patch is a rolling patch";
  private static final String INTERIM_PATCHES = "Interim patches";
  private static final String PATCH = "Patch";
  private static final String DESCRIPTION = "description:";
  private static final String LSINVENTORY_SUCCEEDED = "OPatch succeeded";
  private static final String BUGS_FIXED = "List of Bugs fixed";
  private static final String REGEX_ONLY_DIGITS = "\\d+";
  /**
   * Platform separator, used both to join error lines into messages and to split multi-line output
   * in isRollingPatch.
   */
  private static final String NEWLINE = System.getProperty("line.separator");
  
  public OPATCHUtil(String crsHome) throws CmdToolUtilException
  {
    CmdToolUtil.assertDir(crsHome, true);
    
    String opatchLoc = crsHome + File.separator + OPATCH_EXE_LOC;
    // The tool is looked up under <crsHome>/OPatch.
    this.m_cmdtool = new CmdToolUtil(this.OPATCHUTL, opatchLoc, this.OPATCHUTL_DEP);
    
    // Must run in the constructor, because m_envs stays null until it does and every query hands
    // it to the tool.
    enforceEnglishVars();
  }
  
  public List<String> getIDPatchesLspatches(String oracleHome)
    throws CmdToolUtilException
  {
    return getIDPatchesLspatches(oracleHome, null);
  }
  
  /**
   * Keeps the first semicolon field of each line when it is all digits, so "12345;desc" yields
   * "12345" and header lines are dropped. A line with no semicolon is tested whole.
   */
  public List<String> getIDPatchesLspatches(String oracleHome, String invLoc) throws CmdToolUtilException
  {
    CommandResult result = null;
    if (invLoc != null)
    {
      String[] args = { OPATCH_COMMAND_LSPATCHES, OPATCH_ORACLE_HOME_OPTION, oracleHome, OPATCH_INV_LOC_OPTION, invLoc };
      result = this.m_cmdtool.executeLocally(args, this.m_envs, true);
    }
    else
    {
      String[] args = { OPATCH_COMMAND_LSPATCHES, OPATCH_ORACLE_HOME_OPTION, oracleHome };
      result = this.m_cmdtool.executeLocally(args, this.m_envs, true);
    }
    // A failed run throws here only when it produced output; with no output, the check below
    // throws.
    if (!result.getBooleanResult())
    {
      String[] errorString = result.getResultString();
      if ((errorString != null) && (errorString.length > 0)) {
        throw new CmdToolUtilException(PrCtMsgID.OPATCH_LSPATCHES_FAIL_WITH_MSG, Utils.getString(errorString, NEWLINE));
      }
    }
    String[] output = result.getResultString();
    List<String> IDPatches = new ArrayList<>();
    if ((output == null) || (output.length == 0)) {
      // The message carries the tool location because there is no output to show.
      throw new CmdToolUtilException(PrCtMsgID.OPATCH_LSPATCHES_FAIL_WITH_MSG, this.m_cmdtool.getSourceLocation());
    }
    for (String s : output) {
      // Returns at once and discards any IDs already collected from earlier lines.
      if (s.contains(NO_PATCHES)) {
        return new ArrayList<>();
      }
      String[] row = s.split(SEMICOLON_STR);
      
      String idPatch = row[0].trim();
      if (isNumber(idPatch)) {
        IDPatches.add(idPatch);
      }
    }
    return IDPatches;
  }
  
  public List<String> getIDPatchesLsinventory(String oracleHome)
    throws CmdToolUtilException
  {
    return getIDPatchesLsinventory(oracleHome, null);
  }
  
  /**
   * Adds -patch so the patch section is printed; the result list is built only when the run ends
   * with the success line.
   */
  public List<String> getIDPatchesLsinventory(String oracleHome, String invLoc)
    throws CmdToolUtilException {
    CommandResult result = null;
    if (invLoc != null)
    {
      String[] args = { OPATCH_COMMAND_LSINVENTORY, OPATCH_PATCH_OPTION, OPATCH_ORACLE_HOME_OPTION, oracleHome, OPATCH_INV_LOC_OPTION, invLoc };
      result = this.m_cmdtool.executeLocally(args, this.m_envs, true);
    }
    else
    {
      String[] args = { OPATCH_COMMAND_LSINVENTORY, OPATCH_PATCH_OPTION, OPATCH_ORACLE_HOME_OPTION, oracleHome };
      result = this.m_cmdtool.executeLocally(args, this.m_envs, true);
    }
    if (!result.getBooleanResult())
    {
      String[] errorString = result.getResultString();
      if ((errorString != null) && (errorString.length > 0)) {
        throw new CmdToolUtilException(PrCtMsgID.OPATCH_LSINVENTORY_FAIL_WITH_MSG, Utils.getString(errorString, NEWLINE));
      }
    }
    String[] output = result.getResultString();
    List<String> IDPatches = new ArrayList<>();
    if ((output == null) || (output.length == 0)) {
      throw new CmdToolUtilException(PrCtMsgID.OPATCH_LSINVENTORY_FAIL_WITH_MSG, this.m_cmdtool.getSourceLocation());
    }
    
    // Success is judged by the last line alone; any other ending turns the whole output into the
    // exception message.
    if (output[(output.length - 1)].contains(LSINVENTORY_SUCCEEDED))
    {
      boolean hasPatches = false;
      String patch = null;
      for (String line : output) {
        // Lines are ignored until one starts with "Interim patches". After that, each line
        // starting with "Patch" contributes its second whitespace-separated token. For example,
        // "Patch  12345  : applied" gives "12345", while "Patch description:" is skipped. Unlike
        // the lspatches path, the token is not checked to be numeric.
        if (!hasPatches)
        {
          if (line.startsWith(INTERIM_PATCHES)) {
            hasPatches = true;
          }
        }
        else if (line.startsWith(PATCH))
        {
          String[] row = line.split("\\s+");
          patch = row[1].trim();
          if (!patch.toLowerCase().equals(DESCRIPTION))
          {
            IDPatches.add(patch);
            Trace.out(
              "Added patch: " + patch);
          }
        }
      }
    }
    else
    {
      throw new CmdToolUtilException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR, 
        Utils.getString(output, NEWLINE));
    }
    return IDPatches;
  }
  
  /**
   * Rejects a null or blank home or patch ID before running anything. It runs locally when node is
   * null or "localnode" and otherwise runs on the named node. It returns the value on the first
   * output line that contains the rolling-patch phrase.
   */
  public boolean isRollingPatch(String oracleHome, String patchID, String node)
    throws CmdToolUtilException
  {
    String rprecho = null;
    if ((oracleHome == null) || (oracleHome.trim().isEmpty())) {
      throw new CmdToolUtilException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR, "OPATCHUtil-isRollingPatch-home");
    }
    if ((patchID == null) || (patchID.trim().isEmpty())) {
      throw new CmdToolUtilException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR, "OPATCHUtil-isRollingPatch-patchID");
    }
    Trace.out("checking if patch %s in home %s is a rolling patch ...", patchID, oracleHome);
    


    CommandResult result = null;
    List<String> argsLst = new ArrayList<>();
    
    argsLst.add(OPATCH_COMMAND_QUERY);
    argsLst.add(OPATCH_IS_ROLLING_PATCH_OPTION);
    argsLst.add(oracleHome + PATCH_LOC + patchID);
    argsLst.add(OPATCH_ORACLE_HOME_OPTION);
    argsLst.add(oracleHome);
    String[] args = argsLst.toArray(new String[0]);
    Trace.out("arguments : %s", Arrays.toString(args));
    if ((node == null) || ("localnode".equals(node))) {
      result = this.m_cmdtool.executeLocally(args, this.m_envs, true);
    } else {
      result = this.m_cmdtool.execute(node, args, this.m_envs, false, true);
    }
    if (!result.getBooleanResult())
    {
      String[] errorString = result.getResultString();
      if ((errorString != null) && (errorString.length > 0)) {
        throw new CmdToolUtilException(PrCtMsgID.OPATCH_ISROLLINGPATCH_FAIL_WITH_MSG, Utils.getString(errorString, NEWLINE));
      }
    }
    String[] resultStr = result.getResultString();
    String[] output = null;
    // Output may arrive as a single multi-line string; split it into lines
    if ((resultStr != null) && (resultStr.length > 0))
    {
      // Only the first element is tested for embedded separators; if it has any, the other
      // elements are dropped.
      if (resultStr[0].contains(NEWLINE)) {
        output = resultStr[0].split(NEWLINE);
      } else {
        output = resultStr;
      }
    }
    else {
      // An empty array passes through, finds no matching line and ends in the "-3" error, while
      // null gives the "-1" error.
      output = resultStr;
    }
    if (output == null) {
      throw new CmdToolUtilException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR, "OPATCHUtil-isRollingPatch-1");
    }
    for (String line : output)
    {
      Trace.out("output line : %s", line);
      if (line.contains(IS_ROLLING_PATCH_FIELD)) {
        rprecho = line;
        break;
      }
    }
    if (rprecho == null) {
      Trace.out("should not be here");
      throw new CmdToolUtilException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR, "OPATCHUtil-isRollingPatch-3");
    }
    


    // Boolean.parseBoolean is true only for "true" ignoring case, so "Patch is a rolling patch:
    // true" gives true and any other value false; text after a second colon is ignored.
    String[] row = rprecho.split(":");
    // split never yields null elements, so this in effect catches a matching line with no colon.
    if ((row.length < 2) || (row[1] == null)) {
      throw new CmdToolUtilException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR, "OPATCHUtil-isRollingPatch-2");
    }
    Trace.out("split vals : %s", Arrays.asList(row));
    
    return Boolean.parseBoolean(row[1].trim());
  }
  
  public List<String> getBugNumbersLspatches(String oracleHome)
    throws CmdToolUtilException
  {
    return getBugNumbersLspatches(oracleHome, null);
  }
  
  /**
   * Takes the last semicolon field of each line, splits it on commas and keeps the all-digit
   * parts. For example, "12345;desc;111,222, 333" gives 111, 222 and 333. Duplicates across
   * patches are kept, and a line without semicolons is treated whole as the bug field.
   */
  public List<String> getBugNumbersLspatches(String oracleHome, String invLoc) throws CmdToolUtilException
  {
    CommandResult result = null;
    if (invLoc != null)
    {
      String[] args = { OPATCH_COMMAND_LSPATCHES, OPATCH_BUGS_OPTION, OPATCH_ORACLE_HOME_OPTION, oracleHome, OPATCH_INV_LOC_OPTION, invLoc };
      result = this.m_cmdtool.executeLocally(args, this.m_envs, true);
    }
    else
    {
      String[] args = { OPATCH_COMMAND_LSPATCHES, OPATCH_BUGS_OPTION, OPATCH_ORACLE_HOME_OPTION, oracleHome };
      result = this.m_cmdtool.executeLocally(args, this.m_envs, true);
    }
    if (!result.getBooleanResult())
    {
      String[] errorString = result.getResultString();
      if ((errorString != null) && (errorString.length > 0)) {
        throw new CmdToolUtilException(PrCtMsgID.OPATCH_LSPATCHES_FAIL_WITH_MSG, Utils.getString(errorString, NEWLINE));
      }
    }
    String[] output = result.getResultString();
    List<String> bugNumbers = new ArrayList<>();
    if ((output == null) || (output.length == 0)) {
      throw new CmdToolUtilException(PrCtMsgID.OPATCH_LSPATCHES_FAIL_WITH_MSG, this.m_cmdtool.getSourceLocation());
    }
    for (String s : output) {
      if (s.contains(NO_PATCHES)) {
        return new ArrayList<>();
      }
      String[] row = s.split(SEMICOLON_STR);
      
      String bugNums = row[(row.length - 1)].trim();
      
      row = bugNums.split(",");
      for (String bug : row) {
        if (isNumber(bug.trim())) {
          bugNumbers.add(bug.trim());
        }
      }
    }
    return bugNumbers;
  }
  
  public List<String> getBugNumbersLsinventory(String oracleHome)
    throws CmdToolUtilException
  {
    return getBugNumbersLsinventory(oracleHome, null);
  }
  
  public List<String> getBugNumbersLsinventory(String oracleHome, String invLoc)
    throws CmdToolUtilException {
    CommandResult result = null;
    if (invLoc != null)
    {
      String[] args = { OPATCH_COMMAND_LSINVENTORY, OPATCH_PATCH_OPTION, OPATCH_BUGS_FIXED_OPTION, OPATCH_ORACLE_HOME_OPTION, oracleHome, OPATCH_INV_LOC_OPTION, invLoc };
      result = this.m_cmdtool.executeLocally(args, this.m_envs, true);
    }
    else
    {
      String[] args = { OPATCH_COMMAND_LSINVENTORY, OPATCH_PATCH_OPTION, OPATCH_BUGS_FIXED_OPTION, OPATCH_ORACLE_HOME_OPTION, oracleHome };
      result = this.m_cmdtool.executeLocally(args, this.m_envs, true);
    }
    if (!result.getBooleanResult())
    {
      String[] errorString = result.getResultString();
      if ((errorString != null) && (errorString.length > 0)) {
        throw new CmdToolUtilException(PrCtMsgID.OPATCH_LSINVENTORY_FAIL_WITH_MSG, Utils.getString(errorString, NEWLINE));
      }
    }
    String[] output = result.getResultString();
    List<String> bugNumbers = new ArrayList<>();
    if ((output == null) || (output.length == 0)) {
      throw new CmdToolUtilException(PrCtMsgID.OPATCH_LSINVENTORY_FAIL_WITH_MSG, this.m_cmdtool.getSourceLocation());
    }
    
    // Same success test as getIDPatchesLsinventory; on failure the whole output becomes the
    // exception message.
    if (output[(output.length - 1)].contains(LSINVENTORY_SUCCEEDED))
    {
      boolean hasBugs = false;
      String bug = null;
      for (String line : output) {
        // Once the "List of Bugs fixed" header is seen, the flag is never reset, so
        // numeric-leading lines in any later section are collected too.
        if (!hasBugs)
        {
          if (line.startsWith(BUGS_FIXED)) {
            hasBugs = true;
          }
        }
        else
        {
          // A line with leading whitespace splits to an empty first token, fails parsing and is
          // skipped.
          String[] row = line.split("\\s+");
          try
          {
            bug = row[0].trim();
            // Integer.parseInt accepts a leading sign but rejects values above 2147483647, so its
            // rule differs from isNumber's digits-only test.
            Integer.parseInt(bug);
          }
          catch (NumberFormatException nfe) {
            continue;
          }
          
          bugNumbers.add(bug);
          Trace.out(
            "Added bug num: " + bug);
        }
      }
    }
    else {
      throw new CmdToolUtilException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR, 
        Utils.getString(output, NEWLINE));
    }
    return bugNumbers;
  }
  
  /**
   * Sets m_envs to the two locale variables. When HAS_DEVELOPMENT_ENVIRONMENT is set, it merges
   * them into a copy of the whole current environment.
   */
  private void enforceEnglishVars()
  {
    Trace.out("Set environment for English language");
    this.m_envs = new String[2];
    
    this.m_envs[0] = "LANG=en_US.UTF-8";
    this.m_envs[1] = "NLS_LANG=American_America.UTF8";
    if (System.getenv("HAS_DEVELOPMENT_ENVIRONMENT") != null)
    {
      Trace.out("Development environment, inherit variables");
      inheritEnvironment();
    }
  }
  
  private void inheritEnvironment()
  {
    // System.getenv returns an unmodifiable map, so it is copied before entries are replaced.
    Map<String, String> currentEnv = new HashMap<>(System.getenv());
    ArrayList<String> execEnv = new ArrayList<>();
    if (this.m_envs != null) {
      for (String element : this.m_envs)
      {
        // Only the text before a second '=' survives. "A=" splits to one element and maps to an
        // empty value, so the m_envs entries override inherited values of the same name.
        String[] splitVar = element.split("=");
        if (currentEnv.containsKey(splitVar[0])) {
          currentEnv.remove(splitVar[0]);
        }
        currentEnv.put(splitVar[0], splitVar.length == 1 ? "" : splitVar[1]);
      }
    }
    for (Map.Entry<String, String> entry : currentEnv.entrySet()) {
      execEnv.add(entry.getKey() + "=" + entry.getValue());
    }
    // Entry order follows HashMap iteration and is unspecified.
    this.m_envs = execEnv.toArray(new String[execEnv.size()]);
  }
  
  /**
   * matches tests the whole string, so "12345" passes while "", "-5" and "12a" fail, and each
   * rejection is traced.
   */
  private boolean isNumber(String num)
  {
    if (num.matches(REGEX_ONLY_DIGITS)) {
      return true;
    }
    Trace.out("The string %s is not a number", num);
    return false;
  }
}
