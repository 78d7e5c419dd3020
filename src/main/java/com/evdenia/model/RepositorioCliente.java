package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Cliente;
import com.evdenia.model.identidade.ClienteContato;
import com.evdenia.model.identidade.ClienteEndereco;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Repository for the cliente table. Saving a client also rewrites its rows in clienteendereco and
 * clientecontato, which are keyed by the cliente column.
 */
public class RepositorioCliente extends Repositorio {

	// Construtor da Classe
    public RepositorioCliente() {

    	// CATEGORIA is used as the log tag. NOME_TABELA is the table the inherited helpers and the
    	// queries below work on.
    	CATEGORIA = "cliente";
    	NOME_TABELA = "cliente";

    }
    
    /**
     * Salva o cliente recebido por parametro no banco de dados se já não existir
     * e atualiza os dados caso já exista
     * 
     * @param cliente
     * 		Cliente a ser gravado
     * 
     * @return id
     * 		Retona o id do cliente inserido
     */
    public long salvar(Cliente cliente) {
    	
    	// Return codes: a value of 0 or more is the row id, -1 is a general failure, -2 means an
    	// address failed and -3 means a contact failed.
    	long id=-1;
    	
    	// The delete of the old row and its children and the new insert share one transaction. It
    	// is committed only when id is 0 or more, so -2 or -3 rolls back the whole client.
    	db.beginTransaction();
    	
    	try {

    		//Caso venha um código, utiliza para sobreescrever o cliente
    		if(cliente.getCodigo()>0) {

    			// The client and its addresses and contacts are removed first and then inserted
    			// again. inserir keeps the nonzero codigo, so the client gets the same key back.
    			Cliente clienteDelete = buscarCliente(cliente.getCodigo());

    			if(clienteDelete != null) {
    				limpar("clientecontato", "cliente =" + cliente.getCodigo());
    				limpar("clienteendereco", "cliente =" + cliente.getCodigo());
    				deletar(cliente.getCodigo());
    			}

    			id = inserir(cliente);

    		} else {

    			//tenta buscar cliente no smartphone por meio do código da fábrica e deleta os dados dele no banco
    			if (cliente.getCodigoFabrica() > 0) {

    				Cliente clienteDelete = buscarClienteFabrica(cliente.getCodigoFabrica());

    				if(clienteDelete != null) {
    					limpar("clientecontato", "cliente =" + clienteDelete.getCodigo());
    					limpar("clienteendereco", "cliente =" + clienteDelete.getCodigo());
    					deletar(clienteDelete.getCodigo());

    					// Reusing the local codigo of the row found by codigofabrica keeps the
    					// same local key for that client. Without it, inserir would get a new
    					// generated id.
    					cliente.setCodigo(clienteDelete.getCodigo());
    				}
    			}

    			id = inserir(cliente);
    		}	

    		if(id>-1){
            	db.setTransactionSuccessful();
            }
    		

    	} catch (Exception e) {
    		
    		// -2 and -3 come from inserir and are kept. Any other exception is reported as -1.
    		if(id==-2||id==-3){
    		}else{
    			id=-1;
    		}
    		
		}
    	
    	db.endTransaction();
      
    	return id;
    	
    }
    
 public long salvar(Cliente cliente,String tabela) {
    	
    	long id=-1;
    	
    	// This changes NOME_TABELA for every later call on this instance, including buscarCliente
    	// and deletar. The child deletes still target clientecontato and clienteendereco.
    	NOME_TABELA=tabela; 
    	
    	db.beginTransaction();
    	
    	try {

    		//Caso venha um código, utiliza para sobreescrever o cliente
    		if(cliente.getCodigo()>0) {

    			Cliente clienteDelete = buscarCliente(cliente.getCodigo());

    			if(clienteDelete != null) {
    				limpar("clientecontato", "cliente =" + cliente.getCodigo());
    				limpar("clienteendereco", "cliente =" + cliente.getCodigo());
    				deletar(cliente.getCodigo());
    			}

    			id = inserir(cliente);

    		} else {

    			//tenta buscar cliente no smartphone por meio do código da fábrica e deleta os dados dele no banco
    			if (cliente.getCodigoFabrica() > 0) {

    				Cliente clienteDelete = buscarClienteFabrica(cliente.getCodigoFabrica());

    				if(clienteDelete != null) {
    					limpar("clientecontato", "cliente =" + clienteDelete.getCodigo());
    					limpar("clienteendereco", "cliente =" + clienteDelete.getCodigo());
    					deletar(clienteDelete.getCodigo());

    					cliente.setCodigo(clienteDelete.getCodigo());
    				}
    			}

    			id = inserir(cliente);
    		}	

    		if(id>-1){
            	db.setTransactionSuccessful();
            }
    		

    	} catch (Exception e) {
    		
    		if(id==-2||id==-3){
    		}else{
    			id=-1;
    		}
    		
		}
    	
    	db.endTransaction();
      
    	return id;
    	
    }

