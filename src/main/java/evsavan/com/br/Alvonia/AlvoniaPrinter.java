package evsavan.com.br.Alvonia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import br.com.alvonia.gedi.GEDI;
import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_BarCodeType;
import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_Status;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.interfaces.ICL;
import br.com.alvonia.gedi.interfaces.IGEDI;
import br.com.alvonia.gedi.interfaces.IPRNTR;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_BarCodeConfig;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_PictureConfig;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_StringConfig;

/**
 * Wraps the GEDI printer for text and bar code output. The GEDI handles are filled in on a
 * background thread; ImpressoraInit waits for it.
 */
public class AlvoniaPrinter {
    private GEDI_PRNTR_e_Status status;
    private IGEDI iGedi;
    private ICL icl;
    private Context context;
    private final String IMPRESSORA_ERRO = "Impressora com erro.";
    private ConfigPrint configPrint;
    private Typeface typeface;
    private IPRNTR iPrint = null;
    private GEDI_PRNTR_st_StringConfig stringConfig;
    private GEDI_PRNTR_st_PictureConfig pictureConfig;
    private Activity activity;
    private Thread gedi;
    /**
     * Static, so every instance shares it. Once one instance has run Init, no instance runs it
     * again until ImpressoraOutput clears the flag.
     */
    private static boolean isPrintInit = false;

    public AlvoniaPrinter(Context context) {
        this.iGedi = null;
        this.iPrint = null;
        this.icl = null;
        this.context = context;
        // Returns at once. A print started right after construction waits in ImpressoraInit for
        // the handles.
        startIGEDI();
    }

