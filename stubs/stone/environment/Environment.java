// Stand-in for the payment SDK's environments (the SDK is not served by any registry).
package stone.environment;

public enum Environment {
    PRODUCTION, SANDBOX
}
