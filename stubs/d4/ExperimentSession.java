// Stand-in for Firebase ABT's experiment session of Remote Config (compile-level; only library code names it).
package d4;

import app.dispatch.MultiFunctionHandler;

public class ExperimentSession {
    public MultiFunctionHandler handler;
}