    public void atualizarSituacao(int codigo,String situacao)
    {
    	String where = "";
    	String whereArgs[]=new String[1];
    	
		ContentValues values = new ContentValues();
		values.put("situacao", situacao);
		  
		where = "codigo=?";
		whereArgs[0] = String.valueOf(codigo);
		
	    atualizar(values, where, whereArgs);
    }
    
    public void atualizarCodigoFabrica(int codigo,int codigofabrica)
    {
    	String where = "";
    	String whereArgs[]=new String[1];
    	
		ContentValues values = new ContentValues();
		values.put("codigofabrica", codigofabrica);
		  
		where = "codigo=?";
		whereArgs[0] = String.valueOf(codigo);
		
	    atualizar(values, where, whereArgs);
    }
    
    public void atualizarCodigoFabrica(int codigo,int codigofabrica,int repres)
    {
    	String where = "";
    	String whereArgs[]=new String[1];
    	
		ContentValues values = new ContentValues();
		values.put("codigofabrica", codigofabrica);
		values.put("representante", repres);
		  
		where = "codigo=?";
		whereArgs[0] = String.valueOf(codigo);
		
	    atualizar(values, where, whereArgs);
    }

    public void prepararEnvio(){
    	
    	String where="";
    	ContentValues values=null;
    
    	values = new ContentValues();
		// Moves clients that are in situacao 'A' and have bloqueado = 1 to 'P'.
		// listarClientesEnvio reads only 'P', so this must run before the list for sending is
		// built.
		values.put("situacao", "P");
		
		//Verificando cliente
		where="situacao='A' and bloqueado = 1";
		atualizar(values,  where, null);
		
    }
    
    /**
     * Retorna a lista de clientes que ainda nao foram enviados
     * Funçao utilizada para fazer o envio de dados para o servidor
     * 
     * @return clientes
     * 		Retorna a lista de clientes encontrados
     */
    public ArrayList<Cliente> listarClientesEnvio()
    {
    	ArrayList<Cliente> clientes = new ArrayList<Cliente>();
    	Cursor c=null;
    	
    	// Uses the same bloqueado = 1 filter as prepararEnvio, ordered by nome. Each client is
    	// loaded with its addresses and contacts.
    	c = db.query(NOME_TABELA, Cliente.colunas, " situacao='P' and bloqueado = 1" , null, null, null, "nome");
    	
    	if (c.moveToFirst()) {
			do {
				
				Cliente cliente = new Cliente();
				clientes.add(cliente);
				preencherObjeto(c,cliente,true);

			} while (c.moveToNext());
		} 	
    	c.close();
    	
    	return clientes;
    }
    
    /**
     * Retorna a lista de clientes do representante que ainda nao foram enviados
     * Funçao utilizada para fazer o envio de dados para o servidor
     * 
     * @param representante
     * 		Representante dos clientes
     * 
     * @return clientes
     * 		Retorna a lista de clientes encontrados
     */
    public ArrayList<Cliente> listarClientesEnvio(int representante)
    {
    	ArrayList<Cliente> clientes = new ArrayList<Cliente>();
    	Cursor c=null;
    	
    	// The representante filter is added to the pending-send filter. A value that matches no
    	// row gives an empty list.
    	c = db.query(NOME_TABELA, Cliente.colunas, " situacao='P' and bloqueado = 1 and representante = "+representante , null, null, null, "nome");
    	
    	if (c.moveToFirst()) {
			do {
				
				Cliente cliente = new Cliente();
				clientes.add(cliente);
				preencherObjeto(c,cliente,true);

			} while (c.moveToNext());
		} 	
    	c.close();
    	
    	return clientes;
    }

