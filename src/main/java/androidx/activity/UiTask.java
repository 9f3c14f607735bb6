/*
 * Runs one action chosen by the int kind given at construction. Kind 8 reloads the WebView of the
 * target bridge's activity, and every other kind does nothing.
 */
package androidx.activity;

import c1.AndroidJsInterface;

/** The app's tasks for the UI thread, by kind. */
public final class UiTask implements Runnable {
    private final int kind;
    /**
     * run casts this to the type its kind needs, so for kind 8 a target that is not an
     * AndroidJsInterface throws ClassCastException.
     */
    private final Object target;

    public UiTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8:
                // the page asked to be loaded again
                ((AndroidJsInterface) target).activity.webView.reload();
                break;
            default:
                break;
        }
    }
}
