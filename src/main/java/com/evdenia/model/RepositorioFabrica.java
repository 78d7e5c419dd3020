/*
 * Maps factory records, including a logo image, between Fabrica objects and the fabrica table. It
 * builds on RepositorioGerenciador for the raw insert, update and delete calls and on the
 * inherited drawableToArrayByte. Inserts and updates write the same eleven columns and convert the
 * logo Drawable to bytes. Reads take each cursor row through preencherObjeto, which turns the logo
 * blob back into a Drawable and gives the factory an empty notification list. Lookups by code or
 * by factory name return null when nothing matches.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.evdenia.model.identidade.Fabrica;
import com.evdenia.model.identidade.Notificacao;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class RepositorioFabrica extends RepositorioGerenciador { // Nota: table não pode ser uma palavra reservada do SQLite

	public RepositorioFabrica() {
        CATEGORIA = "fabrica";
        NOME_TABELA = "fabrica";
	}
	
	/**
	 * Always inserts and returns the result of inserir(Fabrica); no existing row is checked first.
	 */
	public long salvar(Fabrica fabrica) {
		long retorno;
		long codigo = fabrica.getCodigo();
		retorno = inserir(fabrica);
		return retorno;
	}

    /**
     * Returns what the inherited inserir returns for the built values.
     */
    public long inserir(Fabrica fabrica) {
        ContentValues newValues = new ContentValues();
        // Atribuir valores para cada coluna
        // Se estivéssemos deixando de especificar quaisquer colunas, deveríamos
        // preencher com valores nulos usando algo como: values.putNull(coluna).
        newValues.put("codigo", fabrica.getCodigo());
        newValues.put("fabrica", fabrica.getFabrica());
        newValues.put("codrepresfabrica", fabrica.getCodRepresFabrica());
        newValues.put("siglarepresfabrica", fabrica.getSiglaRepresFabrica());
        newValues.put("webservice", fabrica.getWebservice());
        newValues.put("webservicelocal", fabrica.getWebserviceLocal());
        newValues.put("tipo", fabrica.getTipo());
        newValues.put("logo", drawableToArrayByte(fabrica.getLogo()));
        newValues.put("caminhobanco", fabrica.getCaminhoBanco());
        newValues.put("inativo", fabrica.getInativo());
        newValues.put("cnpj", fabrica.getCnpj());

        // Insere a linha...
        return inserir(newValues);
    }
    
    // Atualizar um registro
    public int atualizar(Fabrica fabrica) {
        // The code is written back along with the other columns, and the row is chosen by that
        // same code, so the update never moves a factory to a different code.
        ContentValues updateValues = new ContentValues();
        // Atribuir valores para cada coluna
        updateValues.put("codigo", fabrica.getCodigo());
        updateValues.put("fabrica", fabrica.getFabrica());
        updateValues.put("codrepresfabrica", fabrica.getCodRepresFabrica());
        updateValues.put("siglarepresfabrica", fabrica.getSiglaRepresFabrica());
        updateValues.put("webservice", fabrica.getWebservice());
        updateValues.put("webservicelocal", fabrica.getWebserviceLocal());
        updateValues.put("tipo", fabrica.getTipo());
        updateValues.put("logo", drawableToArrayByte(fabrica.getLogo()));
        updateValues.put("caminhobanco", fabrica.getCaminhoBanco());
        updateValues.put("inativo", fabrica.getInativo());
        updateValues.put("cnpj", fabrica.getCnpj());

        String linhaFiltro = "codigo=?";
        String id = String.valueOf(fabrica.getCodigo());
        String parametroFiltro[] = { id };

        return atualizar(updateValues, linhaFiltro, parametroFiltro);
    }

    // Deletar um registro
    public int deletar(long codigo) {
        String linhaFiltro = "codigo=?";
        String id = String.valueOf(codigo);
        String variablesFiltro[] = { id };
        return deletar(linhaFiltro, variablesFiltro);
    }
    
    // buscar um registro
    public Fabrica buscarFabrica(long codigo) {
      	Fabrica fabrica;
    	// The long code is concatenated into the selection; a missing code gives null, otherwise
    	// the first row is used.
    	Cursor c = db.query(true, NOME_TABELA, Fabrica.colunas, "codigo =" + codigo, null,
                null, null, null, null);
      	
      	if (c.getCount() > 0) {
      		c.moveToFirst();    		
      		fabrica = new Fabrica();
      		preencherObjeto(c, fabrica);    				
      		c.close();
      	} else {
      		c.close();
      		fabrica = null;
      	}
    	
    	return fabrica;
    }
    
    /**
     * Logs and returns null on SQLException.
     */
    public Cursor getCursor(String[] colunas) { 
        Cursor cursor = null;   
        try {
        	cursor = db.query(NOME_TABELA, colunas, null, null, null, null, null);            
        } catch (SQLException e) {
            Log.e(CATEGORIA, "Erro ao buscar as fabricas: " + e.toString());
        }
        return cursor;
    }
    
    // Listar todos os registros
    public ArrayList<Fabrica> listarFabrica() {
    	Fabrica fabrica;
    	// Each row's logo blob is decoded while listing, so the list holds ready Drawables.
    	Cursor c = getCursor(Fabrica.colunas);  
    	ArrayList<Fabrica> fabricas = new ArrayList<Fabrica>();
    	if (c.moveToFirst()) {
    		do {
    			fabrica = new Fabrica();    			
    			fabricas.add(fabrica);
    			preencherObjeto(c, fabrica);
    		} while (c.moveToNext());
    	}
    	c.close();
    	return fabricas;
    }

    private void preencherObjeto(Cursor c, Fabrica fabrica) {
    	// codigo and codrepresfabrica are read as ints; inativo is an integer flag where 0 gives
    	// false and any other value gives true.
    	fabrica.setCodigo(c.getInt(c.getColumnIndex("codigo")));
    	fabrica.setFabrica(c.getString(c.getColumnIndex("fabrica")));
    	fabrica.setCodRepresFabrica(c.getInt(c.getColumnIndex("codrepresfabrica")));
    	fabrica.setSiglaRepresFabrica(c.getString(c.getColumnIndex("siglarepresfabrica")));
    	fabrica.setWebservice(c.getString(c.getColumnIndex("webservice")));
    	fabrica.setWebserviceLocal(c.getString(c.getColumnIndex("webservicelocal")));
    	fabrica.setCaminhoBanco(c.getString(c.getColumnIndex("caminhobanco")));
    	fabrica.setTipo(c.getString(c.getColumnIndex("tipo")));
    	fabrica.setInativo(c.getInt(c.getColumnIndex("inativo")) != 0);
    	fabrica.setCnpj(c.getString(c.getColumnIndex("cnpj")));
    	// The blob is read back into a Drawable by Drawable.createFromStream, which gives null
    	// when the bytes are not an image it can decode.
    	byte[] arrayByte = c.getBlob(c.getColumnIndex("logo"));
    	InputStream inputStreamLogo = new ByteArrayInputStream(arrayByte);
    	Drawable drw = Drawable.createFromStream(inputStreamLogo, "logo");
    	fabrica.setLogo(drw);
    	// Runs last, after the columns are copied, and replaces any notification list with a new
    	// empty one.
    	setNotificacoes(fabrica);
    }    


    // Pega um registro pelo nome
    public Fabrica buscaFabricaPorNome(String nome)
    {    			
    	Fabrica fabrica;
		try {
			// Matches the fabrica column, not a nome column, against the exact name, and only the
			// first match is filled; a query error gives null.
			Cursor c = db.query(NOME_TABELA, Fabrica.colunas,
					"fabrica =?", new String[] { String.valueOf(nome) }, null,
					null, null);
			fabrica = null;
			if (c.moveToNext()) {
				fabrica = new Fabrica();
		    	preencherObjeto(c, fabrica);					
			}
			c.close();
		} catch (SQLException e) {
			fabrica = null;
			Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
		}    			

    	return fabrica;
    }
    
    /**
     * Notifications are not read from the database here; each loaded factory gets its own empty
     * list.
     */
    private void setNotificacoes(Fabrica fabrica) {   	
    	ArrayList<Notificacao> notificacoes = new ArrayList<Notificacao>();
    	fabrica.setNotificacoes(notificacoes);
    }
}
