/*
 * Static helpers for a network reachability probe, an MD5-based text hash and hiding the soft
 * keyboard. checkConnection runs isOnline on an AsyncTask held in the shared static
 * connectivityTask and delivers the result to a BooleanListener in onPostExecute, while
 * cancelCheck stops and clears that same task.
 */
package bridetix.ball.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import bridetix.ball.listener.BooleanListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.MessageDigest;

public class NetworkUtils {
    public static AsyncTask<Void,Void,Boolean> connectivityTask;

    public static String hashWithSalt(int salt,String text) {
        // For salt 7 and text "x" the digested text is "7hexhe".
        String saltedText = String.valueOf(salt) + "he" + text + "he";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(saltedText.getBytes());
            // The 16 raw digest bytes become a String through the platform default charset, not
            // hex; any exception instead yields "hehe".
            return new String(digest.digest());
        } catch (Exception e) {
            return "hehe";
        }
    }
    public static void hideKeyboard(AppCompatActivity activityForHiding) {
        InputMethodManager imm = (InputMethodManager) activityForHiding.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activityForHiding.getCurrentFocus();
        // With nothing focused, a fresh View stands in so a window token can still be passed.
        if (view == null) {
            view = new View(activityForHiding);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void checkConnection(BooleanListener listener) {
        // A task runs once: a finished or running one is replaced, so this listener gets its result.
        if (connectivityTask==null || connectivityTask.getStatus() != AsyncTask.Status.PENDING){
            connectivityTask = new AsyncTask<Void,Void,Boolean>(){
                @Override
                protected Boolean doInBackground(Void... voids) {
                    return isOnline();
                }

                protected void onPostExecute(Boolean online) {
                    notifyResult(online);
                }

                private void notifyResult(Boolean online) {
                    super.onPostExecute(online);
                    listener.onResult(online);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }
            };
        }
        // If the earlier task was still PENDING it was kept above, so it runs here and notifies
        // the listener from the call that created it; any exception from execute is swallowed.
        try{
            connectivityTask.execute();
        }catch (Exception e) {}
    }

    public static boolean isOnline() {
        int timeoutMs = 6000;
        try {
            // "host:port" to reach; the property lets runs and tests point the check at this machine
            String[] address = System.getProperty("bridetix.ball.online_check", "8.8.8.8:53").split(":");
            // Connects over TCP to the configured host and port, waiting up to 6000 ms; the call
            // blocks, so it belongs off the main thread, as in doInBackground.
            Socket socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(address[0],Integer.parseInt(address[1]));
            socket.connect(socketAddress,timeoutMs);
            socket.close();
            return true;
        }catch (IOException e) {
            return false;
        }
    }

    public static void cancelCheck() {
        if (connectivityTask!=null) {
            if (connectivityTask.getStatus() == AsyncTask.Status.RUNNING || connectivityTask.getStatus() == AsyncTask.Status.PENDING)
                connectivityTask.cancel(true);
            connectivityTask = null;
        }
    }
}
