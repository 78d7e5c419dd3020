/*
 * Stores and reads departments, each a codigo and nome pair, in the departamento table. Inserts
 * build ContentValues for the inherited inserir, and deletes bind the code to codigo=?. Every read
 * runs a query and hands each cursor row to preencherObjeto. Lookups give null when nothing
 * matches, and the name search is a prefix match sorted by name.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Departamento;

import java.util.ArrayList;

public class RepositorioDepartamento extends Repositorio {
	public RepositorioDepartamento() {
		CATEGORIA = "departamento";
		NOME_TABELA = "departamento";
	}

    /**
     * Saving only inserts; no existing row is looked up or changed.
     */
    public void salvar(Departamento departamento) {
    	inserir(departamento);
    }
    
    public void inserir(Departamento departamento) {
    	ContentValues newValues = new ContentValues();

        newValues.put("codigo", departamento.getCodigo());
        newValues.put("nome", departamento.getNome());

        inserir(newValues);
    }

    /**
     * The code is bound as text to codigo=?, and the inherited deletar's result is returned.
     */
    public int deletar(String codigo) {
        String clause = "codigo=?";
        String id = codigo; 
        String variables[] = { id };
        return deletar(clause, variables);
    }
    
    /**
     * Also called once per row by the contact repository to resolve a contact's department; with
     * no match it returns null.
     */
    public Departamento buscarDepartamento(String codigo) {
      	Departamento departamento;
    	Cursor c = db.query(true, NOME_TABELA, Departamento.colunas, "codigo =?", new String[] { String.valueOf(codigo) },
                null, null, null, null);
      	
      	if (c.getCount() > 0) {
      		c.moveToFirst();
      		departamento = new Departamento();
      		preencherObjeto(c, departamento);    				
      		c.close();
      	} else {
      		c.close();
      		departamento = null;
      	}
    	
    	return departamento;
    }   
    
    /**
     * Logs and returns null on SQLException; the caller closes the cursor.
     */
    public Cursor getCursor(String[] colunas) { 
        Cursor cursor = null;   
        try {
        	cursor = db.query(NOME_TABELA, colunas, null, null, null, null, null);            
        } catch (SQLException e) {
            Log.e(CATEGORIA, "Erro ao buscar os departamentos: " + e.toString());
        }
        return cursor;
    }

    /**
     * An empty table gives an empty list because moveToFirst returns false.
     */
    public ArrayList<Departamento> listarDepartamento() {
    	Departamento departamento;
    	Cursor c = getCursor(Departamento.colunas);  
    	ArrayList<Departamento> departamentos = new ArrayList<Departamento>();
    	if (c.moveToFirst()) {
    		do {
    			departamento = new Departamento();    			
    			departamentos.add(departamento);
    			preencherObjeto(c, departamento);
    		} while (c.moveToNext());
    	}
    	c.close();
    	return departamentos;
    }

    private void preencherObjeto(Cursor c, Departamento departamento) {
    	departamento.setCodigo(c.getString(c.getColumnIndex("codigo")));
    	departamento.setNome(c.getString(c.getColumnIndex("nome")));
    }    
    
    public Departamento buscaDepartamentoPorNome(String nome)
    {    			
    	Departamento departamento;
		try {
			Cursor c = db.query(NOME_TABELA, Departamento.colunas,
					"nome =?", new String[] { String.valueOf(nome) }, null,
					null, null);
			departamento = null;
			// moveToNext on a fresh cursor reaches the first row, so only the first department
			// with that exact name is returned.
			if (c.moveToNext()) {
				departamento = new Departamento();
		    	preencherObjeto(c, departamento);					
			}
			c.close();
		} catch (SQLException e) {
			departamento = null;
			Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
		}
    	return departamento;
    }

    public ArrayList<Departamento> listarDepartamentosPorNome(String nome) {    			
    	ArrayList<Departamento> departamentos = new ArrayList<Departamento>();
		try {
			// With nome "Fin" the argument becomes "Fin%", matching names that start with Fin;
			// rows are ordered by nome.
			Cursor c = db.query(NOME_TABELA, Departamento.colunas,
					"nome like ?", new String[] { nome + "%" }, null,
					null, "nome");
			Departamento departamento;
			if (c.moveToNext())
			{
				do
				{
					departamento = new Departamento();
					departamentos.add(departamento);
					preencherObjeto(c, departamento);
				} while (c.moveToNext());
			}
			c.close();
		} catch (SQLException e) {
			// A query error yields null instead of an empty list.
			departamentos = null;
			Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
		}
    	return departamentos;
    }
}
