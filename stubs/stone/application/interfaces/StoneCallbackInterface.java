// Stand-in for the payment SDK's callback interface (the SDK is not served by any registry).
package stone.application.interfaces;

public interface StoneCallbackInterface {
    void onSuccess();

    void onError();
}
