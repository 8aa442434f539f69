// Stand-in for the measurement SDK's proxy to an app-supplied event interceptor.
package interceptor;

import measurement.EventInterceptor;

public class InterceptorProxy implements EventInterceptor {
}
