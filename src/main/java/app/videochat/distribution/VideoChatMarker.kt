/*
 * Tags activities that VideoChatDistributor finishes before starting a new call screen.
 */
package app.videochat.distribution

interface VideoChatMarker
