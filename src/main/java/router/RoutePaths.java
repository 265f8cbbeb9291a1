package router;

/** Route of the app's main page, registered with ModuleManager at start. */
public class RoutePaths {
    public static final String MAIN_PATH = "/app/main";
}
