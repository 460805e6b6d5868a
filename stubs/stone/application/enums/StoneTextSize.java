// Stand-in for the payment SDK's receipt text sizes (the SDK is not served by any registry).
package stone.application.enums;

public enum StoneTextSize {
    BIG_16_COLUMNS, MEDIUM_32_COLUMNS, SMALL_48_COLUMNS
}
