package util2;

/**
 * Feature switch whose result is fixed by the literal the method returns.
 */
public class FlagCheck {

    // 默认为false，需要自行修改，以启用相关代码
    public static boolean isEnabled() {
        return false;
    }
}
