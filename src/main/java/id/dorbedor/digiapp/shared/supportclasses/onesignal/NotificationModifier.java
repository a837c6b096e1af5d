/*
 * A NotificationCompat extender that passes the builder and its stored context to a new
 * NotificationServiceExtension's applyAccentColor, then returns the same builder.
 */
package id.dorbedor.digiapp.shared.supportclasses.onesignal;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public final class NotificationModifier implements NotificationCompat.Extender {
    public final Context appContext;

    public NotificationModifier(Context context) {
        this.appContext = context;
    }

    @Override
    public final NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
        new NotificationServiceExtension().applyAccentColor(this.appContext, builder);
        return builder;
    }
}