	/**
	 * Insere um novo cliente no banco de dados, com seus endereços e contatos.
	 * 
	 * @param cliente
	 * 		Cliente a ser adicionado
	 * @return id
	 * 		Id do Cliente na tabela. Se não conseguir inserir, retorna -1;
	 * 		-2 em erro nos endereços e -3 em erro nos contatos
	 */
	public long inserir(Cliente cliente) {

		long id = -1, idEndereco, idContato;
		int tentativas;

		try {

			ContentValues values = new ContentValues();

			SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");

			//Mantém o codigo que venha do servidor
			if(cliente.getCodigo()!=0){
				// A codigo of 0 is left out so the database generates the id. A nonzero codigo is
				// stored as given and returned as id.
				values.put("codigo", cliente.getCodigo());
			} 

			values.put("codigofabrica", cliente.getCodigoFabrica());
			values.put("nome", cliente.getNome());
			values.put("lcred", cliente.getLcred());

			if (cliente.getPreposto() != null) {
				values.put("preposto", cliente.getPreposto().getCodigo());
			}

			values.put("tipofrete", cliente.getTipoFrete());

			if (cliente.getDataCadastro() == null) {
				// A missing date is stored as an empty string, not as NULL. Other dates use a
				// four-digit year, month and day separated by hyphens.
				values.put("datacadastro", "");
			} else {
				values.put("datacadastro", formato.format(cliente.getDataCadastro()));
			}

			values.put("fantasia", cliente.getFantasia());

			if (cliente.getDataFundacao() == null) {
				values.put("datafundacao", "");
			} else {
				values.put("datafundacao", formato.format(cliente.getDataFundacao()));
			}

			values.put("cnpj", cliente.getCnpj());
			values.put("ie", cliente.getIe());
			values.put("regimetributario", cliente.getRegimeTributario());
			values.put("fone", cliente.getFone());
			values.put("fax", cliente.getFax());
			values.put("tipo", cliente.getTipo());

			if (cliente.getGrupo() != null) {
				values.put("grupo", cliente.getGrupo().getCodigo());
			}

			values.put("suframainscricao", cliente.getSuframaInscricao());

			if (cliente.getSuframaValidade() == null) {
				values.put("suframavalidade", "");
			} else {
				values.put("suframavalidade", formato.format(cliente.getSuframaValidade()));
			}

			values.put("homepage", cliente.getHomepage());
			values.put("email", cliente.getEmail());
			values.put("bloqueado", cliente.getBloqueado());
			values.put("marca", cliente.getMarca());
			values.put("latitude", cliente.getLatitude());
			values.put("longitude", cliente.getLongitude());
			values.put("regiao", cliente.getRegiao());
			values.put("obsrepres", cliente.getObsrepres());
			values.put("representante", cliente.getRepresentante());
			values.put("situacao", cliente.getSituacao());

			//Insere o Cliente e captura o id gerado
			id = inserir(values);

			// If the client row itself fails, nothing else is written and that value is returned.
			if (id <= -1) {
				return id;
			}

		} catch (Exception e) {

			if(id==-2||id==-3){
			}else{
				id=-1;
			}

			return id;
		}

		tentativas = 0;
		idEndereco = -1;

		try {

			//Loop para salvar os endereços do cliente
			while(tentativas < cliente.getEnderecos().size()) {

				//Captura o endereço na posição atual
				ClienteEndereco clienteEndereco = cliente.getEnderecos().get(tentativas);

				// Only the main address (tipo "00") and addresses flagged as changed are written.
				// preencherObjeto builds the other three slots as copies with the flag off, so
				// unchanged copies are not stored again.
				if (clienteEndereco.getTipo().equals("00") || clienteEndereco.getAlterado()) {
					
					//Passa os dados para os parâmetros do ContentValues
					ContentValues valuesCliEnd = new ContentValues();
					valuesCliEnd.put("rua", clienteEndereco.getRua());
					valuesCliEnd.put("bairro", clienteEndereco.getBairro());
					valuesCliEnd.put("cidade", clienteEndereco.getCidade());
					valuesCliEnd.put("cep", clienteEndereco.getCep());					
					valuesCliEnd.put("tipo", clienteEndereco.getTipo());
					valuesCliEnd.put("numero", clienteEndereco.getNumero());
					valuesCliEnd.put("complemento", clienteEndereco.getComplemento());						
					// The child rows point at the id returned for the client row.
					valuesCliEnd.put("cliente", id);
					valuesCliEnd.put("uf", clienteEndereco.getUf());
					valuesCliEnd.put("pais", clienteEndereco.getPais().getCodigo());

					//Insere o endereço no banco e captura o id gerado
					idEndereco = inserir(valuesCliEnd, "clienteendereco");
				}

				tentativas++;
			}

		} catch (Exception e) {

			//Detecta se houve erro na inserção dos endereços
			// Any exception while writing the addresses sets -2.
			id = -2;
		}

		tentativas = 0;
		idContato = -1;

		try {

			//Loop para controle dos Contatos do Cliente
			while(tentativas < cliente.getContatos().size()) {
				
				//Captura os contatos na posição atual
				ClienteContato clienteContato= cliente.getContatos().get(tentativas);

				//Passa os dados para o parâmetro do ContentValues
				ContentValues valuesCliCont = new ContentValues();
				valuesCliCont.put("departamento", clienteContato.getDepartamento().getCodigo());
				valuesCliCont.put("email", clienteContato.getEmail());					
				valuesCliCont.put("fone", clienteContato.getFone());
				valuesCliCont.put("enviarnf", clienteContato.getEnviarnf());					
				valuesCliCont.put("contato", clienteContato.getContato());
				valuesCliCont.put("cliente", id);

				//Insere o contato no banco e captura o id gerado
				idContato = inserir(valuesCliCont, "clientecontato");					

				tentativas++;
			}

		} catch (Exception e) {

			//Detecta se houve erro na inserção dos contatos
			// A contact failure sets -3 and replaces any earlier -2.
			id = -3;
		}

		return id;
	}

    
    
