// Stand-in for Analytics' AnalyticsConnector as Remote Config's personalization logger holds it.
package i2;

public interface AnalyticsHolder {
}
