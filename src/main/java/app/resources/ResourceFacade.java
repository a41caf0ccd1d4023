/*
 * Gives static access to ZiaManager's context, activity type, handlers, listener, skill name,
 * session store and credentials. Most methods call the ZiaManager method of the same name and
 * return its result. The class declares no fields, so the two setters hand their argument straight
 * to ZiaManager.
 */
package app.resources;

import android.content.Context;
import app.network.tasks.Listeners;
import session.ResourceSizes;
import style.StyleSet;

public abstract class ResourceFacade extends ZiaManager {

    public static ChatHandler getIds() {
        getChatHandler();

        return null;
    }

    /**
     * The ZiaManager qualifier is required. This static method hides the inherited one, so an
     * unqualified getContext() here would call itself until the stack overflows.
     */
    public static Context getContext() {
        return ZiaManager.getContext();
    }

    public static int getActivityType() {
        return ZiaManager.getActivityType();
    }

    public static CustomViewHandler getCustomViewHandler() {
        return ZiaManager.getCustomViewHandler();
    }

    public static MessageHandler getMessageHandler() {
        ZiaManager.getMessageHandler();

        return null;
    }

    public static ItemClickListener getItemClickListener() {
        return ZiaManager.getItemClickListener();
    }

    public static String getSkillName() {
        return ZiaManager.getSkillName();
    }

    public static ResourceSizes getSessionStore() {
        return ZiaManager.getSessionStore();
    }

    public static StyleSet getCredentials() {
        return ZiaManager.getCredentials();
    }

    public static void setActivityType(int activityType) {
        ZiaManager.setActivityType(activityType);
    }

    public static void setStatus(Listeners.Listener status) {
        ZiaManager.setStatus(status);
    }
}
