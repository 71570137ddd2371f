// Stand-in for the app's event bus library: hands every call on to greenrobot's EventBus.getDefault().
package a.a.a;

import de.greenrobot.event.EventBus;

public class c_2 {

  private static final c_2 instance = new c_2();

  public static c_2 a() {
    return instance;
  }

  // Register; sticky so a subscriber also gets the last sticky event of each type it handles.
  public void a(Object subscriber) {
    EventBus.getDefault().registerSticky(subscriber);
  }

  // Unregister.
  public void b(Object subscriber) {
    EventBus.getDefault().unregister(subscriber);
  }

  // Post.
  public void c(Object event) {
    EventBus.getDefault().post(event);
  }

  // Post sticky.
  public void d(Object event) {
    EventBus.getDefault().postSticky(event);
  }

  // Remove the sticky event of this type.
  public void a(Class<?> eventType) {
    EventBus.getDefault().removeStickyEvent(eventType);
  }
}
