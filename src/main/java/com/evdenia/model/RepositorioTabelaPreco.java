package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Cliente;
import com.evdenia.model.identidade.TabelaPreco;
import com.evdenia.model.identidade.TabelaPrecoClientes;
import com.evdenia.model.identidade.TabelaPrecoDescontos;
import com.evdenia.model.identidade.TabelaPrecoProds;
import com.evdenia.model.identidade.TabelaPrecoRepres;
import com.evdenia.model.identidade.TabelaPrecoUFReg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/*** 
 * Classe que implementa métodos que manipulam dados das tabelas de preço 
 */
public class RepositorioTabelaPreco extends Repositorio{

	/***
	 * Construtor da classe
	 */
	public RepositorioTabelaPreco(){
		CATEGORIA = "tabelapreco";
		NOME_TABELA = "tabelapreco";
	}

	/**
	 * Replace in two steps: deletar removes the row and every child row for this id, then inserir
	 * writes them back from the object's lists, so children absent from those lists are lost.
	 * Reversing the order would delete the freshly inserted children.
	 */
	public void salvar(TabelaPreco tabelaPreco){
		deletar(tabelaPreco.getId());
		inserir(tabelaPreco);
	}
	
	/*** 
	 * Insere uma tabela de preço e os seus registros relacionados
	 * @param tabelaPreco objeto que armazena os valores
	 */
	public void inserir(TabelaPreco tabelaPreco){

		// Writes the header row and then the child rows without deleting anything first; salvar is
		// the path that replaces an existing id.
		ContentValues valores = new ContentValues();
		
		valores.put("id", tabelaPreco.getId());
		valores.put("codigo", tabelaPreco.getCodigo());
		valores.put("descricao", tabelaPreco.getDescricao());
		valores.put("vigenciainicio", toDate(tabelaPreco.getVigenciaInicio()));
		valores.put("vigenciafim", toDate(tabelaPreco.getVigenciaFim()));
		valores.put("descontopromocional", tabelaPreco.getDescontoPromocional());
		valores.put("alterarcomissao", tabelaPreco.getAlterarComissao());
		valores.put("diminuircomissdesc", tabelaPreco.getDiminuirComissDesc());
		valores.put("diminuircomissdescprep", tabelaPreco.getDiminuirComissDescPrep());		
		valores.put("pdescdiminuircomiss", tabelaPreco.getpDescDiminuirComiss());
		valores.put("bloqueada", tabelaPreco.getBloqueada());
		
		inserir(valores);
		
		// Child rows are keyed by tabelaPreco.getId(), not by getCodigo().
		RepositorioTabelaPrecoProds repProdutos = new RepositorioTabelaPrecoProds();		
		
		// insere os produtos da tabela
		for (int i = 0; i < tabelaPreco.getProdutos().size(); i++) {
			TabelaPrecoProds produto = tabelaPreco.getProdutos().get(i);			
			repProdutos.salvar(tabelaPreco.getId(), produto);	
		}
		
		
		// Regions are saved as given; unlike the other child lists, the table id is not passed
		// along.
		RepositorioTabelaPrecoUFReg repRegiao = new RepositorioTabelaPrecoUFReg();
		
		// insere a região de abrangencia da tabela
		for (int i = 0; i < tabelaPreco.getRegioes().size(); i++) {
			TabelaPrecoUFReg regiao = tabelaPreco.getRegioes().get(i);			
			repRegiao.salvar(regiao);	
		}
		
		
		RepositorioTabelaPrecoDescontos repDesc = new RepositorioTabelaPrecoDescontos();
		
		// insere os descontos da tabela
		for (int i = 0; i < tabelaPreco.getDescontos().size(); i++) {
			TabelaPrecoDescontos desconto = tabelaPreco.getDescontos().get(i);			
			repDesc.salvar(tabelaPreco.getId(), desconto);	
		}
		
		
		RepositorioTabelaPrecoClientes repCli = new RepositorioTabelaPrecoClientes();
		
		// insere os clientes da tabela
		for (int i = 0; i < tabelaPreco.getClientes().size(); i++) {
			TabelaPrecoClientes cliente = tabelaPreco.getClientes().get(i);			
			repCli.salvar(tabelaPreco.getId(), cliente);	
		}
		
		
		RepositorioTabelaPrecoRepres repRepres = new RepositorioTabelaPrecoRepres();
		
		// insere os representantes da tabela
		for (int i = 0; i < tabelaPreco.getRepresentantes().size(); i++) {
			TabelaPrecoRepres representante = tabelaPreco.getRepresentantes().get(i);			
			repRepres.salvar(tabelaPreco.getId(), representante);	
		}	
		
	}
	
