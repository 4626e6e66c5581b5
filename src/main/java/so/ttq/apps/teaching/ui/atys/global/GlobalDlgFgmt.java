/*
 * Base class for dialogs hosted by GlobalDlgAty. It keeps the task's JSON arguments across
 * recreation. Each destroy reports exit through the Callback that the host sets in
 * onAttachFragment, which makes the host finish and release the manager's queue. BaseArgs gives
 * subclasses JSON serialisation through the shared Gson instance.
 */
package so.ttq.apps.teaching.ui.atys.global;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import so.ttq.apps.teaching.AppDlgFgmt;
import so.ttq.apps.teaching.SingleInstance;

public abstract class GlobalDlgFgmt extends AppDlgFgmt {

    private GlobalDlgFgmt.Callback mCallback;
    /**
     * Subclasses may call this to exit early. The null check covers the time before the host has
     * attached its callback.
     */
    protected final void callback() {
        if (mCallback != null) {
            mCallback.onExit();
        }
    }

    private String argsJson;

    public void setArgsJson(String argsJson) {
        this.argsJson = argsJson;
    }

    public String getArgsJson() {
        return argsJson;
    }

    interface Callback {
        void onExit();
    }

    final void setCallback(GlobalDlgFgmt.Callback callback) {
        mCallback = callback;
    }

    /**
     * An overridable hook that onDestroy runs after the framework teardown.
     */
    protected void internalDestroy() {
        callback();
    }

    public abstract static class BaseArgs {
        public String toJson() {
            return SingleInstance.GSON.toJson(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // After recreation the arguments come back only here, so getArgsJson returns null in
            // earlier callbacks such as onCreate.
            argsJson = savedInstanceState.getString("GlobalDlgFgmt.Key:ArgsJson");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("GlobalDlgFgmt.Key:ArgsJson", argsJson);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Runs on every destruction of the fragment, so each one reaches onExit.
        internalDestroy();
    }
}
