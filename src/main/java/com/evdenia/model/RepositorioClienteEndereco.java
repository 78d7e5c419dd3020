/*
 * Reads client address rows from the clienteendereco table into ClienteEndereco objects and
 * deletes them by code, using the same query, cursor walk and close pattern for every read.
 * preencherObjeto copies the text columns, turns the stored country code into a country through a
 * new PaisController and sets the alterado flag from the address type. The per-client listing is
 * sorted by type.
 */
package com.evdenia.model;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.controller.PaisController;
import com.evdenia.model.identidade.ClienteEndereco;

import java.util.ArrayList;

public class RepositorioClienteEndereco extends Repositorio {
	public RepositorioClienteEndereco() {
        CATEGORIA = "clienteendereco";
        NOME_TABELA = "clienteendereco";
	}

    public int deletar(long codigo) {
        String clause = "codigo=?";
        String id = String.valueOf(codigo);
        String variables[] = { id };
        return deletar(clause, variables);
    }
    
    /**
     * Fills the object from the first row only and returns null when no row has that code.
     */
    public ClienteEndereco buscarClienteEndereco(long codigo) {
      	ClienteEndereco clienteEndereco;
    	Cursor c = db.query(true, NOME_TABELA, ClienteEndereco.colunas, "codigo =" + codigo, null,
                null, null, null, null);
      	
      	if (c.getCount() > 0) {
      		c.moveToFirst();    		
      		clienteEndereco = new ClienteEndereco();
      		preencherObjeto(c, clienteEndereco);    				
      		c.close();
      	} else {
      		c.close();
      		clienteEndereco = null;
      	}
    	
    	return clienteEndereco;
    }   
    
    /**
     * Logs and returns null on SQLException.
     */
    public Cursor getCursor(String[] colunas) { 
        Cursor cursor = null;   
        try {
        	cursor = db.query(NOME_TABELA, colunas, null, null, null, null, null);            
        } catch (SQLException e) {
            Log.e(CATEGORIA, "Erro ao buscar os endereços: " + e.toString());
        }
        return cursor;
    }

    /**
     * Lists every address with no filter; an empty table gives an empty list.
     */
    public ArrayList<ClienteEndereco> listarClienteEndereco() {
    	ClienteEndereco clienteEndereco;
    	Cursor c = getCursor(ClienteEndereco.colunas);  
    	ArrayList<ClienteEndereco> clienteEnderecos = new ArrayList<ClienteEndereco>();
    	if (c.moveToFirst()) {
    		do {
    			clienteEndereco = new ClienteEndereco();    			
    			clienteEnderecos.add(clienteEndereco);
    			preencherObjeto(c, clienteEndereco);
    		} while (c.moveToNext());
    	}
    	c.close();
    	return clienteEnderecos;
    }

    /**
     * Called once per row, so each row creates its own PaisController for the country lookup.
     */
    private void preencherObjeto(Cursor c, ClienteEndereco clienteEndereco) {
    	clienteEndereco.setRua(c.getString(c.getColumnIndex("rua")));
    	clienteEndereco.setBairro(c.getString(c.getColumnIndex("bairro")));
    	clienteEndereco.setCidade(c.getString(c.getColumnIndex("cidade")));
    	clienteEndereco.setUf(c.getString(c.getColumnIndex("uf")));
    	clienteEndereco.setCep(c.getString(c.getColumnIndex("cep")));
    	clienteEndereco.setTipo(c.getString(c.getColumnIndex("tipo")));
    	clienteEndereco.setNumero(c.getString(c.getColumnIndex("numero")));
    	clienteEndereco.setComplemento(c.getString(c.getColumnIndex("complemento")));
    	PaisController control = new PaisController();
    	clienteEndereco.setPais(control.buscarCodigo(c.getString(c.getColumnIndex("pais"))));
    	// Only the type text "00" leaves alterado false; any other type, such as "01", or a null
    	// type marks the address as altered.
    	if(!"00".equals(clienteEndereco.getTipo()))
    	{
    		clienteEndereco.setAlterado(true);
    	}
    	else
    	{
    		clienteEndereco.setAlterado(false);
    	}
    }    

    public ArrayList<ClienteEndereco> listarClienteEnderecoCliente(long cliente) {
    	ClienteEndereco clienteEndereco;
    	// The eighth argument orders the rows by tipo, so for example type "00" comes before "01"
    	// in the returned list; an empty result gives an empty list.
    	Cursor c = db.query(true, NOME_TABELA, ClienteEndereco.colunas, "cliente =" + cliente, null,
                null, null, "tipo", null);
    	ArrayList<ClienteEndereco> clienteEnderecos = new ArrayList<ClienteEndereco>();
    	if (c.moveToFirst()) {
    		do {
    			clienteEndereco = new ClienteEndereco();    			
    			clienteEnderecos.add(clienteEndereco);
    			preencherObjeto(c, clienteEndereco);
    		} while (c.moveToNext());
    	}
    	c.close();
    	return clienteEnderecos;
    }
}
