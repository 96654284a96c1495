/*
 * Binder that hands out a service instance held in one static, process-wide field.
 */
package app.norlalio.notify;

import android.os.Binder;

import com.media.music.services.norlalio.NorlaLioService;

public class NorlaLioBinder extends Binder {

  public static NorlaLioService service;

  public NorlaLioService getService() {
    return service;
  }
}
