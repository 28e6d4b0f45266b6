/*
 * Lets the event bus deliver to and detect Android's main thread. Posters deliver through a
 * HandlerPoster on the main looper, and a thread with no looper of its own does not count as main.
 */
package eventbus.android;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.Poster;

import org.greenrobot.eventbus.HandlerPoster;

 public class AndroidMainThreadSupport implements MainThreadSupport {

     @Override
     public Poster createPoster(EventBus eventBus) {
         return new HandlerPoster(eventBus, Looper.getMainLooper(), 10);
     }

     @Override
     public boolean isMainThread() {
         return Looper.getMainLooper() == Looper.myLooper();
     }

 }
