// Stand-in for the restaurant back-end's data (the app's server can't be had here): the state
// that server.RestaurantServer keeps in memory, loaded from restaurante.txt beside this file and
// changed by the requests. Tests read and change it directly (RestaurantServer.state()).
package server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class Restaurante {

    public static class Garcom {
        public int codigo;
        public String nome, senha, nivel;
        public final Set<Integer> bloqueadas = new HashSet<>();
    }

    /** A tab. conta is its current order (null: none); cliente and ocupantes last until it is paid. */
    public static class Comanda {
        public int numero;
        public Integer mesa;
        public String cliente = "";
        public int ocupantes = 1;
        public Conta conta;
    }

    public static class Grupo {
        public int id;
        public String nome, subgrupo;
    }

    public static class Produto {
        public int id, grupo;
        public String nome, ingrds;
        public double preco;
        public boolean meia, quarto;
        public final List<Integer> acrescimos = new ArrayList<>();
        /** null: no limit. */
        public Double estoque;
    }

    public static class Acrescimo {
        public int id;
        public String nome;
        public double valor;
    }

    /**
     * An order (the app's sequencia / cabecalho). fechamento: where the bill was closed ("caixa" or
     * "dispositivo"); caixa: the cash register that concluded it; couvert, servico, desconto: null = default.
     */
    public static class Conta {
        public int sequencia, comanda, mesa;
        public String abertura, fechamento, caixa;
        public boolean fechada;
        public Double couvert, servico, desconto;
        public final List<Linha> linhas = new ArrayList<>();
        public final List<Pagamento> pagamentos = new ArrayList<>();
    }

    /** An order line: produto (or the quarters), the half, add-ons with their quantity per unit. */
    public static class Linha {
        public int idLanc;
        public Produto produto, meia;
        public final List<Produto> quartos = new ArrayList<>();
        public double qtd, unitario;
        public String obs = "";
        public final Map<Acrescimo, Double> acrescimos = new LinkedHashMap<>(), acrescimosMeia = new LinkedHashMap<>();
        public boolean impresso, removido;

        public double valor() {
            return Restaurante.arred(qtd * unitario);
        }
    }

    public static class Pagamento {
        public int id;
        public String tipo, maquina;
        public double valor;
        public boolean trava;
        public Map<String, String> dados;
    }

    /** Messages of every kind: para/de waiter codes (0: all), lanc for removal requests. */
    public static class Mensagem {
        public int de, para;
        public String texto, setor, lanc;
        public boolean entregue;
    }

    public final Map<String, String> config = new LinkedHashMap<>();
    public final List<Garcom> garcons = new ArrayList<>();
    public final Set<Integer> mesas = new TreeSet<>();
    public final Map<Integer, Comanda> comandas = new TreeMap<>();
    public final List<String> subgrupos = new ArrayList<>();
    public final Map<Integer, Grupo> grupos = new LinkedHashMap<>();
    public final Map<Integer, Produto> produtos = new LinkedHashMap<>();
    public final Map<Integer, Acrescimo> acrescimos = new LinkedHashMap<>();
    public final Map<String, Garcom> sessoes = new HashMap<>();
    /** Inbox (andCNotificacoesUsuario), pop-ups (andCNotificacoes), sent by waiters, production. */
    public final List<Mensagem> mensagens = new ArrayList<>(), alertas = new ArrayList<>(),
            enviadas = new ArrayList<>(), producao = new ArrayList<>();
    /** Production tickets made when pending lines are sent (andCFinalizar opcao 1). */
    public final List<String> fichas = new ArrayList<>();
    /** Paid orders (andCConcluir) and quote requests (comprar). */
    public final List<Conta> concluidas = new ArrayList<>();
    public final List<Map<String, String>> orcamentos = new ArrayList<>();
    public int proximaSequencia = 1, proximoLanc = 1, proximoPagamento = 1;

    /** Loads restaurante.txt from the classpath. */
    public static Restaurante carregar() {
        Restaurante r = new Restaurante();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Restaurante.class.getResourceAsStream("restaurante.txt"), StandardCharsets.UTF_8))) {
            String linha;
            while ((linha = in.readLine()) != null) {
                if (!linha.isBlank() && !linha.startsWith("#")) r.registro(linha.split("\\|", -1));
            }
        } catch (Exception e) {
            throw new IllegalStateException("restaurante.txt: " + e, e);
        }
        return r;
    }

    private void registro(String[] f) {
        switch (f[0]) {
            case "config": config.put(f[1], f[2]); break;
            case "garcom": {
                Garcom g = new Garcom();
                g.codigo = Integer.parseInt(f[1]);
                g.nome = f[2];
                g.senha = f[3];
                g.nivel = f[4];
                for (String t : f[5].split(",")) if (!t.isBlank()) g.bloqueadas.add(Integer.parseInt(t.trim()));
                garcons.add(g);
                break;
            }
            case "mesa": mesas.add(Integer.parseInt(f[1])); break;
            case "comanda": {
                Comanda c = new Comanda();
                c.numero = Integer.parseInt(f[1]);
                c.mesa = f[2].isBlank() ? null : Integer.valueOf(f[2]);
                comandas.put(c.numero, c);
                break;
            }
            case "subgrupo": subgrupos.add(f[1]); break;
            case "grupo": {
                Grupo g = new Grupo();
                g.id = Integer.parseInt(f[1]);
                g.nome = f[2];
                g.subgrupo = f[3];
                grupos.put(g.id, g);
                break;
            }
            case "acrescimo": {
                Acrescimo a = new Acrescimo();
                a.id = Integer.parseInt(f[1]);
                a.nome = f[2];
                a.valor = Double.parseDouble(f[3]);
                acrescimos.put(a.id, a);
                break;
            }
            case "produto": {
                Produto p = new Produto();
                p.id = Integer.parseInt(f[1]);
                p.nome = f[2];
                p.preco = Double.parseDouble(f[3]);
                p.grupo = Integer.parseInt(f[4]);
                p.ingrds = f[5];
                p.meia = f[6].equals("1");
                p.quarto = f[7].equals("1");
                for (String a : f[8].split(",")) if (!a.isBlank()) p.acrescimos.add(Integer.parseInt(a.trim()));
                p.estoque = f[9].isBlank() ? null : Double.valueOf(f[9]);
                produtos.put(p.id, p);
                break;
            }
            case "mensagem":
            case "alerta": {
                Mensagem m = new Mensagem();
                m.para = Integer.parseInt(f[1]);
                m.texto = f[2];
                (f[0].equals("alerta") ? alertas : mensagens).add(m);
                break;
            }
            default: throw new IllegalArgumentException("unknown record " + f[0]);
        }
    }

    public boolean flag(String chave) {
        return Boolean.parseBoolean(config.get(chave));
    }

    /** Opens a session for the waiter and returns its id (the evsavan cookie). */
    public String novaSessao(Garcom g) {
        String id = Long.toHexString(Double.doubleToLongBits(Math.random())) + sessoes.size();
        sessoes.put(id, g);
        return id;
    }

    /** The tab's current order, found by its sequencia. */
    public Conta conta(int sequencia) {
        for (Comanda c : comandas.values()) if (c.conta != null && c.conta.sequencia == sequencia) return c.conta;
        return null;
    }

    /** Bill totals {subtotal, couvert, servico, desconto, total}: total = subtotal + couvert + servico - desconto. */
    public double[] totais(Conta c) {
        double sub = 0;
        for (Linha l : c.linhas) if (!l.removido) sub += l.valor();
        double couvert = c.couvert != null ? c.couvert
                : Double.parseDouble(config.get("couvert")) * comandas.get(c.comanda).ocupantes;
        double servico = c.servico != null ? c.servico : sub * Double.parseDouble(config.get("servico")) / 100;
        double desconto = c.desconto != null ? c.desconto : 0;
        sub = arred(sub);
        couvert = arred(couvert);
        servico = arred(servico);
        desconto = arred(desconto);
        return new double[]{sub, couvert, servico, desconto, arred(sub + couvert + servico - desconto)};
    }

    public double pago(Conta c) {
        double pago = 0;
        for (Pagamento p : c.pagamentos) pago += p.valor;
        return arred(pago);
    }

    static double arred(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String agora() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"));
    }
}
