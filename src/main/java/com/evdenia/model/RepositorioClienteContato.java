/*
 * Reads client contact rows from the clientecontato table into ClienteContato objects and deletes
 * them by code. Every lookup and listing runs a query, walks the cursor and passes each row to
 * preencherObjeto. preencherObjeto copies the columns and resolves the department code through a
 * new RepositorioDepartamento. Single lookups give null when nothing matches, listings give an
 * empty list, and each cursor is closed before the method returns.
 */
package com.evdenia.model;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.ClienteContato;

import java.util.ArrayList;

public class RepositorioClienteContato extends Repositorio {
	public RepositorioClienteContato() {
        CATEGORIA = "clientecontato";
        NOME_TABELA = "clientecontato";
	}

    /**
     * Deletes by the codigo=? clause, so deletar(5) removes the row whose codigo is 5, and returns
     * what the inherited deletar returns.
     */
    public int deletar(long codigo) {
        String clause = "codigo=?";
        String id = String.valueOf(codigo);
        String variables[] = { id };
        return deletar(clause, variables);
    }
    
    public ClienteContato buscarClienteContato(long codigo) {
    	ClienteContato clienteContato;
    	Cursor c = db.query(true, NOME_TABELA, ClienteContato.colunas, "codigo =" + codigo, null,
                null, null, null, null);
    	
    	if (c.getCount() > 0) {
    		c.moveToFirst();    		
    		clienteContato = new ClienteContato();
    		preencherObjeto(c, clienteContato);    				
    		c.close();
    	} else {
    		c.close();
    		clienteContato = null;
    	}
    	
    	return clienteContato;
    }   
    
    /**
     * On SQLException this logs and returns null; the caller must close the cursor it gets.
     */
    public Cursor getCursor(String[] colunas) { 
        Cursor cursor = null;   
        try {
        	cursor = db.query(NOME_TABELA, colunas, null, null, null, null, null);            
        } catch (SQLException e) {
            Log.e(CATEGORIA, "Erro ao buscar os contatos: " + e.toString());
        }
        return cursor;
    }

    public ArrayList<ClienteContato> listarClienteContato() {
    	ClienteContato clienteContato;
    	Cursor c = getCursor(ClienteContato.colunas);  
    	ArrayList<ClienteContato> clienteContatos = new ArrayList<ClienteContato>();
    	// The object is added before it is filled; the list holds the same reference, so the
    	// filled values still show.
    	if (c.moveToFirst()) {
    		do {
    			clienteContato = new ClienteContato();    			
    			clienteContatos.add(clienteContato);
    			preencherObjeto(c, clienteContato);
    		} while (c.moveToNext());
    	}
    	c.close();
    	return clienteContatos;
    }

    /**
     * The department stays null when no department has the stored code. enviarnf is an integer
     * column, so 0 gives false and any other value, such as 1, gives true.
     */
    private void preencherObjeto(Cursor c, ClienteContato clienteContato) {
    	RepositorioDepartamento departamentoAux;
    	departamentoAux = new RepositorioDepartamento();
    	clienteContato.setDepartamento(departamentoAux.buscarDepartamento(c.getString(c.getColumnIndex("departamento"))));
    	clienteContato.setEmail(c.getString(c.getColumnIndex("email")));
    	clienteContato.setContato(c.getString(c.getColumnIndex("contato")));
    	clienteContato.setFone(c.getString(c.getColumnIndex("fone")));
    	clienteContato.setEnviarnf((c.getInt(c.getColumnIndex("enviarnf")) != 0));
    }    
    
    public ClienteContato buscaClienteContatoPorNome(String nome)
    {    			
    	ClienteContato clienteContato;
		try {
			Cursor c = db.query(NOME_TABELA, ClienteContato.colunas,
					"nome =?", new String[] { String.valueOf(nome) }, null,
					null, null);
			clienteContato = null;
			// On a fresh cursor moveToNext lands on the first row, so only the first contact with
			// that exact name is returned.
			if (c.moveToNext()) {
				clienteContato = new ClienteContato();
		    	preencherObjeto(c, clienteContato);					
			}
			c.close();
		} catch (SQLException e) {
			clienteContato = null;
			Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
		}    			

    	return clienteContato;
    }

    public ArrayList<ClienteContato> listarClienteContatoCliente(long cliente) {
    	ClienteContato clienteContato;
    	Cursor c = db.query(true, NOME_TABELA, ClienteContato.colunas, "cliente =" + cliente, null,
                null, null, null, null);
    	ArrayList<ClienteContato> clienteContatos = new ArrayList<ClienteContato>();
    	if (c.moveToFirst()) {
    		do {
    			clienteContato = new ClienteContato();    			
    			clienteContatos.add(clienteContato);
    			preencherObjeto(c, clienteContato);
    		} while (c.moveToNext());
    	}
    	c.close();
    	return clienteContatos;
    }
}
