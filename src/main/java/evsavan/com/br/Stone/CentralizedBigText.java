/*
 * Implements StoneCustomizedText for one fixed string: the text is set once in the constructor,
 * and the size is always BIG_16_COLUMNS with centered alignment.
 */
package evsavan.com.br.Stone;

import stone.application.enums.StoneTextAlignment;
import stone.application.enums.StoneTextSize;
import stone.application.interfaces.StoneCustomizedText;

public class CentralizedBigText implements StoneCustomizedText {
    private final String text;

    public CentralizedBigText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public StoneTextSize getTextSize() {
        // At sixteen columns this is the widest glyph size of the three centered text classes.
        return StoneTextSize.BIG_16_COLUMNS;
    }

    @Override
    public StoneTextAlignment getAlignment() {
        return StoneTextAlignment.CENTER;
    }

}
