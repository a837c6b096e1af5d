/*
 * Wraps an ActivityResultLauncher so that each result goes to a callback that can be replaced. The
 * constructor registers the contract with the caller and routes every result through deliverResult
 * to whichever callback is current, and launch can swap that callback before starting.
 * Registration happens at construction, so AndroidX requires the launcher to be created before the
 * caller reaches the STARTED state.
 */
package id.dorbedor.digiapp.shared.supportclasses;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

public class ActivityLauncher<Input, Result> {
    private ResultCallback<Result> callback;
    private final ActivityResultLauncher<Input> launcher;

    public interface ResultCallback<O> {
        void onResult(O o);
    }

    private void deliverResult(Result result) {
        ResultCallback<Result> resultCallback = this.callback;
        // With no callback set, the result is dropped.
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
    }

    /**
     * Uses StartActivityForResult, so the launcher takes an Intent and yields an ActivityResult.
     */
    public static ActivityLauncher<Intent, ActivityResult> createIntentLauncher(ActivityResultCaller caller) {
        return createLauncher(caller, new ActivityResultContracts.StartActivityForResult());
    }

    public static <Input, Result> ActivityLauncher<Input, Result> createLauncherWithCallback(ActivityResultCaller caller, ActivityResultContract<Input, Result> contract, ResultCallback<Result> resultCallback) {
        return new ActivityLauncher<>(caller, contract, resultCallback);
    }

    // A null callback keeps the one set before.
    public void launch(Input input, ResultCallback<Result> resultCallback) {
        if (resultCallback != null) {
            this.callback = resultCallback;
        }
        this.launcher.launch(input);
    }

    /**
     * Starts without a callback, so the first launch has to supply one for its result to be seen.
     */
    public static <Input, Result> ActivityLauncher<Input, Result> createLauncher(ActivityResultCaller caller, ActivityResultContract<Input, Result> contract) {
        return createLauncherWithCallback(caller, contract, null);
    }

    private ActivityLauncher(ActivityResultCaller caller, ActivityResultContract<Input, Result> contract, ResultCallback<Result> resultCallback) {
        this.callback = resultCallback;
        this.launcher = caller.registerForActivityResult(contract, result -> ActivityLauncher.this.deliverResult(result));
    }
}
