// Stand-in for OneSignal, a push service whose SDK needs Play services: takes the init settings and
// does nothing with them, as there is no push service here.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        public Builder autoPromptLocation(boolean enable) {
            return this;
        }

        public Builder disableGmsMissingPrompt(boolean disable) {
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public void init() {
        }
    }
}
