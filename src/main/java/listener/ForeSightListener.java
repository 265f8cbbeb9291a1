package listener;

/**
 * The point chosen on the fore-sight overlay of a player, as fractions of its width and height.
 */
public interface ForeSightListener {
    void onForeSightChanged(int channel, float x, float y);
}
