package id.dorbedor.digiapp.screen.main;

import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;

/**
 * OneSignal listener that holds the main view and hands it each new push id.
 */
public final class MainViewListener implements OSSubscriptionObserver {
    public final MainView view;

    public MainViewListener(MainView mainView) {
        this.view = mainView;
    }

    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges changes) {
        view.registerPushId(changes.getTo().getUserId());
    }
}
