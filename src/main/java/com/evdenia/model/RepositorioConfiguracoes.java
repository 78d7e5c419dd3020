/*
 * Keeps settings as grupo, parametro and valor rows in the configuracoes table. A setting is read
 * by its group and parameter pair. atualizaConfiguracoes looks the pair up first to choose between
 * an UPDATE and an INSERT, so writing an existing pair through it changes its value instead of
 * adding a row.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.evdenia.model.identidade.Configuracoes;

public class RepositorioConfiguracoes extends Repositorio {
	public RepositorioConfiguracoes() {
		CATEGORIA = "configuracoes";
		NOME_TABELA = "configuracoes";
	}

    public void salvar(Configuracoes configuracoes) {
    	inserir(configuracoes);
    }
    
    public void inserir(Configuracoes configuracoes) {
    	ContentValues newValues = new ContentValues();
        newValues.put("grupo", configuracoes.getGrupo());
        newValues.put("parametro", configuracoes.getParametro());
        newValues.put("valor", configuracoes.getValor());
        inserir(newValues);
    }

    // Apaga todas as configurações; o código não é usado
    public int deletar(String codigo) {
        return deletar(null, null);
    }
    
    /**
     * With no matching pair the result is null; otherwise only the first row is used.
     */
    public Configuracoes buscarConfiguracoes(String grupo, String parametro) {
      	Configuracoes configuracoes;
    	Cursor c = db.query(true, NOME_TABELA, Configuracoes.colunas,
    				"grupo =? and parametro = ?",
    				new String[] { String.valueOf(grupo), String.valueOf(parametro) }, null, null, null, null);
      	
      	if (c.getCount() > 0) {
      		c.moveToFirst();
      		configuracoes = new Configuracoes();
      		preencherObjeto(c, configuracoes);    				
      		c.close();
      	} else {
      		c.close();
      		configuracoes = null;
      	}
    	
    	return configuracoes;
    }
    
    /**
     * For example, calling this twice with the same group and parameter inserts on the first call
     * and updates valor on the second.
     */
    public void atualizaConfiguracoes(String grupo, String parametro, String valor) {
    	String sql;
    	Object[] args;
    	Configuracoes configuracoes;
    	configuracoes = buscarConfiguracoes(grupo, parametro);
    	if (configuracoes != null) {
    		sql = "UPDATE " + NOME_TABELA + " set valor =? WHERE grupo =?"
    				+ " and parametro = ?";
    		args = new Object[] { valor, grupo, parametro };
    	} else {
    		sql = "INSERT INTO " + NOME_TABELA + "(grupo, parametro, valor) values (?,?,?)";
    		args = new Object[] { grupo, parametro, valor };
    	}
		// Both statements bind their values as arguments, in the order their placeholders appear.
		db.execSQL(sql, args);
    }
    
    private void preencherObjeto(Cursor c, Configuracoes configuracoes) {
    	configuracoes.setGrupo(c.getString(c.getColumnIndex("grupo")));
    	configuracoes.setParametro(c.getString(c.getColumnIndex("parametro")));
    	configuracoes.setValor(c.getString(c.getColumnIndex("valor")));
    }    
}
