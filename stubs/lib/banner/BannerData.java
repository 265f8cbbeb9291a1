package banner;

/*
 * Stand-in for the item type of the re-packaged XBanner banner library (not served): what a
 * banner page shows. Only the members the app's items implement.
 */
public interface BannerData {

    String getImageUrl();

    String getTitle();
}
