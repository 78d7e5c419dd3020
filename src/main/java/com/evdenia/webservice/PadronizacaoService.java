/*
 * Downloads standardization records page by page from the configured web service and saves each
 * one as soon as it is parsed, through PadronizacaoController, with a full image and a reduced
 * thumbnail decoded from a hex string. run first fetches the padronizacaoperiodo body into pads
 * and only when it arrives calls count. It then calls readPack while read is below records.
 * readPack advances read by the page length, forces it to records on an empty page or on final
 * failure, and retries itself on exceptions while attempts is below ATTEMPTS. After an error-free,
 * non-empty download the server sync time becomes the controller's new update date.
 */
package com.evdenia.webservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.PadronizacaoController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Padronizacao;
import com.evdenia.model.identidade.Referencia;
import com.evdenia.model.identidade.UpdateTime;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class PadronizacaoService extends WebService
{
  private PadronizacaoController control;
  private String pads;
  private boolean erro;
  
  public PadronizacaoService(Handler handle)
  {
    super(handle);
    
    control = new PadronizacaoController();
    erro = false;
  }
  
  public void readPack()
  {
    try
    {
      // offset is read, so each call asks for the records after those already stored; run sets
      // recordsPack to 1, so each page holds one record.
      String urlbase = Application.fabrica.getWebserviceUtilizar() +
          "padronizacao/listar?pageSize=" + recordsPack + "&offset=" + read;
      String data = control.getUpdateDate();
      // An empty update date still sends a bare data= parameter, so the query always carries it.
      if (data.length() > 0)
        urlbase += "&data=" + data;
      else
        urlbase += "&data=";
      urlbase += "&bloqueados=false";
      String texto = getURLData(urlbase);
      if (texto != null)
      {
        JSONArray obj = new JSONArray(texto);
        for (int i = 0; i < obj.length(); i++)
        {
          Padronizacao padroniz = new Padronizacao();
          JSONObject item = (JSONObject)obj.get(i);
          Referencia ref = new Referencia();
          ref.setReferencia(item.getString("PROD_PA"));
          padroniz.setProduto(ref);
          padroniz.setCodigo(0);
          padroniz.setPadroniz(item.getString("COD_PA"));
          padroniz.setDescricao(item.getString("DESC_PA"));
          padroniz.setBloqueio(item.getString("BLOQUEIO_PA"));
          String strImage = item.getString("IMAGEM_PA");
          // Only a non-empty IMAGEM_PA yields an image and a thumbnail; otherwise both stay unset
          // when the record is saved.
          if (strImage.length() > 0)
          {
            // a imagem vem em hexadecimal, dois digitos por byte
            byte[] dados = new byte[strImage.length() / 2];
            // Each pair of hex digits becomes one byte: for "FF10", parseInt gives 255, which the
            // byte cast turns into -1, then 16. An odd last digit is ignored because the array
            // length is rounded down.
            for (int x = 0; x < dados.length; x++)
              dados[x] = (byte)Integer.parseInt(strImage.substring(2 * x, 2 * x + 2), 16);
            ByteArrayInputStream dadosStream = new ByteArrayInputStream(dados);
            Drawable image = Drawable.createFromStream(dadosStream, item.getString("PROD_PA") + 
                                                       "," + padroniz.getPadroniz());
            padroniz.setImagem(image);
            padroniz.setThumb(new BitmapDrawable(decodeSampledBitmap(dados, 100,100)));
          }
          // Saving per record means pages already read stay stored even if a later page fails.
          control.salvar(padroniz);
        }
        // An empty page sets read to records, so run's loop ends even when the server delivers
        // fewer rows than counted.
        read+= obj.length();
        if (obj.length() == 0)
          read = records;
        dispatchMessage(OPERATION_PACK_LOADED, read);
      }
    }
    catch (Exception e)
    {
      // Any exception (network, JSON or a missing key) re-runs the whole page. This method never
      // resets attempts, so the retry budget is spent across all pages of the run.
      if (attempts < ATTEMPTS)
      {
        attempts++;
        readPack();
      }
      else
      {
        //erro no download do pack
        dispatchMessage(OPERATION_PACK_FAILED, 0);
        // Setting read to records stops run's loop, and erro keeps run from storing a new update
        // date.
        read = records;
        erro = true;
      }
    }
  }

  public void run()
  {
    recordsPack = 1;
    erro = false;
    Log.w("TEMPO ATUALIZACAO", "padroniz Ini: " + System.currentTimeMillis());
    String urlbase = Application.fabrica.getWebserviceUtilizar() +
        "padronizacao/contar";    
    String urlData = "";
    String data = control.getUpdateDate();
    if (data.length() > 0)
      urlData = "?data=" + data;
    else
      urlData = "?data=";
    urlbase += urlData + "&bloqueados=false";
    String urlPadroniz = Application.fabrica.getWebserviceUtilizar() +
        "padronizacao/padronizacaoperiodo" + urlData + "&bloqueados=false";
    // When this call returns null, nothing is counted or downloaded and no completion message is
    // sent.
    pads = getURLData(urlPadroniz);
    if (pads != null)
    {
      if (count(urlbase))
      {
        while (read < records)
          readPack();
        // A count of zero means nothing changed since the last update date, so completion is
        // reported without refreshing that date.
        if (records == 0)
        {
          //nenhuma atualizacao
          dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
        }
        else
        {
          // Only an error-free download moves the update date forward, so a failed run asks for
          // the same period again next time.
          if (!erro)
          {
            urlbase = Application.fabrica.getWebserviceUtilizar() +
                "services/datasincronia";
            UpdateTime atualizacao = updateTime(urlbase);
            // An invalid sync time is reported as OPERATION_FAILED, although the records
            // themselves are already saved.
            if (atualizacao.isValid())
            {
              control.dataAtualizacao(atualizacao.getData());
              dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
            }
            else
              //falha ao gravar a data de atualizacao
              dispatchMessage(OPERATION_FAILED, "Registros carregados.");
          }
        }
      }
    }
    Log.w("TEMPO ATUALIZACAO", "padroniz fim: " + System.currentTimeMillis());
  }
  
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
  {
      // Raw height and width of image
      int height = options.outHeight;
      int width = options.outWidth;
      int inSampleSize = 1;
  
      // The ratio is taken on the smaller side. For a 400x300 image and a 100x100 target, width
      // exceeds height, so inSampleSize = round(300/100) = 3.
      if (height > reqHeight || width > reqWidth) 
      {
          // Calculate ratios of height and width to requested height and width
          if (width>height)
            inSampleSize = Math.round((float)height / (float)reqHeight);
          else
            inSampleSize = Math.round((float)width / (float)reqWidth);
      }
      return inSampleSize;
  }
  
  public static Bitmap decodeSampledBitmap(byte[] img, int reqWidth, int reqHeight) 
  {
    // First decode with inJustDecodeBounds=true to check dimensions
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // With inJustDecodeBounds set, this pass only fills outWidth and outHeight, which
      // calculateInSampleSize needs.
      BitmapFactory.decodeByteArray(img, 0, img.length, options);
      
      // Calculate inSampleSize
      options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
  
      // Decode bitmap with inSampleSize set
      options.inJustDecodeBounds = false;
      // The second pass decodes the pixels, shrunk by inSampleSize.
      return BitmapFactory.decodeByteArray(img, 0, img.length, options);
  }
}
