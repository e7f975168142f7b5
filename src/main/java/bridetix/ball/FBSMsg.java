/*
 * Receives Firebase Cloud Messaging data messages, stores new registration tokens and turns each
 * supported message into a notification. onMessageReceived hands the data map to handleData, which
 * switches on the "action" value. Each handler builds a MainActivity intent and calls
 * showNotification, which creates the channel, builds the notification and posts it. User opt-ins
 * are read from shared preferences. Match results are shown only for matches listed by
 * MatchInvolvementStore, and that match id is then removed from the store.
 */
package bridetix.ball;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import bridetix.ball.constant.PrefKeys;
import bridetix.ball.data.MatchInvolvementStore;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class FBSMsg extends FirebaseMessagingService {

    private SharedPreferences prefs;


    /**
     * chanName serves as both the channel id and its visible name; title and body fill the
     * collapsed view, and body also fills the expanded big-text style.
     */
    private void showNotification(Context context, String title,String body, Intent intent,String chanID,String chanName) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. The channel name doubles as its id, so each
        // kind of message keeps one lasting channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = new NotificationChannel(chanName,chanName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(ch);
        }

        Uri notifSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,chanName)
                .setSmallIcon(R.drawable.ic_icon_bw)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(notifSound);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The target activity's parents declared in the manifest are added beneath it, so Back
        // from the opened screen walks up that parent chain.
        stackBuilder.addNextIntentWithParentStack(intent);
        // FLAG_ONE_SHOT lets this pending intent fire only once; FLAG_UPDATE_CURRENT gives it this
        // message's extras, such as the betID.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(resultPendingIntent);
        Notification n = new NotificationCompat.BigTextStyle(builder).bigText(body).build();

        // Every notification is posted with id 1, so a new one replaces whatever this service
        // showed before.
        notificationManager.notify(1,n);
    }

    private void handleData(Map<String,String> data,int rand){
        // Preferences are loaded into the shared field for each message, and handleMatchResult
        // then reuses that field.
        prefs = getSharedPreferences(PrefKeys.prefName,MODE_PRIVATE);
        if(data.containsKey("action")){
            switch(data.get("action")){
                case "news":
                    // News is opt-in, because with no stored setting it defaults to false; match
                    // results and accepted challenges default to true.
                    if(prefs.getBoolean(PrefKeys.cbNews,false)){
                       handleNews(data,rand);
                    }
                    break;
                case "match_result":

                    // match_id must parse as an int, or parseInt throws. The match must also be
                    // one the user is involved in, and the result setting must be on.
                    if(MatchInvolvementStore.getInvolvedMatchIds(prefs).contains(Integer.parseInt((data.get("match_id")))) && prefs.getBoolean(PrefKeys.cbMatchResult,true)){
                        handleMatchResult(data,rand);

                    }
                    break;
                // A "pref" action does nothing, and an unknown action matches no case and has no
                // effect.
                case "pref":
                    break;
                case "accepted":
                    Intent intent = new Intent(this,MainActivity.class);
                    // betID travels to MainActivity as an extra; the message is the accepter's
                    // nickname followed by the localized text.
                    intent.putExtra("betID",data.get("betID"));
                    String message = data.get("nickname")+" "+getString(R.string.accepted_your_challenge);

                    if(prefs.getBoolean(PrefKeys.cbAccepted,true)){
                        showNotification(getApplicationContext(),getString(R.string.challenge_accepted),message,intent,String.valueOf(rand),"Channel-Accept-Bet");
                    }

                    break;

                case "custom":
                    // Custom messages show their own title and body with no preference check.
                    handleCustom(data,rand);
                    break;
            }
        }
    }

    private void handleCustom(Map<String,String> data, int rand){
        Intent intent = new Intent(this,MainActivity.class);
        showNotification(getApplicationContext(),data.get("title"),data.get("body"),intent,String.valueOf(rand),"Channel-Custom");
    }

    private void saveToken(String token){
        // commit writes synchronously, so the token is saved before the topic subscription starts.
        getSharedPreferences(PrefKeys.prefName,MODE_PRIVATE).edit().putString(PrefKeys.fcmToken,token).commit();
    }

    private void handleNews(Map<String,String> data, int rand){
        Intent intent = new Intent(this,MainActivity.class);
        showNotification(getApplicationContext(),data.get("title"),data.get("body"),intent,String.valueOf(rand),"Channel-News");
    }

    private void handleMatchResult(Map<String,String> data, int rand){
        Intent intent = new Intent(this,MainActivity.class);

        String homeTeamName = data.get("home_team_name");
        String awayTeamName = data.get("away_team_name");
        String homeTeamScore = data.get("home_score");
        String awayTeamScore = data.get("away_score");

        // The body reads like "Home (2) - (1) Away", built from the four fields exactly as sent.
        String msgResult = homeTeamName + " ("+homeTeamScore+") - ("+awayTeamScore+") " +awayTeamName;
        showNotification(getApplicationContext(),getString(R.string.match_result),msgResult,intent,String.valueOf(rand),"Channel-Result");
        // Removing the id after notifying means a repeated result for the same match is not shown
        // again.
        MatchInvolvementStore.removeInvolvedMatch(prefs,Integer.parseInt(data.get("match_id")));

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
       if(remoteMessage.getData().size() > 0){
           // rand lies in 1..99999, because nextInt(99999) yields 0..99998 before the +1.
           int rand = new Random().nextInt(99999) + 1;
           handleData(remoteMessage.getData(),rand);
       }
    }

    @Override
    public void onNewToken(String s) {
        saveToken(s);
        // Each new token subscribes the device to the "beball" topic again.
        FirebaseMessaging.getInstance().subscribeToTopic("beball").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.isSuccessful();
            }
        });
    }
}