    /**
     * Atualiza Latitude e Longitude do identificador do cliente
     * 
     * @param cliente
     * 		Cliente da posiçao para atualizar
     * 
     * @param latitude
     * 		Nova latitude dessa posiçao
     * 
     * @param longitude
     * 		Nova longitude
     * 
     * @return reg
     * 		Retorna se registro foi atualizado com sucesso
     */
    public int atualizarPosicao(long cliente,Double latitude,Double longitude)
    {
    	String where = "";
    	String whereArgs[]=new String[1];
    	int count = 0;
    	
		ContentValues values = new ContentValues();
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		  
		where = "codigo =?";
		whereArgs[0] = String.valueOf(cliente);
		
	    // Returns the count given by atualizar for the rows matching codigo.
	    count = atualizar(values, where, whereArgs);
	    return count;
    }
    
    /**
     * Deleta cliente da tabela
     * @param codigo
     * 		Codigo do cliente a ser deletado
     * 
     * @return count
     * 		Retorna o número de registros afetados
     */
    public int deletar(long codigo)
    {
    	String where = "";
    	String whereArgs[]=new String[1];
    	int count;
    	
    	//Deletando dados
		where = "codigo=?";
		whereArgs[0] = String.valueOf(codigo);
		
	    count = deletar(where, whereArgs);
	    
	    return count;
    }
    
     /**
      * Busca um cliente no banco de dados de acordo com seu id.
      *
      * @param codigo
      * 
      * @return cliente
      * 		Cliente encontrado ou null se não existir
      */
    public Cliente buscarCliente(long codigo) {
    	
    	Cliente cliente;
    	// Only the first row is read. Addresses and contacts are loaded too, and null is returned
    	// when no row has this codigo.
    	Cursor c = db.query(true, NOME_TABELA, Cliente.colunas, "codigo =" + codigo, null, null, null, null, null);
    	
    	if (c.getCount() > 0) {

    		c.moveToFirst();

    		cliente = new Cliente();

    		preencherObjeto(c,cliente,true);

    		c.close();
    		return cliente;

    	} else {

    		c.close();
    		return null;
    	}
    }
    
    public Cliente buscarClienteFabrica(long codigo) {

    	Cliente cliente;
    	// Same as buscarCliente, but the match is on codigofabrica.
    	Cursor c = db.query(true, NOME_TABELA, Cliente.colunas, "codigofabrica =" + codigo, null, null, null, null, null);

    	if (c.getCount() > 0) {

    		c.moveToFirst();

    		cliente = new Cliente();				

    		preencherObjeto(c,cliente,true);

    		c.close();
    		return cliente;

    	} else {

    		c.close();
    		return null;
    	}
    }
    
