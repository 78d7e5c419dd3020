/*
 * Builds RotaCliente views of clients, each joining the client's name and coordinates with the
 * clienteendereco row whose tipo is '00'. Four queries choose the clients by route, city, region
 * or subregion. All of them pass their cursor to preencheListaRotaCliente, which walks every row
 * through preencherObjeto. The calling method, not the list builder, closes the cursor. Rows are
 * read only by column name, so each query must alias its columns to the names preencherObjeto
 * looks up.
 */
package com.evdenia.model;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.RotaCliente;

import java.util.ArrayList;

public class RepositorioRotaCliente extends Repositorio {

	/**
	 * Construtor padrão.
	 */
	public RepositorioRotaCliente() {
		super();

		CATEGORIA = "rotacliente";
		NOME_TABELA = "rotacliente";
	}

	/**
	 * Deleta o registro correspondente ao codigo fornecido.
	 * 
	 * @param codigo
	 *            Identificador da tabela.
	 * @return O numero de linhas deletadas.
	 */
	public int deletar(long codigo) {
		// Removes rows whose codigo matches and returns the count that the inherited deletar
		// reports.
		String where = "codigo=?";
		String _codigo = String.valueOf(codigo);
		String[] whereArgs = { _codigo };
		return deletar(where, whereArgs);
	}

	public RotaCliente buscarRotaCliente(long codigo) {
		String where = "codigo =" + codigo;
		Cursor c = db.query(true, NOME_TABELA, RotaCliente.colunas, where, null,
				null, null, null, null);
		// Stays null when no row matches; the cursor is closed after either branch.
		RotaCliente resposta = null;
		if (c.getCount() > 0) {
			c.moveToFirst();
			resposta = new RotaCliente();
			preencherObjeto(c, resposta);
		}
		c.close();
		return resposta;
	}

	/**
	 * Retorna um cursor de todos os registros da tabela.
	 * 
	 * @return Cursor
	 */
	public Cursor getCursor(String[] colunas) {
		Cursor c = null;
		try {
			c = db.query(NOME_TABELA, colunas, null, null, null, null, null);
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar as cidades: " + e.toString());
		}
		return c;
	}

	/**
	 * Retorna list de todas os registros da tabela rotaCliente.
	 * 
	 * @return ArrayList<RotaCliente>
	 */
	public ArrayList<RotaCliente> listarRotaCliente() {
		Cursor c = getCursor(RotaCliente.colunas);
		ArrayList<RotaCliente> lista = preencheListaRotaCliente(c);
		c.close();
		return lista;
	}
	
	private void preencherObjeto(Cursor c, RotaCliente rotaCliente) {
		// getColumnIndex finds columns by name, so the aliases in the SQL below (cliente, nome,
		// rua, bairro, cidade, numero, complemento, uf, latitude, longitude) must keep these exact
		// spellings.
		rotaCliente.setCodigoCliente(c.getInt(c.getColumnIndex("cliente")));
		rotaCliente.setNome(c.getString(c.getColumnIndex("nome")));
		rotaCliente.setRua(c.getString(c.getColumnIndex("rua")));
		rotaCliente.setBairro(c.getString(c.getColumnIndex("bairro")));
		rotaCliente.setCidade(c.getString(c.getColumnIndex("cidade")));
		rotaCliente.setNumero(c.getString(c.getColumnIndex("numero")));
		rotaCliente.setComplemento(c.getString(c.getColumnIndex("complemento")));
		rotaCliente.setUf(c.getString(c.getColumnIndex("uf")));

		// Coordenadas ausentes ficam nulas
		if (c.getString(c.getColumnIndex("latitude")) != null) {
			// Only latitude is tested for NULL, and longitude follows it. A row with a latitude
			// and a NULL longitude therefore still goes through getDouble for both.
			rotaCliente.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
			rotaCliente.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
		} else {
			// Keeping null here stops a missing position from being read as a numeric coordinate.
			rotaCliente.setLatitude(null);
			rotaCliente.setLongitude(null);
		}
	}