    private void startIGEDI() {
        (gedi = new Thread(() -> {
            GEDI.init(this.context);
            iGedi = GEDI.getInstance(this.context);
            iPrint = iGedi.getPRNTR();
            try {
                Thread sThread = new Thread();
                // sleep is static, so this pauses the worker thread itself for 250 ms before the
                // contactless handle is fetched. sThread is never started.
                sThread.sleep(250L);
                icl = GEDI.getInstance().getCL();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        })).start();
    }

    /**
     * Must run before any print call, because printing reads stringConfig and configPrint. A new
     * Paint is built each time, so styles from a previous call never carry over.
     */
    public void setConfigImpressao(ConfigPrint configPrint) {
        this.configPrint = configPrint;
        stringConfig = new GEDI_PRNTR_st_StringConfig(new Paint());
        stringConfig.paint.setTextSize(configPrint.getTamanho());
        // The alignment name must match a Paint.Align constant exactly, such as "CENTER". Any
        // other value throws IllegalArgumentException.
        stringConfig.paint.setTextAlign(Paint.Align.valueOf(configPrint.getAlinhamento()));
        stringConfig.offset = configPrint.getOffSet();
        stringConfig.lineSpace = configPrint.getLineSpace();
        // Switching on a String throws NullPointerException when getFonte() returns null.
        switch (configPrint.getFonte()) {
            case "DEFAULT":
                this.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                break;
            case "DEFAULT BOLD":
                this.typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
                break;
            case "SANS SERIF":
                this.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
                break;
            case "SERIF":
                this.typeface = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
                break;
            case "MONOSPACE":
                this.typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
                break;
            default:
                // "NORMAL" is looked up as a family name. Any other unknown value is treated as a
                // font file path inside the app assets.
                if (configPrint.getFonte().equals("NORMAL")) {
                    this.typeface = Typeface.create(configPrint.getFonte(), Typeface.NORMAL);
                } else {
                    this.typeface = Typeface.createFromAsset(this.context.getAssets(), configPrint.getFonte());
                }
        }
        // Style is applied on top of the chosen family. Bold together with italic becomes
        // BOLD_ITALIC, so neither overrides the other.
        if (configPrint.isNegrito() && configPrint.isItalico()) {
            this.typeface = Typeface.create(this.typeface, Typeface.BOLD_ITALIC);
        } else if (configPrint.isNegrito()) {
            this.typeface = Typeface.create(this.typeface, Typeface.BOLD);
        } else if (configPrint.isItalico()) {
            this.typeface = Typeface.create(this.typeface, Typeface.ITALIC);
        }
        // setFlags replaces every flag on the Paint, leaving only underline set.
        if (configPrint.isSublinhado()) stringConfig.paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        stringConfig.paint.setTypeface(this.typeface);
    }

    /**
     * Esse método retorna uma String informando o status da impressora.
     *
     * @throws GediException
     */
    public String getStatusImpressora() throws GediException {
        try {
            ImpressoraInit();
            // The result is also stored in the field.
            GEDI_PRNTR_e_Status status = this.status = iPrint.Status();
            return traduzStatusImpressora(status);
        } catch (GediException e) {
            throw new GediException(e.getErrorCode());
        }
    }


    /**
     * Esse método recebe como parametro o texto que será impresso. O método de impressão verifica o status da impressora antes de executar o comando de impressão.
     *
     * @param sTexto
     * @throws Exception
     */
    public void imprimeTexto(final String sTexto) throws Exception {
        try {
            if (isImpressoraOK()) {
                sPrintLine(sTexto);
            } else {
                throw new Exception(IMPRESSORA_ERRO);
            }
        } catch (Exception e) {
            // Rewrapping keeps only the message, so a GediException from the driver reaches the
            // caller as a plain Exception without its error code.
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Esse método recebe como parametro o texto que será impresso e o tamanho da fonte.
     * O método de impressão verifica o status da impressora antes de executar o comando de impressão.
     * Após a impressão do texto, o tamanho da fonte é transformado para o originalmente annotado no objeto.
     *
     * @param sTexto
     * @param tamanhoFonte
     * @throws Exception
     */
    public void imprimeTexto(final String sTexto, final int tamanhoFonte) throws Exception {
        try {
            if (isImpressoraOK()) {
                // The size is swapped in for this one line and then put back, even if printing
                // throws.
                int tamAnterior = configPrint.getTamanho();
                configPrint.setTamanho(tamanhoFonte);
                setConfigImpressao(configPrint);
                try {
                    sPrintLine(sTexto);
                } finally {
                    configPrint.setTamanho(tamAnterior);
                    setConfigImpressao(configPrint);
                }
            } else {
                throw new Exception(IMPRESSORA_ERRO);
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Esse método recebe como parametro o texto e uma variável boolean indicando se o texto será impresso em negrito ou não.
     * O método de impressão verifica o status da impressora antes de executar o comando de impressão.
     * Após a impressão do texto, o negrito anterior é restaurado no objeto para que a configuração não persista.
     *
     * @param sTexto
     * @param isNegrito
     * @throws Exception
     */
    public void imprimeTexto(final String sTexto, final boolean isNegrito) throws Exception {
        try {
            if (isImpressoraOK()) {
                // This does the same swap and restore as the size overload, for bold only.
                boolean negritoAnterior = configPrint.isNegrito();
                configPrint.setNegrito(isNegrito);
                setConfigImpressao(configPrint);
                try {
                    sPrintLine(sTexto);
                } finally {
                    configPrint.setNegrito(negritoAnterior);
                    setConfigImpressao(configPrint);
                }
            } else {
                throw new Exception(IMPRESSORA_ERRO);
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Esse método recebe como parametro o texto, uma variável boolean indicando se o texto será impresso em negrito ou não e uma variável boolean indicando se o texto será impresso em itálico ou não.
     * O método de impressão verifica o status da impressora antes de executar o comando de impressão.
     * Após a impressão do texto, o negrito e o itálico anteriores são restaurados no objeto para que a configuração não persista.
     *
     * @param sTexto
     * @param isNegrito
     * @param isItalico
     * @throws Exception
     */
    public void imprimeTexto(final String sTexto, final boolean isNegrito, final boolean isItalico) throws Exception {
        try {
            if (isImpressoraOK()) {
                // Bold and italic are swapped in and restored together, even if printing throws.
                boolean negritoAnterior = configPrint.isNegrito();
                boolean italicoAnterior = configPrint.isItalico();
                configPrint.setNegrito(isNegrito);
                configPrint.setItalico(isItalico);
                setConfigImpressao(configPrint);
                try {
                    sPrintLine(sTexto);
                } finally {
                    configPrint.setNegrito(negritoAnterior);
                    configPrint.setItalico(italicoAnterior);
                    setConfigImpressao(configPrint);
                }
            } else {
                throw new Exception(IMPRESSORA_ERRO);
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Esse método recebe como parametro o texto, uma variável boolean indicando se o texto será impresso em negrito ou não, uma variável boolean indicando se o texto será impresso em itálico ou não e uma variável boolean indicando se o texto será impresso sublinhado ou não.
     * O método de impressão verifica o status da impressora antes de executar o comando de impressão.
     * Após a impressão do texto, o negrito, itálico e o sublinhado anteriores são restaurados no objeto para que a configuração não persista.
     *
     * @param sTexto
     * @param isNegrito
     * @param isItalico
     * @param sublinhado
     * @throws Exception
     */
    public void imprimeTexto(final String sTexto, final boolean isNegrito, final boolean isItalico, final boolean sublinhado) throws Exception {
        try {
            if (isImpressoraOK()) {
                // All three styles are swapped in and restored together, even if printing throws.
                boolean negritoAnterior = configPrint.isNegrito();
                boolean italicoAnterior = configPrint.isItalico();
                boolean sublinhadaAnterior = configPrint.isSublinhado();
                configPrint.setNegrito(isNegrito);
                configPrint.setItalico(isItalico);
                configPrint.setSublinhado(sublinhado);
                setConfigImpressao(configPrint);
                try {
                    sPrintLine(sTexto);
                } finally {
                    configPrint.setNegrito(negritoAnterior);
                    configPrint.setItalico(italicoAnterior);
                    configPrint.setSublinhado(sublinhadaAnterior);
                    setConfigImpressao(configPrint);
                }
            } else {
                throw new Exception(IMPRESSORA_ERRO);
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Esse método executa o comando DrawStringExt passando o objeto GEDI_PRNTR_st_StringConfig e o texto a ser impresso.
     * Esse método pode retornar um erro, ou uma exception
     *
     * @param sTexto
     * @throws Exception
     */
    private boolean sPrintLine(final String sTexto) throws Exception {
        try {
            // Init is attempted before every draw. It only takes effect once iPrint exists and the
            // shared flag is clear.
            ImpressoraInit();
            iPrint.DrawStringExt(stringConfig, sTexto);
            // After each line the configured number of blank lines is added. Zero or less adds
            // none.
            avancaLinha(configPrint.getAvancaLinhas());
            return true;
        } catch (GediException e) {
            throw new GediException(e.getErrorCode());
        }
    }

    /**
     * Esse método executa o comando DrawBarCode passando o objeto GEDI_PRNTR_st_BarCodeConfig, seu tipo e o conteúdo.
     * Esse método pode retornar um erro, ou uma exception
     *
     * @throws GediException,IllegalArgumentException
     */
    public boolean imprimeBarCode(final String conteudoBarCode, final int height, final int width, final String barCodeType) throws GediException {
        try {
            GEDI_PRNTR_st_BarCodeConfig barCodeConfig = new GEDI_PRNTR_st_BarCodeConfig();
            // The type name must match a GEDI_PRNTR_e_BarCodeType constant exactly. Otherwise
            // IllegalArgumentException is thrown before the printer is touched.
            barCodeConfig.barCodeType = GEDI_PRNTR_e_BarCodeType.valueOf(barCodeType);
            barCodeConfig.height = height;
            barCodeConfig.width = width;
            ImpressoraInit();
            iPrint.DrawBarCode(barCodeConfig, conteudoBarCode);
            // configPrint must already be set through setConfigImpressao, since the line advance
            // reads it here.
            avancaLinha(configPrint.getAvancaLinhas());
            return true;
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(e);
        } catch (GediException e) {
            throw new GediException(e.getErrorCode());
        }
    }

    /**
     * Avança N linhas.
     * Esse método executa o comando DrawBlankLine passando o numero de linhas para avançar.
     * Esse método pode retornar uma exception
     *
     * @param linhasParaAvancar
     */
    public void avancaLinha(final int linhasParaAvancar) throws GediException {
        // Zero or negative counts are ignored without calling the printer.
        if (linhasParaAvancar > 0) {
            try {
                iPrint.DrawBlankLine(linhasParaAvancar);
            } catch (GediException e) {
                throw new GediException(e.getErrorCode());
            }
        }
    }

    public boolean isImpressoraOK() throws GediException {
        // Queries the printer now, through getStatusImpressora.
        getStatusImpressora();
        return status.getValue() == 0;
    }

    /**
     * Waits for the thread that fills the GEDI handles, then does nothing if iPrint is still null.
     * The contactless reader is powered off before the printer Init. Init then runs only once,
     * until ImpressoraOutput resets the shared flag.
     */
    public void ImpressoraInit() throws GediException {
        try {
            gedi.join();
            if (iPrint != null) {
                if (!isPrintInit) {
                    icl.PowerOff();
                    iPrint.Init();
                    isPrintInit = true;
                }
            }
        } catch (GediException e) {
            e.printStackTrace();
            throw new GediException(e.getErrorCode());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void ImpressoraOutput() throws GediException {
        try {
            if (iPrint != null) {
                // Clearing the flag makes the next print run PowerOff and Init again.
                iPrint.Output();
                isPrintInit = false;
            }
        } catch (GediException e) {
            e.printStackTrace();
            throw new GediException(e.getErrorCode());
        }
    }

    /**
     * Esse método tem como finalidade devolver uma mensagem de acordo com o status retornado pela impressora.
     *
     * @param status
     */
    private String traduzStatusImpressora(GEDI_PRNTR_e_Status status) {
        // Only three statuses get their own message. Every other value maps to the generic
        // unknown-error text.
        switch (status) {
            case OK:
                return "IMPRESSORA OK";
            case OUT_OF_PAPER:
                return "SEM PAPEL";
            case OVERHEAT:
                return "SUPER AQUECIMENTO";
            default:
                return "ERRO DESCONHECIDO";
        }
    }
}