    /**
     * Retorna o cursor com todos os clientes da base de dados
     * 
     * @return c
     * 		Cursor com a lista do cliente;  
     */
	public Cursor getCursor(String[] colunas) {

		Cursor c = null;
		try {
			// Returns null if the query throws SQLException. Callers must handle a null cursor.
			c = db.query(NOME_TABELA, colunas, null, null, null, null,
					null);
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar os clientes: " + e.toString());
		}
		return c;
	}
    
    
    /**
     * Retorna todos os clientes que estão gravados no banco de dados local. 
     *  
     * @return clientes
     * 		lista de Clientes que estão salvos no Banco de dados local 
     */
    public ArrayList<Cliente> listarCliente() {

		Cursor c = getCursor(Cliente.colunas);
		
		ArrayList<Cliente> clientes = new ArrayList<Cliente>();

		if (c.moveToFirst()) {
			do {
				
				Cliente cliente = new Cliente();
				clientes.add(cliente);
				preencherObjeto(c,cliente,true);

			} while (c.moveToNext());
		}
		c.close();
		return clientes;
	}
    
    /**
     * Fills cliente from the current cursor row. With dadosComplementares, the client must have at
     * least one row in clienteendereco, because get(0) is used as a template.
     */
    private void preencherObjeto(Cursor c,Cliente cliente,boolean dadosComplementares){
    	
    	cliente.setCodigo(c.getInt(c.getColumnIndex("codigo")));
    	cliente.setCodigoFabrica(c.getInt(c.getColumnIndex("codigofabrica")));	
    	cliente.setNome(c.getString(c.getColumnIndex("nome")));	
    	cliente.setLcred(c.getDouble(c.getColumnIndex("lcred")));	
    	
    	//preposto
    	if (c.getString(c.getColumnIndex("preposto")) != null) {
    		// A NULL preposto is detected with getString, because getInt would return 0 for it.
    		RepositorioPreposto prepostoAux = new RepositorioPreposto();
    		cliente.setPreposto(prepostoAux.buscarPreposto(c.getInt(c.getColumnIndex("preposto"))));
    	} else {
    		cliente.setPreposto(null);
    	}
    	
    	cliente.setTipoFrete(c.getString(c.getColumnIndex("tipofrete")));	
    	cliente.setDataCadastro(this.getDate(c.getString(c.getColumnIndex("datacadastro"))));
    	cliente.setFantasia(c.getString(c.getColumnIndex("fantasia")));
    	cliente.setDataFundacao(this.getDate(c.getString(c.getColumnIndex("datafundacao"))));
    	cliente.setCnpj(c.getString(c.getColumnIndex("cnpj")));
    	cliente.setIe(c.getString(c.getColumnIndex("ie")));
    	cliente.setRegimeTributario(c.getString(c.getColumnIndex("regimetributario")));	
    	cliente.setFone(c.getString(c.getColumnIndex("fone")));
    	cliente.setFax(c.getString(c.getColumnIndex("fax")));
    	cliente.setTipo(c.getString(c.getColumnIndex("tipo")));
    	
    	//grupo
    	if (c.getString(c.getColumnIndex("grupo")) != null) {
    		RepositorioClienteGrupo clienteGrupoAux = new RepositorioClienteGrupo();
    		cliente.setGrupo(clienteGrupoAux.buscarClienteGrupo(c.getString(c.getColumnIndex("grupo"))));
    	} else {
    		cliente.setGrupo(null);
    	}
    	
    	cliente.setSuframaInscricao(c.getString(c.getColumnIndex("suframainscricao")));
    	cliente.setSuframaValidade(this.getDate(c.getString(c.getColumnIndex("suframavalidade"))));
    	cliente.setHomepage(c.getString(c.getColumnIndex("homepage")));
    	cliente.setEmail(c.getString(c.getColumnIndex("email")));
    	// bloqueado is stored as an integer. Any nonzero value reads as true.
    	cliente.setBloqueado(c.getInt(c.getColumnIndex("bloqueado")) != 0);
    	cliente.setMarca(c.getString(c.getColumnIndex("marca")));
    	cliente.setRepresentante(c.getInt(c.getColumnIndex("representante")));	
    	cliente.setObsrepres(c.getString(c.getColumnIndex("obsrepres")));
    	cliente.setRegiao(c.getString(c.getColumnIndex("regiao")));	
    	// getDouble returns 0 for NULL, so NULL is checked first to keep the coordinate as null
    	// instead of 0.
    	if (c.getString(c.getColumnIndex("latitude")) != null) {
    		cliente.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
    	} else {
    		cliente.setLatitude(null);
    	}
    	
    	if (c.getString(c.getColumnIndex("longitude")) != null) {
    		cliente.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
    	} else {
    		cliente.setLongitude(null);
    	}
    	
    	cliente.setSituacao(c.getString(c.getColumnIndex("situacao")));

    	//Se necessitar os dados de endereço e contatos, será chamado este trecho de código
    	if (dadosComplementares) {
    		//Monta os quatro tipos de endereço a partir do primeiro endereço do cliente
    		RepositorioClienteEndereco clienteEnderecoAux = new RepositorioClienteEndereco();
    		ArrayList<ClienteEndereco> enderecosCliente = clienteEnderecoAux.listarClienteEnderecoCliente(cliente.getCodigo());
    		ArrayList<ClienteEndereco> enderecos = new ArrayList<ClienteEndereco>();
    		// There are always four slots, in this order: 0 = "00", 1 = "03", 2 = "01", 3 = "02".
    		// Every slot starts as a copy of the first stored address.
    		for(int ix=0; ix<4; ix++)
        	{
    			enderecos.add(enderecosCliente.get(0).clone());
        	}
    		enderecos.get(0).setTipo("00");
    		enderecos.get(0).setAlterado(false);
    		enderecos.get(1).setTipo("03");
    		enderecos.get(1).setAlterado(false);
    		enderecos.get(2).setTipo("01");
    		enderecos.get(2).setAlterado(false);
    		enderecos.get(3).setTipo("02");
    		enderecos.get(3).setAlterado(false);
    		
    		if(enderecosCliente.size()>1)
    		{
    			// Starting at index 1, each address of type "03", "01" or "02" replaces its slot,
    			// and a later duplicate of a type wins. Other types are ignored. For example,
    			// stored [00, 01] gives slots 00 (first), 03 (copy of first), 01 (stored), 02
    			// (copy of first).
    			for(int ix=1; ix<enderecosCliente.size(); ix++)
    	    	{
    				if(enderecosCliente.get(ix).getTipo().equals("03")) {
    					enderecos.set(1, enderecosCliente.get(ix).clone());
    				} else if(enderecosCliente.get(ix).getTipo().equals("01")) {
    					enderecos.set(2, enderecosCliente.get(ix).clone());
    				} else if(enderecosCliente.get(ix).getTipo().equals("02")) {
    					enderecos.set(3, enderecosCliente.get(ix).clone());
    				}
    	    	}
    		}
    		cliente.setEnderecos(enderecos);
    		
    		RepositorioClienteContato clienteContatoAux = new RepositorioClienteContato();
    		cliente.setContatos(clienteContatoAux.listarClienteContatoCliente(cliente.getCodigo()));
    	}
    }
    