	/*** 
	 * Deleta uma tabela do banco de dados
	 * @param codigo identificador da tabela de preço
	 */
	public int deletar(long codigo){
		
		// The codigo parameter is matched against the id column, and the same value clears the
		// child tables through deletarTabela. The returned count covers only tabelapreco rows.
		String where = "id=?";
		String _codigo = String.valueOf(codigo);
		
		// Apaga o registro
		String[] whereArgs = {_codigo};

		int count = deletar(where, whereArgs);

		RepositorioTabelaPrecoProds repProdutos = new RepositorioTabelaPrecoProds();
		RepositorioTabelaPrecoUFReg repRegiao = new RepositorioTabelaPrecoUFReg();
		RepositorioTabelaPrecoDescontos repDesc = new RepositorioTabelaPrecoDescontos();
		RepositorioTabelaPrecoClientes repCli = new RepositorioTabelaPrecoClientes();
		RepositorioTabelaPrecoRepres repRepres = new RepositorioTabelaPrecoRepres();

		
		repProdutos.deletarTabela(codigo);
		repRegiao.deletarTabela(codigo);
		repDesc.deletarTabela(codigo);
		repCli.deletarTabela(codigo);
		repRepres.deletarTabela(codigo);
		
		return count;
	}	
	
	/***
	 * Retorna um objeto TabelaPreco populado.
	 * @param codigo da tabela
	 * @return objeto ou null se não encontrado
	 */
	public TabelaPreco buscarTabelaPreco(long codigo){
	
        // Faz uma consulta que retorne um cursor
		 Cursor c = db.query(true, NOME_TABELA, TabelaPreco.colunas, "id =" + codigo,
				 									null, null, null, null, null);

		 TabelaPreco tabelaPreco;
		// Se algum retorno foi encontrado
		if ((c.getCount()) > 0) {			
			// Move para o primeiro registro encontrado e preenche os dados nas variáveis
			c.moveToFirst();			
			
			tabelaPreco = new TabelaPreco();
			preencherObjeto(c, tabelaPreco, true);		

			c.close();			
		} else {
			// Se nada foi encontrado, retorna null
			c.close();
			tabelaPreco = null;
		}		
		
		return tabelaPreco;
	}	
	 
	/***
	 * Retorna um cursor com todos os valores da tabela conforme as colunas passadas como parâmetro 
	 * @param colunas
	 * @return
	 */
	public Cursor getCursor(String[] colunas) {
		try {
			return db.query(NOME_TABELA, colunas, null, null, null, null, null);
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar as tabelas de preços: " + e.toString());
			return null;
		}
	}
	
	/***
	 * Retorna um ArrayList com as TabelasPreco montadas 
	 * @return ArrayList 
	 */
	public ArrayList<TabelaPreco> listarTabelaPreco(){

		Cursor c = getCursor(TabelaPreco.colunas);		
		ArrayList<TabelaPreco> tabelaPrecos = new ArrayList<TabelaPreco>();		
		if (c.moveToFirst()) {		
			do {	
				
				TabelaPreco tabelaPreco = new TabelaPreco();
				tabelaPrecos.add(tabelaPreco);
			
				//Preenche os dados do objeto
				preencherObjeto(c, tabelaPreco, true);
				
			} while(c.moveToNext());	
		}		
				
		c.close();						
		return tabelaPrecos;
	}

	/***
	 * Preenche um objeto TabelaPreco com os dados devolvidos por um cursor. Este cursor deve possuir todas as colunas definidas.
	 * @param c cursor com os dados
	 * @param tabelaPreco objeto que será preenchido
	 * @param carregarProds indica se os produtos da tabela também são carregados
	 */
	private void preencherObjeto(Cursor c, TabelaPreco tabelaPreco, boolean carregarProds) {
		tabelaPreco.setId(c.getInt(c.getColumnIndex("id")));
		tabelaPreco.setCodigo(c.getString(c.getColumnIndex("codigo")));
		tabelaPreco.setDescricao(c.getString(c.getColumnIndex("descricao")));
		tabelaPreco.setVigenciaInicio(getDate(c.getString(c.getColumnIndex("vigenciainicio"))));
		tabelaPreco.setVigenciaFim(getDate(c.getString(c.getColumnIndex("vigenciafim"))));
		tabelaPreco.setDescontoPromocional(c.getDouble(c.getColumnIndex("descontopromocional")));
		// Flags are stored as integers; any non-zero value reads as true.
		tabelaPreco.setAlterarComissao(c.getInt(c.getColumnIndex("alterarcomissao")) != 0);
		tabelaPreco.setDiminuirComissDesc(c.getInt(c.getColumnIndex("diminuircomissdesc")) != 0);
		tabelaPreco.setpDescDiminuirComiss(c.getDouble(c.getColumnIndex("pdescdiminuircomiss")));		
		tabelaPreco.setDiminuirComissDescPrep(c.getInt(c.getColumnIndex("diminuircomissdescprep")) != 0);
		tabelaPreco.setBloqueada(c.getInt(c.getColumnIndex("bloqueada")) != 0);
		
		
		// descMaxComissao is always loaded; products only when carregarProds is true.
		RepositorioTabelaPrecoDescontos tabelaPrecoDescontoAux = new RepositorioTabelaPrecoDescontos();
		tabelaPreco.setDescMaxComissao(tabelaPrecoDescontoAux.buscaDescMaxTabelaPreco(tabelaPreco.getId()));
		
		if(carregarProds){
			RepositorioTabelaPrecoProds tabelaPrecoProdutoAux = new RepositorioTabelaPrecoProds();
			tabelaPreco.setProdutos(tabelaPrecoProdutoAux.listarTabelaPrecoProdsTabelaPreco(tabelaPreco.getId()));
		}
			
	}
	
