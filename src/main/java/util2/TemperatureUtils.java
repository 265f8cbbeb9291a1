package util2;

/**
 * Converts between temperature scales: 212°F gives (212 - 32) × 5/9 = 100°C, and 1.8 × 100 + 32 =
 * 212°F.
 */
public class TemperatureUtils {

    /**
     * 华氏度转摄氏度
     */
    public static double fahrenheitToCelsius(double fahrenheit) {
        return (fahrenheit - 32) * (5.0 / 9);
    }

    /**
     * 摄氏度转华氏度
     */
    public static double celsiusToFahrenheit(double celsius) {
        return 1.8 * celsius + 32;
    }
}