    /**
     * Busca o cliente por nome
     * 
     * @param nome
     * 		Nome do cliente a ser procurado
     * 
     * @return cliente
     * 		Retorna o cliente encontrado ou null
     */
    public Cliente buscaClientePorNome(String nome) {
    	
    	Cliente cliente=null;
    	Cursor c = null;

    	try {
    
    		// Exact match on nome. Only the first row is used, and it is loaded without addresses
    		// or contacts.
    		c = db.query(NOME_TABELA, Cliente.colunas, "nome" + " = ?", new String[] { nome },
    				null, null, null);
    		
    		if (c.moveToNext()) {
    			cliente = new Cliente();
    			preencherObjeto(c,cliente,false);
    			
    		}
    		c.close();
    	} catch (SQLException e) {
    		
    		Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
    		cliente = null;
    	}
    	return cliente;
    }
    
    
    /**
     * Busca o cliente por cnpj
     * 
     * @param cnpj
     * 		CNPJ do cliente a ser procurado
     * 
     * @return cliente
     * 		Retorna o cliente encontrado ou null
     */
    public Cliente buscaClientePorCnpj(String cnpj) {
    	
    	Cliente cliente=null;
    	Cursor c = null;

    	try {
    
    		// Exact match on cnpj. Only the first row is used, without addresses or contacts.
    		c = db.query(NOME_TABELA, Cliente.colunas, "cnpj" + " = ?", new String[] { cnpj },
    				null, null, null);

    		if (c.moveToNext()) {
    			cliente = new Cliente();
    			preencherObjeto(c,cliente,false);
    		}
    		c.close();
    	} catch (SQLException e) {
    		
    		Log.e(CATEGORIA, "Erro ao buscar pelo cnpj: " + e.toString());
    		cliente = null;
    	}
    	return cliente;
    }

