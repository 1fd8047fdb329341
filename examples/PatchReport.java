import oracle.cluster.cmdtools.OPATCHUtil;

/**
 * Prints the patches and bugs of a home, and whether a patch is rolling (on NODE when given).
 * Usage: java -cp target/classes examples/PatchReport.java CRS_HOME HOME PATCH_ID [NODE]
 */
public class PatchReport
{
    public static void main(String[] args) throws Exception
    {
        OPATCHUtil opatch = new OPATCHUtil(args[0]);
        String home = args[1];
        System.out.println("patches (lspatches):   " + opatch.getIDPatchesLspatches(home));
        System.out.println("patches (lsinventory): " + opatch.getIDPatchesLsinventory(home));
        System.out.println("bugs (lspatches):      " + opatch.getBugNumbersLspatches(home));
        System.out.println("bugs (lsinventory):    " + opatch.getBugNumbersLsinventory(home));
        System.out.println("patch " + args[2] + " is rolling:  "
                           + opatch.isRollingPatch(home, args[2], args.length > 3 ? args[3] : null));
    }
}
