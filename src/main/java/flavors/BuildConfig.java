package flavors;

public final class BuildConfig {
}
