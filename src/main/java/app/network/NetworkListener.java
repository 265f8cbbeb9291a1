/*
 * Receives the new network type on a change, and notice of loss.
 */
package app.network;

import com.brirolin.base.toolkit.NetworkType;

public interface NetworkListener
{
    void onNetworkChanged(NetworkType networkState);
    void onNetworkLost();
}