	/**
	 * Returns the unblocked price tables valid on data for this client and linked to repLogado,
	 * sorted by descricao. Products are not loaded.
	 */
	public ArrayList<TabelaPreco> listarTabelaPrecoData(Date data, Cliente cliente, int repLogado){
		
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
		// Counts the tables that list this client; a positive count switches the later filter to
		// client-exclusive tables.
		String sql = "SELECT COUNT(TABELAPRECO.ID) AS REG FROM TABELAPRECO "+
				     "LEFT JOIN TABELAPRECOCLIENTES ON TABELAPRECOCLIENTES.CODTABELAPRECO = TABELAPRECO.ID "+
				     "WHERE TABELAPRECOCLIENTES.CODCLIENTE = ?";	
				
		
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(cliente.getCodigoFabrica())});
		
		//pega o número de resultados da consulta
		int registros = 0;		
		if(c.getCount() > 0){
			c.moveToFirst();
			registros = c.getInt(c.getColumnIndex("REG"));
		}
		c.close();
								
		// uf comes from the first address; regiao is read only when an address exists, otherwise
		// both stay empty strings.
		String uf = cliente.getEnderecos().size() > 0 ? cliente.getEnderecos().get(0).getUf() : "";
		String regiao = "";
	    if (cliente.getEnderecos().size() > 0)
	    	regiao = cliente.getRegiao();
		
		ArrayList<String> parametros = new ArrayList<String>();
		
		// TIPO IS NULL covers tables with no region row, where the LEFT JOIN yields NULLs; 'U'
		// rows match the UF, 'R' rows match the region. The date test is a text BETWEEN, inclusive
		// at both ends, so it orders correctly only when the columns hold the same yyyy-MM-dd
		// form.
		sql = "SELECT DISTINCT TABELAPRECO.* FROM TABELAPRECO "+
		"LEFT JOIN TABELAPRECOUFREG ON TABELAPRECOUFREG.codtabelapreco = TABELAPRECO.ID "+
		"WHERE '"+formato.format(data)+"' between vigenciainicio and vigenciafim "+	
		" AND (TIPO IS NULL OR (TIPO = 'U' AND CODREGIAO = ?) OR (TIPO = 'R' AND CODREGIAO = ?)) ";
		// Placeholders are bound in order: uf, regiao, then the client code when that branch
		// applies. A new ? placed earlier in the SQL needs its value added at the matching
		// position.
		parametros.add(String.valueOf(uf));
		// String.valueOf turns a null region into the text "null".
		parametros.add(String.valueOf(regiao));
		
		// Restringe às tabelas de preço do representante logado
		sql += " AND TABELAPRECO.ID IN " +
				"(SELECT TR.CODTABELAPRECO FROM TABELAPRECOREPRES TR WHERE TR.CODREPRES = "+
				repLogado+") ";

		// Se o cliente possui tabelas exclusivas, usa apenas elas; senão, apenas as tabelas sem clientes vinculados
		if (registros > 0){
		    sql += "and (SELECT COUNT(*) FROM TABELAPRECOCLIENTES TC "+
		    " WHERE TC.CODTABELAPRECO = TABELAPRECO.ID "+
		    " AND TC.CODCLIENTE = ?) > 0 ";		
		    parametros.add(String.valueOf(cliente.getCodigoFabrica()));
		} else{
			sql += "and (SELECT COUNT(*) FROM TABELAPRECOCLIENTES TC "+
		    " WHERE TC.CODTABELAPRECO = TABELAPRECO.ID) = 0 ";
		}
		
		// Blocked tables are excluded in both branches.
		sql += " and TABELAPRECO.BLOQUEADA = 0 ";
		
		sql += " ORDER BY tabelapreco.descricao";
		
		c = db.rawQuery(sql, parametros.toArray(new String[0]));
		
		ArrayList<TabelaPreco> tabelaPrecos = new ArrayList<TabelaPreco>();		
		if (c.moveToFirst()) {		
			do {	
				
				TabelaPreco tabelaPreco = new TabelaPreco();
				tabelaPrecos.add(tabelaPreco);
			
				//Preenche os dados do objeto
				preencherObjeto(c, tabelaPreco, false);
				
			} while(c.moveToNext());	
		}		
				
		c.close();						
		return tabelaPrecos;
			
	}
}
