/*
 * Process-wide holder for a single ReportCallback, created lazily with double-checked locking.
 */
package app.settings;

/**
 * <p>
 * Потокобезопасный синглтон для хранения {@link ReportCallback}.
 * </p>
 */
public class ConfigHolder {

    /**
     * volatile is required for double-checked locking so other threads never see a partially
     * constructed instance.
     */
    private static volatile ConfigHolder instance;

    /**
     * volatile makes a callback set on one thread visible to getConfig on others; it is null until
     * setConfig runs.
     */
    private volatile ReportCallback config;

    private ConfigHolder() {
    }

    /**
     * Возвращает экземпляр синглтона.
     *
     * @return Экземпляр синглтона.
     */
    public static ConfigHolder getInstance() {
        if (instance == null) {
            synchronized (ConfigHolder.class) {
                // Rechecked under the lock so two racing threads create only one instance.
                if (instance == null) {
                    instance = new ConfigHolder();
                }
            }
        }
        return instance;
    }

    public void setConfig(ReportCallback config) {
        this.config = config;
    }

    public ReportCallback getConfig() {
        return config;
    }
}
