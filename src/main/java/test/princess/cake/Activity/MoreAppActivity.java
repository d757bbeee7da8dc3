/*
 * Shows other apps in a three-column grid, with two banner ads when online. onCreate reads the
 * server base address held by SettingsStore (written by SplashScreen), shows a blocking spinner
 * and starts LoadAppsTask. The task posts this package name and parses the reply into AppInfo
 * entries in the shared apps list. onPostExecute then attaches the adapter. Tapping a grid item
 * opens the link of the entry at that position in the same list.
 */
package test.princess.cake.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import test.princess.cake.R;
import test.princess.cake.b.AppInfo;
import test.princess.cake.a.MoreAppsAdapter;
import test.princess.cake.c.ApiClient;
import test.princess.cake.c.AppConstants;
import test.princess.cake.c.ConnectionChecker;
import test.princess.cake.c.RecyclerTouchListener;
import test.princess.cake.c.SettingsStore;

public class MoreAppActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private LinearLayout topAdContainer,bottomAdContainer;
    private SettingsStore settings;
    private ConnectionChecker networkChecker;
    private String packageName,baseUrl;
    private ProgressDialog progressDialog;
    private ApiClient apiClient;
    private Context context;
    /**
     * Parallel lists of form field names and values, where index i of one pairs with index i of
     * the other. Each task run appends one pair, and they are never cleared.
     */
    ArrayList<String> paramNames = new ArrayList<>();
    ArrayList<String> paramValues = new ArrayList<>();
    private ArrayList<AppInfo>apps = new ArrayList<>();
    /**
     * Called from onPostExecute after the fetch, or directly when apps already holds entries.
     */
    private void setupRecycler(){
        // Three columns. The adapter is given the apps list as it is at this point.
        recyclerView.setLayoutManager(new
                StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        MoreAppsAdapter adapter = new MoreAppsAdapter(this,apps);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Not cancelable, so the user cannot dismiss it before hideProgress runs. Each call creates a
     * new dialog, and hideProgress dismisses only the latest one.
     */
    protected void showProgress(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        getSupportActionBar().setTitle("More App");
        recyclerView = findViewById(R.id.moreapprec);
        context = this;
        settings = new SettingsStore(this);
        networkChecker = new ConnectionChecker(this);
        apiClient = new ApiClient(context);
        packageName = getPackageName();
        topAdContainer = findViewById(R.id.moretop);
        bottomAdContainer = findViewById(R.id.morebottom);
        baseUrl = settings.getDecrypted();
        // apps is an instance field initialised to a new list, so it is empty at each creation and
        // this fetch branch is taken.
        if (apps.size() == 0) {
            showProgress("Please Wait...");
            new LoadAppsTask().execute();
        } else {
            setupRecycler();
        }
        // The tap position is used as an index into apps, which assumes the grid shows entries in
        // the same order as that list.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),new RecyclerTouchListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                try { startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(apps.get(position).getAppLink()))); }
                catch (ActivityNotFoundException anfe) {
                    Toast.makeText(MoreAppActivity.this,"No app can open this link",Toast.LENGTH_LONG).show(); }
            }
        }));
        // Banners are added only if the device is online at creation time. Both use the banner id
        // that SplashScreen saved.
        if (networkChecker.isConnected()) {
            AdView topBannerAd = new AdView(this); topBannerAd.setAdSize(AdSize.BANNER);
            topBannerAd.setAdUnitId(settings.getAdsId());
            topAdContainer.addView(topBannerAd);
            topBannerAd.loadAd(new AdRequest.Builder().build());
            AdView bottomBannerAd = new AdView(this); bottomBannerAd.setAdSize(AdSize.BANNER);
            bottomBannerAd.setAdUnitId(settings.getAdsId());
            bottomAdContainer.addView(bottomBannerAd);
            bottomBannerAd.loadAd(new AdRequest.Builder().build());
        }
    }
    // Fetches the list of other apps from the server and stores each entry.
    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Raw response body. It stays the empty string until postForm returns.
         */
        String data= "";
        @Override
        protected void onPreExecute() { super.onPreExecute(); }
        @Override
        protected Void doInBackground(Void... voids) {
            paramNames.add(AppConstants.packageParamName);
            paramValues.add(packageName);
            // The request address is the stored base plus the sponsor path, with the package name
            // as the only form field on the first run.
            data = apiClient.postForm(baseUrl + AppConstants.sponsorAppPath, paramNames, paramValues);
            // The spinner is dismissed before parsing, so it also closes when the reply is empty
            // or fails to parse.
            try { hideProgress();
                // Expected shape: Success set to True, plus a data array of objects with app_name,
                // app_link, package_name and app_logo. Any other Success value leaves the list
                // empty. A missing key throws; the exception is caught, and entries added before
                // it remain.
                if (data != null && !data.equalsIgnoreCase("")) {
                    JSONObject obj = new JSONObject(data);
                    String s = obj.getString("Success");
                    if(s.equalsIgnoreCase("True")){
                        JSONArray array=obj.getJSONArray("data");
                        for(int i=0;i<array.length();i++){
                            JSONObject object   =array.getJSONObject(i);
                            AppInfo info = new AppInfo();
                            info.setAppName(object.getString("app_name"));
                            info.setAppLink(object.getString("app_link"));
                            info.setPackageName(object.getString("package_name"));
                            info.setImageUrl(object.getString("app_logo"));
                            // These settings are overwritten on every iteration, so after the loop
                            // they hold the values of the last entry. For three entries, entry
                            // index 2 wins.
                            settings.setAppName(object.getString("app_name"));
                            settings.setPackageName(object.getString("package_name"));
                            settings.setAppLink(object.getString("app_link"));
                            settings.setAppLogo(object.getString("app_logo"));
                            apps.add(info);
                        }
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
            // Runs on the UI thread, so the adapter is attached here. If nothing was parsed, the
            // grid is simply empty.
            setupRecycler();
        }
    }
}