    /**
     * Lista os clientes de acordo com o nome que representa o cliente
     * 
     * @param nome
     * 		nome do cliente a ser procurado
     * 
     * @return clientes
     * 			lista de clientes encontrados
     */
    public ArrayList<Cliente> listarClientesPorNome(String nome,boolean listarBloqueados) {
    	
    	Cursor c = null;
    	ArrayList<Cliente> clientes = new ArrayList<Cliente>();

    	try {
    		
    		if (listarBloqueados){
    			// When listarBloqueados is true, the list is restricted to bloqueado = 1 and
    			// situacao 'A'. In both branches nome is a prefix, so "Ana" matches "Ana Maria".
    			c = db.query(NOME_TABELA, Cliente.colunas, "nome" + " like ? and bloqueado = 1 and situacao = 'A'" , new String[] { nome + "%" },
        				null, null, "nome");
    		}else{
    			c = db.query(NOME_TABELA, Cliente.colunas, "nome" + " like ?" , new String[] { nome + "%" },
        				null, null, "nome");
    		}

    		if (c.moveToNext()) {
    			
    			do{
    				Cliente cliente = new Cliente();
    				clientes.add(cliente);
    				preencherObjeto(c,cliente,false);
    				
    			} while (c.moveToNext());
    		}
    		
    		c.close();

    	} catch (SQLException e) {
    		
    		Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
    		// An SQLException gives null. No matches gives an empty list.
    		clientes = null;
    	}
    	return clientes;
    }

