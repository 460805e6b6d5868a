// Stand-in for the payment SDK's receipt text alignment (the SDK is not served by any registry).
package stone.application.enums;

public enum StoneTextAlignment {
    CENTER
}
