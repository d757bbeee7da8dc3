package test.princess.cake.b;

/**
 * Plain holder for one listed app. Fields are public and are also reached through the accessors.
 */
public class AppInfo {
    public String imageUrl;
    public String appName;
    public String packageName;
    public String appLink;
    /**
     * Base64 text that ApiClient.decodeKey turns into a string.
     */
    public static String encodedValue = "cHJpbmNlc3NjYWtlZ2FtZXR5cGVhcHBsaWNhdGlvbg==";


    public AppInfo() {

    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public String getAppLink() {
        return appLink;
    }


    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }


}
