package test.princess.cake.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class ConnectionChecker {
    boolean connected = false;
    Context context;
    ConnectivityManager connectivityManager;
    String decodedValue;

    public ConnectionChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns the UTF-8 text of LoadingDialog.encodedKey and ignores the context argument. If
     * decoding fails, the last stored value comes back, which is null on the first call.
     */
    public String decodeKey(Context context) {
        byte[] data = android.util.Base64.decode(LoadingDialog.encodedKey, Base64.DEFAULT);
        try {
            decodedValue = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodedValue;
    }

    public boolean isConnected() {
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // Reset on each call so an earlier true is not reported again.
            connected = false;

            if (networkInfo != null) {
                // Only Wi-Fi and mobile count, and "connecting" counts as up. Other network types
                // give false.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnectedOrConnecting()) {

                    connected = true;

                }

                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnectedOrConnecting()) {
                    connected = true;
                }

            } else {
                connected = false;

            }
        } catch (Exception e) {

        }

        // Errors are swallowed; connected then keeps whatever value it held when the error
        // occurred.
        return connected;
    }


}
