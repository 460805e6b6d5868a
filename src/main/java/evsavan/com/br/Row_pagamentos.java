/*
 * Holds one payment row as three strings, its value, type and id, which the constructor sets and
 * the getters read back.
 */
package evsavan.com.br;

public class Row_pagamentos
{
    String valor;
    String tipo;
    String idpagamentos;

    public Row_pagamentos(String valor, String tipo, String idpagamentos) {
        this.valor = valor;
        this.tipo = tipo;
        this.idpagamentos = idpagamentos;
    }

    public String getValor() {
        return valor;
    }

    public String getTipo() {
        return tipo;
    }

    public  String getIdPagamentos(){ return idpagamentos;}
}
