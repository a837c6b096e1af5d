package id.dorbedor.digiapp.shared.supportclasses;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Maps app bar offsets onto three states and reports only transitions. Offset 0 is EXPANDED, and
 * an offset whose size is at least the total scroll range is COLLAPSED. The state starts as IDLE,
 * so a first partial offset reports nothing.
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {
    private State currentState = State.IDLE;

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    // Reports a state change only when the app bar moves into a different state.
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            State previousState = this.currentState;
            State newState = State.EXPANDED;
            if (previousState != newState) {
                onStateChanged(appBarLayout, newState);
            }
            this.currentState = newState;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            State previousState = this.currentState;
            State newState = State.COLLAPSED;
            if (previousState != newState) {
                onStateChanged(appBarLayout, newState);
            }
            this.currentState = newState;
        } else {
            State previousState = this.currentState;
            State newState = State.IDLE;
            if (previousState != newState) {
                onStateChanged(appBarLayout, newState);
            }
            this.currentState = newState;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
