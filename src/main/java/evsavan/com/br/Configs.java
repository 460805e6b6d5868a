/*
 * Holds the app's shared settings as static members of one class: fixed string constants, mutable
 * flags and values that other screens read and change at run time, and the request paths for the
 * server calls. None of it is per-instance, so any write, such as the settings screen changing
 * servidor, scheme, numerocaixa or the ticket flags, is seen at once by every later reader in the
 * process. The path constants are fixed once the class is loaded; they do not follow later changes
 * to local, servidor or scheme.
 */
package evsavan.com.br;

import android.content.pm.ActivityInfo;

import java.text.DecimalFormat;

/***
Configs
- Guarda as constantes e pre definicoes 
realizados no aplicativo.
    ***/
public class Configs {


    /**
     * Shared string constants, looked up by the fields' names. Several hold the same text ("id",
     * "nome", "preco", "meia", "ocupantes"), so code that compares values rather than names cannot
     * tell Id_Grupo from Id_Produto, or Nome_Garcon from Nome_Produto.
     */
    public static final String
            Url_Foto = "url",
            Foi_Impresso = "impresso",
            Tag_Total = "total",
            Tag_SubTotal = "subtotal",
            Tag_Servico = "subtaxa",
            Tag_Desconto = "desconto",
            Tag_Grupo = "grupos",
            Tag_SubGrupo = "subgrupos",
            Tag_ComandasA = "amarelo",
            Tag_ComandasV = "vermelho",
            Tag_ComandasVd = "verde",
            Tag_ComandasTd = "todos",
            Tag_Produto = "produtos",
            Tag_Acrescimo = "acrescimos",
            Tag_Notificacoes = "mensagem",
            Tag_Inserir = "inserir",
            Tag_Couvert = "subcouvert",
            Tag_Nomes = "nomes",
            Tag_ativar = "ativar",
            EstoqueP = "estoqueP",
            Tag_PossuiAcrescimo = "possuiAC",
            Id_Grupo = "id",
            Nome_Grupo = "nome",
            Id_Produto = "id",
            Inseriu_Pedido = "inseriu",
            Nome_Produto = "nome",
            Preco_Produto = "preco",
            Ingredientes_Produto = "ingrds", Nome_SubGrupo = "nome",
            Possui_Acrescimo = "possui", Id_Acrescimo = "id",
            Nome_Acrescimo = "nome", Valor_Acrescimo = "valor",
            Produto_Acrescimo = "produto", Tag_Logar = "senha",
            Nome_Garcon = "nome", Id_Garcon = "codigo",
            Senha_valida = "confirma", Mesa_Valida = "mesa",
            Sequencia_Valida = "sequencia", Ocupantes_Valida = "ocupantes",
            Inseriu_Ocupantes = "ocupantes", Tag_Data = "data",
            Comanda_Valida = "comanda", Tag_teste = "teste",
            Tag_Validar = "valido", Comanda_Fechada = "comandafechada",
            Comanda_Inserida = "cabecalho", IdProduto_Pedido = "id", Nome_ProdutoPedido = "nome",
            Foto_ProdutoPedido = "thumb",
            Preco_ProdutoPedido = "preco",
            Produto_Pedido = "produto",
            Quantidade_Pedido = "qtd", Meia_Pedido = "meia", Acrescimos_Pedido = "acrescimos",
            Valor_Pedido = "vlrPedido", Lancamento_Pedido = "idLanc",
            Nome_AcrescimosPedido = "acrescimo",
            Preco_AcrescimosPedido = "preco",
            Cliente_Comanda = "clientecomanda",
            Nome_MeiaPedido = "nome",
            Preco_MeiaPedido = "preco",
            Tag_GerenciarPedidos = "pedidos",
            Preco_Removeu = "valor",
            Pode_Meia = "meia",
            MAC_valido = "mac", mac_ativado = "ativado",
            Tag_HappyHour = "happyhour",
            Finalizou = "finalizou",
            PizzaUmQuarto = "pizzaumquarto", Removeu = "removeu";

    /**
     * Names of the settings that match the mutable flags further down, for example
     * Sistema_LancaComandaFechada with LancaComandaFechada and Sistema_qtdMinimo with qtdMinimo.
     * The text does not always echo the field name: Sistema_PodeAlterarTaxasEDesconto holds
     * "alterarTaxas".
     */
    public static final String
                    Sistema_TemSubgrupo = "temSubgrupo",
                    Sistema_TemMesa = "temMesa",
                    Sistema_leitorCodBarra = "leitorCodBarra",
                    Sistema_irParaComandas = "irParaComandas",
                    Sistema_qtdMinimo = "qtdMinimo",
            Sistema_LancaComandaFechada = "comandaFechada",
            Sistema_PodeFecharConta = "fecharConta",
            Sistema_PodeEncerrarConta = "encerrarConta",
            Sistema_PodeAlterarTaxasEDesconto = "alterarTaxas";

    // define a orientação inicial do sistema
    public static int orientacao = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    // Formatar dinheiro em R$
    public static final DecimalFormat formatoDinheiro = new DecimalFormat("R$0.00");

