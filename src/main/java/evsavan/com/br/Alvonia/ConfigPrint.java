package evsavan.com.br.Alvonia;

/**
 * The print settings AlvoniaPrinter applies: text size in pixels, a Paint.Align name, the left
 * offset and the line spacing in pixels, a font name, the styles, and the blank pixel rows fed
 * after each print.
 */
public class ConfigPrint {
    private int tamanho = 20;
    private String alinhamento = "LEFT";
    private int offSet = 0;
    private int lineSpace = 0;
    private String fonte = "DEFAULT";
    private boolean negrito = false;
    private boolean italico = false;
    private boolean sublinhado = false;
    // enough blank paper after a slip for its last line to clear the tear bar
    private int avancaLinhas = 100;

    public int getTamanho() {
        return tamanho;
    }

    public void setTamanho(int tamanho) {
        this.tamanho = tamanho;
    }

    public String getAlinhamento() {
        return alinhamento;
    }

    public int getOffSet() {
        return offSet;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public String getFonte() {
        return fonte;
    }

    public boolean isNegrito() {
        return negrito;
    }

    public void setNegrito(boolean negrito) {
        this.negrito = negrito;
    }

    public boolean isItalico() {
        return italico;
    }

    public void setItalico(boolean italico) {
        this.italico = italico;
    }

    public boolean isSublinhado() {
        return sublinhado;
    }

    public void setSublinhado(boolean sublinhado) {
        this.sublinhado = sublinhado;
    }

    public int getAvancaLinhas() {
        return avancaLinhas;
    }
}
