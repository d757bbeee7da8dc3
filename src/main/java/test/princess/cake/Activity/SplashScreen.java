package test.princess.cake.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

import test.princess.cake.R;
import test.princess.cake.c.ApiClient;
import test.princess.cake.c.AppConstants;
import test.princess.cake.c.ConnectionChecker;
import test.princess.cake.c.SettingsStore;
import test.princess.cake.c.LoadingDialog;

public class SplashScreen extends Activity {
    /**
     * Delay in milliseconds, counted from when ConfigTask finishes rather than from launch: 3000
     * means three seconds after the reply.
     */
    private static int splashDelay = 3000;
    private Context context;
    private SettingsStore settings;
    private String savedConfig,serverUrl,cipherKey,cipherSalt;
    private b.a.a.a_2 cipher;
    private LoadingDialog loadingDialog;
    private String packageName;
    private ApiClient apiClient;
    private ConnectionChecker networkChecker;
    /**
     * Parallel name/value form lists. One pair is appended per ConfigTask run.
     */
    ArrayList<String> paramNames = new ArrayList<>();
    ArrayList<String> paramValues = new ArrayList<>();
    // Decrypts the stored value into the server base address and saves it.
    private void decryptConfig() {
        savedConfig = settings.decodeSecret(context);
        // If cipher.c throws, the exception is ignored: serverUrl stays null and the value saved
        // earlier in SettingsStore is left unchanged.
        try { serverUrl = cipher.c(savedConfig);
            settings.setDecrypted(serverUrl); } catch (Exception ignored) {}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        context =this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        settings = new SettingsStore(this);
        networkChecker = new ConnectionChecker(this);
        loadingDialog = new LoadingDialog(this);
        apiClient = new ApiClient(context);
        packageName = getPackageName();
        // The key and salt must be read before the cipher is built, and the cipher must exist
        // before decryptConfig uses it.
        cipherKey = networkChecker.decodeKey(context);
        cipherSalt = apiClient.decodeKey(context);
        byte[] iv = new byte[16];
        cipher = b.a.a.a_2.a(cipherKey, cipherSalt, iv);
        // serverUrl is set here, so this must run before ConfigTask reads it.
        decryptConfig();
        if (networkChecker.isConnected()) {
            loadingDialog.show();
            new ConfigTask().execute();
        } else {
            Toast.makeText(this,"network is not available",Toast.LENGTH_LONG).show();
        }

    }
    // Loads the ad unit ids and privacy link, then opens the main screen after a delay.
    public class ConfigTask extends AsyncTask<Void,Void,Void> {
        String data= "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            paramNames.add(AppConstants.packageParamName);
            paramValues.add(packageName);
            // Posts the package name to serverUrl plus the ad settings path. The reply text is
            // kept in data for onPostExecute to parse again.
            data = apiClient.postForm(serverUrl + AppConstants.getAdPath, paramNames, paramValues);
            try {
                if (data != null && !data.equalsIgnoreCase("")) {
                    JSONObject obj = new JSONObject(data);
                    String s = obj.getString("Success");
                    if(s.equalsIgnoreCase("True")){
                        // These three values are what MainActivity and MoreAppActivity later read
                        // through SettingsStore.
                        settings.setInterstitialAdsId(obj.getString("interstitial_ad"));
                        settings.setAdsId(obj.getString("banner_ad"));
                        settings.setPrivacyPolicy(obj.getString("privacy_link"));
                    }
                    else {
                        // doInBackground runs off the UI thread, so the server's Message is shown
                        // through runOnUiThread.
                        final String message = ""+obj.getString("Message");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SplashScreen.this,message,Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The Handler is created in onPostExecute on the UI thread, so the delayed runnable
            // also runs on the main thread after splashDelay.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    // The response is parsed again. Success opens MainActivity, and finish() keeps
                    // back from returning here. A failed response shows nothing more here, since
                    // its message was already shown. An empty response, or one that does not parse,
                    // gets a generic toast.
                    if(data !=null && !data.equalsIgnoreCase("")){
                        try{
                            JSONObject object = new JSONObject(data);
                            String success = object.getString("Success");
                            if(success.equalsIgnoreCase("True")){
                                Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }catch(Exception e){
                            Toast.makeText(SplashScreen.this,"Something wrong",Toast.LENGTH_LONG).show();
                        }


                    }
                    else {
                        Toast.makeText(SplashScreen.this,"Something wrong",Toast.LENGTH_LONG).show();
                    }

                }
            }, splashDelay);
        }
    }
}
