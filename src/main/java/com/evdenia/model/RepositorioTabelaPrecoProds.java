/*
 * Persists the product lines of a price table in tabelaprecoprods and reads them back as
 * TabelaPrecoProds objects, using the db handle and the inserir and deletar helpers inherited from
 * Repositorio. Rows are tied to their price table through the codtabpreco column. Every read runs
 * a query, walks the cursor through preencherObjeto and closes it. The mapper also turns each
 * row's padronizacao code into a full object through RepositorioPadronizacao, so reads reach into
 * a second repository.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.TabelaPrecoProds;

import java.util.ArrayList;

public class RepositorioTabelaPrecoProds extends Repositorio{

    public RepositorioTabelaPrecoProds() {
        CATEGORIA = "tabelaprecoprods";
        NOME_TABELA = "tabelaprecoprods";
    }

    public void salvar(int tabelaPreco, TabelaPrecoProds obj){
        inserir(tabelaPreco,obj);
    }

    public void inserir(int tabelaPreco,TabelaPrecoProds obj){

        // codigo is not put here, so the row's code is left to the table. The owning price table
        // comes from the argument and goes into codtabpreco, a different column name from the
        // codtabelapreco used by the sibling repositories.
        ContentValues valores = new ContentValues();

        // Only the padronizacao's codigo is stored. When the object has none, the key is left out,
        // so the column takes whatever default the table defines.
        if(obj.getPadronizacao() != null){
            valores.put("padronizacao",obj.getPadronizacao().getCodigo());
        }
        valores.put("pdescto",obj.getpDescto());
        valores.put("preco",obj.getPreco());
        valores.put("vrdesconto",obj.getVrDesconto());
        valores.put("pcomis",obj.getpComis());
        valores.put("vrcomis",obj.getVrComis());
        valores.put("vrabatimento",obj.getVrAbatimento());
        valores.put("codtabpreco",tabelaPreco);
        valores.put("referencia",obj.getReferencia());
        valores.put("tpcomis",obj.getTpComis());
        valores.put("prodcli",obj.getProdCli());


        inserir(valores);

    }

    /*
     * deletar uma tabela de preço do total com base no campo "codigo"
     */

    public int deletar(long codigo)
    {
        // Matches a single product line by its own code, bound through whereArgs.
        String where = "codigo=?";
        String _codigo  = String.valueOf(codigo);
        String[] whereArgs = { _codigo };

        return deletar(where, whereArgs);
    }


    public int deletarTabela(long codigo)
    {
        // Matches every product line of one price table and returns the inherited deletar's int.
        String where = "codtabpreco=?";
        String _codigo  = String.valueOf(codigo);
        String[] whereArgs = { _codigo };

        return deletar(where, whereArgs);
    }

    public TabelaPrecoProds buscarTabelaPrecoProds(long codigo){
        // Maps the first matching row and returns it, or returns null when no row has this codigo;
        // the cursor is closed on both paths.
        Cursor c = db.query(true,NOME_TABELA,TabelaPrecoProds.colunas,"codigo ="+codigo,null,null,null,null,null);
        TabelaPrecoProds tabelaPrecoProds;
        if (c.getCount()>0){
            c.moveToFirst();
            tabelaPrecoProds = new TabelaPrecoProds();
            preencherObjeto(c,tabelaPrecoProds);
            c.close();
        }else{
            c.close();
            return null;
        }
        return tabelaPrecoProds;
    }

    public Cursor getCursor(String[] colunas){
        Cursor cursor = null;
        try{
            cursor = db.query(NOME_TABELA,colunas,null,null,null,null,null);

        } catch (SQLException e) {
            Log.e(CATEGORIA,"Erro ao buscar as tabelas de preços: "+e.toString());
        }
        return cursor;
    }

    public ArrayList<TabelaPrecoProds> listartabelaPrecoProds(){
        // Loads every row of the table; an empty table gives an empty list.
        Cursor c = getCursor(TabelaPrecoProds.colunas);
        ArrayList<TabelaPrecoProds> tabelaPrecoProdss = new ArrayList<TabelaPrecoProds>();
        if (c.moveToFirst()){
            do{
                TabelaPrecoProds tabelaPrecoProds = new TabelaPrecoProds();
                tabelaPrecoProdss.add(tabelaPrecoProds);
                preencherObjeto(c,tabelaPrecoProds);
            }while (c.moveToNext());
        }
        c.close();
        return tabelaPrecoProdss;
    }

    /**
     * Reads columns by name, so each must be in the projection. codtabpreco is not copied back
     * into the object.
     */
    private void preencherObjeto(Cursor c, TabelaPrecoProds tabelaPrecoProds){
        int indice;

        indice = c.getColumnIndex("codigo");
        tabelaPrecoProds.setCodigo(c.getInt(indice));

        indice = c.getColumnIndex("padronizacao");
        // A NULL padronizacao leaves the object without one. Otherwise a new
        // RepositorioPadronizacao is built for this row and its lookup result is stored, so
        // listing 50 rows issues 50 such lookups.
        if(c.getString(indice) == null){
            tabelaPrecoProds.setPadroniz(null);
        }else {
            RepositorioPadronizacao padronizacaoAux = new RepositorioPadronizacao();
            tabelaPrecoProds.setPadroniz(padronizacaoAux.buscarPadronizacao(c.getInt(indice),false,null,false));
        }

        indice = c.getColumnIndex("pdescto");
        tabelaPrecoProds.setpDescto(c.getDouble(indice));

        indice = c.getColumnIndex("preco");
        tabelaPrecoProds.setPreco(c.getDouble(indice));

        indice = c.getColumnIndex("vrdesconto");
        tabelaPrecoProds.setVrDesconto(c.getDouble(indice));

        indice = c.getColumnIndex("pcomis");
        tabelaPrecoProds.setpComis(c.getDouble(indice));

        indice = c.getColumnIndex("vrcomis");
        tabelaPrecoProds.setVrComis(c.getDouble(indice));

        indice = c.getColumnIndex("vrabatimento");
        tabelaPrecoProds.setVrAbatimento(c.getDouble(indice));

        indice = c.getColumnIndex("referencia");
        tabelaPrecoProds.setReferencia(c.getString(indice));

        indice = c.getColumnIndex("tpcomis");
        tabelaPrecoProds.setTpComis(c.getString(indice));

        indice = c.getColumnIndex("prodcli");
        tabelaPrecoProds.setProdCli(c.getString(indice));

    }

    public ArrayList<TabelaPrecoProds> listarTabelaPrecoProdsTabelaPreco(long tabelaPreco){
        Cursor c = db.query(true,NOME_TABELA,TabelaPrecoProds.colunas,"codtabpreco ="+tabelaPreco,null,null,null,null,null);
        ArrayList<TabelaPrecoProds> tabelaPrecoProds = new ArrayList<TabelaPrecoProds>();
        if (c.moveToFirst()){
            do{
                TabelaPrecoProds tabelaPrecoProd = new TabelaPrecoProds();
                tabelaPrecoProds.add(tabelaPrecoProd);
                preencherObjeto(c,tabelaPrecoProd);
            }while (c.moveToNext());
        }
        c.close();
        return tabelaPrecoProds;
    }


}
