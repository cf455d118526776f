package quanerix.biopsagrotekno.co.id.quanerix;

/**
 * One forecast entry: the time in seconds since the epoch (UTC) and the weather's group,
 * description and icon code.
 */
public class WeatherData {
    /**
     * A boxed Long, so the time can be null. Unboxing a null getDate() throws
     * NullPointerException.
     */
    private final Long date;
    private final String main;
    private final String desc;
    private final String icon;

    public WeatherData(Long date, String main, String desc, String icon) {
        this.date = date;
        this.main = main;
        this.desc = desc;
        this.icon = icon;
    }

    public Long getDate() {
        return date;
    }

    public String getIcon() {
        return icon;
    }

    public String getWeatherDesc() {
        return desc;
    }
}
