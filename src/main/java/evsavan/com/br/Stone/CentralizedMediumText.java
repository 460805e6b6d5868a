/*
 * Implements StoneCustomizedText for one fixed string: the text is set once in the constructor,
 * and the size is always MEDIUM_32_COLUMNS with centered alignment.
 */
package evsavan.com.br.Stone;

import stone.application.enums.StoneTextAlignment;
import stone.application.enums.StoneTextSize;
import stone.application.interfaces.StoneCustomizedText;

public class CentralizedMediumText implements StoneCustomizedText {
    private final String text;

    public CentralizedMediumText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public StoneTextSize getTextSize() {
        // Thirty-two columns sits between the big and small centered text classes.
        return StoneTextSize.MEDIUM_32_COLUMNS;
    }

    @Override
    public StoneTextAlignment getAlignment() {
        return StoneTextAlignment.CENTER;
    }

}
