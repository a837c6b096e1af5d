package id.dorbedor.digiapp.screen.main;

import com.onesignal.q1;

/**
 * OneSignal listener that only holds the main view.
 */
public final class MainViewListener implements q1 {
    public final MainView view;

    public MainViewListener(MainView mainView) {
        this.view = mainView;
    }
}
