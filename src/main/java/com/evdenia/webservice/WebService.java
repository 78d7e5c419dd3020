/*
 * Base thread for the app's HTTP calls: it builds GET and POST requests, appends the session token
 * obtained by login, can inflate compressed responses, and reports outcomes to a Handler as
 * Message.arg1 codes with a payload in obj. Subclasses override run and build on getURLData,
 * postURLData, count and updateTime. The session, base URLs, compression flag and HttpClient are
 * static, so every instance shares them, and login has to run before calls that depend on a
 * session. Failures mostly come back as "" or null, together with a handler message.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.os.Message;

import com.evdenia.model.identidade.UpdateTime;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class WebService extends Thread {
	/**
	 * Codes put in Message.arg1; the WEB* constants below are a separate numbering, so values such
	 * as 1 appear in both sets.
	 */
	public static final int OPERATION_COMPLETED = 1;
	public static final int OPERATION_FAILED = 2;
	public static final int OPERATION_WITHOUT_RESULTS = 3;
	public static final int OPERATION_COUNT = 4;
	public static final int OPERATION_PACK_LOADED = 5;
	public static final int OPERATION_PACK_FAILED = 6;
	public static final int OPERATION_UPDATE_DATE = 7;

	public static final int OPERATION_ORDER_SENT = 8;
	public static final int OPERATION_ORDER_SEND_ERROR = 9;
	public static final int OPERATION_ORDER_ERROR = 10;
	public static final int OPERATION_CUSTOMER_SENT = 11;
	public static final int OPERATION_CUSTOMER_SEND_ERROR = 12;
	public static final int OPERATION_CUSTOMER_ERROR = 13;
	public static final int OPERATION_CEP_ERROR = 14;
	public static final int OPERATION_CEP_SEARCH = 15;
	public static final int OPERATION_NO_INTERNET = 16;
	public static final int OPERATION_VISIT_SENT = 17;
	public static final int OPERATION_VISIT_SEND_ERROR = 18;
	public static final int OPERATION_VISIT_ERROR = 19;
	public static final int OPERATION_LOCAL_SERVICE_OK = 20;
	public static final int OPERATION_LOCAL_SERVICE_OFF = 21;
	public static final int OPERATION_DISABLED = 23;
	public static final int OPERATION_SERVICE_OFF = 22;
	
	public static final int ATTEMPTS = 4;

	public static final int WEBSUBREGIOES = 1;
	public static final int WEBREGIOES = 2;
	public static final int WEBCIDADES = 3;
	public static final int WEBCLIENTEGRUPO = 4;
	public static final int WEBREGIMETRIBUTARIO = 5;
	public static final int WEBCLIENTES = 6;
	public static final int WEBTIPOPEDIDO = 7;
	public static final int WEBREFERENCIA = 8;
	public static final int WEBPADRONIZACAO = 9;
	public static final int WEBCAIXAS = 10;
	public static final int WEBDETALHE = 11;
	public static final int WEBDEPARTAMENTO = 12;
	public static final int WEBPREPOSTO = 13;
	public static final int WEBTABELAPRECO = 14;
	public static final int WEBPRAZOSPAGAMENTO = 15;
	public static final int WEBTABELAPRAZOS = 16;
	public static final int WEBTIPOCLIENTE = 17;
	public static final int WEBPADRONIZACAOBLOQUEADA = 18;
	public static final int WEBCONFIG = 19;
	public static final int WEBMARCA = 20;
	public static final int WEBPAISES = 21;
	public static final int WEBREPRESENTANTE = 22;
	public static final int WEBTIPOVISITA = 23;
	public static final int WEBSERVICELOCAL = 24;
	public static final int WEBREFERENCIABLOQ = 25;
	public static final int WEBLINHAS = 26;
	public static final int WEBCLIENTESATUALIZAR = 27;
	public static final int WEBREPRESATIVO = 28;
	public static final int WEBSESSAO = 29;
	
	/**
	 * Ends with "/" so that relative paths can be appended directly; UpdateApp also resolves its
	 * paths from here.
	 */
	static public String urlModelo = "http://app-server.example/services/index.php/";

	/**
	 * Created on first use by getRESTFileContent and then shared by all instances.
	 */
	private static HttpClient httpclient;
	public static String sessao;
	public static String urlFabrica = "";

	protected Handler handle;
	/**
	 * When true, getURLData inflates every response with decompress before decoding it.
	 */
	public static Boolean useCompress = false;

	protected int recordsPack = 10;
	/**
	 * Set by count from the server's REGISTROS field.
	 */
	protected int records = 0;
	protected int read = 0;

	protected int attempts = 0;

	public WebService(Handler handle) {
		this.handle = handle;
	}

	/**
	* Compressão de dados.
	*/
	public static String compress( String base){
		// Deflates the UTF-8 bytes in zlib format and hex-encodes the result while skipping the
		// first 2 bytes (zlib header) and the last 4 (Adler-32 checksum), so raw deflate data goes
		// out as uppercase hex, two characters per byte. A Byte is printed unsigned by %X, so -1
		// becomes "FF".
		String buffer = "";
		try { 
			byte[] input = base.getBytes("UTF-8");

			byte[] output = new byte[base.length() * 2];

			Deflater compresser = new Deflater();
			compresser.setInput(input);
			compresser.finish();

			int compressedDataLength = compresser.deflate(output);

			String caracter = "";
			for (int i = 2 ; i < (compressedDataLength - 4) ; i++) {
				caracter = String.format("%02X", Byte.valueOf(output[i]));

				if (caracter.length() == 1) {
					caracter = "0" + caracter;
				}

				buffer = buffer + caracter;
			}
		} catch ( UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	* Descompressão de dados.
	*/
	public static String decompress(byte[] compressed) throws IOException {
		// Expects zlib-wrapped input, with the header and checksum that compress strips, read in
		// 32-byte chunks and decoded as UTF-8.
		ByteArrayInputStream is = new ByteArrayInputStream(compressed);
		InflaterInputStream gis = new InflaterInputStream(is);
		ByteArrayOutputStream string = new ByteArrayOutputStream();
		byte[] data = new byte[32];
		int bytesRead;

		while ((bytesRead = gis.read(data)) != -1) {
			string.write(data, 0, bytesRead);
		}


		gis.close();
		is.close();
		return string.toString("UTF-8");
	}

	public void login(String url){
		String texto = "";
		try {
			// Clearing first keeps getURLData from appending the old token to the login request.
			sessao = "";
			texto = url + "sistema/login";//$NON-NLS-1$

			sessao = getURLData(texto);

			if(sessao.length() > 0){
				// Drops the first and last character, which are the quotes around the JSON string.
				// An empty response leaves sessao as "" and sends no message.
				sessao = sessao.substring(1, sessao.length() - 1);
				dispatchMessage(WebService.OPERATION_COMPLETED, sessao);
			}
		} catch (Exception e) {
			dispatchMessage(WebService.OPERATION_FAILED, e.getMessage());
		}
	}

	/**
	 * Returns the response body, or "" on any IO failure. UnknownHostException sends
	 * OPERATION_NO_INTERNET and ConnectException sends OPERATION_SERVICE_OFF; other errors are
	 * only printed. The connect timeout is 5 s and no read timeout is set.
	 */
	protected String getURLData(String address) {
		String result = "";

		try {
			if (sessao != "") {
				if (address.indexOf("?") > 0)
					address = address + "&";
				else
					address = address + "?";

				// Adds the token as the last query parameter, joined with "&" when the address
				// already has a query and with "?" otherwise.
				address = address + "sessao=" + sessao; //$NON-NLS-1$
			}

			URL url = new URL(address);
			URLConnection con = url.openConnection();
			con.setConnectTimeout(5000);
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n = 0;
			try {
				while (-1 != (n = in.read(buf))) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}

			out.close();

			byte[] response = out.toByteArray();

			if (WebService.useCompress) {
				result = decompress(response);
			} else {
				result = new String(response, "UTF-8");//$NON-NLS-1$
			}

		}catch (UnknownHostException e) {
			dispatchMessage(WebService.OPERATION_NO_INTERNET, e.getMessage());
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ConnectException e) {
			dispatchMessage(WebService.OPERATION_SERVICE_OFF, "Não foi possível conectar ao servidor.");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * params are written to the body exactly as given, with no encoding here. The session token,
	 * when present, is appended as one more field. Returns "" on failure, and the connection is
	 * always disconnected.
	 */
	protected String postURLData(String address, String params) {
	
		if (sessao != "") 
			params += "&sessao=" + sessao; //$NON-NLS-1$
		
  	  	URL url;
  	  	HttpURLConnection connection = null;
  	  	String request = address;
  	  	String response = "";
		try {
			url = new URL(request);
			
		    connection = (HttpURLConnection) url.openConnection();       
		    connection.setDoOutput(true);
		    connection.setDoInput(true);
		    
		    // Redirects are not followed, so a 3xx reply is read as it is.
		    connection.setInstanceFollowRedirects(false); 
		    connection.setRequestMethod("POST"); 
		    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
		    connection.setRequestProperty("charset", "utf-8");
		    connection.setRequestProperty("Content-Length", "" + Integer.toString(params.getBytes().length));
		    connection.setUseCaches (false);
		
		    DataOutputStream wr = new DataOutputStream(connection.getOutputStream ());
		    wr.writeBytes (params);
		    wr.flush ();
		    wr.close ();
			
		    //Get Response  
		    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		    String line;

		    while ((line = reader.readLine()) != null) {
		    	// Every line gets a leading " \n", so the result starts with whitespace, which
		    	// JSONObject accepts.
		    	response += " \n" + line;  //$NON-NLS-1$
		    }

		    reader.close();
		}catch (UnknownHostException e) {
			dispatchMessage(WebService.OPERATION_NO_INTERNET, e.getMessage());
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}  catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		return response;
	}

	protected String getRESTData(String url) {
		return getRESTFileContent(url);
	}

	/**
	 * Decodes with the platform default charset; reading stops at the first read that returns 0 or
	 * less.
	 */
	private String toString(InputStream is) throws IOException {
		byte[] bytes = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int lidos;
		while ((lidos = is.read(bytes)) > 0) {
			baos.write(bytes, 0, lidos);
		}

		return new String(baos.toByteArray());
	}

	/**
	 * Returns the body, or null when there is no entity or any exception occurs; an exception also
	 * sends OPERATION_FAILED with its message.
	 */
	public String getRESTFileContent(String url) {
		if (WebService.httpclient == null) {
			WebService.httpclient = new DefaultHttpClient();
		}
		HttpGet httpget = new HttpGet(url);

		HttpResponse response;
		try {
			response = WebService.httpclient.execute(httpget);

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				String s = toString(instream);

				instream.close();

				return s;
			}
		} catch (Exception e) {
			if (handle != null) {
				Message msg = new Message();
				msg.arg1 = OPERATION_FAILED;
				msg.obj = e.getMessage();
				handle.sendMessage(msg);
			}
		}

		return null;
	}

	public static String md5(String senha) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Gives lowercase hex padded to 32 characters, so leading zero bytes of the digest are
		// kept; the input bytes use the platform default charset.
		return String.format("%032x", new BigInteger(1, md.digest(senha.getBytes())));
	}

	public void dispatchMessage( int type, Object data){
		if( handle != null){
			Message msg = new Message();
			msg.arg1 = type;
			msg.obj = data;

			handle.sendMessage(msg);
		}
	}

	/**
	 * Parses only the first 10 characters as dd/MM/yyyy, so a trailing time part is dropped; "" or
	 * an unparseable value gives null.
	 */
	protected Date getDate(String data){
		Date date = null;
		if(!data.equals("")){
			if (data.length() > 10) { 
				data = data.substring(0,10);
			}

			SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy"); //$NON-NLS-1$

			if (data != null) {
				try {
					date = formato.parse(data);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return date;
	}

	public String inflate (String texto){
		String strResult = "";

		try {
			// Decompresser
			Inflater decompresser = new Inflater();
			decompresser.setInput(texto.getBytes());

			// The output buffer has the same length as the input, so at most texto.length() bytes
			// are decoded from a single inflate call; format or encoding errors return "".
			byte[] result = new byte[texto.length()];
			int resultLength = decompresser.inflate(result);
			decompresser.end();

			// Decode the bytes into a String
			strResult = new String(result, 0, resultLength, "UTF-8");
		} catch (UnsupportedEncodingException e) {

		} catch (DataFormatException e) { }

		return strResult;
	}

	/**
	 * GETs the URL and stores REGISTROS in records, then sends OPERATION_WITHOUT_RESULTS for 0 or
	 * OPERATION_COUNT with the number. Returns true once a count is read; bad JSON sends
	 * OPERATION_FAILED and returns false, and an empty body returns false with no message.
	 */
	public boolean count(String url){
		String texto;

		boolean sucesso = false;
		try {
			texto = getURLData(url);		   

			if (texto != null && texto.length() > 0) {
				try {
					JSONObject json = new JSONObject(texto);

					//getting root object
					records = json.getInt("REGISTROS");
				} catch(Exception e) {
					dispatchMessage(OPERATION_FAILED, e.getMessage());
					return false;
				}			

				if (records == 0) {
					dispatchMessage(OPERATION_WITHOUT_RESULTS, null);
				} else {
					dispatchMessage(OPERATION_COUNT, records);
				}
				sucesso = true;
			}			   
		} 
		catch(Exception e){

		}

		return sucesso;
	}

	/**
	 * POST variant of count; postURLData returns "" rather than null on failure, so an empty reply
	 * reaches the JSON parser and is reported as OPERATION_FAILED.
	 */
	public boolean count(String url, String params){
		String texto;

		boolean sucesso = false;
		try {
			texto = postURLData(url, params);		   

			if (texto != null) {
				try {
					JSONObject json = new JSONObject(texto);

					//getting root object
					records = json.getInt("REGISTROS");
				} catch(Exception e) {
					dispatchMessage(OPERATION_FAILED, e.getMessage());
					return false;
				}			

				if (records == 0) {
					dispatchMessage(OPERATION_WITHOUT_RESULTS, null);
				} else {
					dispatchMessage(OPERATION_COUNT, records);
				}
				sucesso = true;
			}			   
		} 
		catch(Exception e){

		}

		return sucesso;
	}

	public Date convertDate(String data) throws ParseException{
		String mask="yyyy-MM-dd HH:mm:ss";

		// The mask is chosen by the third character: "." means dd.MM.yyyy, anything else means
		// yyyy-MM-dd, and both need HH:mm:ss after a space. Strings shorter than 3 characters
		// throw StringIndexOutOfBoundsException.
		if(data.charAt(2) == '.'){
			mask = "dd.MM.yyyy HH:mm:ss"; //$NON-NLS-1$
		}
		
		SimpleDateFormat formato = new SimpleDateFormat(mask);
		return formato.parse(data);

	}

	/**
	 * Always returns an UpdateTime, which is marked valid only after UPDATE_TIME parses; an empty
	 * or bad response sends OPERATION_FAILED and returns it unmarked.
	 */
	public UpdateTime updateTime(String url){
		String texto = getURLData(url);
		UpdateTime atualizacao = new UpdateTime();

		if (texto != null) {				  
			try {
				JSONObject json = new JSONObject(texto);

				//getting root object
				JSONObject jo = json;

				atualizacao.setData(convertDate(jo.getString("UPDATE_TIME"))); 
				atualizacao.setValid(true);

				dispatchMessage(OPERATION_UPDATE_DATE, atualizacao);
			} catch(Exception e) {
				dispatchMessage(OPERATION_FAILED, e.getMessage());
			}
		}

		return atualizacao;
	}
}
