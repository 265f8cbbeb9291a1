package variants;

public final class BuildConfig {
}
