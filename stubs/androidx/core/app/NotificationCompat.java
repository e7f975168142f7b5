/** Stand-in for androidx NotificationCompat: Builder and BigTextStyle build a real android.app.Notification. */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class NotificationCompat {

    public static class Builder {
        final Notification.Builder n;

        public Builder(Context context, String channelId) {
            n = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int smallIcon) {
            n.setSmallIcon(smallIcon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            n.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            n.setContentText(text);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            n.setAutoCancel(autoCancel);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setSound(Uri sound) {
            n.setSound(sound);
            return this;
        }

        public Builder setContentIntent(PendingIntent contentIntent) {
            n.setContentIntent(contentIntent);
            return this;
        }
    }

    public static class BigTextStyle {
        private final Builder builder;
        private final Notification.BigTextStyle style = new Notification.BigTextStyle();

        public BigTextStyle(Builder builder) {
            this.builder = builder;
        }

        public BigTextStyle bigText(CharSequence bigText) {
            style.bigText(bigText);
            return this;
        }

        public Notification build() {
            // The style is attached to the builder only here, whereas the library's BigTextStyle
            // constructor attaches it to the builder at once.
            return builder.n.setStyle(style).build();
        }
    }
}