    /**
     * Método de pesquisa de clientes
     * 
     * @param nome
     * 		informe o nome do cliente a ser pesquisado ou deixe vazio se desejar buscar por outro campo
     * 
     * @param cnpj
     * 		informe o campo vazio se deseja buscar por outro campo
     * 
     * @param grupo
     * 		informe o campo vazio se deseja buscar por outro campo
     * 
     * @param cidade
     * 		informe o campo vazio se deseja buscar por outro campo
     * 
     * @param listarBloqueados
     * 		inform true para buscar somente os bloqueados e false para buscar todos
     * 
     * @return clientes
     * 		lista com os clientes retornados da pesquisa
     */ 
	public ArrayList<Cliente> listarPesquisa(String nome,String cnpj,String grupo,String cidade,boolean listarBloqueados,
			int representante,int preposto,int tabPreco) {
		
		Cursor c;
    	// and starts as " where " and becomes " and " after the first filter, so each filter can
    	// be appended the same way.
    	String SQL, where = "", and = " where ", join = " ";
    	int registros = 0;
    	ArrayList<String> args = new ArrayList<String>();
    	
    	// nome, cnpj, grupo and cidade must be non-null. An empty string skips that filter,
    	// because toString() on null throws.
    	if (!cnpj.toString().equals("")) {
    		
    		where += and+" cliente.cnpj = ?";
    		args.add(cnpj);
    		and = " and ";
    	}
    	
    	if (!nome.toString().equals("")) {
    		
    		where += and+" cliente.nome like ?";
    		args.add(nome+"%");
    		and = " and ";
    	}
    	
    	if (!grupo.toString().equals("")) {
    		
    		where += and+" cliente.grupo = ?";
    		args.add(grupo);
    		and = " and ";
    	}
    	
    	if (!cidade.toString().equals("")) {
    		
    		// cidade must have the form "city - UF", for example "Recife - PE" gives city "Recife"
    		// and uf "PE". Without " - ", end[1] does not exist.
    		String[] end=cidade.split(" - ");
    		
    		where += and+" clienteendereco.cidade = ? and clienteendereco.uf = ?";
    		args.add(end[0]);
    		args.add(end[1]);
    		and = " and ";
    		// The join matches only the main address (tipo '00'), so the city filter uses that
    		// address alone.
    		join = " inner join clienteendereco on ((cliente.codigo = clienteendereco.cliente) and clienteendereco.tipo = '00') ";
    	}

		if (listarBloqueados){
			where+=and+"bloqueado = 1 and situacao = 'A'";
    		and = " and ";
		}
		
		// representante takes precedence. preposto is used only when representante is 0 or less.
		if(representante>0){
			where+=and+" representante = "+representante;
			and = " and ";
		} else{
			if(preposto>0){
				where+=and+" preposto = "+preposto;
				and = " and ";
			}
		}
		
		if(tabPreco>0){
			
    		SQL = "SELECT COUNT(TABELAPRECOCLIENTES.CODCLIENTE) AS REG FROM TABELAPRECOCLIENTES WHERE TABELAPRECOCLIENTES.CODTABELAPRECO = '"+tabPreco+"'";
    		c = db.rawQuery(SQL, null);
    	
	    	if(c.getCount()>0){
	    		c.moveToFirst();
	    		registros = c.getInt(c.getColumnIndex("REG"));
	    	}
	    	c.close();
	    	
	    	// If the price table has linked clients, only those clients are listed. If it has
	    	// none, only clients that are in no price table are listed.
	    	if(registros>0){
	    		where+=and+" codigofabrica in (select distinct codcliente from tabelaprecoclientes where codtabelapreco = '"+tabPreco+"')";
	    	} else{
	    		where+=and+" codigofabrica not in (select distinct codcliente from tabelaprecoclientes) ";
	    	}
		}
		
		// The args were added in the same order as their ? marks: cnpj, nome, grupo, then city and
		// uf.
		SQL = "select cliente.* from cliente "+join+where+" order by nome";
		
		c = db.rawQuery(SQL, args.toArray(new String[0]));
		
		ArrayList<Cliente> clientes = new ArrayList<Cliente>();
        
		if(c.moveToFirst()){
    			
			do{

    			Cliente cliente = new Cliente();
				clientes.add(cliente);
				preencherObjeto(c,cliente,false);
				
    		} while (c.moveToNext());
    		
    	}
    	c.close();
    	return clientes;
    }
	
	/**
	 * Método para selecionar quais clientes estão dentro do escopo do representante para atualização do mesmo
	 * 
	 * @param representante
	 * 		identificador do representante a ser filtrado
	 * 
	 * @param preposto
	 * 		identificador do preposto a ser filtrado
	 * 
	 * @return clientes
	 * 		códigos de fábrica dos clientes separados por vírgula
	 */ 
	public String clientesVerificarAtualizacao(int representante,int preposto){
		
		// Only clients that already have a codigofabrica above 0 are included.
		String SQL,where=" where codigofabrica > 0 ",clientes="";
		Cursor c = null;
		
		if(representante>0){
			where+=" and representante = "+representante;
		} else {
			if(preposto>0){
				where+=" and preposto = "+preposto;
			}
		}
    	
		SQL = "SELECT DISTINCT codigofabrica FROM cliente "+where+" order by codigofabrica";
		
		c = db.rawQuery(SQL, null);
		
		if(c.moveToFirst()){
	            
			do{
				
	            // The result is a comma-separated list in ascending order, such as "12,40,57". It
	            // is an empty string when no row matches.
	            if (clientes.equals("")){
	            	clientes = c.getString(c.getColumnIndex("codigofabrica"));
	            } else {
	            	clientes += ","+c.getString(c.getColumnIndex("codigofabrica"));
	            }
	        } while (c.moveToNext());
		}
		c.close();
		return clientes;
	}
	
	public String getUpdateDate(String tabela) 
	{
		// NOME_TABELA stays set to tabela for later calls on this instance.
		NOME_TABELA = tabela;
		return getUpdateDate();
	}
	
	public void dataAtualizacao(Date data,String tabela) {
		
		// NOME_TABELA stays set to tabela for later calls on this instance.
		NOME_TABELA=tabela;
		dataAtualizacao(data);	
	}
  
}
