package test.princess.cake.c;

/**
 * Shared names.
 */
public class AppConstants {

    public static String emptyValue = "";
    public static String getAdPath = "get_ad.php";
    public static String sponsorAppPath = "sponsor_app.php";
    public static String packageParamName = "pname";
}
