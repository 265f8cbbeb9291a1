/*
 * Combines disconnect notification, a connection-state query and a view click handler.
 */
package app.network;

import android.view.View;

public interface ConnectionCallback
{
    void onDisconnected();

    boolean isConnected();

    void onClick(View v);
}
