package test.princess.cake.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import test.princess.cake.b.AppInfo;

public class ApiClient {
    String decodedValue;

    Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    /**
     * True when any connected network is a VPN. Any error ends the check with the value reached so
     * far.
     */
    private boolean isVpnActive() {

        boolean vpnInUse = false;

        try {
            List<NetworkInfo> activeNetworks = new ArrayList<NetworkInfo>();
            ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // getAllNetworks needs API 21; older versions list NetworkInfo directly.
            if (Build.VERSION.SDK_INT >= 21) {

                Network[] networks = cm.getAllNetworks();
                NetworkInfo networkInfo;
                for (Network mNetwork : networks) {
                    networkInfo = cm.getNetworkInfo(mNetwork);
                    if (networkInfo.isConnectedOrConnecting()) {
                        activeNetworks.add(networkInfo);
                    }
                }
            } else {

                for (NetworkInfo ni : cm.getAllNetworkInfo()) {
                    if (ni.isConnectedOrConnecting()) {
                        activeNetworks.add(ni);
                    }
                }
            }

            // From API 21 on, the network type identifies a VPN, so no interface scan is needed.
            if (Build.VERSION.SDK_INT >= 21) {
                for (NetworkInfo ni : activeNetworks) {
                    vpnInUse |= ni.getType() == ConnectivityManager.TYPE_VPN;
                }
            } else {

                // Older devices: a VPN shows up as an active "tun0" interface
                ArrayList<String> networkList = new ArrayList<String>();
                try {
                    // An interface error leaves the list partial, and the "tun0" test runs on what
                    // was collected.
                    for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        if (intf.isUp()) {
                            networkList.add(intf.getName());
                        }
                    }
                } catch (Exception ex) {
                }

                vpnInUse = networkList.contains("tun0");
            }

        } catch (Exception e) {
        }

        return vpnInUse;
    }


    /**
     * Same pattern as ConnectionChecker.decodeKey, applied to AppInfo.encodedValue.
     */
    public String decodeKey(Context context) {
        byte[] data = android.util.Base64.decode(AppInfo.encodedValue, Base64.DEFAULT);
        try {
            decodedValue = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodedValue;
    }


    /**
     * Returns the body only for a 2xx response. Returns null when a VPN is active, on a non-2xx
     * status, or on any exception. Keys and values are paired by index, so params_values needs at
     * least as many entries as params_keys.
     */
    public String postForm(String urlString, ArrayList<String> params_keys, ArrayList<String> params_values) {
        try {
            if (!isVpnActive()) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (int i = 0; i < params_keys.size(); i++)
                    formBuilder.add(params_keys.get(i), params_values.get(i));

                // Only spaces are escaped; every other character goes into the URL as given.
                urlString = urlString.replace(" ", "%20");


                FormBody formBody = formBuilder.build();

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(urlString);
                requestBuilder.post(formBody);
                Request request = requestBuilder.build();

                // A new client with one-minute timeouts is built per call. execute() blocks, so
                // this must not run on the main thread.
                OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
                httpClientBuilder.connectTimeout(1, TimeUnit.MINUTES);
                httpClientBuilder.readTimeout(1, TimeUnit.MINUTES);
                httpClientBuilder.writeTimeout(1, TimeUnit.MINUTES);
                OkHttpClient httpClient = httpClientBuilder.build();
                Response response = httpClient.newCall(request).execute();


                if (response.isSuccessful()) {

                    // The body can be read once; string() consumes and closes it.
                    return response.body().string();

                } else {
                    response.close();
                    return null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return null;

    }

}
