/*
 * Requests GPS fixes from the system LocationManager and hands each fix to a caller-supplied
 * LocationResult callback. getLocation stores the callback, obtains the LocationManager on its
 * first call, checks whether the GPS provider is enabled and, if so, registers locationListenerGps
 * with zero minimum time and distance. Each fix then goes to gotLocation until removeGPSListener
 * unregisters the listener. GetLastLocation is a TimerTask that unregisters the listener and
 * reports the last known GPS fix, or null when there is none.
 */
package com.evdenia.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class MyLocation {
  Timer timer1;
  LocationManager lm;
  LocationResult locationResult;
  boolean gpsEnabled = false;

  /**
   * Returns false without registering anything when GPS is off; true only means updates were
   * requested, not that a fix has arrived.
   */
  public boolean getLocation(Context context, LocationResult result) {
    //I use LocationResult callback class to pass location value from
    // MyLocation to user code.
    locationResult = result;
    if (lm == null)
    	lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    // exceptions will be thrown if provider is not permitted.
    try {
      gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception e) {
      // não está disponível
    }
    // não tem nenhum provider para o GPS
    if (!gpsEnabled ) {
      return false;
    }
    if (gpsEnabled) {
      lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
    }    
    return true;
  }  


  LocationListener locationListenerGps = new LocationListener() {
    public void onLocationChanged(Location location) {
        locationResult.gotLocation(location);
    }
    public void onProviderDisabled(String provider) {}
    public void onProviderEnabled(String provider) {}
    public void onStatusChanged(String provider, int status, Bundle extras) {}
  };


  

  public void removeGPSListener()
  {
	  // Needs a prior getLocation call, since lm is only assigned there.
	  lm.removeUpdates(locationListenerGps);
	  
  }

  class GetLastLocation extends TimerTask {
    @Override
    public void run() {
       lm.removeUpdates(locationListenerGps);

       Location gps_loc=null;

       if (gpsEnabled) {
    	   gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
       }

       if (gps_loc != null){
           locationResult.gotLocation(gps_loc);
       } 
       else
       {
    	   locationResult.gotLocation(null);
       }
    }
  }
  


  public static abstract class LocationResult {
    public abstract void gotLocation(Location location);
  }
}