    // Servidor de acesso
    public static String servidor = "demo.servidor.example";
    /**
     * Handoff slot for a new server address. Configuracoes.onStart saves whatever is left here
     * through salvarIP and then resets it to "", so it is applied only once.
     */
    public static String novoIp = "";
    /**
     * Starts as "https"; Configuracoes.salvarIP sets it to "http" when a typed address is saved
     * and back to "https" when an empty entry restores the test host.
     */
    public static String scheme = "https";
    /**
     * Only read in the code shown, where the settings screen prints it after "DISPOSITIVO:".
     */
    public static String numerotablet = "";
    /**
     * Kept as text. The settings screen shows it as the hint of its field and replaces it only
     * when a non-empty entry is saved, writing the same text to the private file NUMERO_CAIXA.
     */
    public static String numerocaixa = "1";
    /**
     * Each ticket flag is mirrored by the settings screen in a private file (FICHA_LANCAR, or
     * FICHA_RECEBER below) that holds "1" when set and "0" when cleared.
     */
    public static boolean imp_fichalancar = false;
    public static boolean imp_fichareceber = false;


    public static int vPhp = 1;
    public static int vPhpAux = 1;
    public static String apk = "341";


    // Flag de bloqueio de comandas fechadas
    public static boolean LancaComandaFechada = false;
    /**
     * Plain runtime flags with no file or screen shown here that sets them; their key names are
     * Sistema_PodeFecharConta and Sistema_PodeEncerrarConta above.
     */
    public static boolean PodeFecharConta = false;
    public static boolean PodeEncerrarConta = false;

    // flag para habilitar alteracao valor da taxa e desconto
    public static boolean PodeAlterarTaxasEDesconto = false;

    // Flag se tem Mesa
    public static boolean TemMesa = false;
    // Flag se tem Subgrupo
    public static boolean TemSubgrupo = false;

    // Flag Leitor Código de Barra
            public static boolean leitorCodBarra = false;


    // URLS
    public static String local = "";

    ////////////
    /// Login
    public static final String logar = local + "/android/andCLogar.php";
    /**
     * Like logar above, each of these finals is worked out once when the class is initialized,
     * from whatever local holds then. Here local is "", so each holds only its relative path, such
     * as "/android/andCLogar.php", and later assignments to local do not change them.
     */
    public static final String validarComanda = Configs.local + "/android/andCValidarComanda.php";
    public static final String ativarDispositivo = local + "/android/andCAtivarDispositivo.php";
    public static final String comandas = local + "/android/andCMesas.php";
    public static final String verificaComandas = Configs.local + "/android/andCVerificaComandas.php";
    public static final String notificacoesUsuario = Configs.local + "/android/andCNotificacoesUsuario.php";
    public static final String notificacoesUsuarioSet = Configs.local + "/android/andCNotificacoesUsuarioSet.php";
    public static final String notificacoesUsuarioSetItem = Configs.local + "/android/andCNotificacoesUsuarioSetItem.php";
    public static final String notificacoes = local + "/android/andCNotificacoes.php";
    public static final String subgrupos = local + "/android/andCSubgrupos.php";
    public static final String msgproducao = local + "/android/andCMsgProducao.php";
    public static final String grupos = local + "/android/andCGrupos.php";
    public static final String produtos = local + "/android/andCProdutos.php";
    public static final String produtosUmQuarto = local + "/android/andCProdutosUmQuarto.php";
    public static final String acrescimos = local + "/android/andCAcrescimos.php";
    public static final String inserir = local + "/android/andCInserirPedido.php";
    public static final String inserirRapido = local + "/android/andCInserirPedidoRapido.php";
    public static final String inserirRapidoUmQuarto = local + "/android/andCInserirPedidoRapidoUmQuarto.php";
    public static final String gerenciarPedido = local + "/android/andCGerenciarPedidos.php";
    public static final String finalizar = local + "/android/andCFinalizar.php";
    public static final String removerPedido = local + "/android/andCRemover.php";
    public static final String inserirOcupantes = local + "/android/andCInserirOcupantes.php";
    /**
     * Unlike the entries above, these two point at files rather than scripts; FotoProduto ends in
     * "/" so a file name can be appended to it.
     */
    public static final String LogoCliente = local + "/imagens/logoCliente.jpg";
    public static final String FotoProduto = local + "/produtos/";
    public static final String testes = local + "/android/andCTeste.php";
    public static final String produtosMeia = local + "/android/andCProdutosMeia.php";
    public static final String setarPagamentos = local + "/android/andCPagamentos.php";
    public static final String getPagamentos = local + "/android/andCGetPagamentos.php";
    public static final String setConcluir = local + "/android/andCConcluir.php";
    public static final String removerPagamentos = local + "/android/andCRemoverPagamentos.php";
    public static final String setCouvertServico = local + "/android/andCSetCouverServico.php" ;


    /////////
    public static String comandaNoQRCODE = "";
    // Nivel do Garçon
    public static String Nivel_Garcon = "nivel";
    // Número do Mac
    public static String mac = "";
    // Flag para ir para a tela comandas
    public static boolean irParaComandas = false;
    public static String idSessaoPhp = "";
    // Quantidade mínima de produto
    public static float qtdMinimo = 0.5f;

    public static boolean FoiBusca = false;

    public static boolean edicaoQuantidade = false;

    public static boolean txtObs = false;

    public static boolean aceitarComandaAberta = false;


    // ultimos ids das fotos
    public static String Id_Foto_Produto = "0";
    /**
     * Paired with Id_Foto_Produto, which starts at "0" while this starts empty.
     */
    public static String Nome_Foto_Produto = "";


}