	public ArrayList<RotaCliente> listarRotaClienteRota(long rota) {
		String SQL = "select rotacliente.rota as rota, rotacliente.cliente as cliente, clienteendereco.rua as rua, "
				+ "clienteendereco.bairro as bairro, clienteendereco.cidade as cidade, clienteendereco.numero as numero, "
				+ "clienteendereco.complemento as complemento, clienteendereco.uf as uf, "
				+ "cliente.nome as nome, cliente.latitude as latitude, cliente.longitude as longitude "
				+ "from rotacliente "
				+ "inner join clienteendereco on clienteendereco.cliente = rotacliente.cliente "
				+ "inner join cliente on rotacliente.cliente = cliente.codigo "
						+ "where clienteendereco.tipo = '00' "
				+ "and rota=?";
		// The inner joins drop any client on the route that lacks a clienteendereco row of tipo
		// '00'. A client with two such rows appears twice.
		Cursor c = db.rawQuery(SQL, new String[] { String.valueOf(rota) });
		ArrayList<RotaCliente> lista = preencheListaRotaCliente(c);
		c.close();
		return lista;
	}

	public ArrayList<RotaCliente> listarRotaClienteCidade(long cidade) {
		String SQL = "select cliente.codigo cliente, clienteendereco.rua as rua, "
				+ "clienteendereco.bairro as bairro, clienteendereco.cidade as cidade, clienteendereco.numero as numero, "
				+ "clienteendereco.complemento as complemento, clienteendereco.uf as uf, "
				+ "cliente.nome as nome, cliente.latitude as latitude, cliente.longitude as longitude "
				+ "from cliente "
				+ "inner join clienteendereco on clienteendereco.cliente = cliente.codigo "
				+ " where clienteendereco.tipo = '00' "
				+ "and cliente.cidade=?";
		// The city code is bound as its decimal text and compared with cliente.cidade.
		Cursor c = db.rawQuery(SQL, new String[] { String.valueOf(cidade) });
		ArrayList<RotaCliente> lista = preencheListaRotaCliente(c);
		c.close();
		return lista;
	}

	public ArrayList<RotaCliente> listarRotaClienteRegiao(String regiao) {
		String SQL = "select cliente.codigo cliente, clienteendereco.rua as rua, "
				+ "clienteendereco.bairro as bairro, clienteendereco.cidade as cidade, clienteendereco.numero as numero, "
				+ "clienteendereco.complemento as complemento, clienteendereco.uf as uf, "
				+ "cliente.nome as nome, cliente.latitude as latitude, cliente.longitude as longitude "
				+ "from cliente "
				+ "inner join clienteendereco on clienteendereco.cliente = cliente.codigo "
				+ "inner join cidade on cliente.cidade = cidade.codigo "
				+ " where clienteendereco.tipo = '00' "
				+ "and cidade.regiao like ?";
		// No wildcard is added to regiao, so a partial match needs the caller to include %, as in
		// "Sul%". A null argument becomes the text "null" through String.valueOf.
		Cursor c = db.rawQuery(SQL, new String[] { String.valueOf(regiao) });
		ArrayList<RotaCliente> lista = preencheListaRotaCliente(c);
		c.close();
		return lista;
	}

	public ArrayList<RotaCliente> listarRotaClienteSubregiao(String subregiao) {
		String SQL = "select cliente.codigo cliente, clienteendereco.rua as rua, "
				+ "clienteendereco.bairro as bairro, clienteendereco.cidade as cidade, clienteendereco.numero as numero, "
				+ "clienteendereco.complemento as complemento, clienteendereco.uf as uf, "
				+ "cliente.nome as nome, cliente.latitude as latitude, cliente.longitude as longitude "
				+ "from cliente "
				+ "inner join clienteendereco on clienteendereco.cliente = cliente.codigo "
				+ "inner join cidade on cliente.cidade = cidade.codigo "
				+ " where clienteendereco.tipo = '00' "
				+ "and cidade.subregiao like ?";
		// Like the region query, subregiao is passed to like unchanged, so any % must come from
		// the caller.
		Cursor c = db.rawQuery(SQL, new String[] { String.valueOf(subregiao) });
		ArrayList<RotaCliente> lista = preencheListaRotaCliente(c);
		c.close();
		return lista;
	}

	/**
	 * Starts with moveToFirst, so the result does not depend on where the cursor stood before. An
	 * empty cursor gives an empty list, never null. The cursor is left open for the caller to
	 * close.
	 */
	public ArrayList<RotaCliente> preencheListaRotaCliente(Cursor c) {
		ArrayList<RotaCliente> array = new ArrayList<RotaCliente>();
		if (c.moveToFirst()) {
			do {
				RotaCliente rotaCliente = new RotaCliente();
				array.add(rotaCliente);
				preencherObjeto(c, rotaCliente);
			} while (c.moveToNext());
		}
		return array;
	}
}
