// Stand-in for the payment SDK's receipt-line interface (the SDK is not served by any registry).
package stone.application.interfaces;

import stone.application.enums.StoneTextAlignment;
import stone.application.enums.StoneTextSize;

public interface StoneCustomizedText {
    String getText();

    StoneTextSize getTextSize();

    StoneTextAlignment getAlignment();
}
