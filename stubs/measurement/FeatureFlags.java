// Stand-in for the measurement SDK's feature flags: each flag has a default value.
package measurement;

public final class FeatureFlags {
    public static final Flag DMA_TO_SERVICE = new Flag(Boolean.FALSE);
    public static final Flag MONITOR_INTERVAL = new Flag(Long.valueOf(0L));
    public static final Flag TRIGGER_URIS = new Flag(Boolean.FALSE);
    public static final Flag CONSENT_STATUS = new Flag(Boolean.FALSE);
    public static final Flag CONSENT_PROPAGATION = new Flag(Boolean.FALSE);
    public static final Flag TCF_CLIENT = new Flag(Boolean.FALSE);

    public static final class Flag {
        public final Object defaultValue;

        public Flag(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Object get(Object override) {
            return override != null ? override : defaultValue;
        }
    }
}
