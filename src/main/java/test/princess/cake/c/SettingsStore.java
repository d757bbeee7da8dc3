package test.princess.cake.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Stores ad and app settings in a private preference file named after the package. Getters return
 * "" for keys never written.
 */
public class SettingsStore {
    public Context context;

    String placeholder = "";

    String privacyPolicyKey = "privacy_policy_link";
    /**
     * This is the stored key name as spelled; changing it would orphan values already saved.
     */
    String interstitialAdsIdKey = "Interstialads_id";
    String adsIdKey = "ads_id";
    String appLogoKey = "app_logo";
    String appLinkKey = "app_link";
    String packageNameKey = "package_name";
    String appNameKey = "app_name";
    String decryptedKey = "decrypted";

    SharedPreferences preferences;
    private String decodedValue;

    public SettingsStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getDecrypted() {
        return preferences.getString(decryptedKey, placeholder);
    }

    /**
     * Same pattern as ConnectionChecker.decodeKey, applied to RecyclerTouchListener.encodedToken.
     * The context argument is unused.
     */
    public String decodeSecret(Context context) {
        byte[] data = android.util.Base64.decode(RecyclerTouchListener.encodedToken, Base64.DEFAULT);
        try {
            decodedValue = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodedValue;
    }

    public void setAppLogo(String appLogo) {
        SharedPreferences.Editor editor = preferences.edit();
        // commit() writes synchronously on the calling thread; its success flag is ignored here
        // and in the other setters.
        editor.putString(appLogoKey, appLogo).commit();

    }

    public String getPrivacyPolicy() {
        return preferences.getString(privacyPolicyKey, placeholder);
    }

    public void setDecrypted(String decrypted) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(decryptedKey, decrypted).commit();
    }

    public String getInterstitialAdsId() {
        return preferences.getString(interstitialAdsIdKey, placeholder);
    }

    public void setAppLink(String appLink) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(appLinkKey, appLink).commit();
    }

    public String getAdsId() {
        return preferences.getString(adsIdKey, placeholder);
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(privacyPolicyKey, privacyPolicy).commit();
    }

    public void setPackageName(String packageName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(packageNameKey, packageName).commit();
    }

    public void setAppName(String appName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(appNameKey, appName).commit();
    }

    public void setInterstitialAdsId(String interstitialAdsId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(interstitialAdsIdKey, interstitialAdsId).commit();
    }

    public void setAdsId(String adsId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(adsIdKey, adsId).commit();
    }
}
