/*
 * Handler that passes messages, on the given looper, to a listener held only weakly, so a queued
 * message does not keep the listener reachable; once the listener is collected, messages are
 * dropped.
 */
package com.media.music.pservices;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<T extends WeakHandler.MessageListener> extends Handler {
  private WeakReference<T> target;

  public WeakHandler(T instance, Looper loop) {
    super(loop);

    target = new WeakReference<>(instance);
  }

  @Override
  public void handleMessage(Message msg) {
    T currentTarget = target.get();

    if (currentTarget != null) {
      try {
        currentTarget.onMessage(msg);
      } catch (Throwable e) {
        // errors thrown by the listener are swallowed
      }
    }
  }

  public interface MessageListener {
    void onMessage(Message msg);
  }
}
