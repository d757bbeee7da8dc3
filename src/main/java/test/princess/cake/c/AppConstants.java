package test.princess.cake.c;

/**
 * Shared names; packageParamName and packageKey hold the same value.
 */
public class AppConstants {

    public static String emptyValue = "";
    public static String getAdPath = "get_ad.php";
    public static String sponsorAppPath = "sponsor_app.php";
    public static String packageParamName = "pname";
    public static String packageKey = "pname";
}
