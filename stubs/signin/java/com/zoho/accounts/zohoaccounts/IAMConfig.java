// Stand-in for the sign-in SDK: settings set before init.
package com.zoho.accounts.zohoaccounts;

public class IAMConfig {
    private static final IAMConfig INSTANCE = new IAMConfig();

    private boolean openLoginActivityInNewTask;

    public static IAMConfig getInstance() {
        return INSTANCE;
    }

    public boolean getOpenLoginActivityInNewTask() {
        return openLoginActivityInNewTask;
    }

    public static class Builder {
        private static final Builder BUILDER = new Builder();

        public static Builder getBuilder() {
            return BUILDER;
        }

        public Builder setOpenLoginActivityInNewTask(boolean newTask) {
            INSTANCE.openLoginActivityInNewTask = newTask;
            return this;
        }
    }
}
