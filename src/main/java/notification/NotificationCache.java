/*
 * Records the ids of posted notifications in a lazily created singleton so that they can later be
 * cancelled together through the system NotificationManager.
 */
package notification;

import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NotificationCache {

    /**
     * Static list created by the private constructor; duplicate ids are kept.
     */
    private static List<Integer> ids;
    private static NotificationCache instance = null;

    private NotificationCache() {
        ids = new ArrayList<>();
    }

    public static NotificationCache getInstance() {
        if(instance == null) {
            instance = new NotificationCache();
        }
        return instance;
    }

    public void cancelAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels from the most recently added id backwards and removes each one, leaving the list
        // empty.
        while (!ids.isEmpty()) {
            int id = ids.get(ids.size() - 1);
            manager.cancel(id);
            ids.remove(ids.size() - 1);
        }
    }

    public void addId(int id) {
        ids.add(id);
    }

}
