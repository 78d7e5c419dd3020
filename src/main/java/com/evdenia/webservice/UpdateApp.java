/*
 * Checks a server for a newer version of this app, downloads the package into app-private storage,
 * checks that its package name and signatures match the installed app, then opens the system
 * installer. doInBackground runs on a worker thread and calls hasUpdate, then update only when
 * hasUpdate returns true. It reports each stage to an optional Handler as Message.arg1 codes, with
 * the version text or null in obj. hasUpdate leaves the fetched version in a static field, which
 * doInBackground reads right after the call.
 */
package com.evdenia.webservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class UpdateApp extends AsyncTask<Context, Void, Boolean> {
	public static final int UPDATE_FOUND = 1;
	public static final int UPDATE_NOT_FOUND = 2;
	public static final int DOWNLOAD_COMPLETED = 3;
	public static final int DOWNLOAD_ERROR = 4;
	/**
	 * Holds the last version text read by hasUpdate, with quotes removed; if the request fails
	 * before it is set, it keeps its previous value, which starts as "".
	 */
	private static String versaoEncontrada = "";
	
	/**
	 * May be null, in which case dispatchMessage sends nothing.
	 */
	protected Handler handle;
	
	public UpdateApp(Handler handle){
		this.handle = handle;
	}

	@Override
	protected Boolean doInBackground(Context... params) {
		Boolean result;
		
		// params[0] must be a Context. The task's result is true only when the package was
		// downloaded, matched the installed app and the installer was started.
		if (hasUpdate(params[0])) {
			dispatchMessage(UPDATE_FOUND, versaoEncontrada);
			boolean updated = update(params[0]); 
			
			if (updated) {
				dispatchMessage(DOWNLOAD_COMPLETED, null);
			} else {
				dispatchMessage(DOWNLOAD_ERROR, null);
			}
			result = updated;
		} else {
			dispatchMessage(UPDATE_NOT_FOUND, versaoEncontrada);
			result = false;
		}
		
		return result; 
	}
	
	@Override
	protected void onPostExecute(final Boolean result) {
		Log.i("UPDATE", "FINALIZOU A ASYNC TASK:" + result);
	}

	/**
	 * Reads the whole body one byte at a time, casting each byte to a char, so only single-byte
	 * text comes through intact. Returns true only when that version is numerically greater than
	 * the installed versionName; any IO or package lookup error gives false.
	 */
	public static boolean hasUpdate(Context context){
		boolean result = false;
		
		try{
			URL url =  new URL(WebService.urlModelo + "versao/listar?programa=VENDAS_MOBILE");
            URLConnection connection = url.openConnection();
            // The connect timeout is 500 ms and no read timeout is set.
            connection.setConnectTimeout(500);  

            connection.connect();
            
			StringBuilder versaoSb = new StringBuilder();			
			try (InputStream is = connection.getInputStream()) {

			while (true) {
	            int leitura = is.read(); 
	            if (leitura == -1){
	            	break; 
	            } else {
	            	versaoSb.append((char)leitura);
	            }
			} 
			}
			
			PackageInfo infoPrograma;
			infoPrograma = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			versaoEncontrada = versaoSb.toString();
			versaoEncontrada = versaoEncontrada.replaceAll("\"", "");
			
			// Versions are compared by their numeric dot-separated parts
			if (compararVersoes(versaoEncontrada, infoPrograma.versionName) > 0)
				result = true;
			
			
		} catch (IOException e) {
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return result;
	}

	/**
	 * Compares dot-separated parts as numbers, left to right, and missing parts count as 0. For
	 * example, "1.10" against "1.9" gives 1 because 10 > 9, and "2.0" against "2" gives 0.
	 */
	private static int compararVersoes(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int na = i < pa.length ? parteNumerica(pa[i].trim()) : 0;
			int nb = i < pb.length ? parteNumerica(pb[i].trim()) : 0;
			if (na != nb) {
				return na > nb ? 1 : -1;
			}
		}
		return 0;
	}

	/**
	 * Only the leading digits count, so "3b" gives 3 and "rc1" or "" gives 0.
	 */
	private static int parteNumerica(String s) {
		int n = 0;
		for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
			n = n * 10 + (s.charAt(i) - '0');
		}
		return n;
	}

	public static boolean update(Context context){
		try {
			// The relative path is resolved against urlModelo, where "../../" climbs out of
			// "index.php/" and "services/", so the package is fetched from
			// "/atualizacoes/VendasMobile.apk" at the server root.
			URL url =  new URL(new URL(WebService.urlModelo), "../../atualizacoes/VendasMobile.apk");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            connection.connect();

            // Overwrites any earlier download of the same name in the app's files directory; both
            // streams are closed even if copying throws.
            try (FileOutputStream fos = context.openFileOutput("VendasMobile.apk", Context.MODE_WORLD_READABLE);
                 InputStream is = connection.getInputStream()) {
                byte[] buffer = new byte[20480];
                int len = 0;
                while( (len = is.read(buffer)) != -1){
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            }
            
            File apk = context.getFileStreamPath("VendasMobile.apk");
            // A file that fails the match is deleted and update returns false without opening the
            // installer.
            if (!matchesInstalledApp(context, apk)) {
            	apk.delete();
            	return false;
            }
            
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk)  , "application/vnd.android.package-archive");
            context.startActivity(intent);
            
            return true;
		} catch (IOException e) {
			Log.e("UPDATE", "Falha ao baixar a atualização", e);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}
	
	/**
	 * Returns true only when the archive can be parsed, both sides carry at least one signature,
	 * the archive's package name equals this app's, and the signature arrays are equal element by
	 * element in the same order. NameNotFoundException goes up to update, which then returns
	 * false.
	 */
	private static boolean matchesInstalledApp(Context context, File apk) throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| installed.signatures == null || installed.signatures.length == 0) {
			return false;
		}
		Signature[] archiveSignatures = archive.signatures.clone();
		Signature[] installedSignatures = installed.signatures.clone();
		return context.getPackageName().equals(archive.packageName)
				&& Arrays.equals(archiveSignatures, installedSignatures);
	}
	
	/**
	 * Puts type in arg1 and data in obj; with no handler the call does nothing.
	 */
	public void dispatchMessage( int type, Object data){
		if( handle != null){
			Message msg = new Message();
			msg.arg1 = type;
			msg.obj = data;
			
			handle.sendMessage(msg);
		}
	}
	
}
