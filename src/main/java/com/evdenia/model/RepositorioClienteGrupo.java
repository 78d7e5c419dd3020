/*
 * Stores and reads client groups, each a codigo and nome pair, in the clientegrupo table. Writes
 * build ContentValues and pass them to the inherited inserir and atualizar. Reads run a query and
 * hand each cursor row to preencherObjeto. Lookups by code or exact name give null when nothing
 * matches, and the name search returns a prefix match sorted by name.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.ClienteGrupo;

import java.util.ArrayList;

public class RepositorioClienteGrupo extends Repositorio {
	public RepositorioClienteGrupo() {
		CATEGORIA = "clientegrupo";
		NOME_TABELA = "clientegrupo";
	}

    /**
     * Saving only inserts and does no lookup first; atualizar is the method that changes an
     * existing group.
     */
    public void salvar(ClienteGrupo clienteGrupo) {
    	inserir(clienteGrupo);
    }
    
    public void inserir(ClienteGrupo clienteGrupo) {
    	ContentValues newValues = new ContentValues();

        newValues.put("codigo", clienteGrupo.getCodigo());
        newValues.put("nome", clienteGrupo.getNome());

        inserir(newValues);
    }
    
	/**
	 * Rewrites both columns of the row whose codigo matches the group's code and returns what the
	 * inherited atualizar returns.
	 */
	public int atualizar(ClienteGrupo clienteGrupo) {
        ContentValues updateValues = new ContentValues();
        
        updateValues.put("codigo", clienteGrupo.getCodigo());
        updateValues.put("nome", clienteGrupo.getNome());
        String clause = "codigo=?";
        String variables[] = { String.valueOf(clienteGrupo.getCodigo()) };
        return atualizar(updateValues, clause, variables);
    }


    public int deletar(String codigo) {
        String clause = "codigo=?";
        String id = codigo; 
        String variables[] = { id };
        return deletar(clause, variables);
    }
    
    /**
     * Binds the code as an argument; with no match it returns null, otherwise it uses the first
     * row.
     */
    public ClienteGrupo buscarClienteGrupo(String codigo) {
      	ClienteGrupo clienteGrupo;
    	Cursor c = db.query(true, NOME_TABELA, ClienteGrupo.colunas, "codigo =?", new String[] { String.valueOf(codigo) },
                null, null, null, null);
      	
      	if (c.getCount() > 0) {
      		c.moveToFirst();    		
      		clienteGrupo = new ClienteGrupo();
      		preencherObjeto(c, clienteGrupo);    				
      		c.close();
      	} else {
      		c.close();
      		clienteGrupo = null;
      	}
    	
    	return clienteGrupo;
    }   
    
    public Cursor getCursor(String[] colunas) { 
        Cursor cursor = null;   
        try {
        	cursor = db.query(NOME_TABELA, colunas, null, null, null, null, null);            
        } catch (SQLException e) {
            Log.e(CATEGORIA, "Erro ao buscar os grupos de clientes: " + e.toString());
        }
        return cursor;
    }

    public ArrayList<ClienteGrupo> listarClienteGrupo() {
    	ClienteGrupo clienteGrupo;
    	Cursor c = getCursor(ClienteGrupo.colunas);  
    	ArrayList<ClienteGrupo> clienteGrupos = new ArrayList<ClienteGrupo>();
    	if (c.moveToFirst()) {
    		do {
    			clienteGrupo = new ClienteGrupo();    			
    			clienteGrupos.add(clienteGrupo);
    			preencherObjeto(c, clienteGrupo);
    		} while (c.moveToNext());
    	}
    	c.close();
    	return clienteGrupos;
    }

    /**
     * Both columns are read as strings by name, so the query must include codigo and nome.
     */
    private void preencherObjeto(Cursor c, ClienteGrupo clienteGrupo) {
    	clienteGrupo.setCodigo(c.getString(c.getColumnIndex("codigo")));
    	clienteGrupo.setNome(c.getString(c.getColumnIndex("nome")));
    }    
    


    public ClienteGrupo buscaClienteGrupoPorNome(String nome)
    {    			
    	ClienteGrupo clienteGrupo;
		try {
			Cursor c = db.query(NOME_TABELA, ClienteGrupo.colunas,
					"nome =?", new String[] { String.valueOf(nome) }, null,
					null, null);
			clienteGrupo = null;
			// On a fresh cursor moveToNext lands on the first row, so only the first group with
			// that exact name is returned; a query error also gives null.
			if (c.moveToNext()) {
				clienteGrupo = new ClienteGrupo();
		    	preencherObjeto(c, clienteGrupo);					
			}
			c.close();
		} catch (SQLException e) {
			clienteGrupo = null;
			Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
		}    			

    	return clienteGrupo;
    }
    
    public ArrayList<ClienteGrupo> listarClienteGruposPorNome(String nome)
    {    			
    	ArrayList<ClienteGrupo> clienteGrupos = new ArrayList<ClienteGrupo>();
		try {
			// Appending % makes this a prefix match, so "Var" finds "Varejo", and SQLite's LIKE
			// ignores ASCII case by default; rows come sorted by nome.
			Cursor c = db.query(NOME_TABELA, ClienteGrupo.colunas,
					"nome like ?", new String[] { nome + "%" }, null,
					null, "nome");
			ClienteGrupo clienteGrupo;
			if (c.moveToNext())
			{
				do
				{
					clienteGrupo = new ClienteGrupo();
					clienteGrupos.add(clienteGrupo);
					preencherObjeto(c, clienteGrupo);
				} while (c.moveToNext());
			}
			c.close();
		} catch (SQLException e) {
			// On a query error the method returns null rather than an empty list, so callers must
			// tell the two apart.
			clienteGrupos = null;
			Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
		}
    	return clienteGrupos;
    }
    
}
